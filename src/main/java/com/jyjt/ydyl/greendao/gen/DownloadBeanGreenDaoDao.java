/*
 * Maps download records between DownloadBeanGreenDao objects and a twenty-column SQLite table for
 * greenDAO. createTable defines the columns, bindValues writes an entity's fields into a statement
 * by position, and both readEntity methods rebuild an entity from a cursor row by the same
 * positions. Column order is the shared contract: the Properties ordinals, the CREATE TABLE list,
 * the bind indices and the cursor offsets must all agree, so adding or moving a field means
 * changing each of them in step. The row id is also the entity's key.
 */
package com.jyjt.ydyl.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.evledex.yidong.bean.DownloadBeanGreenDao;

/**
 * DAO for table "DOWNLOAD_BEAN_GREEN_DAO" (the local download records).
 * Columns follow the entity's full constructor; isSelected is a list flag and is not stored.
 */
public class DownloadBeanGreenDaoDao extends AbstractDao<DownloadBeanGreenDao, Long> {

    public static final String TABLENAME = "DOWNLOAD_BEAN_GREEN_DAO";

    /**
     * Properties of entity DownloadBeanGreenDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal; readEntity reads it at offset plus
         * that ordinal, and bindValues binds it at that ordinal plus one. _id is the only property
         * marked as primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property LessonId = new Property(1, String.class, "lessonId", false, "LESSON_ID");
        public final static Property LessonName = new Property(2, String.class, "lessonName", false, "LESSON_NAME");
        public final static Property CourseId = new Property(3, String.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(4, String.class, "courseName", false, "COURSE_NAME");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property AudioBgUrl = new Property(6, String.class, "audioBgUrl", false, "AUDIO_BG_URL");
        public final static Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        /**
         * Boolean properties are stored as INTEGER columns holding 0 or 1.
         */
        public final static Property IsVideo = new Property(8, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        /**
         * Primitive-typed properties (long, int, boolean) map to NOT NULL columns, because their
         * entity fields can never be null; String and Long ones may be NULL.
         */
        public final static Property FileSize = new Property(11, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property StoreSize = new Property(12, long.class, "storeSize", false, "STORE_SIZE");
        public final static Property Progress = new Property(13, long.class, "progress", false, "PROGRESS");
        public final static Property Date = new Property(14, long.class, "date", false, "DATE");
        public final static Property IsComplete = new Property(15, boolean.class, "isComplete", false, "IS_COMPLETE");
        public final static Property FilePath = new Property(16, String.class, "filePath", false, "FILE_PATH");
        public final static Property TempPath = new Property(17, String.class, "tempPath", false, "TEMP_PATH");
        public final static Property Status = new Property(18, int.class, "status", false, "STATUS");
        public final static Property IsDelete = new Property(19, boolean.class, "isDelete", false, "IS_DELETE");
    }


    public DownloadBeanGreenDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // The statement has no IF NOT EXISTS, so running it on a database that already has the
        // table throws. Because _id is declared INTEGER PRIMARY KEY, it becomes SQLite's row id,
        // which is why an entity without an id gets one on insert.
        db.execSQL("CREATE TABLE \"DOWNLOAD_BEAN_GREEN_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"LESSON_ID\" TEXT," + // 1: lessonId
                "\"LESSON_NAME\" TEXT," + // 2: lessonName
                "\"COURSE_ID\" TEXT," + // 3: courseId
                "\"COURSE_NAME\" TEXT," + // 4: courseName
                "\"IMG_URL\" TEXT," + // 5: imgUrl
                "\"AUDIO_BG_URL\" TEXT," + // 6: audioBgUrl
                "\"DOWNLOAD_URL\" TEXT," + // 7: downloadUrl
                "\"IS_VIDEO\" INTEGER NOT NULL ," + // 8: isVideo
                "\"TITLE\" TEXT," + // 9: title
                "\"CONTENT\" TEXT," + // 10: content
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 11: fileSize
                "\"STORE_SIZE\" INTEGER NOT NULL ," + // 12: storeSize
                "\"PROGRESS\" INTEGER NOT NULL ," + // 13: progress
                "\"DATE\" INTEGER NOT NULL ," + // 14: date
                "\"IS_COMPLETE\" INTEGER NOT NULL ," + // 15: isComplete
                "\"FILE_PATH\" TEXT," + // 16: filePath
                "\"TEMP_PATH\" TEXT," + // 17: tempPath
                "\"STATUS\" INTEGER NOT NULL ," + // 18: status
                "\"IS_DELETE\" INTEGER NOT NULL );"); // 19: isDelete
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadBeanGreenDao entity) {
        // Clearing first matters because a null field below is skipped rather than bound; without
        // the clear, a reused statement would keep the previous entity's value in that slot
        // instead of NULL.
        stmt.clearBindings();

        // A null id is left unbound, so it goes in as NULL and SQLite picks the next row id;
        // updateKeyAfterInsert then copies that id back into the entity.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(2, lessonId);
        }

