/*
 * Lists the user's downloaded and still-downloading lessons. Finished items can be opened,
 * unfinished ones paused, resumed or retried, and any chosen set deleted. onResume loads records
 * from the lesson cache manager into cacheDatas, which the adapter binds. Each unfinished row
 * attaches an observer to its running task, and the observer posts progress to the UI thread to
 * update that row. The header's right-hand text doubles as the mode flag: "编辑" means normal mode,
 * and any other text means edit mode with checkboxes and a bottom bar. Deletion goes through
 * showAlertDialog, which holds back any record whose local file the shared player is playing.
 */
package com.evledex.yidong.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hdl.m3u8.M3U8DownloadTask;
import com.hdl.m3u8.utils.MUtils;
import com.hdl.m3u8.utils.NetSpeedUtils;
import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.download.RefactorDownloadTask;
import com.evledex.yidong.download.SampleDownloadObserver;
import com.evledex.yidong.ui.DownloadHorizonalProgress;
import com.evledex.yidong.ui.FloatActivityManager;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.DrawableResUtil;
import com.evledex.yidong.util.ImageUtils;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MyDownloadActivity extends BaseActivity {

    @BindView(R.id.header_root)
    FrameLayout mHeaderRoot;
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.header_right)
    TextView mHeaderRight;
    @BindView(R.id.watching_history_line)
    View mWatchingHistoryLine;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.watching_history_btm_checked)
    ImageView mWatchingHistoryBtmChecked;
    @BindView(R.id.watching_history_btm_checked_tv)
    TextView mWatchingHistoryBtmCheckedTv;
    @BindView(R.id.watching_history_btm_bt)
    Button mWatchingHistoryBtmBt;
    @BindView(R.id.watching_history_btm_ll)
    LinearLayout mWatchingHistoryBtmLl;

    /**
     * Row adapter for cacheDatas. It starts with no data, and onResume fills it through
     * clearAndrefreshData.
     */
    BaseAdapter<DownloadBeanGreenDao> adapter;
    @BindView(R.id.empty_title)
    TextView mEmptyTitle;
    @BindView(R.id.empty_ll)
    LinearLayout mEmptyLl;
    /**
     * Records currently shown, in display order. Selection flags live on these objects, and
     * getDeleteSelectList, select-all and deletion all read or change this list.
     */
    ArrayList<DownloadBeanGreenDao> cacheDatas;
    /**
     * Loading overlay. It is shown while a confirmed deletion runs and hidden once the list and
     * parent screen are updated.
     */
    FloatActivityManager floatActivityManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the manager is built because it sets the content view and binds
        // the views every later step uses.
        initView();
        floatActivityManager = new FloatActivityManager(self);
    }

    private void initView() {
        setContentView(R.layout.activity_my_download);

        ButterKnife.bind(this);

        mEmptyTitle.setText(R.string.empty_download_history);

        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);
        StatusBarUtil.setDarkMode(this);
        mHeaderTitle.setText("我的下载");
        // The header gets a fixed background colour, while the status bar is made transparent with
        // dark-mode icons.
        mHeaderRoot.setBackgroundColor(getResources().getColor(R.color.color_677FAF));

        mHeaderRight.setText("编辑");
        mHeaderRight.setVisibility(View.VISIBLE);

        // Toggles between normal and edit mode by swapping the header text. Either way, every
        // selection is cleared, the delete button loses its count, select-all is unchecked, and
        // rows are rebound so checkboxes appear or disappear.
        mHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeaderRight.getText().toString().equals("编辑")) {
                    mHeaderRight.setText("取消");
                    mWatchingHistoryBtmLl.setVisibility(View.VISIBLE);
                } else {
                    mHeaderRight.setText("编辑");
                    mWatchingHistoryBtmLl.setVisibility(View.GONE);
                }
                mWatchingHistoryBtmBt.setText("删除");
                for (DownloadBeanGreenDao dao : cacheDatas) {
                    dao.isSelected = false;
                }
                mWatchingHistoryBtmChecked.setSelected(false);
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new BaseAdapter<DownloadBeanGreenDao>(self, null, R.layout.layout_my_download) {


            @Override
            public long getItemId(int position) {
                // Stable ids come from the lessonId hash, so two records with the same lessonId
                // would share an id. The progress callback relies on this id to tell whether its
                // holder still shows the same item.
                return getItem(position).lessonId.hashCode();
            }

            @Override
            protected void convert(final BaseViewHolder helper, final DownloadBeanGreenDao item, final int position) {
                final ImageView check = helper.itemView.findViewById(R.id.item_my_download_checked);
                ImageView cover = helper.itemView.findViewById(R.id.item_my_download_img);
                ImageView va = helper.itemView.findViewById(R.id.item_my_download__va);
                TextView title = helper.itemView.findViewById(R.id.item_my_download_title);

                final TextView status = helper.itemView.findViewById(R.id.item_my_download_status);
                final RelativeLayout loadingLayout = helper.itemView.findViewById(R.id.item_my_download_loading_layout);
                final DownloadHorizonalProgress progress = helper.itemView.findViewById(R.id.item_my_download_progress);
                final TextView speed = helper.itemView.findViewById(R.id.item_my_download_speed);
                final TextView currentTv = helper.itemView.findViewById(R.id.item_my_download_current);

                RelativeLayout sucLayout = helper.itemView.findViewById(R.id.item_my_download_suc_layout);
                TextView content = helper.itemView.findViewById(R.id.item_my_download_lesson_remark);
                TextView size = helper.itemView.findViewById(R.id.item_my_download_lenght);

                ImageUtils.showImgRound(mContext, item.imgUrl, cover);
                if (item.isVideo) {
                    DrawableResUtil.setImageRes(va, R.drawable.icon_lesson_video_new);
                } else {
                    DrawableResUtil.setImageRes(va, R.drawable.icon_lesson_audio_new);
                }
                title.setText(item.title);

                // The default status text is reset each bind because holders are reused and a
                // previous row may have hidden or changed it.
                status.setText("正在下载");

                // An item counts as finished only if the record is complete, the path is non-empty
                // and the file has bytes. File.length() returns 0 for a missing file, so a
                // complete record whose file was removed falls to the progress branch.
                if (item.isComplete && !TextUtils.isEmpty(item.getFilePath()) && new File(item.getFilePath()).length() > 0) {
                    File cache = new File(item.getFilePath());
                    if (cache != null && cache.exists() && cache.length() > 0) {

                        status.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        sucLayout.setVisibility(View.VISIBLE);

                        content.setText(item.content);
                        File file = new File(item.getFilePath());
                        if (file.exists()) {
                            long lenght = file.length();
                            if (lenght > 0) {
                                // Shows the on-disk size formatted by NetSpeedUtils. A zero-length
                                // file leaves whatever text the reused view had.
                                size.setText(NetSpeedUtils.formatFileSize(lenght));
                            }
                        }
                    }

                } else {

                    status.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    sucLayout.setVisibility(View.GONE);

                    // The status codes drive the labels: 1 shows waiting with empty progress, 2
                    // downloading with a placeholder "0KB/s" until the first progress callback, 3
                    // paused, and 4 failed. Codes 2 to 4 show stored/total bytes, e.g. storeSize 5
                    // MB of fileSize 20 MB shows both formatted with a slash.
                    switch (item.status) {
                        case 1:
                            status.setVisibility(View.GONE);
                            speed.setText("等待中");
                            progress.setProgress(0);
                            currentTv.setText(null);
                            break;
                        case 2:
                            status.setVisibility(View.VISIBLE);
                            progress.setProgress((int) item.progress);
                            speed.setText("0KB/s");
                            currentTv.setText(NetSpeedUtils.formatFileSize(item.storeSize) + "/" + NetSpeedUtils.formatFileSize(item.fileSize));
                            break;
                        case 3:
                            status.setVisibility(View.VISIBLE);
                            speed.setText("已暂停");
                            progress.setProgress((int) item.progress);
                            currentTv.setText(NetSpeedUtils.formatFileSize(item.storeSize) + "/" + NetSpeedUtils.formatFileSize(item.fileSize));
                            break;
                        case 4:
                            status.setVisibility(View.GONE);
                            speed.setText("下载失败");
                            progress.setProgress((int) item.progress);
                            currentTv.setText(NetSpeedUtils.formatFileSize(item.storeSize) + "/" + NetSpeedUtils.formatFileSize(item.fileSize));
                            break;
                    }


                    // An observer is attached only when the download manager's task map has a task
                    // under this item's downloadUrl. Rows with no running task show only their
                    // stored state.
                    if (application.getDownloadManager().getAllTaskMap() != null && application.getDownloadManager().getAllTaskMap().get(item.downloadUrl) != null) {

                        RefactorDownloadTask task = application.getDownloadManager().getAllTaskMap().get(item.downloadUrl);
                        // 回设监听器
                        SampleDownloadObserver observer = new SampleDownloadObserver() {

                            @Override
                            public void onStart(final DownloadBeanGreenDao bean) {
                                super.onStart(bean);
                                helper.itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Start re-binds just this position so the row moves to
                                        // its new state.
                                        item.copyDao(bean);
                                        adapter.notifyItemChanged(position);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(final DownloadBeanGreenDao bean, final String total, final String current, final String sp, final int ratio) {
                                super.onProgress(bean, total, current, sp, ratio);
                                helper.itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.copyDao(bean);
                                        // The holder may have been recycled for another record
                                        // since this observer was attached. Comparing the holder's
                                        // stable id with this item's lessonId hash drops updates
                                        // that would otherwise draw one download's progress on
                                        // another row.
                                        if (helper.getItemId() != item.lessonId.hashCode()) {
                                            return;
                                        }
                                        progress.setProgress(ratio);
                                        // The speed string from the task is lowercased and given a
                                        // per-second suffix, e.g. "1.2MB" becomes "1.2mb/s".
                                        speed.setText(sp.toLowerCase() + "/s");
                                        currentTv.setText(current + "/" + NetSpeedUtils.formatFileSize(item.fileSize));
                                    }
                                });

                            }

                            @Override
                            public void onStop(final DownloadBeanGreenDao bean) {
                                super.onStop(bean);
                                helper.itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.copyDao(bean);
                                        // Stop, finish and error refresh the whole list, because
                                        // finishing switches the row to its completed layout and
                                        // other rows may change state too.
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            }

                            @Override
                            public void onFinish(final DownloadBeanGreenDao bean) {
                                super.onFinish(bean);
                                helper.itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.copyDao(bean);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onError(final DownloadBeanGreenDao bean) {
                                super.onError(bean);
                                helper.itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.copyDao(bean);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        };
                        task.setObserver(observer);
                    }
                }

                // Checkboxes show only in edit mode, and each reflects the item's own isSelected
                // flag.
                if (mHeaderRight.getText().toString().equals("编辑")) {
                    check.setVisibility(View.GONE);
                } else {
                    check.setVisibility(View.VISIBLE);
                    check.setSelected(item.isSelected);
                }

                // In normal mode a tap opens a finished item or acts on an unfinished download by
                // status. In edit mode it toggles the item's selection.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mHeaderRight.getText().toString().equals("编辑")) {
                            if (item.isComplete && !TextUtils.isEmpty(item.getFilePath()) && new File(item.getFilePath()).length() > 0) {
                                File cache = new File(item.getFilePath());
                                if (cache != null && cache.exists() && cache.length() > 0) {
                                    // A finished item opens in the player page as a free lesson
                                    // flagged as coming from the download page. The local file
                                    // path goes into lessonVideo or lessonAudio depending on
                                    // isVideo, and isVideo also picks which activity is opened.
                                    TransEntity transEntity = new TransEntity();
                                    transEntity.courseId = item.courseId;
                                    transEntity.courseName = item.courseName;
                                    transEntity.lessonId = item.lessonId;
                                    transEntity.lessonName = item.lessonName;
                                    transEntity.lessonVideoImg = item.imgUrl;
                                    transEntity.audioImg = item.imgUrl;
                                    transEntity.audioTopImg = item.audioBgUrl;
                                    transEntity.isFromDownloadPage = true;
                                    LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
                                    filter.setPermission(LessonVideoPermission.FREE);
                                    transEntity.filter = filter;

                                    if (item.isVideo) {
                                        transEntity.lessonVideo = item.filePath;
                                        TransUtils.trans2ProductDetail(self, transEntity);
                                    } else {
                                        transEntity.lessonAudio = item.filePath;
                                        TransUtils.trans2AudioProductActivity(self, transEntity);
                                    }
                                }
                            } else {
                                // Status 1 only shows the waiting label. Status 2 cancels the
                                // running task, while 3 and 4 ask the manager to resume the item
                                // and re-bind the row.
                                switch (item.status) {
                                    case 1:
                                        //未开始
                                        speed.setText("等待中");
                                        break;
                                    case 2:
                                        if (application.getDownloadManager().getAllTaskMap() != null && application.getDownloadManager().getAllTaskMap().get(item.downloadUrl) != null) {
                                            RefactorDownloadTask task = application.getDownloadManager().getAllTaskMap().get(item.downloadUrl);
                                            // The executing task is either an xUtils Cancelable,
                                            // which is cancelled, or an M3U8DownloadTask, which is
                                            // stopped. Any other type, or no task, is left alone.
                                            Object et = task.getExecutTask();
                                            if (et != null) {
                                                if (et instanceof Callback.Cancelable) {
                                                    Callback.Cancelable audioTask = (Callback.Cancelable) et;
                                                    audioTask.cancel();
                                                } else if (et instanceof M3U8DownloadTask) {
                                                    M3U8DownloadTask videoTask = (M3U8DownloadTask) et;
                                                    videoTask.stop();
                                                }
                                            }
                                        }
                                        break;
                                    case 3:
                                        //已暂停
                                        speed.setText("已暂停");
                                        application.getDownloadManager().resumeTask(item);
                                        adapter.notifyItemChanged(position);
                                        break;
                                    case 4:
                                        //失败
                                        speed.setText("下载失败");
                                        application.getDownloadManager().resumeTask(item);
                                        adapter.notifyItemChanged(position);
                                        break;
                                }
                            }
                        } else {
                            //编辑
                            item.isSelected = !item.isSelected;
                            check.setSelected(item.isSelected);
                            // The selected list is rebuilt after each toggle so the button shows
                            // its count, e.g. two items selected gives "删除（2）".
                            ArrayList<DownloadBeanGreenDao> d = getDeleteSelectList();


                            if (d == null || d.size() == 0) {
                                mWatchingHistoryBtmBt.setText("删除");
                            } else {
                                mWatchingHistoryBtmBt.setText(String.format("删除（%d）", d.size()));
                            }

                            // ArrayList.equals compares element by element in order. Because the
                            // selected list is built by walking cacheDatas in order, it equals
                            // cacheDatas only when every record is selected, and that decides
                            // whether the select-all box is checked.
                            if (cacheDatas.equals(d)) {
                                mWatchingHistoryBtmChecked.setSelected(true);
                            } else {
                                mWatchingHistoryBtmChecked.setSelected(false);
                            }
                        }
                    }
                });

            }
        };

        adapter.setHasStableIds(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(self));
        recyclerview.setAdapter(adapter);
    }

    @OnClick({R.id.watching_history_btm_checked, R.id.watching_history_btm_checked_tv, R.id.watching_history_btm_bt, R.id.header_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.watching_history_btm_checked:
            case R.id.watching_history_btm_checked_tv:
                boolean flag;
                // Select-all flips the current state. If it was unchecked, every record is
                // selected and, with three records, the button reads "删除（3）". If it was checked,
                // everything is deselected and the button loses its count.
                if (!mWatchingHistoryBtmChecked.isSelected()) {
                    flag = true;
                } else {
                    flag = false;
                }

                for (DownloadBeanGreenDao dao : cacheDatas) {
                    dao.isSelected = flag;
                }

                if (flag && cacheDatas.size() != 0) {
                    mWatchingHistoryBtmBt.setText(String.format("删除（%d）", cacheDatas.size()));
                } else {
                    mWatchingHistoryBtmBt.setText("删除");
                }
                mWatchingHistoryBtmChecked.setSelected(flag);
                adapter.notifyDataSetChanged();
                break;
            case R.id.watching_history_btm_bt:

                // Deletion needs at least one selected record. Otherwise a toast asks the user to
                // pick one first and no dialog opens.
                boolean isExist = false;
                for (DownloadBeanGreenDao dao : cacheDatas) {
                    if (dao.isSelected) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    ToastManager.showToase("请先选择一条记录");
                    break;
                }
                showAlertDialog();
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    private void showAlertDialog() {
        // d holds the selected records. The dialog text switches to a warning when any of them is
        // the media now playing from local storage.
        final ArrayList<DownloadBeanGreenDao> d = getDeleteSelectList();

        String dt = "您确认要删除?";

        for (DownloadBeanGreenDao dao : d) {
            if (isRecordMatchCurrentPlayingMedia(dao)) {
                dt = "有正在播放的视频/音频将无法删除,\r\n是否删除其余数据?\r\n\r\n您确认要删除?";
                break;
            }
        }

        // f collects the selected records that cannot be deleted because they are playing. If that
        // is all of them, only a toast is shown and no dialog opens.
        final ArrayList<DownloadBeanGreenDao> f = new ArrayList<>();
        for (DownloadBeanGreenDao dao : d) {
            if (isRecordMatchCurrentPlayingMedia(dao)) {
                f.add(dao);
            }
        }

        if (f.size() == d.size()) {
            ToastManager.showToase("有正在播放的视频/音频将无法删除");
        } else {
            final DialogCenterUtils dialog = new DialogCenterUtils(self,
                    R.style.dialog, dt,
                    new DialogCenterUtils.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Deletion runs only when the listener reports confirm as false. The
                            // dialog is dismissed in every case.
                            if (!confirm) {

                                floatActivityManager.showLoadingView();

                                if (d.size() != f.size()) {
                                    // Playing records are removed from d before their download
                                    // tasks are cleared, so only the records being deleted lose
                                    // their tasks.
                                    d.removeAll(f);
                                    ArrayList<String> ddlist = new ArrayList<>();
                                    for (DownloadBeanGreenDao dd : d) {
                                        ddlist.add(dd.downloadUrl);
                                    }
                                    application.getDownloadManager().clearTaskList(ddlist);

                                    for (DownloadBeanGreenDao dao : d) {

                                        // Each record is checked again against the player's
                                        // current source. A remote "http" source or a non-path
                                        // source never blocks deletion. A local path whose file
                                        // name without extension equals the lessonId sends the
                                        // record to f instead of deleting it.
                                        if (isMediaCacheAvailable(dao)) {

                                            IMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
                                            if (mediaPlayer != null && !TextUtils.isEmpty(mediaPlayer.getDataSource())) {

                                                String ds = mediaPlayer.getDataSource();

                                                if (ds.startsWith("http")) {
                                                    deleteRecordAndCacheFile(dao);
                                                } else {
                                                    if (ds.startsWith("/")) {
                                                        // The file name between the last slash and the last
                                                        // dot is taken as the lesson id, e.g.
                                                        // "/cache/lesson/123.ts" gives "123".
                                                        String bli = ds.substring(ds.lastIndexOf("/") + 1, ds.lastIndexOf("."));
                                                        if (!TextUtils.equals(dao.lessonId, bli)) {
                                                            deleteRecordAndCacheFile(dao);
                                                        } else {
                                                            f.add(dao);
                                                        }
                                                    } else {
                                                        deleteRecordAndCacheFile(dao);
                                                    }
                                                }
                                            } else {
                                                deleteRecordAndCacheFile(dao);
                                            }
                                        } else {
                                            deleteRecordAndCacheFile(dao);
                                        }
                                    }
                                    // After this second removal d holds only the records actually
                                    // deleted. They are dropped from cacheDatas, and the toast
                                    // reports success only if d is non-empty.
                                    d.removeAll(f);
                                    cacheDatas.removeAll(d);
                                    mWatchingHistoryBtmBt.setText("删除");
                                    ToastManager.show(d.size() > 0 ? "删除成功" : "有正在播放的视频/音频将无法删除");
                                    // If nothing is left, the empty state shows, and edit mode is
                                    // switched off and hidden. Otherwise the adapter is reloaded
                                    // from cacheDatas.
                                    if (cacheDatas.size() == 0) {
                                        mEmptyLl.setVisibility(View.VISIBLE);
                                        mHeaderRight.setText("编辑");
                                        mHeaderRight.setVisibility(View.GONE);
                                        mWatchingHistoryBtmLl.setVisibility(View.GONE);
                                    } else {
                                        adapter.clearAndrefreshData(cacheDatas);
                                    }

                                    application.getDownloadManager().rctl();

                                    floatActivityManager.hideLoadingView();

                                    // The screen that launched this one is told to refresh after
                                    // the loading overlay is hidden.
                                    notifyParentActivity();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records are reloaded on every resume, so changes made on other screens show up here. An
        // empty result leaves cacheDatas as it was and shows the empty state without an edit
        // button.
        List<DownloadBeanGreenDao> list = application.getLessonCacheManager().queryCacheList();

        if (list != null && list.size() > 0) {
            cacheDatas = new ArrayList<>();
            cacheDatas.addAll(list);
            mEmptyLl.setVisibility(View.GONE);
            mHeaderRight.setVisibility(View.VISIBLE);
            adapter.clearAndrefreshData(cacheDatas);
        } else {
            mEmptyLl.setVisibility(View.VISIBLE);
            mHeaderRight.setVisibility(View.GONE);
        }


        // When the audio service exists, its floating window is refreshed each time this screen
        // comes to the front.
        if (getAudioServiceInstance() != null) {
            getAudioServiceInstance().updateAudioFloatingWindow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns a new list of the selected records in cacheDatas order, or an empty list when none
     * are selected. The order is what the select-all equality check depends on.
     */
    final ArrayList<DownloadBeanGreenDao> getDeleteSelectList() {
        ArrayList<DownloadBeanGreenDao> d = new ArrayList<>();
        for (DownloadBeanGreenDao dao : cacheDatas) {
            if (dao.isSelected) {
                d.add(dao);
            }
        }
        return d;
    }

    private void notifyParentActivity() {
        // Only a ProductDetailActivity or AudioProductActivity parent is told its data changed.
        // Any other parent, or none, is left alone.
        BaseActivity ba = MyApplication.getApplication().getParentActivity(self);
        if (ba != null) {
            if (ba instanceof ProductDetailActivity) {
                ba.onDataSetChanged();
            } else if (ba instanceof AudioProductActivity) {
                ba.onDataSetChanged();
            }
        }
    }

    private void sendBc(String lessonId) {
        // Broadcasts the deleted lessonId with a plain Intent action so other components can react
        // to the removal.
        Intent bc = new Intent("ACTION_ON_MEDIA_DATA_SET_CHANGED");
        bc.putExtra("EXTRA_KEY_INNER_BROADCAST", lessonId);
        self.sendBroadcast(bc);
    }

    /**
     * Removal is a status change, not a hard delete. The broadcast goes out first, then the record
     * is marked isDelete and handed to the cache manager, and any temp download directory is
     * cleared.
     */
    private void deleteRecordAndCacheFile(DownloadBeanGreenDao dao) {

        sendBc(dao.lessonId);

        dao.isDelete = true;
        application.getLessonCacheManager().setCacheRecordStatusToDelete(dao);
        if (!TextUtils.isEmpty(dao.tempPath)) {
            MUtils.clearDir(new File(dao.tempPath));
        }
    }

    /**
     * 辅助判断，判断缓存记录是否存在/缓存文件是否存在/缓存记录的下载状态是否完成
     */
    private boolean isMediaCacheAvailable(DownloadBeanGreenDao dao) {
        // The record is usable only if three checks all pass: the record exists, the cached file
        // named lessonId plus ".ts" for video or ".3gp" for audio exists, and the record is marked
        // complete.
        boolean ire = application.getLessonCacheManager().isRecordExist(dao.lessonId);
        boolean ife = application.isLessonCacheExsit(dao.lessonId + (dao.isVideo ? ".ts" : ".3gp"));
        boolean ic = application.getLessonCacheManager().isRecordExistAndComplete(dao.lessonId);
        return ire && ife && ic;
    }

    /**
     * True only when the record's cache is usable and the player's data source is a local path
     * whose file name without extension equals the lessonId. Remote sources, empty sources and a
     * missing player all give false.
     */
    private boolean isRecordMatchCurrentPlayingMedia(DownloadBeanGreenDao dao) {
        if (isMediaCacheAvailable(dao)) {
            IMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
            if (mediaPlayer != null && !TextUtils.isEmpty(mediaPlayer.getDataSource())) {

                String ds = mediaPlayer.getDataSource();

                if (ds.startsWith("/")) {
                    String bli = ds.substring(ds.lastIndexOf("/") + 1, ds.lastIndexOf("."));
                    if (TextUtils.equals(dao.lessonId, bli)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
