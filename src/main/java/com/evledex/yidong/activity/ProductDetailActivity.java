/*
 * Shows one video course: an embedded player on top, and below it a two-tab pager with the lesson
 * list and the lecturer page, plus a pop-up lesson selector for use in the player. Loading runs as
 * a chain: app switches, then the user's VIP status, then pages of 10 lessons that
 * requestProductDetail merges into allLessonResponseList and pushes to both lesson lists. Picking
 * a lesson goes through setUpLessonVideo into setUpVideo, which fetches media info, builds a
 * permission filter from price status, VIP state and purchase state, and decides whether playback
 * starts by itself. Progress is stored locally per lesson, and posted to the server when logged
 * in, each time the lesson changes, the page pauses or it is destroyed. Purchases go through
 * loadCreateOrder and open a payment page with the order's redirect URL.
 */
package com.evledex.yidong.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.my.MyUnBuyVipActivity;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.fragment.BaseFragment;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.AddTimeHistoryBean;
import com.evledex.yidong.bean.CreateOrderBean;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.UserVipBean;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.fragment.CoursePage;
import com.evledex.yidong.fragment.LectureIntroductionPage;
import com.evledex.yidong.ui.CourseAlbumSelectorLayout;
import com.evledex.yidong.ui.FloatActivityManager;
import com.evledex.yidong.ui.LessonDetailView;
import com.evledex.yidong.ui.NoScrollViewPager;
import com.evledex.yidong.ui.PurchaseFloatView;
import com.evledex.yidong.ui.SampleCoverVideo;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.FunctionRequestUtil;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.LessonVideoPermissionCheckUtil;
import com.evledex.yidong.util.MyShareDialog;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 课程详情页面
 */
@SuppressLint("HandlerLeak")
public class ProductDetailActivity extends BaseActivity {
    private RelativeLayout centerLayout;
    private ImageView leftBtn;
    private TextView title;
    private RelativeLayout tab1, tab2;
    private TextView tablayout_tab1_tv, tablayout_tab2_tv;
    /**
     * Bottom purchase bar. It is shown once a detail page arrives, and hidden again in onResume
     * when the player type flag is 0.
     */
    TextView price_tv, price1_tv, purchase_tv;
    LinearLayout purchase_layout;
    private TextView vip;
    Context mContext;
    TransEntity transEntity;
    /**
     * Sent unchanged as the payType field of every order that loadCreateOrder creates.
     */
    String payType = "10";