        String lessonName = entity.getLessonName();
        if (lessonName != null) {
            stmt.bindString(3, lessonName);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(4, courseId);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(5, courseName);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }

        String audioBgUrl = entity.getAudioBgUrl();
        if (audioBgUrl != null) {
            stmt.bindString(7, audioBgUrl);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        // true is written as 1 and false as 0; the readers turn any non-zero value back into true.
        stmt.bindLong(9, entity.getIsVideo() ? 1L : 0L);

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        // Primitive fields are bound without null checks, which keeps the NOT NULL columns filled.
        stmt.bindLong(12, entity.getFileSize());
        stmt.bindLong(13, entity.getStoreSize());
        stmt.bindLong(14, entity.getProgress());
        stmt.bindLong(15, entity.getDate());
        stmt.bindLong(16, entity.getIsComplete() ? 1L : 0L);

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(17, filePath);
        }

        String tempPath = entity.getTempPath();
        if (tempPath != null) {
            stmt.bindString(18, tempPath);
        }
        // Bind indices are 1-based, so status (ordinal 18) goes to index 19.
        stmt.bindLong(19, entity.getStatus());
        stmt.bindLong(20, entity.getIsDelete() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadBeanGreenDao entity) {
        // The plain SQLiteStatement is wrapped so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, which lets a cursor carry other
        // columns before them; the key is the first of the entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadBeanGreenDao readEntity(Cursor cursor, int offset) {
        // The arguments follow column order and must match the order of the entity's full
        // constructor; if two same-typed parameters were swapped there, such as lessonId and
        // lessonName, their values would be exchanged without any error.
        DownloadBeanGreenDao entity = new DownloadBeanGreenDao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lessonId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lessonName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // courseId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // courseName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // audioBgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadUrl
            cursor.getShort(offset + 8) != 0, // isVideo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.getLong(offset + 11), // fileSize
            cursor.getLong(offset + 12), // storeSize
            cursor.getLong(offset + 13), // progress
            cursor.getLong(offset + 14), // date
            cursor.getShort(offset + 15) != 0, // isComplete
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // filePath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // tempPath
            cursor.getInt(offset + 18), // status
            cursor.getShort(offset + 19) != 0 // isDelete
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadBeanGreenDao entity, int offset) {
        // This fills an existing entity from the row by the same offsets as the constructor form
        // above; it must be kept in step with that form and with bindValues.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLessonId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLessonName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourseId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCourseName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAudioBgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsVideo(cursor.getShort(offset + 8) != 0);
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFileSize(cursor.getLong(offset + 11));
        entity.setStoreSize(cursor.getLong(offset + 12));
        entity.setProgress(cursor.getLong(offset + 13));
        entity.setDate(cursor.getLong(offset + 14));
        entity.setIsComplete(cursor.getShort(offset + 15) != 0);
        entity.setFilePath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTempPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStatus(cursor.getInt(offset + 18));
        entity.setIsDelete(cursor.getShort(offset + 19) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(DownloadBeanGreenDao entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the insert's row id is the _id value, so the entity now
        // carries the key the row was stored under.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadBeanGreenDao entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadBeanGreenDao entity) {
        // hasKey is false until an id has been set, either by the caller or by
        // updateKeyAfterInsert after an insert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
