/*
 * A lazily created fragment lists a course's lessons in a RecyclerView, and row 0 also carries a
 * course header whose intro HTML is shown in a WebView. The host supplies the product detail, the
 * lesson batches, the listener and a parent view through setters; setProductDetailBean must run
 * before row 0 is bound, because binding reads its data. Row taps, detail taps and download taps
 * go out through LessonListListener. Binding records each lessonId's position in hashMap, and a
 * receiver registered in onCreateViewLazy and unregistered in onDestroy uses that map to refresh
 * one row when download state changes. When the playing lesson finishes downloading, the receiver
 * can also offer a dialog.
 */
package com.evledex.yidong.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding2.view.RxView;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.fragment.LazyFragment;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.UserVipBean;
import com.evledex.yidong.ui.LessonDetailView;
import com.evledex.yidong.ui.NoNetNoticeView;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.DrawableResUtil;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.LessonVideoPermissionCheckUtil;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Description :
 * 章节列表页面
 */
public class AudioCoursePage extends LazyFragment {
    /**
     * Container the no-network notice view attaches to.
     */
    private RelativeLayout rootview;
    private NoNetNoticeView noNetNoticeView;
    private RecyclerView recyclerView;
    /**
     * Mirrors the adapter's data in the same order, so an adapter position can index it, as the
     * receiver's dialog does.
     */
    private ArrayList<AudioLesson> mLists;
    private WebView webView;
    private BaseAdapter<AudioLesson> adapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView noResult;
    /**
     * Maps a lessonId to the adapter position it was last bound at; it is filled in convert,
     * cleared by setInitData and read by the receiver.
     */
    private HashMap<String, Integer> hashMap = new HashMap<>();
    /**
     * Must be set before row 0 binds, since convert reads its data for the header.
     */
    private AudioProductDetailBean productDetailBean;
    /**
     * Set only when row 0 binds; setPosition reads its measured height to scroll past the header.
     */
    private RelativeLayout course_info_layout;
    /**
     * The lesson shown as playing, matched by reference (==) in convert and in the row click, not
     * by lessonId.
     */
    private AudioLesson curPlayerLessonBean;
    private LessonListListener lessonListListener;
    /**
     * Container the lesson detail view is shown in; without it the detail tap does nothing.
     */
    private ViewGroup parentView;
    /**
     * Kept across broadcasts so a dialog that is already showing is not stacked.
     */
    private DialogCenterUtils dialog;

    /**
     * Stores the course id in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static AudioCoursePage newInstance(String courseId) {
        Bundle args = new Bundle();
        args.putString("KEY_COURSE_ID", courseId);
        AudioCoursePage audioCoursePage = new AudioCoursePage();
        audioCoursePage.setArguments(args);
        return audioCoursePage;
    }

    /**
     * Builds a vertical list with stable ids and registers the receiver; mLists and the adapter
     * exist only after this runs.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        super.setContentView(R.layout.fragment_audio_coursealbum);
        rootview = (RelativeLayout) findViewById(R.id.fragment_rootview);
        noNetNoticeView = new NoNetNoticeView(getContext(), rootview, onNoticeViewClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mLists = new ArrayList<>();
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CourseAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        noResult = (TextView) findViewById(R.id.noResult);
        IntentFilter filters = new IntentFilter();
        filters.addAction("ACTION_ON_MEDIA_DATA_SET_CHANGED");
        context.registerReceiver(receiver, filters);
    }

    /**
     * Returns the adapter created in onCreateViewLazy unless it was replaced with setAdapter.
     */
    public BaseAdapter<AudioLesson> getAdapter() {
        return adapter;
    }

    /**
     * Replaces only the field; the RecyclerView keeps showing the adapter it was given in
     * onCreateViewLazy.
     */
    public void setAdapter(BaseAdapter<AudioLesson> adapter) {
        this.adapter = adapter;
    }

