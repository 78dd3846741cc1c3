/*
 * Shows the user's lesson watch history as a list, lets them open a lesson from it, and lets them
 * select and delete entries. When logged in, rows come from a server query whose reply is handled
 * in apiReqeust's handler. Otherwise they come from a locally saved list under
 * "ProductDetailActivity"/"VIDEOHISTORY", shown in reverse order. Every row is a string map in
 * mDatas, a list shared with the adapter. The header's right text doubles as the mode switch: in
 * browse mode a tap opens the lesson, in edit mode it toggles selection. A delete collects the
 * selected lessonIds into deletes and the kept rows into mDatasDelete, then asks for confirmation.
 * It then posts the ids to the server or rewrites the local list, and mDatas is replaced by the
 * kept rows.
 */
package com.evledex.yidong.activity.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.adapter.my.WatchingHistoryAdapter;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的-观看历史（列表展示）
 */
public class WatchingHistoryActivity extends BaseActivity {

    /**
     * The views below are bound by ButterKnife.bind in initView and are null until that call has
     * run.
     */
    @BindView(R.id.header_title)
    TextView           mHeaderTitle;
    @BindView(R.id.header_right)
    TextView           mHeaderRight;
    @BindView(R.id.header_root)
    FrameLayout        mHeaderRoot;
    @BindView(R.id.watching_history_recyclerview)
    RecyclerView       mWatchingHistoryRecyclerview;
    /**
     * Bottom bar with the select-all control and the delete button; it is made visible on entering
     * edit mode and hidden on leaving it.
     */
    @BindView(R.id.watching_history_btm_ll)
    LinearLayout       mWatchingHistoryBtmLl;
    @BindView(R.id.watching_history_line)
    View               mWatchingHistoryLine;
    @BindView(R.id.empty_title)
    TextView           mEmptyTitle;
    @BindView(R.id.empty_ll)
    LinearLayout       mEmptyLl;
    @BindView(R.id.watching_history_btm_bt)
    Button             mWatchingHistoryBtmBt;
    /**
     * Its selected state is the select-all indicator. It is recomputed after each row toggle and
     * reset to false whenever the list becomes empty.
     */
    @BindView(R.id.watching_history_btm_checked)
    ImageView          mWatchingHistoryBtmChecked;
    @BindView(R.id.watching_history_btm_checked_tv)
    TextView           mWatchingHistoryBtmCheckedTv;
    private Context                       mContext;
    /**
     * One map per row, with every value stored as text: flag, isSelected, img, name, content,
     * lenght, courseId, lessonId and isVideo. Offline rows also carry date, lessonVideo and
     * lessonAudio. The adapter holds this same list, so any change must be followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, String>>     mDatas;
    /**
     * Beans rebuilt from kept rows, filled only when not logged in, and written back to the local
     * store after a confirmed delete.
     */
    private List<WatchHistoryBean.Data>   mDeleteWH;
    private WatchingHistoryAdapter        adapter;
    /**
     * Holds the rows left unselected at the last delete press; they replace mDatas once the
     * deletion succeeds.
     */
    private List<Map<String, String>>     mDatasDelete;
    /**
     * Comma-prefixed list of the selected lessonIds; loadDeleteWH strips the leading comma before
     * sending.
     */
    private String                        deletes              = "";
    /**
     * Request codes passed to apiReqeust and returned as msg.what to choose the reply branch.
     */
    private final int                     APP_WATCHHISTORY_SELECTHISTORY             = 1;//加载  观看历史列表
    private final int                     APP_WATCHHISTORY_DELETEHISTORY             = 2;//删除  我的-观看历史列表（删除）
    @SuppressLint("HandlerLeak")
    private ApiReqeust                    apiReqeust = new ApiReqeust(new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            // The progress dialog opened by showDialog is closed first for every reply, whether it
            // failed or succeeded.
            dismissDialog();
            // arg1 == -1 marks a failed request, obj holds the error text
            if (msg.arg1 == -1) {
                ToastManager.showToase((String) msg.obj);
            } else {
                switch (msg.what) {
                    case APP_WATCHHISTORY_SELECTHISTORY:
                        WatchHistoryBean watchHistoryBean = (WatchHistoryBean) msg.obj;
                        if (watchHistoryBean.success) {
                            List<WatchHistoryBean.Data> mData = watchHistoryBean.getData();
                            // An empty history returns the header to browse mode, clears
                            // select-all and shows the empty view in place of the list.
                            if (mData == null || mData.size() == 0) {
                                    mHeaderRight.setText("编辑");
                                    mWatchingHistoryBtmChecked.setSelected(false);
                                    mEmptyLl.setVisibility(View.VISIBLE);
                                    mWatchingHistoryRecyclerview.setVisibility(View.GONE);
                            } else {
                                // Each item becomes a row map with flag "false", so rows start in
                                // browse mode. Numbers are stringified with "" + so they can later
                                // be parsed back with Integer.valueOf.
                                for (WatchHistoryBean.Data data : mData) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("flag", "false");
                                    map.put("isSelected", "false");
                                    map.put("img", data.getVideoImg());
                                    map.put("name", data.getLessonName());
                                    map.put("content", data.getRemark());
                                    map.put("lenght", "" + data.getWatchTime());
                                    map.put("courseId", "" + data.getCourseId());
                                    map.put("lessonId", "" + data.getLessonId());
                                    // Stored as "true" or "false", which the click handler reads
                                    // with Boolean.valueOf to pick the video or the audio page.
                                    map.put("isVideo", data.isVideoLesson() + "");
                                    mDatas.add(map);
                                }
                                adapter.notifyDataSetChanged();
                                mEmptyLl.setVisibility(View.GONE);
                                mWatchingHistoryRecyclerview.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An unsuccessful query shows the same empty state as an empty list,
                            // plus the server's message.
                            mHeaderRight.setText("编辑");
                            mWatchingHistoryBtmChecked.setSelected(false);
                            mEmptyLl.setVisibility(View.VISIBLE);
                            mWatchingHistoryRecyclerview.setVisibility(View.GONE);
                            ToastManager.showToase(watchHistoryBean.message);
                        }
                        break;
                    // A successful delete replaces the visible rows with the kept rows from
                    // mDatasDelete; a failed reply changes nothing here.
                    case APP_WATCHHISTORY_DELETEHISTORY:
                        WatchHistoryBean watchDeleteBean = (WatchHistoryBean) msg.obj;
                        if (watchDeleteBean.success) {
                            if (mDatas != null && mDatas.size() != 0) {
                                mDatas.clear();
                            }
                            // When every row was selected, mDatasDelete is empty and mDatas stays
                            // empty. Example: with 3 rows and 1 selected, mDatas becomes the 2
                            // kept rows; with all 3 selected, it is left empty and the empty view
                            // appears.
                            if (mDatasDelete != null && mDatasDelete.size() != 0) {
                                mDatas.addAll(mDatasDelete);
                                mDatasDelete.clear();
                                deletes = "";
                            }
                            adapter.notifyDataSetChanged();
                            if (mDatas.size() == 0) {
                                    mHeaderRight.setText("编辑");
                                    mWatchingHistoryBtmChecked.setSelected(false);
                                    mEmptyLl.setVisibility(View.VISIBLE);
                                    mWatchingHistoryRecyclerview.setVisibility(View.GONE);
                            }
                            ToastManager.show("删除成功");
                        }
                        break;
                }
            }
        }
    });
    /**
     * Called by the adapter with the tapped view and its row position; the view id tells a tap on
     * the row body from a tap on its checkbox.
     */
    private OnItemClickListener           mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            switch (v.getId()) {
                case R.id.item_watching_history_root:
                    // The header reads "编辑" only in browse mode, so there a row tap opens the
                    // lesson; in edit mode it toggles selection.
                    if (mHeaderRight.getText().equals("编辑")) {
                        // The navigation entity is built from the row's fields. "lenght" must hold
                        // integer text, or Integer.valueOf throws NumberFormatException.
                        TransEntity entity = new TransEntity();
                        entity.courseId=mDatas.get(position).get("courseId");
                        entity.lessonId=mDatas.get(position).get("lessonId");
                        entity.lessonName=mDatas.get(position).get("name");
                        entity.watchTime=Integer.valueOf(mDatas.get(position).get("lenght"));
                        // Looks up a downloaded copy by lessonId. If one exists, the entity takes
                        // its ids, names and images, is marked isFromDownloadPage and gets a FREE
                        // permission filter. The download's file path is then set as lessonVideo
                        // or lessonAudio.
                        DownloadBeanGreenDao dao = MyApplication.getApplication().getLessonCacheManager().
                                queryCacheListId(entity.lessonId);
                        if (dao != null) {
                            entity.courseId = dao.courseId;
                            entity.courseName = dao.courseName;
                            entity.lessonId = dao.lessonId;
                            entity.lessonName = dao.lessonName;

                            entity.lessonVideoImg = dao.imgUrl;
                            entity.audioImg = dao.imgUrl;
                            entity.audioTopImg = dao.audioBgUrl;

                            entity.isFromDownloadPage=true;
                            LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
                            filter.setPermission(LessonVideoPermission.FREE);
                            entity.filter=filter;

                            // Analytics parameters: proID is the course, courID the lesson and
                            // title the lesson name.
                            Map<String, String> maps = new HashMap<>();
                            maps.put("proID", entity.courseId);
                            maps.put("courID", entity.lessonId);
                            maps.put("title", entity.lessonName);
                            // A row with an empty isVideo value opens nothing; otherwise
                            // Boolean.valueOf routes it to the video detail or the audio page.
                            if(AppUtils.notIsEmpty(mDatas.get(position).get("isVideo"))) {
                                if (Boolean.valueOf(mDatas.get(position).get("isVideo"))) {
                                    //production detail
                                    UmenMobclickAgentUtils.onEvent(mContext, "event_12_productDetail", maps);
                                    entity.lessonVideo = dao.filePath;
                                    TransUtils.trans2ProductDetail(mContext, entity);
                                } else {
                                    UmenMobclickAgentUtils.onEvent(mContext, "event_12_productDetailAudio", maps);
                                    entity.lessonAudio = dao.filePath;
                                    TransUtils.trans2AudioProductActivity(mContext, entity);
                                }
                            }
                        }else{
                            // Without a download, the entity carries only the row's own fields.
                            // The audio branch also passes the row image as both audio images,
                            // together with the watch time.
                            Map<String,String> maps = new HashMap<>();
                            maps.put("proID", entity.courseId);
                            maps.put("courID", entity.lessonId);
                            maps.put("title", entity.lessonName);
                            if(AppUtils.notIsEmpty(mDatas.get(position).get("isVideo"))) {
                                if (Boolean.valueOf(mDatas.get(position).get("isVideo"))) {
                                    //production detail
                                    UmenMobclickAgentUtils.onEvent(mContext, "event_12_productDetail", maps);
                                    TransUtils.trans2ProductDetail(mContext, entity);
                                } else {
                                    maps.put("proID", entity.courseId);
                                    maps.put("courID", entity.lessonId);
                                    maps.put("title", entity.lessonName);
                                    UmenMobclickAgentUtils.onEvent(mContext, "event_12_productDetailAudio", maps);
                                    entity.audioImg = mDatas.get(position).get("img");
                                    entity.audioTopImg = mDatas.get(position).get("img");

                                    entity.watchTime=Integer.valueOf(mDatas.get(position).get("lenght"));

                                    TransUtils.trans2AudioProductActivity(mContext, entity);
                                }
                            }
                        }
                    } else {
                        // The row root is a LinearLayout whose first child is the checkbox image,
                        // so in edit mode a tap on the row toggles the same image as a tap on the
                        // checkbox.
                        ImageView imageView = (ImageView) ((LinearLayout) v).getChildAt(0);
                        boolean selected = !imageView.isSelected();
                        imageView.setSelected(selected);
                        mDatas.get(position).put("isSelected", selected + "");
                        // Select-all is true only when every row's isSelected is "true", and the
                        // loop stops at the first unselected row. Example: 3 rows with 2 selected
                        // gives false.
                        boolean isAllChecked = true;
                        for (Map<String, String> data : mDatas) {
                            if (!Boolean.valueOf(data.get("isSelected"))) {
                                isAllChecked = false;
                                break;
                            }
                        }
                        mWatchingHistoryBtmChecked.setSelected(isAllChecked);
                    }
                    break;
                // A direct checkbox tap toggles selection in either mode, and select-all is
                // recomputed the same way.
                case R.id.item_watching_history_checked:
                    ImageView imageView = (ImageView) v;
                    boolean selected = !imageView.isSelected();
                    imageView.setSelected(selected);
                    mDatas.get(position).put("isSelected", selected + "");
                    boolean isAllChecked = true;
                    for (Map<String, String> data : mDatas) {
                        if (!Boolean.valueOf(data.get("isSelected"))) {
                            isAllChecked = false;
                            break;
                        }
                    }
                    mWatchingHistoryBtmChecked.setSelected(isAllChecked);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout must be set before ButterKnife.bind, and the bind must happen before any
        // bound view is touched.
        setContentView(R.layout.activity_watching_history);
        ButterKnife.bind(this);
        mContext = this;
        // The row and delete lists are created before loading starts, because both the offline
        // load below and the query reply fill mDatas.
        mDatas = new ArrayList<>();
        mDatasDelete = new ArrayList<>();
        mDeleteWH = new ArrayList<>();
        mEmptyTitle.setText(R.string.empty_watching_history);
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);
        StatusBarUtil.setDarkMode(this);
        mHeaderTitle.setText("观看历史");
        mHeaderRoot.setBackgroundColor(getResources().getColor(R.color.color_677FAF));
        mHeaderRight.setText("编辑");
        mHeaderRight.setVisibility(View.VISIBLE);
        // Switches between browse and edit mode by setting flag on every row and showing or hiding
        // the bottom bar. Existing isSelected values are kept across the switch.
        mHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHeaderRight.getText().toString().equals("编辑")) {
                    mHeaderRight.setText("取消");
                    mWatchingHistoryBtmLl.setVisibility(View.VISIBLE);
                    for (Map<String, String> data : mDatas) {
                        data.put("flag", "true");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    mHeaderRight.setText("编辑");
                    mWatchingHistoryBtmLl.setVisibility(View.GONE);
                    for (Map<String, String> data : mDatas) {
                        data.put("flag", "false");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // When logged in, history comes from the server, and tapping the empty view runs the query
        // again.
        if (isLogin()) {
            loadQueryWH();

            mEmptyLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQueryWH();
                }
            });
        } else {
            // Offline history is the locally saved bean list. It is reversed for display, and the
            // delete path reverses the kept beans back before saving. Example: saved [A,B,C] shows
            // as C,B,A; deleting B leaves [C,A], which is saved as [A,C].
            ArrayList<WatchHistoryBean.Data> readRecord = SPUtils.getDataList(
                    "ProductDetailActivity", "VIDEOHISTORY", null);
            if (readRecord != null && readRecord.size() != 0) {
                Collections.reverse(readRecord);
                for (WatchHistoryBean.Data data : readRecord) {
                    Map<String, String> map = new HashMap<>();
                    map.put("flag", "false");
                    map.put("isSelected", "false");
                    map.put("img", data.getVideoImg());
                    map.put("name", data.getLessonName());
                    map.put("content", data.getRemark());
                    map.put("lenght", "" + data.getWatchTime());
                    map.put("courseId", "" + data.getCourseId());
                    map.put("lessonId", "" + data.getLessonId());
                    // Only offline rows get date, lessonVideo and lessonAudio, which the offline
                    // delete reads when rebuilding beans.
                    map.put("date", data.getDate() + "");
                    map.put("lessonVideo", data.getLessonVideo() + "");
                    map.put("lessonAudio", data.getLessonAudio() + "");
                    map.put("isVideo", data.isVideoLesson()+"");
                    mDatas.add(map);
                }
            } else {
                mEmptyLl.setVisibility(View.VISIBLE);
                mWatchingHistoryRecyclerview.setVisibility(View.GONE);
            }
        }
        // The adapter receives the mDatas list itself, so later in-place changes reach it after
        // notifyDataSetChanged.
        adapter = new WatchingHistoryAdapter(mContext, mDatas, mOnItemClickListener);
        mWatchingHistoryRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mWatchingHistoryRecyclerview.setAdapter(adapter);
    }

    private void initDatas() {
        for (int i = 0; i < 10; i++) {
            Map<String, String> data = new HashMap<>();
            data.put("flag", "false");
            data.put("isSelected", "false");
            data.put("name", "第一讲：1-40回解析（上）");
            data.put("content", "详细梳理了119个考点，涵盖39个知识点，详细梳理了119个考点，涵盖39个知识点");
            data.put("lenght", "01:20");
            mDatas.add(data);
        }
    }

    /**
     * 组件 点击 事件
     *
     * @param view 需要点击的 View view的id
     */
    @OnClick({R.id.header_back, R.id.watching_history_btm_checked, R.id.watching_history_btm_checked_tv, R.id
            .watching_history_btm_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.watching_history_btm_checked:
            case R.id.watching_history_btm_checked_tv:
                // Select-all sets every row to the opposite of the bar's current state, flips the
                // bar and redraws the list.
                if (mWatchingHistoryBtmChecked.isSelected()) {
                    for (Map<String, String> data : mDatas) {
                        data.put("isSelected", "false");
                    }
                } else {
                    for (Map<String, String> data : mDatas) {
                        data.put("isSelected", "true");
                    }
                }
                mWatchingHistoryBtmChecked.setSelected(!mWatchingHistoryBtmChecked.isSelected());
                adapter.notifyDataSetChanged();
                break;
            case R.id.watching_history_btm_bt:
                // Selected rows add ",lessonId" to deletes, and unselected rows go to mDatasDelete
                // as the rows to keep. Example: rows with ids 12 and 34 selected give ",12,34".
                // When not logged in, each kept row is also rebuilt as a bean in mDeleteWH so it
                // can be saved back locally. Both lists start afresh on every press.
                deletes = "";
                mDatasDelete.clear();
                for (Map<String, String> data : mDatas) {
                    if(Boolean.valueOf(data.get("isSelected"))) {
                        deletes = deletes + "," + data.get("lessonId");
                    } else {
                        mDatasDelete.add(data);
                        if(!isLogin()) {
                            WatchHistoryBean.Data mData = new WatchHistoryBean.Data();
                            mData.setCourseId(data.get("courseId"));
                            // Only offline rows have a "date" key; this rebuild runs solely when
                            // not logged in, so Long.valueOf sees those rows only.
                            mData.setDate(Long.valueOf(data.get("date")));
                            mData.setLessonId(data.get("lessonId"));
                            mData.setLessonName(data.get("name"));
                            mData.setRemark(data.get("content"));
                            mData.setVideoImg(data.get("img"));
                            mData.setWatchTime(Integer.valueOf(data.get("lenght")));
                            mData.setLessonVideo(data.get("lessonVideo"));
                            mData.setLessonAudio(data.get("lessonAudio"));
                            mDeleteWH.add(mData);
                        }
                    }
                }
                // With nothing selected, deletes stays empty: both pending lists are emptied and a
                // prompt is shown in place of the dialog.
                if (!AppUtils.notIsEmpty(deletes)) {
                    mDatasDelete.clear();
                    mDeleteWH.clear();
                    ToastManager.showToase("请先选择一条记录");
                } else {
                    showAlertDialog();
                }
                break;
        }
    }

    /**
     * The listener's confirm flag decides the outcome: when it is false the deletion is carried
     * out, and when it is true the pending selection is discarded.
     */
    private void showAlertDialog() {
        DialogCenterUtils dialog = new DialogCenterUtils(mContext, R.style.dialog, "您确认要删除?",
                new DialogCenterUtils.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (!confirm) {
                            // Logged in: the ids go to the server, and the list changes only when
                            // the delete reply arrives.
                            if(isLogin()) {
                                loadDeleteWH();
                            } else {
                                // Offline: the kept rows replace mDatas at once, mirroring the
                                // delete reply handling.
                                if (mDatas != null && mDatas.size() != 0) {
                                    mDatas.clear();
                                }
                                if (mDatasDelete != null && mDatasDelete.size() != 0) {
                                    mDatas.addAll(mDatasDelete);
                                    mDatasDelete.clear();
                                    deletes = "";
                                }
                                adapter.notifyDataSetChanged();
                                ToastManager.show("删除成功");
                                // With no kept beans, the whole preference file is removed and the
                                // empty state is shown. Otherwise the beans are reversed back to
                                // saved order, written and cleared.
                                if (mDeleteWH.size() == 0) {
                                    SPUtils.removePreferece("ProductDetailActivity");
                                    mHeaderRight.setText("编辑");
                                    mWatchingHistoryBtmChecked.setSelected(false);
                                    mEmptyLl.setVisibility(View.VISIBLE);
                                    mWatchingHistoryRecyclerview.setVisibility(View.GONE);
                                } else {
                                    Collections.reverse(mDeleteWH);
                                    SPUtils.setDataList("ProductDetailActivity", "VIDEOHISTORY", mDeleteWH);
                                    mDeleteWH.clear();
                                }
                            }
                            dialog.dismiss();
                        } else {
                            // Dropping the pending lists means the next delete press rebuilds them
                            // from the current selection.
                            deletes = "";
                            mDatasDelete.clear();
                            mDeleteWH.clear();
                            dialog.dismiss();
                        }
                    }
                });
        dialog.setLeftButton("取消");
        dialog.setRightButton("确定");
        dialog.show();
    }

    /**
     * Requests the history with no parameters; the reply reaches the handler with code
     * APP_WATCHHISTORY_SELECTHISTORY.
     */
    private void loadQueryWH() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        apiReqeust.getSuccessRequest(WatchHistoryBean.class, map, "app/WatchHistory/selectHistory", APP_WATCHHISTORY_SELECTHISTORY);
    }

    private void loadDeleteWH() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        // Strips the leading comma: ",12,34" becomes "12,34". This is reached only after a
        // non-empty deletes has opened the dialog.
        map.put("lessonIds", deletes.substring(1));
        apiReqeust.postSuccessRequest(WatchHistoryBean.class, map, "app/WatchHistory/deleteHistory", APP_WATCHHISTORY_DELETEHISTORY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for "历史记录", paired with the pause call in onPause.
        UmenMobclickAgentUtils.onUmenResume(this,"历史记录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this,"历史记录");
    }
}
