/*
 * Shows a course's lessons in a vertical list whose first row also carries the course name and an
 * HTML intro, with per-row price badges, a playing highlight and download state. The host pushes
 * data in through setProductDetailBean, setInitData, addLoadMoreData and responseSuccess, and gets
 * user actions back through LessonListListener. The adapter's convert records each bound lesson's
 * position in hashMap, and the media-change broadcast receiver uses that map to redraw the
 * matching row when a download finishes. The receiver is registered when the lazy view is created
 * and unregistered when it is destroyed, so those two steps must stay paired.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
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
import com.evledex.yidong.ui.LoadMoreView;
import com.evledex.yidong.ui.NoNetNoticeView;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.DrawableResUtil;
import com.evledex.yidong.util.FunctionUtils;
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

public class CoursePage extends LazyFragment {
    private RecyclerView recyclerView;
    private BaseAdapter<ProductDetailBean.Data.LessonResponseList> adapter;
    private TwinklingRefreshLayout mRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set when row 0 is bound; setPosition reads its measured height, so it is only usable after
     * the first row has been laid out.
     */
    private RelativeLayout course_info_layout;
    private NoNetNoticeView noNetNoticeView;
    private TextView noResult;

    private RelativeLayout rootview;
    /**
     * Must be set before the first row binds and before a load-more, because both read its data
     * (course name, intro and total lesson count).
     */
    private ProductDetailBean productDetailBean;

    private LessonListListener lessonListListener;
    /**
     * Container that LessonDetailView is shown in; the detail button does nothing while this is
     * null.
     */
    private ViewGroup parentView;

    /**
     * A single WebView for the course intro, destroyed and rebuilt each time row 0 is bound.
     */
    private WebView webView;

    /**
     * The lesson shown as playing; convert compares rows to it by reference, not by lessonId.
     */
    private ProductDetailBean.Data.LessonResponseList curPlayerLessonBean;


    /**
     * Maps lessonId to the adapter position it was last bound at. Only rows that have been bound
     * at least once are present, and a later bind overwrites the entry.
     */
    private HashMap<String, Integer> hashMap = new HashMap<>();

    /**
     * Kept as a field so a second broadcast while the dialog is open reuses it instead of stacking
     * another dialog.
     */
    private DialogCenterUtils dialog;

    private BroadcastReceiver receiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the media data-set action is handled; the lesson id comes from the string
            // extra, and lessons never bound into hashMap are ignored.
            if (TextUtils.equals(intent.getAction(), "ACTION_ON_MEDIA_DATA_SET_CHANGED")){
                String lessonId = intent.getStringExtra("EXTRA_KEY_INNER_BROADCAST");
                if(hashMap.containsKey(lessonId)){
                    int position = hashMap.get(lessonId);
                    ProductDetailBean.Data.LessonResponseList lesson =
                            adapter.getItem(position);
                    // A lesson counts as downloaded only when a cache record exists, the
                    // "<lessonId>.ts" file exists and the record is complete; all three must hold.
                    boolean isRecordExsit=
                            MyApplication.getApplication().getLessonCacheManager().isRecordExist(lesson.lessonId);
                    boolean isFileExist = MyApplication.getApplication().isLessonCacheExsit(lesson.lessonId+".ts");
                    boolean isComplete = MyApplication.getApplication().getLessonCacheManager().isRecordExistAndComplete(lesson.lessonId);
                    if(isRecordExsit && isFileExist && isComplete){//本地视频信息
                        lesson.isFromDownloadPageVideoLesson = true;
                        if(getCurPlayerLessonBean()!=null){
                            // The playing lesson is matched by lessonId here, while convert
                            // matches it by reference.
                            if(TextUtils.equals(getCurPlayerLessonBean().lessonId,lessonId)){
                                String dialogText = "当前播放视频已下载成功，是否切换到本地视频";
                                // A new dialog is built unless one is already showing, so its
                                // listener holds the lesson that is now playing.
                                if (dialog == null || !dialog.isShowing()) {
                                    dialog = new DialogCenterUtils(getContext(), R.style.dialog, dialogText, new DialogCenterUtils.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            // When the dialog reports confirm as false, the
                                            // listener receives the lesson through
                                            // onDownloadVideoCompleteWhenPlaying; in both cases
                                            // the dialog is dismissed.
                                            if (!confirm) {
                                                getLessonListListener().onDownloadVideoCompleteWhenPlaying(lesson);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setLeftButton("取消");
                                    dialog.setRightButton("确定");
                                }
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        }
                    }
                    // Runs on every matching broadcast, complete or not, so the row's download
                    // badge is redrawn from current cache state.
                    adapter.notifyItemChanged(position);
                }

            }
        }
    };

    /**
     * Stores the course id in the fragment arguments under "KEY_COURSE_ID" so it survives fragment
     * re-creation.
     */
    public static CoursePage newInstance(String courseId) {
        Bundle args = new Bundle();
        args.putString("KEY_COURSE_ID", courseId);
        CoursePage fragment = new CoursePage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        super.setContentView(R.layout.fragment_coursealbum);

        rootview = (RelativeLayout) findViewById(R.id.fragment_rootview);
        noNetNoticeView = new NoNetNoticeView(getContext(), rootview, onNoticeViewClickListener);

        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and only load-more at the bottom is enabled; overscroll is
        // disabled too.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableOverScroll(false);
        final LoadMoreView loadMoreView = new LoadMoreView(getContext());
        mRefreshLayout.setBottomView(loadMoreView);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

            }
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // When every lesson is loaded, for example 20 rows against a total of 20, "no more
                // data" shows after 500 ms and the load-more ends 500 ms later. Otherwise the host
                // loads the next page and is expected to call addLoadMoreData or responseSuccess,
                // which end it.
                if (adapter.getItemCount() >= productDetailBean.data.total) {
                    loadMoreView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreView.notMoreData();
                            mRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshLayout.finishLoadmore();
                                }
                            }, 500);
                        }
                    }, 500);
                } else {
                    if (getLessonListListener() != null) {
                        getLessonListListener().onLoadMoreLessons(refreshLayout);
                    }
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size and disabled nested scrolling tell the RecyclerView that item changes do not
        // resize it and that it should not pass scrolling to nested-scroll parents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CourseAdapter();
        recyclerView.setAdapter(adapter);
        noResult = (TextView) findViewById(R.id.noResult);

        IntentFilter filters = new IntentFilter();
        //媒体数据变化广播
        filters.addAction("ACTION_ON_MEDIA_DATA_SET_CHANGED");
        // Registered on the context field; onDestroyViewLazy unregisters the same receiver, and
        // Android throws if a receiver is unregistered without having been registered.
        context.registerReceiver(receiver, filters);

    }

    public BaseAdapter<ProductDetailBean.Data.LessonResponseList> getAdapter() {
        return adapter;
    }

    /**
     * Replaces only the field used by this class's methods; the RecyclerView keeps the adapter set
     * on it in onCreateViewLazy.
     */
    public void setAdapter(BaseAdapter<ProductDetailBean.Data.LessonResponseList> adapter) {
        this.adapter = adapter;
    }

    public void showNoResult() {
        // The null check covers calls made before the lazy view has been created.
        if (noResult != null) {
            noResult.setVisibility(View.VISIBLE);
        }
    }

    public void showNoDataLayout(int visibility) {
        if (noResult != null) {
            noResult.setVisibility(visibility);
        }
    }

    /**
     * Ends a load-more and shows every lesson loaded so far.
     */
    public void responseSuccess(boolean success, ArrayList<ProductDetailBean.Data.LessonResponseList> lists) {
        // Passing null only ends the pending load-more without appending anything; setInitData
        // then replaces the rows with the given list.
        addLoadMoreData(null);
        setInitData(lists);
    }

    public void setProductDetailBean(ProductDetailBean productDetailBean) {
        this.productDetailBean = productDetailBean;
    }

    public void setInitData(ArrayList<ProductDetailBean.Data.LessonResponseList> lists) {
        // A null or empty list leaves the current rows and the network notice as they are.
        if (lists != null && lists.size() > 0) {
            noNetNoticeView.hideNetError();
            adapter.clearAndrefreshData(lists);
        }
    }

    public void addLoadMoreData(ArrayList<ProductDetailBean.Data.LessonResponseList> lists) {
        // finishLoadmore is posted to the layout's message queue, so it runs on the UI thread
        // after the current work.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.finishLoadmore();
            }
        });
        // Only non-empty lists are appended, so an empty page still ends the load-more but adds no
        // rows.
        if (lists != null && lists.size() > 0) {
            adapter.addLoadMoreData(lists);
        }
    }

    public ProductDetailBean.Data.LessonResponseList getCurPlayerLessonBean() {
        return curPlayerLessonBean;
    }

    public void setCurPlayerLessonBean(ProductDetailBean.Data.LessonResponseList curPlayerLesson) {
        //当前播放课程
        try {
            curPlayerLessonBean = curPlayerLesson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setPosition(curPlayerLesson);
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

    public void setPosition(ProductDetailBean.Data.LessonResponseList lesson) {
        if (adapter.getItemCount() > 0) {
            // A negative index means the lesson is not in the list, and then nothing scrolls.
            int position = adapter.getObjPosition(lesson);
            if (position >= 0) {
                // The course header sits inside row 0, so scrolling by its measured height brings
                // the first lesson's own content to the top; other rows are scrolled to smoothly.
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

    public void setParentView(ViewGroup rootView) {
        this.parentView = rootView;
    }

    //判断一个课程cell是否为视频课程
    private boolean isVideoLesson(ProductDetailBean.Data.LessonResponseList lesson) {
        // A lesson with a non-empty lessonVideo is a video lesson; null or empty means audio.
        return lesson != null && !TextUtils.isEmpty(lesson.lessonVideo);
    }

    /**
     * 获取RecyclerView的条目数量
     */
    public int getTotalDataCounts() {
        return adapter.getItemCount();
    }

    class CourseAdapter extends BaseAdapter<ProductDetailBean.Data.LessonResponseList> {

        /**
         * Starts with no data and inflates item_courselesson for every row.
         */
        CourseAdapter() {
            super(getContext(), null, R.layout.item_courselesson);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ProductDetailBean.Data.LessonResponseList item, final int position) {

            View blank_layout = helper.itemView.findViewById(R.id.blank_layout);

            // The spacer is shown only under the last row; for example, with 5 items it appears at
            // position 4.
            if (position == getItemCount() - 1) {
                blank_layout.setVisibility(View.VISIBLE);
            } else {
                blank_layout.setVisibility(View.GONE);
            }

            final String lessonCover = item.lessonVideoImg;
            String lessonLable = item.lessonName;
            String lessonRemark = item.lessonRemark;
            String priceStatus = item.priceStatus;
            ImageView symbol = (ImageView) helper.itemView.findViewById(R.id.courselesson_symbol);
            RelativeLayout detailMore = (RelativeLayout) helper.itemView.findViewById(R.id.courselesson_detailmore_layout);
            LinearLayout price_layout = (LinearLayout) helper.itemView.findViewById(R.id.courselesson_price_layout);
            TextView view1 = (TextView) helper.itemView.findViewById(R.id.courselesson_price);

            // "01" and "02" show the detail button with different badge icons. "03" shows the
            // trial badge only when isPay is "01" and otherwise hides all three views. Any other
            // value leaves these views as the recycled row last had them.
            if(TextUtils.equals("01",priceStatus)){
                symbol.setVisibility(View.VISIBLE);
                DrawableResUtil.setImageRes(symbol,R.drawable.icon_try_look);
                detailMore.setVisibility(View.VISIBLE);
                price_layout.setVisibility(View.GONE);
            }else if(TextUtils.equals("02",priceStatus)){
                symbol.setVisibility(View.VISIBLE);
                DrawableResUtil.setImageRes(symbol,R.drawable.icon_lesson_vip);
                detailMore.setVisibility(View.VISIBLE);
                price_layout.setVisibility(View.GONE);
            }else if(TextUtils.equals("03",priceStatus)){
                if (item.isPay.equals("01")){
                    symbol.setVisibility(View.VISIBLE);
                    DrawableResUtil.setImageRes(symbol,R.drawable.icon_try_look);
                    detailMore.setVisibility(View.VISIBLE);
                    price_layout.setVisibility(View.GONE);
                }else {
                    symbol.setVisibility(View.GONE);
                    detailMore.setVisibility(View.GONE);
                    price_layout.setVisibility(View.GONE);
                }
            }

            //课程封面
            final ImageView coverView = (ImageView) helper.itemView.findViewById(R.id.courselesson_cover);
            ViewTarget<ImageView, Bitmap> simpleTarget = new ViewTarget<ImageView, Bitmap>(coverView) {
                // The target is tied to this row's cover view, so a newer load replaces the older one.
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    view.setImageBitmap(resource);
                }
            };

            // Loaded through the application context, so the request follows the application's
            // lifecycle rather than this fragment's. SOURCE caches the original download, and the
            // same drawable is used while loading and on error.
            Glide.with(MyApplication.getApplication())
                    .load(lessonCover)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.icon_avatar_placeholder)
                    .error(R.drawable.icon_avatar_placeholder)
                    .into(simpleTarget);

            ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setText(lessonLable);
            ((TextView) helper.itemView.findViewById(R.id.courselesson_desc)).setText(lessonRemark);

            //视频课程标识，区分视频、音频课程
            ImageView course_lesson_va = (ImageView) helper.itemView.findViewById(R.id.course_lesson_va);
            if (isVideoLesson(item)) {
                DrawableResUtil.setImageRes(course_lesson_va, R.drawable.icon_lesson_video_new);
            } else {
                DrawableResUtil.setImageRes(course_lesson_va, R.drawable.icon_lesson_audio_new);
            }

            if (position == 0) {
                course_info_layout = (RelativeLayout) helper.itemView.findViewById(R.id.course_info_layout);
                // findViewById on a view also matches the view itself, so this call resolves to
                // course_info_layout and shows it.
                course_info_layout.findViewById(R.id.course_info_layout).setVisibility(View.VISIBLE);
                String courseName = productDetailBean.data.courseName;
                final String courseRemark = productDetailBean.data.courseIntro;
                ((TextView) helper.itemView.findViewById(R.id.course_name)).setText(courseName);

                ((TextView) helper.itemView.findViewById(R.id.course_remark)).setVisibility(View.GONE);
                // The previous intro WebView is removed from its parent and destroyed before a new
                // one is built, so rebinding row 0 never leaves two intros in the header.
                if (webView != null) {
                    if (webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.destroy();
                }
                webView = new WebView(MyApplication.getApplication());
                String mimeType = "text/html";
                String encoding = "UTF-8";
                // The intro is wrapped in an anchor whose onselectstart returns false, which
                // blocks text selection inside the page.
                String htmlData = "<a onselectstart = \"return false\">" + courseRemark + "</a>";
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setDefaultFontSize(13);
                webView.getSettings().setBuiltInZoomControls(false);
                // Turning focus off keeps the WebView from taking focus away from the list.
                webView.setFocusable(false);
                webView.setFocusableInTouchMode(false);
                webView.loadDataWithBaseURL("about:blank", htmlData, mimeType, encoding, "about:blank");
                // Color 0 is fully transparent, so the row background shows through.
                webView.setBackgroundColor(0);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Returning true consumes link navigation, so tapping a link inside the
                        // intro never loads another page.
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });

                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Consuming the long click stops the WebView's own long-press handling,
                        // such as the text selection menu.
                        return true;
                    }
                });
                // The intro is placed below the course name, with a 24 unit top margin scaled by
                // AutoUtils to the screen.
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.BELOW, R.id.course_name);
                rllp.setMargins(0, AutoUtils.getPercentHeightSize(24), 0, 0);
                webView.setLayoutParams(rllp);
                course_info_layout.addView(webView);
            } else {
                helper.itemView.findViewById(R.id.course_info_layout).setVisibility(View.GONE);
            }

            //选中状态背景
            helper.itemView.findViewById(R.id.courselesson_select_bg).setVisibility(View.GONE);
            // The highlight is decided by reference, so a new object with the same lessonId is not
            // highlighted.
            if (getCurPlayerLessonBean() == item) {
                helper.itemView.findViewById(R.id.courselesson_play).setVisibility(View.VISIBLE);
                ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setTextColor(Color.parseColor("#F77C2A"));
                DrawableResUtil.setImageRes((ImageView) helper.itemView.findViewById(R.id.courselesson_play),
                        R.drawable.icon_lesson_playing);
            } else {
                ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setTextColor(Color.parseColor("#2C3B53"));
                helper.itemView.findViewById(R.id.courselesson_play).setVisibility(View.GONE);
            }

            // throttleFirst lets only the first tap in each 3-second window through. The detail
            // view needs both a parent container and a listener, and an analytics event is sent
            // before it is shown.
            RxView.clicks((RelativeLayout) helper.itemView.findViewById(R.id.courselesson_detailmore_layout))
                    .throttleFirst(3, TimeUnit.SECONDS)
                    .subscribe(aVoid -> {
                        if (getParentView() != null && getLessonListListener() != null) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("proID", item.courseId);
                            map.put("courID", item.lessonId);
                            map.put("title", item.lessonName);
                            UmenMobclickAgentUtils.onEvent(mContext, "event_6_lessonDetail", map);

                            LessonDetailView lessonDetailView = new LessonDetailView(getContext(), getParentView(),
                                    item.lessonId);
                            //是否为视频课程
                            lessonDetailView.isVideo(isVideoLesson(item));
                            lessonDetailView.show();
                            getLessonListListener().onLessonDetailShow(lessonDetailView);
                        }
                    });

            MyApplication application = MyApplication.getApplication();
            boolean isRecordExsit= application.getLessonCacheManager().isRecordExist(item.lessonId);
            boolean isFileExist = application.isLessonCacheExsit(item.lessonId+".ts");
            boolean isLoading = application.getLessonCacheManager().isRecordExistAlsoDownlonding(item.lessonId);
            boolean isComplete = application.getLessonCacheManager().isRecordExistAndComplete(item.lessonId);
            ImageView download_audio = (ImageView) helper.itemView.findViewById(R.id.download_audio);
            TextView download_audio_local = (TextView) helper.itemView.findViewById(R.id.download_audio_local);
            // Record, file and complete together show the "local" label. A record without the
            // file, or an incomplete one, shows the download icon in its loading or idle form
            // depending on isLoading. No record shows the idle icon.
            if(isRecordExsit){
                if(isFileExist){
                    if (isComplete){
                        download_audio.setVisibility(View.GONE);
                        download_audio_local.setVisibility(View.VISIBLE);
                    }else {
                        if(isLoading){
                            DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dling_light);
                        }else {
                            DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dl);
                        }
                        download_audio.setVisibility(View.VISIBLE);
                        download_audio_local.setVisibility(View.GONE);
                    }
                }else {
                    if(isLoading){
                        DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dling_light);
                    }else {
                        DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dl);
                    }
                    download_audio.setVisibility(View.VISIBLE);
                    download_audio_local.setVisibility(View.GONE);
                }
            }else {
                DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dl);
                download_audio.setVisibility(View.VISIBLE);
                download_audio_local.setVisibility(View.GONE);
            }

            // Taps are throttled to one per 2 seconds, and cache state is read again at tap time
            // because the flags captured at bind time may be stale.
            RxView.clicks((LinearLayout) helper.itemView.findViewById(R.id.file_sys_layout))
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(aVoid -> {
                        boolean isRecordExsitL= application.getLessonCacheManager().isRecordExist(item.lessonId);
                        boolean isFileExistL = application.isLessonCacheExsit(item.lessonId+".ts");
                        boolean isLoadingL = application.getLessonCacheManager().isRecordExistAlsoDownlonding(item.lessonId);
                        boolean isCompleteL = application.getLessonCacheManager().isRecordExistAndComplete(item.lessonId);
                        if(isRecordExsitL){
                            // A record that exists but is not downloading does nothing here.
                            if(isLoadingL){//正在下载，跳转下载页
                                TransUtils.trans2DownloadActivity(getContext());
                            }
                        }else {//删除残留文件后开始下载
                            // With no record, a leftover .ts file is deleted first, then the
                            // listener starts the download. It receives a runnable that switches
                            // the icon to the downloading state whenever the listener chooses to
                            // run it.
                            if(isFileExistL){
                                application.deleteLessonCache(item.lessonId+".ts");
                            }
                            if(getLessonListListener() != null){
                                Runnable runnable = ()->{
                                    DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dling_light);
                                };
                                getLessonListListener().onDownLoadBtnClick(item,runnable);
                            }
                        }
                    });


            helper.itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击某集
                    MemberConfigBean memberConfigBean = application.getMemberConfig();
                    UserVipBean userVipBean = application.getUserVipBean();
                    LessonVideoPermissionFilter coursePermissionItem = LessonVideoPermissionCheckUtil.checkLessonVideoPermission((ProductDetailBean.Data.LessonResponseList) item,memberConfigBean,userVipBean);
                    // Only a BUY verdict blocks playback; a null verdict or any other permission
                    // lets the tap through.
                    if(coursePermissionItem!= null && coursePermissionItem.getPermission() == LessonVideoPermission.BUY){
                        ToastManager.show("请先购买课程");
                    }else {
                        // Clicking the lesson that is already playing does nothing. The field is
                        // set here directly, so the row highlight moves only when rows are
                        // rebound, for example through setCurPlayerLessonBean.
                        if (curPlayerLessonBean != item) {
                            curPlayerLessonBean = item;
                            if (getLessonListListener() != null) {
                                getLessonListListener().onLessonClick(curPlayerLessonBean);
                            }
                            //统计
                            if (FunctionUtils.isNetworkAvailable(getContext())) {
                                Map<String, String> map = new HashMap<>();
                                map.put("proID", curPlayerLessonBean.courseId);
                                map.put("courID", curPlayerLessonBean.lessonId);
                                map.put("title", curPlayerLessonBean.lessonName);
                                UmenMobclickAgentUtils.onEvent(mContext, "event_3_listPlay", map);
                            }
                        }
                    }

                }
            });

            // Recorded last, after the row is fully bound, so the receiver can find this row's
            // position by lessonId.
            hashMap.put(item.lessonId, position);

        }
    }

    /**
     * Callbacks the host implements; every call site checks that a listener is set, except the
     * downloaded-while-playing dialog.
     */
    public interface LessonListListener {
        void onLessonClick(ProductDetailBean.Data.LessonResponseList bean);

        /**
         * The runnable updates this row's download icon and should run on the UI thread.
         */
        void onDownLoadBtnClick(ProductDetailBean.Data.LessonResponseList bean, Runnable runnable);

        /**
         * The implementation must end the load-more, normally through addLoadMoreData or
         * responseSuccess.
         */
        void onLoadMoreLessons(TwinklingRefreshLayout refreshLayout);

        void onLessonDetailShow(LessonDetailView view);

        /**
         * Called from the dialog shown when the playing lesson finishes downloading.
         */
        void onDownloadVideoCompleteWhenPlaying(ProductDetailBean.Data.LessonResponseList lesson);
    }

    @Override
    protected void onDestroyViewLazy() {
        // Unregistered before the superclass tears down the view, so no broadcast reaches a row
        // after the adapter's views are gone.
        context.unregisterReceiver(receiver);
        super.onDestroyViewLazy();
    }
}