    /**
     * Does nothing if called before the view exists.
     */
    public void showNoResult() {
        if (noResult != null) {
            noResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the course detail that binding row 0 reads for the header.
     */
    public void setProductDetailBean(AudioProductDetailBean productDetailBean) {
        this.productDetailBean = productDetailBean;
    }

    /**
     * A null list makes addAll throw before the adapter is touched; the exception is caught and
     * printed. mLists is replaced by this batch, the same as the adapter.
     */
    public void setInitData(ArrayList<AudioLesson> lists) {
        try {
            if (mLists != null) {
                // Appends first and then clears the old prefix, so the same list instance is kept;
                // for example, 5 old items plus 3 new gives 8, and clearing subList(0, 5) leaves
                // the 3 new ones.
                mLists.addAll(lists);
                mLists.subList(0, mLists.size() - lists.size()).clear();
            }
            // Old positions are stale after a refresh; binding fills the map again as rows appear.
            hashMap.clear();
            if (adapter != null) {
                adapter.refreshData(lists);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty batches are ignored; both lists are appended so their indexes stay aligned.
     * This needs onCreateViewLazy to have run first.
     */
    public void addLoadMoreData(ArrayList<AudioLesson> lists) {
        if (lists != null && lists.size() > 0) {
            mLists.addAll(lists);
            adapter.addLoadMoreData(lists);
        }
    }

    public AudioLesson getCurPlayerLessonBean() {
        return curPlayerLessonBean;
    }

    /**
     * Each step sits in its own try block so an exception in one, for example before the adapter
     * exists, still lets the later steps run.
     */
    public void setCurPlayerLessonBean(AudioLesson curPlayerLessonBean) {
        try {
            this.curPlayerLessonBean = curPlayerLessonBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebinds every row so the old playing row loses its highlight and the new one gains it.
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setPosition(curPlayerLessonBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LessonListListener getLessonListListener() {
        return lessonListListener;
    }

    public void setLessonListListener(LessonListListener lessonListListener) {
        this.lessonListListener = lessonListListener;
    }

    /**
     * A negative position from getObjPosition is ignored. For position 0 the list scrolls down by
     * the header's height so the lesson part of row 0 comes to the top; this relies on row 0
     * having been bound.
     */
    public void setPosition(AudioLesson lesson) {
        if (adapter.getItemCount() > 0) {
            int position = adapter.getObjPosition(lesson);
            if (position >= 0) {
                if (position == 0) {
                    int height = course_info_layout.getMeasuredHeight();
                    recyclerView.scrollBy(0, height);
                } else {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    /**
     * The LessonDetailView opened from a row is attached to this parent.
     */
    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    /**
     * Binds lesson rows; row 0 also gets the course header with its WebView, and each bind
     * refreshes the price badge, the play highlight and the download icon.
     */
    class CourseAdapter extends BaseAdapter<AudioLesson> {
        /**
         * Starts with null data; the rows come from refreshData and addLoadMoreData.
         */
        CourseAdapter() {
            super(AudioCoursePage.this.getContext(), null, R.layout.item_courselesson);
        }

        /**
         * Ids come from lessonId.hashCode() so they stay stable across refreshes. If the item or
         * its lessonId cannot be read, the caught exception leaves the position as the id.
         */
        @Override
        public long getItemId(int position) {
            long id = position;
            try {
                id = getItem(position).lessonId.hashCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * Holders are recycled, so each branch sets every view it touches to a definite state.
         */
        @Override
        protected void convert(BaseViewHolder helper, final AudioLesson item, final int position) {
            String lessonCover = item.audioImg;
            String lessonLable = item.lessonName;
            String lessonRemark = item.lessonRemark;
            String priceStatus = item.priceStatus;
            ImageView symbol = helper.itemView.findViewById(R.id.courselesson_symbol);

            RelativeLayout detailMore = helper.itemView.findViewById(R.id.courselesson_detailmore_layout);
            LinearLayout price_layout = helper.itemView.findViewById(R.id.courselesson_price_layout);
            TextView coursePrice = helper.itemView.findViewById(R.id.courselesson_price);

            // "01" and "02" show the free and VIP badges. "03" shows the free badge only when
            // isPay is "01" and otherwise hides the badge and detail link. Any other status leaves
            // these three views as the recycled holder last set them.
            if (TextUtils.equals("01", priceStatus)) {
                symbol.setVisibility(View.VISIBLE);
                DrawableResUtil.setImageRes(symbol, R.drawable.icon_lesson_free);
                detailMore.setVisibility(View.VISIBLE);
                price_layout.setVisibility(View.GONE);
            } else if (TextUtils.equals("02", priceStatus)) {
                symbol.setVisibility(View.VISIBLE);
                DrawableResUtil.setImageRes(symbol, R.drawable.icon_lesson_vip);
                detailMore.setVisibility(View.VISIBLE);
                price_layout.setVisibility(View.GONE);
            } else if (TextUtils.equals("03", priceStatus)) {
                if (item.isPay.equals("01")) {
                    symbol.setVisibility(View.VISIBLE);
                    DrawableResUtil.setImageRes(symbol, R.drawable.icon_lesson_free);
                    detailMore.setVisibility(View.VISIBLE);
                    price_layout.setVisibility(View.GONE);
                } else {
                    symbol.setVisibility(View.GONE);
                    detailMore.setVisibility(View.GONE);
                    price_layout.setVisibility(View.GONE);
                }
            }


            // DiskCacheStrategy.SOURCE keeps the downloaded source image on disk; the same
            // placeholder is used while loading and on error.
            Glide.with(mContext)
                    .load(lessonCover)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.icon_avatar_placeholder)
                    .error(R.drawable.icon_avatar_placeholder)
                    .into((ImageView) helper.itemView.findViewById(R.id.courselesson_cover));
            ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setText(lessonLable);
            ((TextView) helper.itemView.findViewById(R.id.courselesson_desc)).setText(lessonRemark);

            ImageView course_lesson_va = helper.itemView.findViewById(R.id.course_lesson_va);
            // A lesson counts as video when lessonVideo is non-empty; otherwise the audio icon is
            // shown.
            if (isVideoLesson(item)) {
                DrawableResUtil.setImageRes(course_lesson_va, R.drawable.icon_lesson_video_new);
            } else {
                DrawableResUtil.setImageRes(course_lesson_va, R.drawable.icon_lesson_audio_new);
            }

            // Only row 0 hosts the header, and the else branch hides it on recycled holders.
            if (position == 0) {
                course_info_layout = helper.itemView.findViewById(R.id.course_info_layout);
                // findViewById also matches the view itself, so this makes course_info_layout
                // visible.
                course_info_layout.findViewById(R.id.course_info_layout).setVisibility(View.VISIBLE);
                String courseName = productDetailBean.data.courseName;
                String courseRemark = productDetailBean.data.courseIntro;

                ((TextView) helper.itemView.findViewById(R.id.course_name)).setText(courseName);
                TextView course_remark = helper.itemView.findViewById(R.id.course_remark);
                course_remark.setVisibility(View.GONE);
                // Any earlier header WebView is detached and destroyed first, so rebinding row 0
                // never leaves two in the layout.
                if (webView != null) {
                    if (webView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.destroy();
                }
                // Built with the application context rather than the fragment's.
                webView = new WebView(MyApplication.getApplication());
                String encoding = "UTF-8", mimeType = "text/html";
                // The intro is wrapped in an anchor whose onselectstart returns false, to block
                // text selection in the page.
                String htmlData = "<a onselectstart = \"return false\">" + courseRemark + "</a>";
                // No cache, a 13px default font and no zoom controls; the view is also made
                // unfocusable so it does not take focus from the list.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setDefaultFontSize(13);
                webView.getSettings().setBuiltInZoomControls(false);//设置禁止缩放
                webView.setFocusable(false);
                webView.setFocusableInTouchMode(false);
                webView.loadDataWithBaseURL("about:blank", htmlData, mimeType, encoding, "about:blank");
                webView.setBackgroundColor(0x00000000);
                // Returning true from shouldOverrideUrlLoading consumes every navigation, so links
                // in the intro open nothing.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    /**
                     * 页面加载完成
                     */
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });
                // Consuming the long click stops the WebView's own long-press handling.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

                // Puts the WebView below the course name, with a 24-unit top margin scaled by
                // AutoUtils.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.course_name);
                params.setMargins(0, AutoUtils.getPercentHeightSize(24), 0, 0);
                webView.setLayoutParams(params);

                course_info_layout.addView(webView);
            } else {
                helper.itemView.findViewById(R.id.course_info_layout).setVisibility(View.GONE);
            }

            ((View) helper.itemView.findViewById(R.id.courselesson_select_bg)).setVisibility(View.GONE);
            // Reference equality: a lesson equal by id but held as a different object is not
            // highlighted.
            if (getCurPlayerLessonBean() == item) {
                ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setTextColor(Color.parseColor("#F77C2A"));
                helper.itemView.findViewById(R.id.courselesson_play).setVisibility(View.VISIBLE);
                DrawableResUtil.setImageRes((ImageView) helper.itemView.findViewById(R.id.courselesson_play), R.drawable.icon_lesson_playing);
            } else {
                ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setTextColor(Color.parseColor("#2C3B53"));
                DrawableResUtil.setImageRes((ImageView) helper.itemView.findViewById(R.id.courselesson_play), R.drawable.icon_lesson_play);
                helper.itemView.findViewById(R.id.courselesson_play).setVisibility(View.GONE);
            }

            /**
             * 监听课程详情的点击事件
             */
            MyApplication application = MyApplication.getApplication();
            // Opens the detail only when both parentView and the listener are set, then hands the
            // shown view to the listener.
            helper.itemView.findViewById(R.id.courselesson_detailmore_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AudioCoursePage.this.getParentView() != null && AudioCoursePage.this.getLessonListListener() != null) {
                        LessonDetailView lessonDetailView = new LessonDetailView(AudioCoursePage.this.getContext(), AudioCoursePage.this.getParentView(), item.lessonId);
                        lessonDetailView.show();
                        AudioCoursePage.this.getLessonListListener().onLessonDetailShow(lessonDetailView);
                    }
                }
            });

            /**
             * 监听播放区域的点击事件
             */
            helper.itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The check takes the lesson together with the app's member config and the
                    // user's VIP info; a BUY result only shows a "buy the course first" toast.
                    MemberConfigBean memberConfigBean = application.getMemberConfig();
                    UserVipBean userVipBean = application.getUserVipBean();
                    LessonVideoPermissionFilter coursePermissionItem = LessonVideoPermissionCheckUtil.checkLessonVideoPermission(item, memberConfigBean, userVipBean);
                    if (coursePermissionItem != null && coursePermissionItem.getPermission() == LessonVideoPermission.BUY) {
                        ToastManager.show("请先购买课程");
                    } else {
                        // Tapping the lesson that is already playing does nothing. Otherwise it
                        // becomes current, the listener is told and an analytics event is logged
                        // with the lesson id and name.
                        if (curPlayerLessonBean != item) {
                            curPlayerLessonBean = item;
                            if (getLessonListListener() != null) {
                                getLessonListListener().onLessonClick(curPlayerLessonBean);
                            }
                            Map<String, String> map=new HashMap<>();
                            map.put("courID",curPlayerLessonBean.lessonId);
                            map.put("title",curPlayerLessonBean.lessonName);
                            UmenMobclickAgentUtils.onEvent(mContext, "event_2_courseDetail", map);
                        }
                    }
                }
            });

            // Download state comes from the cache manager records plus a cached file named
            // lessonId + ".3gp".
            boolean isRecordExsit = application.getLessonCacheManager().isRecordExist(item.lessonId);
            boolean isFileExist = application.isLessonCacheExsit(item.lessonId + ".3gp");
            boolean isLoading = application.getLessonCacheManager().isRecordExistAlsoDownlonding(item.lessonId);
            boolean isComplete = application.getLessonCacheManager().isRecordExistAndComplete(item.lessonId);
            ImageView download_audio = helper.itemView.findViewById(R.id.download_audio);
            TextView download_audio_local = helper.itemView.findViewById(R.id.download_audio_local);
            // A complete record with its file shows the local label and flags the item; every
            // other case shows the download icon, as the downloading variant while loading.
            if (isRecordExsit) {
                if (isFileExist) {
                    if (isComplete) {
                        download_audio.setVisibility(View.GONE);
                        download_audio_local.setVisibility(View.VISIBLE);
                        item.isFromDownloadPageVideoLesson = true;
                    } else {
                        if (isLoading) {
                            DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dling_light);
                        } else {
                            DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dl);
                        }
                        download_audio.setVisibility(View.VISIBLE);
                        download_audio_local.setVisibility(View.GONE);
                    }
                } else {
                    if (isLoading) {
                        DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dling_light);
                    } else {
                        DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dl);
                    }
                    download_audio.setVisibility(View.VISIBLE);
                    download_audio_local.setVisibility(View.GONE);
                }
            } else {
                DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dl);
                download_audio.setVisibility(View.VISIBLE);
                download_audio_local.setVisibility(View.GONE);
            }

            // throttleFirst lets the first click through and drops the rest for 2 seconds.
            RxView.clicks(helper.itemView.findViewById(R.id.file_sys_layout))
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(event -> {
                        // State is read again at click time, because it may have changed since the
                        // row was bound.
                        boolean isRecordExsit2 = application.getLessonCacheManager().isRecordExist(item.lessonId);
                        boolean isFileExist2 = application.isLessonCacheExsit(item.lessonId + ".3gp");
                        final boolean isLoading2 = application.getLessonCacheManager().isRecordExistAlsoDownlonding(item.lessonId);
                        boolean isComplete2 = application.getLessonCacheManager().isRecordExistAndComplete(item.lessonId);

                        // With a record, the tap only opens the download screen, and only while
                        // the lesson is downloading.
                        if (isRecordExsit2) {
                            //如果当前正在下载 查看下载列表
                            if (isLoading2) {
                                TransUtils.trans2DownloadActivity(getContext());
                            }
                        } else {
                            // With no record, a leftover file is deleted before the download
                            // request.
                            if (isFileExist2) {
                                application.deleteLessonCache(item.lessonId + ".3gp");
                            }
                            // The Runnable lets the listener switch this row's icon to the
                            // downloading state when it chooses.
                            if (getLessonListListener() != null) {
                                Runnable changIcon = () -> DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dling_light);
                                getLessonListListener().onDownLoadBtnClick(item, changIcon);

                            }
                        }

                    });
            // A lesson bound again at a new position overwrites its earlier entry.
            hashMap.put(item.lessonId, position);
        }
    }

