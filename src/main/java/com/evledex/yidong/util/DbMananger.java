/*
 * Stores and queries download records through greenDAO, opening a fresh DaoMaster and DaoSession
 * over the application's database in every method and guarding the work with one ReentrantLock per
 * instance. getInstance hands out one shared instance, so callers that use it serialize their
 * database calls on that lock. The insert helpers hold the lock while calling isRecordExist and
 * insertCache, which lock it again; a reentrant lock allows this. deleteCache removes a row
 * outright, but records can also be hidden through the isDelete flag: every query method filters
 * out rows flagged deleted, so a lesson whose only record is flagged counts as absent and can be
 * inserted again.
 */
package com.evledex.yidong.util;

import android.content.Context;

import cn.com.lantenia.yidong.AudioLesson;

import com.jyjt.ydyl.greendao.gen.DaoMaster;
import com.jyjt.ydyl.greendao.gen.DaoSession;
import com.jyjt.ydyl.greendao.gen.DownloadBeanGreenDaoDao;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.ProductDetailBean;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 数据库管理类
 *
 */
public class DbMananger {


    /**
     * The single shared instance; volatile so the double-checked locking in getInstance publishes
     * a fully constructed object to other threads.
     */
    private static volatile DbMananger mInstance;
    /**
     * Context of whichever caller created the shared instance; later getInstance calls ignore the
     * context they pass.
     */
    private Context context;
    /**
     * Source of the database handle that every method wraps in a new DaoMaster.
     */
    private MyApplication application;
    /**
     * Serializes all database work done through this instance; it is reentrant so the insert
     * helpers can call other locked methods while holding it.
     */
    private ReentrantLock lock;


    /**
     * Each direct construction gets its own lock, so only calls through the same instance are
     * serialized against each other.
     */
    public DbMananger(Context context) {
        this.context = context;
        application = MyApplication.getApplication();
        lock = new ReentrantLock();
    }

          /**
         * 单例模式
         *
         * @return 本类
         */
        public static DbMananger getInstance(Context context){
         // The field is read once into a local so the already-created path costs one volatile
         // read. The second check inside the synchronized block stops two threads that both saw
         // null from creating two instances.
         DbMananger inst = mInstance;
         if (inst ==null) {
             synchronized (DbMananger.class) {
                 inst = mInstance;
                 if (inst ==null) {
                     inst = new DbMananger(context);
                     mInstance = inst;
                    }
                }
            }
         return inst;
        }




    /**
     * 向数据库插入一个download记录
     *
     * @param download
     */
    public long insertCache(DownloadBeanGreenDao download) {
        lock.lock();
        // A new DaoMaster and session are built on each call, so sessions and their identity
        // caches are not shared between calls.
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        // The returned value is the new row id, which the insert helpers below test against 0.
        long rs = userDao.insert(download);
        lock.unlock();
        return rs;
    }

    /**
     * 移除一个download记录
     *
     * @param download
     */
    public void deleteCache(DownloadBeanGreenDao download) {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        // greenDAO deletes by the entity's key, so the object must carry the id of a stored row;
        // the row is removed, not flagged.
        userDao.delete(download);
        lock.unlock();
    }

    /**
     * 更新一个Cache
     *
     * @param download
     */
    public void updateCache(DownloadBeanGreenDao download) {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        // Writes every column from the given object over the row with the same key.
        userDao.update(download);
        lock.unlock();
    }