    private RelativeLayout back_layout;
    RelativeLayout rootview;
    private ImageView rightBtn;
    private NoScrollViewPager viewPager;
    private MyShareDialog myShareDialog;
    LectureIntroductionPage lectureIntroductionPage;
    CoursePage coursePage;
    SampleCoverVideo sampleCoverVideo;
    OrientationUtils orientationUtils;
    CourseAlbumSelectorLayout courseAlbumSelectorLayout;
    CourseAlbumListSelectorAdapter courseAlbumListSelectorAdapter;
    LessonVideoPermissionFilter videoCoursePermissionFilter;
    /**
     * Every lesson loaded so far, in page order. Page 1 replaces the contents and later pages
     * append. playNextLessonVideo looks lessons up by their index in this list.
     */
    ArrayList<ProductDetailBean.Data.LessonResponseList> allLessonResponseList = new ArrayList<>();
    /**
     * One-based number of the next page to request. It rises by one after each non-empty page and
     * is reset to 1 before a full reload.
     */
    int pageNumber = 1;
    private PurchaseFloatView purchaseFloatView;
    /**
     * Viewing-time record for the lesson that is playing. setUpVideo creates a new one, and
     * onSwitchAudio fills in its end time, sends it and sets it back to null.
     */
    AddTimeHistoryBean addTimeHistoryBean;
    /**
     * Sent as totalTime by saveHistory.
     */
    int videoDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetail);

        mContext = this;
        rootview = (RelativeLayout) findViewById(R.id.rootview);
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        // The back area and the back icon both simply finish the activity.
        back_layout.setOnClickListener(view -> {
            finish();
        });

        // The loading overlay must exist before initAppConfig or requestProductDetail call
        // showLoadingView.
        floatActivityManager = new FloatActivityManager(this);

        // Created before any lesson loads, so the onPurchaseClick and onShowDialog callbacks can
        // open it at any time.
        purchaseFloatView = new PurchaseFloatView(this, rootview, new ProductDetailActivity$1(this));


        /*
          点击返回
         */
        StatusBarUtil.setColor(this, 0, 0);
        StatusBarUtil.setDarkMode(this);
        leftBtn = (ImageView) findView(R.id.iv_back);
        leftBtn.setOnClickListener(view -> finish());
        title = (TextView) findView(R.id.tv_title);
        // transEntity is only read from the intent further down, so the title starts empty here
        // and is set again once the extra is read.
        title.setText(transEntity == null ? "" : transEntity.lessonName);
        rightBtn = (ImageView) findView(R.id.iv_right_btn);
        rightBtn.setVisibility(View.GONE);
        // Tab 1 maps to pager page 0, the lesson list, and tab 2 to page 1, the lecturer page.
        // Only the clicked tab's label is marked selected, and the pager switches without
        // animation.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.tablayout_tab1) {//目录

                        UmenMobclickAgentUtils.onEvent(mContext, "event_3_list");
                        tablayout_tab1_tv.setSelected(true);
                        tablayout_tab2_tv.setSelected(false);
                        viewPager.setCurrentItem(0, false);
                    } else if (v.getId() == R.id.tablayout_tab2) {//讲师
                        UmenMobclickAgentUtils.onEvent(mContext, "event_3_lecturer");
                        tablayout_tab1_tv.setSelected(false);
                        tablayout_tab2_tv.setSelected(true);
                        viewPager.setCurrentItem(1, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        tab1 = (RelativeLayout) findView(R.id.tablayout_tab1);
        tab2 = (RelativeLayout) findView(R.id.tablayout_tab2);
        tablayout_tab1_tv = (TextView) findView(R.id.tablayout_tab1_tv);
        tablayout_tab2_tv = (TextView) findView(R.id.tablayout_tab2_tv);
        tab1.setOnClickListener(onClickListener);
        tab2.setOnClickListener(onClickListener);
        tablayout_tab1_tv.setSelected(true);
        tablayout_tab2_tv.setSelected(false);

        sampleCoverVideo = (SampleCoverVideo) findView(R.id.samplevideo);
        ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.icon_videoplayer_bg_land);
        sampleCoverVideo.setThumbImageView(img);
        sampleCoverVideo.setPlayTag("SampleCoverVideo");
        sampleCoverVideo.setPlayPosition(1024);
        sampleCoverVideo.setReleaseWhenLossAudio(true);
        sampleCoverVideo.setShowFullAnimation(false);
        sampleCoverVideo.setIsTouchWiget(true);//需要辅助竖屏按钮才必须
        sampleCoverVideo.setNeedLockFull(true);//需要辅助竖屏按钮才必须
        sampleCoverVideo.setRotateViewAuto(false);
        sampleCoverVideo.setRotateWithSystem(false);
        sampleCoverVideo.setLockLand(false);//对应辅助按钮而调整

        // Each control inside the player reports to the activity through this listener. Most
        // handlers first check isEmptyVideoCourse, because with no lesson list loaded only a
        // lesson opened from the download page may be played.
        sampleCoverVideo.setOnUserTouchLinstener(new SampleCoverVideo.OnUserTouchLinstener() {
            @Override
            public void onUserTouchFullScreenBtn() {
                // With no lessons loaded, rotation is still allowed for a lesson that came from
                // the download page, because it plays from local storage. Any other lesson only
                // gets the "content removed" toast.
                if (isEmptyVideoCourse()) {
                    if (getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
                        orientationUtils.resolveByClick();
                    } else {
                        ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
                    }
                } else {
                    orientationUtils.resolveByClick();
                }
            }

            @Override
            public void onUserTouchBackBtn() {
                orientationUtils.backToProtVideo();
            }

            @Override
            public void onClickNextLessonBtn() {
                // Skipping ahead needs a network, because the next lesson may have to be fetched
                // as a new page. The current position is saved first so that the lesson being left
                // keeps its progress.
                if (isEmptyVideoCourse()) {
                    if (!getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
                        ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
                    }
                } else {
                    if (FunctionUtils.isNetworkAvailable(self)) {
                        savePlayHistoryPosition();
                        playNextLessonVideo();
                    }
                }
            }

            @Override
            public void onShowCourseAlbum() {
                if (isEmptyVideoCourse()) {
                    if (!getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
                        ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
                    }
                } else {
                    courseAlbumSelectorLayout.show(ProductDetailActivity.this);
                }
            }

            @Override
            public void onNoNetClick() {
                // If the detail never loaded, the whole page is requested again. Otherwise the
                // same lesson is set up again and started. For example, a position of 125430 ms
                // becomes 125 s and playback resumes from second 125; at 0 it starts from the
                // beginning.
                if (initProductDetailBean == null) {
                    onRefreshCurActivity();
                } else {
                    SampleCoverVideo sampleCoverVideo = getCurVideoPlayer();
                    ProductDetailBean.Data.LessonResponseList lesson = getCurPlayLesson();
                    int p = sampleCoverVideo.getCurrentPositionWhenPlaying() / 1000;
                    if (p > 0) {
                        getCurVideoPlayer().setUp(lesson, p);
                    } else {
                        getCurVideoPlayer().setUp(lesson);
                    }
                    getCurVideoPlayer().startPlayLogic();
                }
            }


            @Override
            public void onPurchaseClick() {
                ProductDetailBean.Data.LessonResponseList lesson = getCurVideoPlayer().getCurPlayLesson();
                // Only non-VIP users get the purchase panel, and only when it is not already open.
                // The lecturer names are joined with commas: ["A","B"] first becomes "A,B," and
                // then "A,B" once the last comma is deleted.
                if (purchaseFloatView != null && !purchaseFloatView.isShowing() && !application.isVipUser()) {
                    String names = "暂无";
                    try {
                        StringBuffer sb = new StringBuffer();
                        for (String name : lesson.lecturerNameList)
                            sb.append(name + ",");
                        // On an empty name list the buffer is empty, so deleting the last
                        // character throws. The catch keeps the placeholder text in names, and a
                        // null list ends the same way.
                        sb.deleteCharAt(sb.length() - 1);
                        names = sb.toString();
                    } catch (Exception e) {

                    }
                    // "02" opens the panel for buying the single lesson. onShowDialog and the
                    // bottom bar pass "01" for the whole course instead.
                    purchaseFloatView.show("02", initProductDetailBean, lesson, names);
                }
            }

            @Override
            public void onShareLessonVideoClick() {
                if (isEmptyVideoCourse()) {
                    if (!getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
                        ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
                    }
                } else {
                    if (FunctionUtils.isNetworkAvailable(self)) {
                        ProductDetailBean.Data.LessonResponseList lesson = getCurVideoPlayer().getCurPlayLesson();
                        myShareDialog = new MyShareDialog(lesson);
                        myShareDialog.isVideo(true);
                        myShareDialog.show(getSupportFragmentManager(), "MyShareDialog");
                    }
                }
            }

            @Override
            public void onBuyVip() {
                // Logged-in users are sent to the VIP purchase page with an analytics event.
                // Everyone else goes to login.
                if (application.isUserLogin()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("proID", transEntity.courseId);
                    map.put("courID", transEntity.lessonId);
                    map.put("title", transEntity.lessonName);
                    UmenMobclickAgentUtils.onEvent(mContext, "event_6_serieBuy", map);
                    startActivity(MyUnBuyVipActivity.class, "video");
                } else TransUtils.trans2LoginDetail(self);

            }

            @Override
            public void onSwitchAudio() {
                if (isEmptyVideoCourse()) {
                    if (!getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
                        ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
                    }
                } else {
                    if (FunctionUtils.isNetworkAvailable(self)) {
                        // Closes the open viewing-time record with the position in seconds and the
                        // wall-clock time, then sends it. Setting it to null keeps it from being
                        // sent twice.
                        if (addTimeHistoryBean != null) {
                            addTimeHistoryBean.videoEndTime = getCurVideoPlayer().getCurrentPositionWhenPlaying() / 1000;
                            addTimeHistoryBean.userEndTime = String.valueOf(System.currentTimeMillis());
                            FunctionRequestUtil.saveAddTimeHistory(addTimeHistoryBean);
                            addTimeHistoryBean = null;
                        }

                        // Playback is paused and its position saved before the player is reset.
                        // Once resetVideo runs, the position would no longer be available.
                        try {
                            getCurVideoPlayer().onVideoPause();
                            savePlayHistoryPosition();
                            getCurVideoPlayer().resetVideo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The audio page is given only the course id.
                        TransEntity audioTransEntity = new TransEntity();
                        audioTransEntity.courseId = transEntity.courseId;
                        Map<String, String> map = new HashMap<>();
                        map.put("proID", transEntity.courseId);
                        map.put("courID", transEntity.lessonId);
                        map.put("title", transEntity.lessonName);
                        UmenMobclickAgentUtils.onEvent(mContext, "event_6_courseDetailAudio", map);
                        TransUtils.trans2AudioProductActivity(self, audioTransEntity);
                    }
                }
            }

            @Override
            public void onVideoInit(int position) {
                // The start position reported by the player is written onto the record that
                // setUpVideo has just created.
                if (addTimeHistoryBean != null) {
                    addTimeHistoryBean.videoStartTime = position;
                }
            }

            @Override
            public void onVideoPause(ProductDetailBean.Data.LessonResponseList lesson) {
                savePlayHistoryPosition();
            }

            @Override
            public void onShowDialog() {
                // Opens the purchase panel for the whole course, "01", with the lecturer names
                // taken from the lecturer page.
                purchaseFloatView.show("01", initProductDetailBean, null, lectureIntroductionPage.getLectureNames());
            }


        });

        // Covers the player's remaining playback events; it is declared outside this code.
        sampleCoverVideo.setVideoAllCallBack(new ProductDetailActivity$4(this));
        /*
         * 选集
         */
        courseAlbumSelectorLayout = new CourseAlbumSelectorLayout(this);
        // Pull-to-refresh does nothing in the selector. Load-more either reports that there is no
        // more data or fetches the next page.
        courseAlbumSelectorLayout.getRefreshLayout().setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Once the adapter holds total items, for example 25 of 25, no request is made.
                // After 500 ms the footer shows "no more data", and after another 500 ms the
                // load-more state is closed.
                if (courseAlbumListSelectorAdapter.getItemCount() >= initProductDetailBean.data.total) {
                    TwinklingRefreshLayout finalRefreshLayout = refreshLayout;
                    courseAlbumSelectorLayout.getLoadMoreView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            courseAlbumSelectorLayout.getLoadMoreView().notMoreData();
                            finalRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finalRefreshLayout.finishLoadmore();
                                }
                            }, 500);
                        }
                    }, 500);
                } else {
                    // The runnable closes the footer once requestProductDetail has merged the
                    // page, or once the request has failed.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadmore();
                        }
                    };
                    requestProductDetail(runnable);
                }
            }

        });
        // Starts with no data. requestProductDetail fills it with clearAndrefreshData for page 1
        // and addLoadMoreData for later pages.
        courseAlbumListSelectorAdapter = new CourseAlbumListSelectorAdapter(this, null, R.layout.adapter_media_quality_item);
        courseAlbumSelectorLayout.getRecyclerView().setAdapter(courseAlbumListSelectorAdapter);


        // initOri needs sampleCoverVideo, which has already been configured above.
        initOri();
        vip = (TextView) findView(R.id.vipp);
        // Logged-in non-VIP users go to the VIP purchase page, logged-out users go to login, and
        // logged-in VIP users get no action.
        vip.setOnClickListener(view -> {
            if (application.isUserLogin()) {//登录
                if (!application.isVipUser()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("proID", transEntity.courseId);
                    map.put("courID", transEntity.lessonId);
                    map.put("title", transEntity.lessonName);
                    UmenMobclickAgentUtils.onEvent(mContext, "event_6_bottomBuy", map);
                    startActivity(MyUnBuyVipActivity.class, "video");
                }
            } else TransUtils.trans2LoginDetail(self);
        });

        purchase_layout = (LinearLayout) findView(R.id.purchase_layout);
        price_tv = (TextView) findView(R.id.price_tv);
        price1_tv = (TextView) findView(R.id.price1_tv);
        purchase_tv = (TextView) findView(R.id.purchase_tv);
        // The action depends on priceStatus. For "01" (free) nothing happens. For "02" (free for
        // VIPs) it goes to login or the VIP page. For "03" (normal price) the course purchase
        // panel opens unless isPay is "01", meaning already bought.
        purchase_tv.setOnClickListener(v -> {
            if (purchaseFloatView != null && !purchaseFloatView.isShowing()) {
                String priceStatus = initProductDetailBean.data.priceStatus;
                String isPay = initProductDetailBean.data.isPay;
                if (TextUtils.equals(priceStatus, "01")) {//免费

                } else if (TextUtils.equals(priceStatus, "02")) {//商品VIP免费
                    if (application.isUserLogin()) {//登录
                        if (!application.isVipUser()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("proID", transEntity.courseId);
                            map.put("courID", transEntity.lessonId);
                            map.put("title", transEntity.lessonName);
                            UmenMobclickAgentUtils.onEvent(mContext, "event_6_bottomBuy", map);
                            startActivity(MyUnBuyVipActivity.class, "video");
                        }
                    } else TransUtils.trans2LoginDetail(self);


                } else if (TextUtils.equals(priceStatus, "03")) {//商品正常售价
                    if(!TextUtils.equals(isPay,"01")){
                        purchaseFloatView.show("01", initProductDetailBean, null, lectureIntroductionPage.getLectureNames());
                    }
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        innerDetector = new InnerDetector();
        super.registerReceiver(innerDetector, filter);

        // Without the lesson extra, transEntity stays null and no data is loaded. With it, the
        // pager is built first, because the loading chain later passes data to its fragments.
        if (getIntent() != null && getIntent().getSerializableExtra("EXTRA_LESSONDETAIL") != null) {
            transEntity = (TransEntity) getIntent().getSerializableExtra("EXTRA_LESSONDETAIL");
            title.setText(transEntity.lessonName);
            initViewpager();
            if (FunctionUtils.isNetworkAvailable(self)) {
                initAppConfig();
            } else {
                // Offline, only a lesson opened from the download page can be set up. It is copied
                // into a new lesson object marked as local, and the switch-video control is
                // hidden.
                if (transEntity.isFromDownloadPage) {
                    //如果是下载页面传递过来，这直接播放
                    ProductDetailBean.Data.LessonResponseList lesson = new ProductDetailBean.Data.LessonResponseList();
                    lesson.courseId = transEntity.courseId;
                    lesson.lessonId = transEntity.lessonId;
                    lesson.lessonName = transEntity.lessonName;
                    lesson.lessonVideoImg = transEntity.lessonVideoImg;
                    lesson.lessonVideo = transEntity.lessonVideo;
                    lesson.permissionFilter = transEntity.filter;
                    lesson.isFromDownloadPageVideoLesson = true;
                    getCurVideoPlayer().setUp(lesson);
                    getCurVideoPlayer().setSwitchVideoVis(false);
                }
            }
        }
    }

    /**
     * Shows the loading overlay, then starts the chain: app switches, then user VIP status, then
     * the first page of lessons.
     */
    private void initAppConfig() {
        floatActivityManager.showLoadingView();
        initGetSwitch();
    }

    public void initGetSwitch() {
       MyApplication.getApplication().initGetSwitch(() -> initGetUserVip());
    }

    /**
     * The non-null callback keeps requestProductDetail from showing the loading view again, since
     * initAppConfig has already shown it.
     */
    public void initGetUserVip() {
        MyApplication.getApplication().initGetUserVip(() -> {
            requestProductDetail(() -> System.out.print(""));
        });

    }

    /**
     * Reloads with the current pageNumber and a null callback, so the loading view is shown.
     */
    @Override
    public void onRefreshCurActivity() {
        super.onRefreshCurActivity();
        requestProductDetail(null);
    }

    /**
     * The pager is looked up once and swiping is turned off, so pages change only through the
     * tabs. The two fragments are created again on every call.
     */
    private void initViewpager() {
        if (viewPager == null) {
            viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
            viewPager.setScroll(false);
        }

        ArrayList<BaseFragment> arrayList = new ArrayList<>();
        coursePage = CoursePage.newInstance(transEntity.courseId);
        coursePage.setProductDetailBean(initProductDetailBean);
        coursePage.setLessonListListener(new CoursePage.LessonListListener() {
            @Override
            public void onLoadMoreLessons(TwinklingRefreshLayout refreshLayout) {
                // Same no-more-data versus fetch-next-page rule as the selector's load-more. Both
                // read the selector adapter's count, which holds the same lessons as the list
                // page.
                if (courseAlbumListSelectorAdapter.getItemCount() >= initProductDetailBean.data.total) {
                    courseAlbumSelectorLayout.getLoadMoreView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            courseAlbumSelectorLayout.getLoadMoreView().notMoreData();
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishLoadmore();
                                }
                            }, 500);
                        }
                    }, 500);
                } else {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadmore();
                        }
                    };
                    requestProductDetail(runnable);
                }
            }

            // A network tap goes through setUpLessonVideo. Offline, the lesson is set up without
            // starting. A lesson that was not downloaded is then reset again with a toast, because
            // it cannot stream.
            @Override
            public void onLessonClick(ProductDetailBean.Data.LessonResponseList item) {
                //点击其他课程之前，先保存当前播放的进度
                savePlayHistoryPosition();
                if (FunctionUtils.isNetworkAvailable(self)) {
                    setUpLessonVideo(item);
                } else {
                    getCurVideoPlayer().setUp(item);
                    getCurVideoPlayer().setSwitchVideoVis(false);
                    if (!item.isFromDownloadPageVideoLesson) {
                        ToastManager.show("没有网络无法播放，请选择本地视频进行播放。");
                        getCurVideoPlayer().resetVideo();
                    }
                }
                // Both lists are redrawn so that the highlight on the current lesson moves.
                coursePage.getAdapter().notifyDataSetChanged();
                courseAlbumListSelectorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLessonDetailShow(LessonDetailView lessonDetailView) {
                curShowLessonDetailView = lessonDetailView;
            }


            // The member config and VIP state are checked before downloading. LIMIT, which is
            // VIP-only content, and BUY, which is a paid and unpurchased course, both stop with a
            // toast. Any other permission, or a null filter, carries on to the network checks.
            @Override
            public void onDownLoadBtnClick(ProductDetailBean.Data.LessonResponseList item, Runnable runnable) {
                MemberConfigBean memberConfigBean = application.getMemberConfig();
                UserVipBean userVipBean = application.getUserVipBean();
                LessonVideoPermissionFilter mVideoCoursePermissionFilter = LessonVideoPermissionCheckUtil.checkLessonVideoPermissionItem(item, memberConfigBean, userVipBean);
                //先判断是否下载的课程是VIP会员可以看的课程
                if (mVideoCoursePermissionFilter != null) {
                    if (mVideoCoursePermissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                        ToastManager.show("请先购买会员");
                        return;
                    } else if (mVideoCoursePermissionFilter.getPermission() == LessonVideoPermission.BUY) {
                        ToastManager.show("请先购买课程");
                        return;
                    }
                }


                //判断当前网络状况.
                if (FunctionUtils.isNetworkAvailable(self)) {
                    //当前是否为WIFI网络条件
                    if (FunctionUtils.isWifi(self)) {
                        downloadM3u8(item, runnable);
                    } else {
                        // Off Wi-Fi the user is warned about mobile data first. The download
                        // starts only on the callback's false branch, and both branches dismiss
                        // the dialog.
                        DialogCenterUtils dialog = new DialogCenterUtils(self, R.style.dialog, "您在非WI-FI环境，继续下载会消耗流量哦！", new DialogCenterUtils.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (!confirm) {
                                    downloadM3u8(item, runnable);
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setLeftButton("取消");
                        dialog.setRightButton("确定");
                        dialog.show();
                    }
                } else ToastManager.showToase("网络异常");
            }

            // When a download finishes during playback, the position is saved and the lesson is
            // set up again, so that the player picks up the downloaded copy.
            @Override
            public void onDownloadVideoCompleteWhenPlaying(ProductDetailBean.Data.LessonResponseList lesson) {
                //用户正在看详情，如果刚好播放的在线视频，则切换本地怕否.
                savePlayHistoryPosition();
                getCurVideoPlayer().setUp(lesson);
            }

        });
        // The list page's parent view is set to the center layout.
        coursePage.setParentView(centerLayout);
        lectureIntroductionPage = LectureIntroductionPage.newInstance(transEntity.courseId, transEntity.lessonId);
        arrayList.add(coursePage);
        arrayList.add(lectureIntroductionPage);

        // Serves the two prepared fragments by index, and the count always matches the list.
        FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return arrayList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return arrayList.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both pages alive, so the lecturer page's state and its
        // getLectureNames stay available while the list page is shown.
        viewPager.setOffscreenPageLimit(2);
        UmenMobclickAgentUtils.onEvent(mContext, "event_3_list");
        viewPager.setCurrentItem(0, false);

    }

    /**
     * Automatic rotation starts off. Rotation happens only through the fullscreen button, until
     * the player's lock control switches it.
     */
    private void initOri() {
        orientationUtils = new OrientationUtils(this, sampleCoverVideo);
        //关闭自动旋转
        orientationUtils.setEnable(false);
        // Locking turns both rotation sources off, and unlocking turns them back on.
        // onConfigurationChanged then forwards the new orientation to the player.
        sampleCoverVideo.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                    sampleCoverVideo.setRotateViewAuto(!lock);
                }
            }
        });

    }

    // 下面的代码是配合手机旋转的代码，如果不配合停用，则手机旋转有问题
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Passes the configuration change to the player so it can switch between embedded and
        // fullscreen layouts.
        super.onConfigurationChanged(newConfig);
        if (sampleCoverVideo != null)
            sampleCoverVideo.onConfigurationChanged(this, newConfig, null, true, true);
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: stop orientation handling, reset the shared analytics volume, unregister
        // the receiver, save the position while the player still exists, then release the shared
        // media player.
        super.onDestroy();
        orientationUtils.setEnable(false);
        UmenMobclickAgentUtils.volume = 0;
        if (innerDetector != null)
            super.unregisterReceiver(innerDetector);
        savePlayHistoryPosition();
        // The player manager is shared by the whole app, so its media player is cleared, reset and
        // released here. Otherwise it could keep holding the stream after this page closes.
        IMediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource((String) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GSYVideoManager.instance().getMediaPlayer().reset();
            GSYVideoManager.instance().releaseMediaPlayer();
            GSYVideoManager.releaseAllVideos();
        }

        // When this page was opened from the audio page, the parent activity is told. An
        // AudioProductActivity toggles its lesson through playOrPauseLesson; any other parent
        // refreshes its floating view.
        if (transEntity.isFromAudioPage) {
            BaseActivity ba = MyApplication.getApplication().getParentActivity(this);
            if (ba != null) {
                if (ba instanceof AudioProductActivity) {
                    AudioProductActivity activity = (AudioProductActivity) ba;
                    activity.playOrPauseLesson();
                } else {
                    ba.updateFloatingViewState();
                }
            }
        }

    }

    /**
     * Loading overlay. It is shown before requests and hidden in every response handler.
     */
    FloatActivityManager floatActivityManager;

    /**
     * 课程详情数据
     */
    ProductDetailBean initProductDetailBean;

    /**
     * 获取课程详情，并显示
     */
    final void requestProductDetail(Runnable runCallback) {
        // With a null callback, as in onRefreshCurActivity, the loading view is shown if it is not
        // already up. Load-more callers pass a runnable and keep the overlay off.
        if (runCallback == null) {
            if (!floatActivityManager.isShowing()) {
                floatActivityManager.showLoadingView();
            }
        }
        // The request id 11 passed below comes back as msg.what, and arg1 of 1 marks success. A
        // failed response only hides the overlay and runs the callback.
        HandlerListener callback = new HandlerListener() {
            @Override
            public void dispatchMessage(final HandlerMessage msg) {
                floatActivityManager.hideLoadingView();
                try {
                    if (msg.what == 11) {
                        if (msg.arg1 == 1) {
                            purchase_layout.setVisibility(View.VISIBLE);
                            initProductDetailBean = (ProductDetailBean) msg.obj;
                            // The course-level permission is computed once per response from the
                            // member config and VIP state. savePlayHistoryPosition reads it later
                            // for the free-time limit.
                            initProductDetailBean.data.coursePermissionFilter = LessonVideoPermissionCheckUtil.checkLessonVideoPermission(initProductDetailBean, application.getMemberConfig(), application.getUserVipBean());
                            coursePage.setProductDetailBean(initProductDetailBean);
                            // The VIP button is shown only when the response's smallMember flag is
                            // set.
                            if (!initProductDetailBean.data.smallMember) {
                                vip.setVisibility(View.GONE);
                            } else {
                                vip.setVisibility(View.VISIBLE);
                            }
                            ProductDetailBean datas = (ProductDetailBean) msg.obj;

                            // Only the first page auto-plays, choosing the lesson it was opened for
                            // (else its first lesson) after 300 ms. pageNumber is read before the
                            // increment further down, so later pages never restart playback.
                            if (pageNumber == 1) {
                                sampleCoverVideo.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //播放逻辑
                                        if (initProductDetailBean != null && initProductDetailBean.data != null && initProductDetailBean.data.lessonResponseList != null && initProductDetailBean.data.lessonResponseList.size() > 0) {
                                            // The first lesson is the default. The loop keeps the
                                            // last entry whose id matches the requested lesson, so
                                            // an id missing from page 1 plays the first lesson.
                                            ProductDetailBean.Data.LessonResponseList lesson = initProductDetailBean.data.lessonResponseList.get(0);
                                            for (ProductDetailBean.Data.LessonResponseList l : initProductDetailBean.data.lessonResponseList) {
                                                if (TextUtils.equals(l.lessonId, transEntity.lessonId)) {
                                                    lesson = l;
                                                }
                                            }
                                            setUpVideo(sampleCoverVideo, lesson, lesson.lessonVideo);
                                        }
                                    }
                                }, 300);
                            }

                            // An empty or null lesson list shows the empty states on both the list
                            // page and the selector, and leaves pageNumber unchanged.
                            if (datas.data.lessonResponseList != null && datas.data.lessonResponseList.size() > 0) {
                                if (pageNumber == 1) {
                                    allLessonResponseList.clear();
                                    allLessonResponseList.addAll(datas.data.lessonResponseList);
                                    courseAlbumSelectorLayout.getTextView().setVisibility(View.GONE);
                                    coursePage.showNoDataLayout(View.GONE);
                                    courseAlbumListSelectorAdapter.clearAndrefreshData(datas.data.lessonResponseList);
                                } else {
                                    allLessonResponseList.addAll(datas.data.lessonResponseList);
                                    courseAlbumListSelectorAdapter.addLoadMoreData(datas.data.lessonResponseList);
                                }
                                // pageNumber is raised only here, after a non-empty page, so a
                                // failed request asks for the same page again.
                                pageNumber++;
                                coursePage.responseSuccess(true, allLessonResponseList);
                            } else {
                                coursePage.showNoDataLayout(View.VISIBLE);
                                coursePage.responseSuccess(true, null);
                                courseAlbumSelectorLayout.getTextView().setVisibility(View.VISIBLE);
                            }
                        }
                        // The caller's runnable runs once the lesson lists are merged, and also
                        // after a failed request, so a load-more footer is always closed.
                        if (runCallback != null) {
                            runCallback.run();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> params = new HashMap();
        params.put("courseId", transEntity.courseId);
        // Pages are requested 10 lessons at a time. For example, with 25 lessons in total, pages 1
        // to 3 hold 10, 10 and 5.
        params.put("pageNum", pageNumber);
        params.put("pageSize", 10);
        getRequest.getRequest(ProductDetailBean.class, params, "app/getCourseVideoList/v1.2.0", 11, "124e36f0-7f2e-411c-94ce-bf3a177a10ad");
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the lesson selector (outside fullscreen), then an
        // open lesson detail view, then the purchase panel, then window fullscreen back to
        // portrait. Only after that does the activity close.
        if (!sampleCoverVideo.mIfCurrentIsFullscreen && courseAlbumSelectorLayout.isShow(this)) {
            courseAlbumSelectorLayout.hide(this);
            return;
        }
        if (curShowLessonDetailView != null && curShowLessonDetailView.isShowing()) {
            curShowLessonDetailView.hide();
            curShowLessonDetailView = null;
            return;
        }
        if (purchaseFloatView != null && purchaseFloatView.isShowing()) {
            purchaseFloatView.hide();
            return;
        }

        if (GSYVideoManager.backFromWindowFull(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Playback is paused only if the shared media player is actually playing. The position is
        // saved every time the page pauses.
        super.onPause();
        //友盟pause
        UmenMobclickAgentUtils.onUmenPause(this, "课程详情");
        if (getCurVideoPlayer() != null && GSYVideoManager.instance().getMediaPlayer() != null && GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
            getCurVideoPlayer().onVideoPause();
        }
        savePlayHistoryPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //友盟resume
        UmenMobclickAgentUtils.onUmenResume(this, "课程详情");
        // AppUtils.PLAYER_TYPE is a one-time signal set outside this page and reset to -1 once it
        // is read. A value of 0 hides the purchase bar, switches the player to VIP mode and
        // resumes playback.
        if (AppUtils.PLAYER_TYPE == 0) {
            AppUtils.PLAYER_TYPE = -1;
            purchase_layout.setVisibility(View.GONE);
            if (getCurVideoPlayer() != null) {
                getCurVideoPlayer().setVip();
                getCurVideoPlayer().hideVip();
                getCurVideoPlayer().onVideoResumeStart();
            }
        } else if (AppUtils.PLAYER_TYPE == 1) {
            // A value of 1 reloads from page 1 after fetching the user's VIP status again. The
            // purchase panel is closed because its prices may have changed.
            AppUtils.PLAYER_TYPE = -1;
            pageNumber = 1;
            purchaseFloatView.hide();
            initGetUserVip();
        } else if (getCurVideoPlayer().getCurrentState() != sampleCoverVideo.CURRENT_STATE_NORMAL && getCurVideoPlayer() != null) {
            getCurVideoPlayer().onVideoResume();
        }
    }

    /**
     * 设置播放的视频lessonBean(2)
     *
     * @param item
     */
    final void setUpLessonVideo(ProductDetailBean.Data.LessonResponseList item) {
        // Every player is released and the audio floating window is updated before a new lesson is
        // set up.
        GSYVideoManager.releaseAllVideos();
        if (getAudioServiceInstance() != null)
            getAudioServiceInstance().updateAudioFloatingWindow();
        //当前播放器的容器
        SampleCoverVideo video = getCurVideoPlayer();
        // The video URL wins over the audio URL. When both are empty, playUrl stays null.
        String playUrl = null;
        if (!TextUtils.isEmpty(item.lessonVideo)) {//视频
            playUrl = item.lessonVideo;
        } else if (!TextUtils.isEmpty(item.lessonAudio)) {//音频
            playUrl = item.lessonAudio;
            // An audio lesson chosen in fullscreen first returns to portrait. Then, after 100 ms,
            // the media player is released, and after another 100 ms the lesson is set up. The
            // early return skips the direct call below.
            if (video.isIfCurrentIsFullscreen()) {
                if (GSYVideoManager.backFromWindowFull(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    String url = playUrl;
                    sampleCoverVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GSYVideoManager.instance().releaseMediaPlayer();
                            GSYVideoManager.releaseAllVideos();
                            sampleCoverVideo.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setUpVideo(sampleCoverVideo, item, url);
                                }
                            }, 100);
                        }
                    }, 100);
                    return;//全屏和小屏切换要感觉强制刷新界面
                }
            } else
                sampleCoverVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 250);
        }
        // The usual path: the lesson is set up on whichever player is current, embedded or
        // fullscreen.
        setUpVideo(video, item, playUrl);

    }

    /**
     * 播放下一课程(1)
     */
    final void playNextLessonVideo() {
        // Nothing happens when no lessons are loaded or the current lesson is not in the list.
        // Lookup uses indexOf, so it depends on equals of the lesson objects.
        if (allLessonResponseList == null || allLessonResponseList.size() <= 0)
            return;
        int curP = allLessonResponseList.indexOf(getCurVideoPlayer().getCurPlayLesson());
        if (curP < 0)//未找到当前集
            return;
        // The last lesson is judged by the server total, not by the loaded count. With total 25,
        // index 24 is the last.
        if (curP >= initProductDetailBean.data.total - 1) {
            ToastManager.showToase("当前是课程最后一集");
        } else {
            int nextPosition = curP + 1;
            ProductDetailBean.Data.LessonResponseList lesson = null;
            // An index past the loaded lessons throws here and is caught, leaving lesson null. For
            // example, with 10 loaded and curP 9, index 10 is missing.
            try {
                lesson = allLessonResponseList.get(nextPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The missing lesson is fetched with the next page. The runnable then reads the same
            // index again and plays it if the page supplied it.
            if (lesson == null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ProductDetailBean.Data.LessonResponseList temp = null;
                        try {
                            temp = allLessonResponseList.get(nextPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (temp != null) {
                            coursePage.getAdapter().notifyDataSetChanged();
                            courseAlbumListSelectorAdapter.notifyDataSetChanged();
                            setUpLessonVideo(temp);
                        }
                    }
                };
                requestProductDetail(runnable);
            } else {
                coursePage.getAdapter().notifyDataSetChanged();
                courseAlbumListSelectorAdapter.notifyDataSetChanged();
                setUpLessonVideo(lesson);
            }
        }

    }

    /**
     * 判断是否是视频
     *
     * @param item
     * @return
     */
    final boolean isVideoLesson(ProductDetailBean.Data.LessonResponseList item) {
        // A lesson counts as video only when it has a non-empty lessonVideo URL. Audio-only
        // lessons return false.
        return item != null && !TextUtils.isEmpty(item.lessonVideo);
    }

    /**
     * 播放视频(3)
     *
     * @param sampleCoverVideo
     * @param item
     * @param playUrl
     */
    private void setUpVideo(SampleCoverVideo sampleCoverVideo, ProductDetailBean.Data.LessonResponseList item, String playUrl) {
        //开启计时器
        addTimeHistoryBean = new AddTimeHistoryBean();
        // A new viewing-time record is opened for each setup, tied to the user's session only when
        // logged in.
        addTimeHistoryBean.courseId = item.courseId;
        addTimeHistoryBean.lessonId = item.lessonId;
        if (application.isUserLogin())
            addTimeHistoryBean.userId = application.getYiDongSession();
        addTimeHistoryBean.userStartTime = String.valueOf(System.currentTimeMillis());
        // With a network, media info is fetched first. Permission, resume point and autoplay are
        // all decided in its callback, which also hides the loading overlay.
        if (FunctionUtils.isNetworkAvailable(this)) {
            floatActivityManager.showLoadingView();
            item.getMediaInfo(() -> {
                ProductDetailBean.Data.LessonResponseList lastPlayLesson = sampleCoverVideo.getCurPlayLesson();
                // The lesson's permission is rebuilt from its own price status and purchase flag
                // before setup. The player reads it when deciding what to show.
                item.permissionFilter = getPermissionFilter(item.priceStatus, item.isPay);
                Map<String, String> map = new HashMap<>();
                map.put("proID", item.courseId);
                map.put("courID", item.lessonId);
                map.put("title", item.lessonName);
                UmenMobclickAgentUtils.onEvent(mContext, "event_3_playNum", map);
                // A positive watchTime from the incoming entity resumes its lesson from that
                // second. Other lessons, and zero or less, start from the beginning.
                if (transEntity.watchTime > 0 && TextUtils.equals(item.lessonId, transEntity.lessonId)) {
                    sampleCoverVideo.setUp(item, transEntity.watchTime);
                } else {
                    sampleCoverVideo.setUp(item);
                }
                // BUY lessons are set up but never started automatically. FREE lessons, and other
                // lessons when logged in, share the same rules: start on Wi-Fi, or on mobile data
                // when isAllow4G is set; otherwise show the data notice, or the no-network view
                // when offline.
                if (item.permissionFilter.getPermission() != LessonVideoPermission.BUY) {//参宿开始播放时机
                    if (item.permissionFilter.getPermission() == LessonVideoPermission.FREE) {
                        if (FunctionUtils.checkNetworkInfo()) {
                            if (FunctionUtils.isWifi(this)) {
                                if (isFront) {//app在前台时
                                    sampleCoverVideo.startButtonLogic();
                                } else {
                                    // In the background, playback starts by itself only when
                                    // neither the previous lesson nor the new one is a video, so
                                    // audio can continue while video stays stopped.
                                    if (!isVideoLesson(lastPlayLesson) && !isVideoLesson(item)) {
                                        sampleCoverVideo.startButtonLogic();
                                    }
                                }
                            } else {
                                if (isAllow4G) {
                                    if (isFront) {
                                        sampleCoverVideo.startButtonLogic();
                                    } else {
                                        if (!isVideoLesson(lastPlayLesson) && !isVideoLesson(item)) {
                                            sampleCoverVideo.startButtonLogic();
                                        }
                                    }
                                } else {
                                    sampleCoverVideo.showNetNotice();
                                }
                            }
                        } else {
                            sampleCoverVideo.showNoNet();
                        }
                    } else {
                        // Logged-out users skip the network-type checks. Playback starts only for
                        // price status "01" or "02"; any other status is left set up but not
                        // started.
                        if (isLogin()) {
                            if (FunctionUtils.checkNetworkInfo()) {
                                if (FunctionUtils.isWifi(this)) {
                                    if (isFront) {//app在前台时
                                        sampleCoverVideo.startButtonLogic();
                                    } else {
                                        if (!isVideoLesson(lastPlayLesson) && !isVideoLesson(item)) {
                                            sampleCoverVideo.startButtonLogic();
                                        }
                                    }
                                } else {
                                    if (isAllow4G) {
                                        if (isFront) {
                                            sampleCoverVideo.startButtonLogic();
                                        } else {
                                            if (!isVideoLesson(lastPlayLesson) && !isVideoLesson(item)) {
                                                sampleCoverVideo.startButtonLogic();
                                            }
                                        }
                                    } else {
                                        sampleCoverVideo.showNetNotice();
                                    }
                                }
                            } else {
                                sampleCoverVideo.showNoNet();
                            }
                        } else {
                            //未登录，默认播放
                            if (FunctionUtils.checkNetworkInfo()) {
                                if (TextUtils.equals(item.priceStatus, "01")) {
                                    sampleCoverVideo.startButtonLogic();
                                } else if (TextUtils.equals(item.priceStatus, "02")) {
                                    sampleCoverVideo.startButtonLogic();
                                }
                            } else {
                                sampleCoverVideo.showNoNet();
                            }
                        }
                    }
                }
                // After setup, the selector scrolls to the lesson and both pages record it as the
                // current one.
                courseAlbumListSelectorAdapter.setPosition(item);
                coursePage.setCurPlayerLessonBean(item);
                lectureIntroductionPage.setCurLessonBean(item);
                floatActivityManager.hideLoadingView();
            });
        } else {
            // Offline, every player is released and reset. The lesson is then set up, with the
            // resume rule, and not started; any setup failure is caught.
            try {
                GSYVideoManager.releaseAllVideos();
                GSYVideoManager.instance().releaseMediaPlayer();
                GSYVideoManager.instance().getMediaPlayer().release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            getCurVideoPlayer().resetVideo();
            if (transEntity.watchTime > 0 && TextUtils.equals(item.lessonId, transEntity.lessonId)) {
                try {
                    sampleCoverVideo.setUp(item, transEntity.watchTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    sampleCoverVideo.setUp(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存每个课程的播放时长
     */
    final void savePlayHistoryPosition() {
        // Nothing is saved without a current lesson, or when the duration is 0 s, which means no
        // media has loaded.
        ProductDetailBean.Data.LessonResponseList curPlayLessonBean = getCurVideoPlayer().getCurPlayLesson();
        if (curPlayLessonBean == null)
            return;
        SampleCoverVideo videoPlayer = null;
        try {
            videoPlayer = (SampleCoverVideo) sampleCoverVideo.getCurrentPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int length = videoPlayer.getDuration() / 1000;
        if (length == 0)
            return;
        // History is kept under the session id when logged in, and under a fixed name otherwise.
        // Guest history and each user's history are therefore kept apart.
        String preferenceName;
        if (super.isLogin()) {
            preferenceName = MyApplication.getApplication().getYiDongSession();
        } else {
            preferenceName = "ProductDetailActivity";
        }
        // Reads the stored list and finds this lesson's entry by lessonId, taking the first match.
        ArrayList<WatchHistoryBean.Data> history = (ArrayList<WatchHistoryBean.Data>) SPUtils.getDataList(preferenceName, "VIDEOHISTORY", null);
        WatchHistoryBean.Data exsit = null;
        for (WatchHistoryBean.Data data : history) {
            if (TextUtils.equals(data.lessonId, curPlayLessonBean.lessonId)) {
                exsit = data;
                break;
            }
        }

        int position = videoPlayer.getCurrentPositionWhenPlaying() / 1000;
        int offset = 2;

        // For a LIMIT course the free-time limit replaces the real duration, and the end window
        // narrows from 2 s to 1 s, so reaching the end of the free part counts as finished.
        if (initProductDetailBean != null && initProductDetailBean.data != null && initProductDetailBean.data.coursePermissionFilter != null && initProductDetailBean.data.coursePermissionFilter.getPermission() != null && initProductDetailBean.data.coursePermissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
            length = initProductDetailBean.data.coursePermissionFilter.getFreeTime();
            offset = 1;
        }


        // Counts as finished when length minus position is greater than -2 and less than offset.
        // With length 600: position 599 gives 1 and the entry is removed, while 597 gives 3 and is
        // saved. With LIMIT and free time 300: positions 300 and 301 finish, and 302 is saved.
        if (length - position > -2 && length - position < offset) {//播放完成
            if (exsit != null) {
                history.remove(exsit);
                SPUtils.setDataList(preferenceName, "VIDEOHISTORY", history);
            }
        } else {
            // An unfinished lesson is added, or its existing entry gets the new time and date. The
            // whole list is written back each time.
            if (exsit == null) {
                history.add(packageBean(curPlayLessonBean, System.currentTimeMillis(), position));
                SPUtils.setDataList(preferenceName, "VIDEOHISTORY", history);
            } else {
                exsit.watchTime = position;
                exsit.date = System.currentTimeMillis();
                SPUtils.setDataList(preferenceName, "VIDEOHISTORY", history);
            }
            // The server copy is updated only for unfinished lessons, and saveHistory sends it
            // only when the user is logged in.
            saveHistory(position);
        }
    }

    /**
     * 重新packagebean
     *
     * @param date
     * @param postion
     * @return
     */
    private WatchHistoryBean.Data packageBean(ProductDetailBean.Data.LessonResponseList lesson, long date, int postion) {
        // Copies the lesson's display fields into a new history entry, with the position in
        // seconds and the time in milliseconds.
        WatchHistoryBean.Data bean = new WatchHistoryBean.Data();
        bean.courseId = lesson.courseId;
        bean.lessonId = lesson.lessonId;
        bean.lessonName = lesson.lessonName;
        bean.videoImg = lesson.lessonVideoImg;
        bean.remark = lesson.lessonRemark;
        bean.lessonVideo = lesson.lessonVideo;
        bean.lessonAudio = lesson.lessonAudio;
        bean.watchTime = postion;
        bean.date = date;
        return bean;
    }

    /**
     * 保存历史记录
     *
     * @param position
     */
    private void saveHistory(int position) {
        // Posts the current player's lesson with the watch time in seconds. Empty media URLs are
        // sent as "" rather than null, and the response is only logged.
        if (isLogin()) {
            HandlerListener listener = new HandlerListener() {
                @Override
                public void dispatchMessage(HandlerMessage msg) {
                    if (msg.what == 1) {
                        if (msg.arg1 == 1) {
                            Log.i("saveHistory", msg + "");
                        }
                    }
                }
            };

            ProductDetailBean.Data.LessonResponseList lesson = getCurVideoPlayer().getCurPlayLesson();
            ApiReqeust getRequest = new ApiReqeust(listener);
            HashMap<String, Object> params = new HashMap<>();
            params.put("courseId", lesson.courseId);
            params.put("lessonId", lesson.lessonId);
            params.put("lessonName", lesson.lessonName);
            params.put("remark", lesson.lessonRemark);
            params.put("videoImg", lesson.lessonVideoImg);
            params.put("lessonVideo", TextUtils.isEmpty(lesson.lessonVideo) ? "" : lesson.lessonVideo);
            params.put("lessonAudio", TextUtils.isEmpty(lesson.lessonAudio) ? "" : lesson.lessonAudio);
            params.put("totalTime", videoDuration);
            params.put("watchTime", position);
            getRequest.postRequest(String.class, params, "app/WatchHistory/saveHistory", 1);

        }
    }

    /**
     * 获取当前正在播放的播放器
     *
     * @return
     */
    public SampleCoverVideo getCurVideoPlayer() {
        // Returns the player's current instance, so callers reach whichever one is on screen,
        // embedded or fullscreen.
        SampleCoverVideo player = (SampleCoverVideo) sampleCoverVideo.getCurrentPlayer();
        return player;
    }

    /**
     * 获取当前播放课程
     *
     * @return
     */
    public ProductDetailBean.Data.LessonResponseList getCurPlayLesson() {
        return getCurVideoPlayer().getCurPlayLesson();
    }

    /**
     * 请求创建订单
     *
     * @param view
     * @param goodsType 商品类别:01:专辑 02:课程
     */
    final void loadCreateOrder(PurchaseFloatView view, String goodsType, Runnable runnable) {
        // The lesson is read before the request and is used only for a single-lesson order, "02".
        ProductDetailBean.Data.LessonResponseList lesson =  getCurVideoPlayer().getCurPlayLesson();

        ApiReqeust apiReqeust = new ApiReqeust(new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                // An arg1 of -1 shows the error text. A successful order with a redirect URL opens
                // the payment page, with an entity describing either the course, plus the current
                // lesson, or the single lesson.
                if (msg.arg1 == -1) {
                    ToastManager.showToase((String) msg.obj);
                } else {
                    switch (msg.what) {
                        case 1:
                            CreateOrderBean data = (CreateOrderBean) msg.obj;
                            if (data.success) {
                                CreateOrderBean.Data orderData = data.getData();
                                String redirectUrl = orderData.getGetPayUrlResponse().getRedirectUrl();
                                if (TextUtils.isEmpty(redirectUrl)) {
                                    ToastManager.showToase("创建订单失败！");
                                } else {
                                    TransEntity entity = new TransEntity();
                                    entity.buyType = view.getBuType();
                                    if (TextUtils.equals(entity.buyType, "01")) {
                                        entity.buyAlbum = view.getBuyAlbum();
                                        entity.curPlayLesson = getCurPlayLesson();
                                    } else
                                        entity.buyLesson = view.getBuyLesson();
                                    Map<String, Object> map = new HashMap();
                                    map.put("from", "1");
                                    map.put("url", redirectUrl);
                                    map.put("entity", entity);
                                    startActivity(MovePayActivity.class, map);
                                }
                            } else {
                                ToastManager.showToase(data.message);
                            }
                            break;
                    }
                }
                // The runnable runs after every response, success or failure, so the purchase
                // panel can always reset.
                runnable.run();
            }
        });

        HashMap<String, Object> map = new HashMap<>();
        // A course order ("01") uses the course id and name. A lesson order ("02") uses the lesson
        // id and name, and puts the course id in extendData.
        if (goodsType.equals("01")) {//专辑
            map.put("goodsId", initProductDetailBean.data.courseId);
            map.put("goodsName", initProductDetailBean.data.courseName);
        } else if (goodsType.equals("02")) {//课程
            map.put("extendData", initProductDetailBean.data.courseId);
            map.put("goodsId", lesson.lessonId);
            map.put("goodsName", lesson.lessonName);
        }

        map.put("goodsType", goodsType);
        map.put("orderPayment", "01");
        map.put("systemType", "01");
        Map<String, String> params = new HashMap();
        params.put("channel", "android");
        map.put("callbackParams", params);
        map.put("payType", payType);

        // The channel is added only when AppUtils.channel is not empty.
        if (AppUtils.notIsEmpty(AppUtils.channel)) {
            map.put("channel", AppUtils.channel);
        }

        apiReqeust.postSuccessRequestCreateOrder(CreateOrderBean.class, map, "app/order/addOrder", 1);
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // When the audio service connects, it is reset to normal state and its notification is
        // cancelled, so audio does not keep running alongside the video.
        super.onServiceConnected(className, service);
        if (getAudioServiceInstance() != null) {
            getAudioServiceInstance().bgAudioResetToNormalStateAndSaveInstance();
            getAudioServiceInstance().cancelNotification();
        }
    }

    /**
     * 重新进入本页面时按传入的课程刷新
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The new extra replaces transEntity. A wake-app entity changes nothing further.
        super.onNewIntent(intent);
        if (intent != null && intent.getSerializableExtra("EXTRA_LESSONDETAIL") != null) {
            transEntity = (TransEntity) intent.getSerializableExtra("EXTRA_LESSONDETAIL");
            if (!transEntity.isWakeApp) {
                // From the download page with a network: if lessons are loaded, the matching
                // lesson is marked as local and played. If none match, nothing happens. If no
                // lessons are loaded, a full reload starts from page 1.
                if (transEntity.isFromDownloadPage) {//下载
                    if (FunctionUtils.isNetworkAvailable(self)) {//有网络
                        if (!isEmptyVideoCourse()) {
                            for (ProductDetailBean.Data.LessonResponseList lrl : initProductDetailBean.data.lessonResponseList) {
                                if (TextUtils.equals(lrl.lessonId, transEntity.lessonId)) {
                                    lrl.isFromDownloadPageVideoLesson = true;
                                    setUpLessonVideo(lrl);
                                    return;
                                }
                            }
                        } else {
                            pageNumber = 1;
                            initAppConfig();
                        }
                    } else {//无网络
                        // Offline, the matching loaded lesson is copied into a local-only lesson
                        // and set up without setUpVideo. That means no media-info request and no
                        // autoplay.
                        if (!isEmptyVideoCourse()) {//有专辑
                            for (ProductDetailBean.Data.LessonResponseList lrl : initProductDetailBean.data.lessonResponseList) {
                                if (TextUtils.equals(lrl.lessonId, transEntity.lessonId)) {
                                    ProductDetailBean.Data.LessonResponseList lesson = new ProductDetailBean.Data.LessonResponseList();
                                    lesson.courseId = lrl.courseId;
                                    lesson.lessonId = lrl.lessonId;
                                    lesson.lessonName = lrl.lessonName;
                                    lesson.lessonVideoImg = lrl.lessonVideoImg;
                                    lesson.lessonVideo = lrl.lessonVideo;
                                    lesson.permissionFilter = lrl.permissionFilter;
                                    lesson.isFromDownloadPageVideoLesson = true;
                                    getCurVideoPlayer().setUp(lesson);
                                    return;
                                }
                            }

                        }
                    }
                } else {//不是从下载页面过来的
                    // Opening a different course, not from the download page, reloads everything
                    // from page 1.
                    pageNumber = 1;
                    initAppConfig();
                }
            }
        }
    }

    /**
     * Lesson detail view reported by the list page. onBackPressed closes it before any other
     * layer.
     */
    LessonDetailView curShowLessonDetailView;

    /**
     * 关闭音乐页面
     */
    public void playVideoLessonWhenDestroyAudioProduct() {
        // Without loaded lessons only the toast is shown. Otherwise the audio service is reset,
        // and after 250 ms the current lesson is set up again through the full path.
        if (isEmptyVideoCourse()) {
            ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
        } else {
            if (audioServiceInstance != null && audioServiceInstance.get() != null)
                audioServiceInstance.get().resetAudioService();
            rootview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUpLessonVideo(getCurPlayLesson());
                }
            }, 250);
        }
    }

    private InnerDetector innerDetector;

    private class InnerDetector extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            else if (TextUtils.equals(action, "ACTION_LOGIN_SUCCESS")) {

            } else if (TextUtils.equals(action, "ACTION_LOGIN_FAIL")) {

            } else if (TextUtils.equals(action, "ACTION_BUY_SUCCESS")) {

            } else if (TextUtils.equals(action, "ACTION_BUY_FAIL")) {

            }
        }
    }

    /**
     * 课程item
     */
    public class CourseAlbumListSelectorAdapter extends BaseAdapter<ProductDetailBean.Data.LessonResponseList> {

        /**
         * Lesson list inside the pop-up selector. It starts empty and is filled by
         * requestProductDetail.
         */
        public CourseAlbumListSelectorAdapter(Context context, ArrayList<ProductDetailBean.Data.LessonResponseList> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        /**
         * Scrolls the selector to the item when it is in the list. An empty adapter or an unknown
         * item leaves the scroll alone.
         */
        public void setPosition(ProductDetailBean.Data.LessonResponseList item) {
            if (super.getItemCount() > 0) {
                int position = super.getObjPosition(item);
                if (position >= 0)
                    courseAlbumSelectorLayout.getRecyclerView().smoothScrollToPosition(position);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductDetailBean.Data.LessonResponseList item, int position) {
            // The view tag marks a row as already resized by AutoUtils, so recycled rows are not
            // scaled a second time.
            if (helper.itemView.getTag() == null) {
                AutoUtils.auto(helper.itemView);
                helper.itemView.setTag("already_autoresize");
            }
            String lable = item.lessonName;
            TextView lessonLable = (TextView) helper.itemView.findViewById(R.id.tv_media_quality);
            lessonLable.setText(lable);
            //判断是否是当前播放视频课程
            if (getCurVideoPlayer().getCurPlayLesson() == item) {
                lessonLable.setTextColor(Color.parseColor("#3C53DC"));
            } else {
                lessonLable.setTextColor(mContext.getResources().getColor(R.color.common_colorWhite));
            }
            // Tapping another lesson saves progress, switches lessons and redraws both lists.
            // Tapping the lesson already playing changes nothing. Either way the selector closes.
            lessonLable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击按钮，如果点击当前选中的课程，则自动消失....如果未点击当前选中课程，则A方式播放.B方式强制刷新
                    if (getCurVideoPlayer().getCurPlayLesson() != item) {
                        //点击其他课程之前，先保存当前播放的进度
                        savePlayHistoryPosition();

                        if (FunctionUtils.isNetworkAvailable(self)) {
                            setUpLessonVideo(item);
                        } else {
                            getCurVideoPlayer().setUp(item);
                            getCurVideoPlayer().setSwitchVideoVis(false);
                            if (!item.isFromDownloadPageVideoLesson) {
                                ToastManager.show("没有网络无法播放，请选择本地视频进行播放。");
                                getCurVideoPlayer().resetVideo();
                            }
                        }

                        //刷新视图
                        notifyDataSetChanged();
                        coursePage.getAdapter().notifyDataSetChanged();

                    }
                    courseAlbumSelectorLayout.hide(ProductDetailActivity.this);
                }
            });

        }
    }

    /**
     * 是否是空课程
     * * @return
     */
    final boolean isEmptyVideoCourse() {
        // True when no detail has loaded, the data is missing, or the lesson list is null or
        // empty. Most player actions use it to block online lessons.
        return initProductDetailBean == null || initProductDetailBean.data == null || initProductDetailBean.data.lessonResponseList == null || initProductDetailBean.data.lessonResponseList.size() <= 0;
    }

    /**
     * 下载M3U8时间
     *
     * @param item
     */
    private void downloadM3u8(ProductDetailBean.Data.LessonResponseList item, Runnable runnable) {
        // Media info is fetched before queuing, because the download task needs it. The caller's
        // runnable runs only once the task is added.
        item.getMediaInfo(new Runnable() {
            @Override
            public void run() {
                if (item.mediaInfo == null) {
                    ToastManager.showToase("下载失败");
                } else {
                    application.getDownloadManager().addNewTask(item);
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void onDataSetChanged() {
        // Redraws the list page after the base class signals a data change.
        super.onDataSetChanged();
        coursePage.getAdapter().notifyDataSetChanged();
    }

    /**
     * 判断该课程是否已经下载完成
     *
     * @param lesson
     * @return
     */
    final boolean isLessonDownloadComplete(ProductDetailBean.Data.LessonResponseList lesson) {
        // A lesson counts as downloaded only if all three checks pass: the cache record exists,
        // the file named lessonId plus ".ts" exists, and the record is marked complete.
        boolean isRecordExsit = application.getLessonCacheManager().isRecordExist(lesson.lessonId);
        boolean isFileExist = application.isLessonCacheExsit(lesson.lessonId + ".ts");
        boolean isComplete = application.getLessonCacheManager().isRecordExistAndComplete(lesson.lessonId);
        return isRecordExsit && isFileExist && isComplete;
    }

    /**
     * 获取权限限制和其值
     *
     * @param priceStatus
     * @return
     */
    final LessonVideoPermissionFilter getPermissionFilter(String priceStatus, String isPay) {
        // The free preview length comes from the application and is applied only to the LIMIT
        // case.
        MyApplication application = MyApplication.getApplication();
        int freeTime = application.getFreeTimeValue();
        LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
        // "01" maps to FREE. "02" maps to PLAY for VIP users and to LIMIT with the free time for
        // others. "03" maps to PLAY when isPay is "01" and to BUY otherwise.
        if (TextUtils.equals("01", priceStatus)) {//免费
            //不受限.
            filter.setPermission(LessonVideoPermission.FREE);
        } else if (TextUtils.equals("02", priceStatus)) {//部分免费
            if (application.isVipUser()) {//vip
                //不受限
                filter.setPermission(LessonVideoPermission.PLAY);
            } else {//普通用户，受限
                filter.setPermission(LessonVideoPermission.LIMIT);
                filter.setFreeTime(freeTime);
            }
        } else if (TextUtils.equals("03", priceStatus)) {//付费
            if (isPay.equals("01")) {//已购买课程
                //不受限
                filter.setPermission(LessonVideoPermission.PLAY);
            } else
                filter.setPermission(LessonVideoPermission.BUY);//购买权限
        }

        // For any other price status the filter is returned with no permission set.
        return filter;
    }
}