    /**
     * Handles per-lesson media change broadcasts; the lessonId comes from the
     * EXTRA_KEY_INNER_BROADCAST extra.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "ACTION_ON_MEDIA_DATA_SET_CHANGED")) {
                String lessonId = intent.getStringExtra("EXTRA_KEY_INNER_BROADCAST");
                // Lessons not yet bound have no position and are ignored.
                if (hashMap.containsKey(lessonId)) {
                    int position = hashMap.get(lessonId);
                    adapter.notifyItemChanged(position);

                    // The item is read as LessonResponseList to check its cache state again after
                    // the row refresh.
                    ProductDetailBean.Data.LessonResponseList lesson = (ProductDetailBean.Data.LessonResponseList) adapter.getItem(position);
                    boolean isRecordExsit = MyApplication.getApplication().getLessonCacheManager().isRecordExist(lesson.lessonId);
                    boolean isFileExist = MyApplication.getApplication().isLessonCacheExsit(lesson.lessonId + ".3gp");
                    boolean isComplete = MyApplication.getApplication().getLessonCacheManager().isRecordExistAndComplete(lesson.lessonId);
                    // The dialog is offered only when the record, file and completion all hold and
                    // the lesson matches the playing one by id.
                    if (isRecordExsit && isFileExist && isComplete && getCurPlayerLessonBean() != null && TextUtils.equals(getCurPlayerLessonBean().lessonId, lessonId)) {
                        // The dialog is built again for each broadcast unless it is already showing.
                        if (dialog == null || !dialog.isShowing()) {
                            String content = "当前播放视频已下载成功，是否切换到本地视频";
                            dialog = new DialogCenterUtils(getContext(),
                                    R.style.dialog,
                                    content,
                                    new DialogCenterUtils.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            // The listener gets the lesson at the same index in
                                            // mLists only when the callback reports confirm as
                                            // false; the dialog closes either way.
                                            if (!confirm) {
                                                getLessonListListener().onDownloadAudioCompleteWhenPlaying(mLists.get(position));
                                            }


                                            dialog.dismiss();
                                        }
                                    });

                            dialog.setLeftButton("取消");
                            dialog.setRightButton("确定");
                        }

                        // Shows the dialog only if it is not already visible, so repeated
                        // broadcasts do not stack dialogs.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            }
        }
    };

    /**
     * True only for a non-null lesson with a non-empty lessonVideo; AudioLesson rows are passed
     * straight in.
     */
    private boolean isVideoLesson(ProductDetailBean.Data.LessonResponseList curPlayerLessonBean) {
        return curPlayerLessonBean != null && !TextUtils.isEmpty(curPlayerLessonBean.lessonVideo);
    }

    /**
     * Callbacks the host implements to react to row taps, detail views, download requests and a
     * finished download of the playing lesson.
     */
    public interface LessonListListener {
        void onLessonClick(AudioLesson item);

        void onLessonDetailShow(LessonDetailView lessonDetailView);

        void onDownLoadBtnClick(AudioLesson item, Runnable changeIcon);

        void onDownloadAudioCompleteWhenPlaying(AudioLesson item);

        void onLoadMoreLessons();
    }

    /**
     * Counts adapter rows; the header lives inside row 0, so it adds no extra row.
     */
    public int getTotalDataCounts() {
        return adapter.getItemCount();
    }

    /**
     * Unregisters the receiver registered in onCreateViewLazy.
     */
    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        super.onDestroy();

    }


}