    /**
     * 更新记录并删除对应的本地文件
     *
     * @param download
     */
    public void setCacheRecordStatusToDelete(DownloadBeanGreenDao download) {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        // Writes the caller's field values as they are and does not set isDelete itself, so the
        // record drops out of the queries only if the caller has already set that flag.
        userDao.update(download);
        try {
            // A null filePath makes the File constructor throw NullPointerException, which the
            // catch below prints after the row has already been updated.
            File file = new File(download.filePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lock.unlock();
    }

    /**
     * 将记录标记为已完成并更新
     *
     * @param download
     */
    public void setCacheRecordStatusToComplete(DownloadBeanGreenDao download) {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        // The flag is set on the caller's object too, so the caller sees isComplete true after the
        // call.
        download.isComplete = true;
        userDao.update(download);
        lock.unlock();
    }

    /**
     * 查询下載列表
     */
    public List<DownloadBeanGreenDao> queryCacheList() {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        QueryBuilder<DownloadBeanGreenDao> qb = userDao.queryBuilder();
        // Lists only rows not flagged deleted, newest date first; an empty table gives an empty
        // list.
        WhereCondition isDWc = DownloadBeanGreenDaoDao.Properties.IsDelete.eq(false);
        qb.where(isDWc).orderDesc(DownloadBeanGreenDaoDao.Properties.Date);
        List<DownloadBeanGreenDao> list = qb.list();
        lock.unlock();
        return list;
    }

    /**
     * 按课程id查询最新的一条下载记录
     *
     * @param id
     */
    public DownloadBeanGreenDao queryCacheListId(String id) {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        QueryBuilder<DownloadBeanGreenDao> qb = userDao.queryBuilder();
        WhereCondition isDWc = DownloadBeanGreenDaoDao.Properties.IsDelete.eq(false);
        WhereCondition idWc = DownloadBeanGreenDaoDao.Properties.LessonId.eq(id);
        qb.where(isDWc, idWc).orderDesc(DownloadBeanGreenDaoDao.Properties.Date);
        List<DownloadBeanGreenDao> list = qb.list();
        lock.unlock();
        // Because the rows are sorted by date descending, element 0 is the most recent record when
        // several non-deleted rows share a lesson id; no match returns null.
        return list == null || list.size() == 0 ? null : list.get(0);
    }

    /**
     * 向数据库插入一个视频类缓存记录
     *
     * @param video
     */
    public boolean insertVideoCache(ProductDetailBean.Data.LessonResponseList video) {
        boolean suc = false;
        lock.lock();
        // The existence check and the insert run under the same held lock, so two calls through
        // this instance for one lesson id cannot both pass the check. An existing non-deleted
        // record makes the method return false without writing.
        if (!isRecordExist(video.lessonId)) {
            DownloadBeanGreenDao download = new DownloadBeanGreenDao();
            download.lessonId = video.lessonId;
            download.courseId = video.courseId;
            download.imgUrl = video.lessonVideoImg;
            download.isVideo = true;
            download.title = video.lessonName;
            download.content = video.lessonRemark;
            // A fresh record starts with zero sizes and progress, the current time as its sort
            // date, status 1, and neither complete nor deleted.
            download.fileSize = 0L;
            download.storeSize = 0L;
            download.progress = 0L;
            download.date = System.currentTimeMillis();
            download.isComplete = false;
            download.status = 1;
            download.isDelete = false;
            long rs = insertCache(download);
            // Any row id above 0 counts as success; otherwise suc stays false.
            if (rs > 0) {
                suc = true;
            }
        }
        lock.unlock();
        return suc;
    }

    /**
     * 向数据库插入一个视频类缓存记录
     *
     * @param download
     */
    public boolean insertVideoCache(DownloadBeanGreenDao download) {
        // Inserts the caller's object as it is, adding only the duplicate check by lessonId; no
        // defaults are filled in.
        boolean suc = false;
        lock.lock();
        if (!isRecordExist(download.lessonId)) {
            long rs = insertCache(download);
            if (rs > 0) {
                suc = true;
            }
        }
        lock.unlock();
        return suc;
    }

    /**
     * 向数据库插入一个音频类缓存记录
     *
     * @param audioLesson
     */
    public boolean insertAudioCache(AudioLesson audioLesson) {
        boolean suc = false;
        lock.lock();
        if (!isRecordExist(audioLesson.lessonId)) {
            DownloadBeanGreenDao download = new DownloadBeanGreenDao();
            download.lessonId = audioLesson.lessonId;
            download.courseId = audioLesson.courseId;
            download.imgUrl = audioLesson.audioTopImg;
            // Uses the same defaults as the video variant, except that isVideo is false and the
            // image comes from audioTopImg.
            download.isVideo = false;
            download.title = audioLesson.lessonName;
            download.content = audioLesson.lessonRemark;
            download.fileSize = 0L;
            download.storeSize = 0L;
            download.progress = 0L;
            download.date = System.currentTimeMillis();
            download.isComplete = false;
            download.status = 1;
            download.isDelete = false;
            long rs = insertCache(download);
            if (rs > 0) {
                suc = true;
            }
        }
        lock.unlock();
        return suc;
    }

    /**
     * 向数据库插入一个音频类缓存记录
     *
     * @param download
     */
    public boolean insertAudioCache(DownloadBeanGreenDao download) {
        boolean suc = false;
        lock.lock();
        if (!isRecordExist(download.lessonId)) {
            long rs = insertCache(download);
            if (rs > 0) {
                suc = true;
            }
        }
        lock.unlock();
        return suc;
    }



    /**
     * @param id
     * @return 是否有该记录
     */
    public boolean isRecordExist(String id) {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        QueryBuilder<DownloadBeanGreenDao> qb = userDao.queryBuilder();
        // True when at least one row for this lesson id is not flagged deleted, whatever its
        // completion state.
        WhereCondition idWc = DownloadBeanGreenDaoDao.Properties.LessonId.eq(id);
        WhereCondition isDWc = DownloadBeanGreenDaoDao.Properties.IsDelete.eq(false);
        List<DownloadBeanGreenDao> list = qb.where(idWc, isDWc).list();
        lock.unlock();
        return list != null && list.size() > 0;
    }

    /**
     * @param id
     * @return 是否有该记录,并且尚未完成
     */
    public boolean isRecordExistAlsoDownlonding(String id) {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        QueryBuilder<DownloadBeanGreenDao> qb = userDao.queryBuilder();
        WhereCondition idWc = DownloadBeanGreenDaoDao.Properties.LessonId.eq(id);
        // Matches a non-deleted record for the lesson that is not yet complete; a completed record
        // makes this return false.
        WhereCondition isCWc = DownloadBeanGreenDaoDao.Properties.IsComplete.eq(false);
        WhereCondition isDWc = DownloadBeanGreenDaoDao.Properties.IsDelete.eq(false);
        List<DownloadBeanGreenDao> list = qb.where(idWc, isCWc, isDWc).list();
        lock.unlock();
        return list != null && list.size() > 0;
    }

    /**
     * @param id
     * @return 是否有该记录,并且已经完成
     */
    public boolean isRecordExistAndComplete(String id) {
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        QueryBuilder<DownloadBeanGreenDao> qb = userDao.queryBuilder();
        WhereCondition idWc = DownloadBeanGreenDaoDao.Properties.LessonId.eq(id);
        // Same query with isComplete true, so for a lesson with exactly one non-deleted record
        // exactly one of these two methods returns true.
        WhereCondition isCWc = DownloadBeanGreenDaoDao.Properties.IsComplete.eq(true);
        WhereCondition isDWc = DownloadBeanGreenDaoDao.Properties.IsDelete.eq(false);
        List<DownloadBeanGreenDao> list = qb.where(idWc, isCWc, isDWc).list();
        lock.unlock();
        return list != null && list.size() > 0;
    }

    /**
     * 查询已完成的记录
     *
     * @return 列表
     */
    public List<DownloadBeanGreenDao> getCompleteCache(String id) {
        // Applies the same filter as isRecordExistAndComplete but returns the matching rows
        // themselves instead of a yes/no answer.
        lock.lock();
        DaoMaster daoMaster = new DaoMaster(application.getDb());
        DaoSession daoSession = daoMaster.newSession();
        DownloadBeanGreenDaoDao userDao = daoSession.getDownloadBeanGreenDaoDao();
        QueryBuilder<DownloadBeanGreenDao> qb = userDao.queryBuilder();
        WhereCondition idWc = DownloadBeanGreenDaoDao.Properties.LessonId.eq(id);
        WhereCondition isCWc = DownloadBeanGreenDaoDao.Properties.IsComplete.eq(true);
        WhereCondition isDWc = DownloadBeanGreenDaoDao.Properties.IsDelete.eq(false);
        List<DownloadBeanGreenDao> list = qb.where(idWc, isCWc, isDWc).list();
        lock.unlock();
        return list;
    }

}
