/*
 * Runs an audio-album detail screen. It binds an audio service, loads the album through that
 * service, and mirrors the player state in its views: a rotating cover, play/pause icons, the
 * speed label and the progress bar. Taps on play, previous, next, speed and the progress bar first
 * pass an empty-album check. They then go to setUpAudioLesson or to calls on
 * GsyAudioPlayer.mService. setUpAudioLesson resets the layout and resolves the lesson's media
 * info, fetching it when absent. It loads the cover and a blurred background, and starts playback
 * only after the background image arrives. The shared fields initProductDetailBean and
 * lessonByUserSelectFromFirstPage are filled by the callback that initAudioLessonData starts from
 * onServiceConnected, and the purchase and history paths read them when building requests.
 */
package com.evledex.yidong.audio.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MovePayActivity;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.activity.my.MyUnBuyVipActivity;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.impl.SimpleOnRequestAudioLessonDataCompleteListener;
import com.evledex.yidong.audio.player.GsyAudioPlayer;
import com.evledex.yidong.audio.service.AudioService;
import com.evledex.yidong.audio.service.RefactorAudioService;
import com.evledex.yidong.audio.trans.AudioConstant;
import com.evledex.yidong.audio.util.FastBlurUtil;
import com.evledex.yidong.audio.view.CoursePageView;
import com.evledex.yidong.audio.view.LecturePageView;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.CreateOrderBean;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.UserVipBean;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.ui.FloatActivityManager;
import com.evledex.yidong.ui.LessonDetailView;
import com.evledex.yidong.ui.MyProgress;
import com.evledex.yidong.ui.PurchaseFloatView;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.DrawableResUtil;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.MyShareDialog;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * application, self, isAllow4G, audioServiceInstance, getAudioServiceInstance, findView, isLogin
 * and the startActivity overloads used below are not declared in this class, so they are inherited
 * from BaseActivity's hierarchy.
 */
public class RefactorAudioProductActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout centerLayout;
    /**
     * Lesson list page. Tab 1 shows it, the play paths record the current lesson in it, and the
     * video switch reads that lesson back to pass it on.
     */
    CoursePageView coursePageView;
    private LecturePageView lecturePageView;
    FloatActivityManager floatActivityManager;
    private PurchaseFloatView purchaseFloatView;
    private LessonDetailView curShowLessonDetailView;
    TransEntity transEntity;
    /**
     * Default lesson taken from the album-load callback. Play, share, the trial-listen retry and
     * the network-prompt retry all fall back to it.
     */
    private AudioLesson lessonByUserSelectFromFirstPage = null;
    /**
     * Album detail delivered by the service. It supplies the lesson list, total count, courseId,
     * priceStatus and isPay, and it stays null until the load callback runs.
     */
    private AudioProductDetailBean initProductDetailBean;

    private RelativeLayout rootview;
    private RelativeLayout titleBarLayout;
    private RelativeLayout detail_layout;
    private ImageView audio_share;
    private ImageView switch_video;
    private RelativeLayout audio_bg_layout;
    private CircleImageView audio_cover;
    TextView audio_name;
    private RelativeLayout audio_status_layout;
    private ImageView audio_status_iv;
    private TextView audio_status_tv;
    private ImageView audio_play;
    private ImageView audio_preview;
    private ImageView audio_next;
    private RelativeLayout audio_speed_layout;
    private TextView audio_speed_label;

    private MyProgress audio_progress;

    private LinearLayout purchase_layout;
    private TextView purchase_tv;
    private RelativeLayout audio_vip_layout;
    private TextView audio_try_listen;
    private TextView audio_try_vip;

    private RelativeLayout audio_net_prompt;
    private TextView audio_net_prompt_play;

    private RelativeLayout audio_no_net_error;
    private TextView audio_no_net_title;
    private TextView audio_no_net_refresh;

    private NestedScrollView scrollView;
    private ImageView leftBtn;
    private LinearLayout tablayout;
    private RelativeLayout back_layout;
    private RelativeLayout tab1, tab2;
    private TextView tablayout_tab1_tv, tablayout_tab2_tv;
    /**
     * Cover rotation. It is started, paused, resumed and cancelled in step with playback.
     */
    ObjectAnimator audioCoverAnimator;
    private RelativeLayout container;
    /**
     * Tap counter for speeds. speedControll reads AUDIO_SPEEDS at this value modulo 5 and then
     * increments it, and initSpeed moves it to just past the current speed.
     */
    private int speedClickCounts = 0;
    /**
     * Set only when sc connects. The load-more and album-load requests go through it, while
     * playback calls use audioServiceInstance and GsyAudioPlayer.mService instead.
     */
    private RefactorAudioService audioService;
    private InnerDetector innerDetector;

    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the bound service returns its AudioAidl binder; any other binder
            // type would throw ClassCastException here.
            RefactorAudioService.AudioAidl audioAidl = (RefactorAudioService.AudioAidl) iBinder;
            audioService = audioAidl.getService();
            Observable.defer(new Callable<ObservableSource<RefactorAudioService>>() {
                @Override
                public ObservableSource<RefactorAudioService> call() throws Exception {
                    return Observable.just(audioService);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    public void onRefreshCurActivity() {
        super.onRefreshCurActivity();
    }

    /**
     * 音频课程试听提示
     */
    public void showAudioVipLayout(int freeTime) {
        // The label text differs only by whether the trial button already carries a tag, which its
        // click handler sets, so the second and later showings use the "continue" wording.
        String freeTimeStr = FunctionUtils.formatFreeTime(freeTime);
        // The overlay views are assigned in onCreate, and this guard makes a call that arrives
        // before then a no-op.
        if (audio_vip_layout != null) {
            audio_vip_layout.setVisibility(View.VISIBLE);
            if (audio_try_listen.getTag() == null) {
                audio_try_listen.setText("免费试听" + freeTimeStr);
            } else {
                audio_try_listen.setText("继续试听" + freeTimeStr);
            }
            // Listeners are re-registered on every call and replace the previous ones. A retry
            // sets up the default lesson again, hides the overlay and then marks the tag.
            audio_try_listen.setOnClickListener(v -> {
                setUpAudioLesson(lessonByUserSelectFromFirstPage);
                audio_vip_layout.setVisibility(View.GONE);
                audio_try_listen.setTag("继续试听2分钟");
            });
            // A logged-in non-VIP user goes to the VIP purchase screen, a logged-in VIP user gets
            // no action, and a guest is sent to login.
            audio_try_vip.setOnClickListener(v -> {
                if (application.isUserLogin()) {
                    if (!application.isVipUser()) {
                        startActivity(MyUnBuyVipActivity.class);
                    }
                } else {
                    TransUtils.trans2LoginDetail(self);
                }
            });
        }
    }

    /**
     * 音频网络提示
     */
    public void showAudioNetPromptLayout() {
        if (audio_net_prompt != null) {
            audio_net_prompt.setVisibility(View.VISIBLE);
            audio_net_prompt_play.setOnClickListener(v -> {
                // Setting isAllow4G makes every later !isAllow4G check in this class skip the
                // mobile-data prompt, in setUpAudioLesson as well as in onCreate.
                isAllow4G = true;
                audio_net_prompt.setVisibility(View.GONE);
                // The retry plays only if album data has already produced a default lesson; before
                // that the tap just dismisses the prompt.
                if (lessonByUserSelectFromFirstPage != null) {
                    setUpAudioLesson(lessonByUserSelectFromFirstPage);
                }
            });
        }
    }

    public void showNoNet() {
        if (audio_no_net_error != null) {
            audio_no_net_error.setVisibility(View.VISIBLE);
            audio_no_net_refresh.setOnClickListener(v -> {
                // Without a network the tap does nothing and the error overlay stays. With a
                // network the overlay hides and the album load is requested again, unforced.
                if (FunctionUtils.isNetworkAvailable(self)) {
                    audio_no_net_error.setVisibility(View.GONE);

                    initAudioLessonData(false);
                }
            });
        }
    }

    /**
     * Binds every view and listener. Album data is not loaded here; it arrives later, when
     * onServiceConnected reads the intent. The initial network check at the end decides whether a
     * mobile-data prompt or the no-network overlay is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_productdetail);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //当y轴滚动的长度小于255时，改变标题头的透明度
                int color = Color.argb(
                        (scrollY < 255) ? scrollY : 255, 104, 123, 170);
                // The title bar alpha follows scrollY clamped to 255. At scrollY 100 the alpha is
                // 100/255; from 255 on the bar is opaque.
                titleBarLayout.setBackgroundColor(color);

                // The mini status bar fades in as scrollY goes from 0 to 255, for example 0.5 at
                // 128. Its click handler acts only at alpha 1 or more, so it responds only after
                // the page has scrolled 255 pixels.
                float bgAlpha = Float.valueOf(scrollY) / 255;
                audio_status_layout.setAlpha(bgAlpha);
            }
        });

        rootview = (RelativeLayout) findViewById(R.id.rootview);
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
        floatActivityManager = new FloatActivityManager(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore ( @NonNull RefreshLayout refreshLayout){
                // Uses audioService, which is non-null only after sc has connected through bind().
                audioService.requestAudioAlbumMoreData(transEntity, new SimpleOnRequestAudioLessonDataCompleteListener() {
                    @Override
                    public void onRequestMoreAudioLessonDataComplete(AudioProductDetailBean album, ArrayList<AudioLesson> audioLessonByUserSelectFromOtherPages, int retcode) {
                    }
                });
            }
        });

        titleBarLayout = (RelativeLayout) findView(R.id.titlebar);
        // Starts transparent, matching the zero scroll offset before the first scroll event.
        titleBarLayout.setBackgroundColor(Color.TRANSPARENT);

        detail_layout = (RelativeLayout) findView(R.id.detail_layout);
        audio_share = (ImageView) findView(R.id.audio_share);
        // Shares the default lesson. Sharing is refused with a toast while the album has no
        // lessons.
        audio_share.setOnClickListener(v -> {
            if(isEmptyAudioCourse()) {
                ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                return;
            }
            MyShareDialog myShareDialog = new MyShareDialog(lessonByUserSelectFromFirstPage);
            myShareDialog.show(getSupportFragmentManager(), "MyShareDialog");
        });
        switch_video = (ImageView) findView(R.id.switch_video);
        // With an empty album it only opens the product detail. Otherwise it copies the lesson
        // currently marked in the course list into transEntity, so the video screen opens that
        // lesson, and then resets both this UI and the background player.
        switch_video.setOnClickListener(v -> {
            if(isEmptyAudioCourse()) {
                TransUtils.trans2ProductDetail(self, transEntity);
            }else {
                AudioLesson lesson = coursePageView.getCurPlayerLessonBean();
                transEntity.lessonId = lesson.lessonId;
                transEntity.lessonName = lesson.lessonName;

                TransUtils.trans2ProductDetail(self, transEntity);
                // 释放音频服务
                if (audioServiceInstance != null && audioServiceInstance.get() != null) {
                    // Both the holder and the service it yields are checked, so the reset runs
                    // only while an audio service is reachable.
                    resetAudioPlayer();
                    audioServiceInstance.get().resetAudioPlayer();
                }
            }
        });
        audio_bg_layout = (RelativeLayout) findViewById(R.id.audio_bg_layout);
        audio_cover = (CircleImageView) findViewById(R.id.audio_cover);
        // 旋转动画的使用
        audioCoverAnimator = ObjectAnimator.ofFloat(audio_cover, "rotation", 0f, 360.0f);
        // One full turn takes 20 seconds at constant speed and repeats until it is cancelled or
        // paused.
        audioCoverAnimator.setDuration(20000);  //设置动画时间
        audioCoverAnimator.setInterpolator(new LinearInterpolator());   //动画时间线性渐变
        audioCoverAnimator.setRepeatCount(ValueAnimator.INFINITE);  //动画无限次数

        audio_name = (TextView) findViewById(R.id.audio_name);
        audio_status_layout = (RelativeLayout) findViewById(R.id.audio_status_layout);
        audio_status_layout.setOnClickListener(v -> {
            // Only a fully faded-in bar forwards the tap to the main play button; otherwise the
            // tap is ignored.
            if (audio_status_layout.getAlpha() >= 1)
                audio_play.performClick();
        });
        // Hidden at start because the page starts unscrolled.
        audio_status_layout.setAlpha(0);
        audio_status_iv = (ImageView) findViewById(R.id.audio_status_iv);
        audio_status_tv = (TextView) findViewById(R.id.audio_status_tv);
        audio_play = (ImageView) findViewById(R.id.audio_play);
        // Each transport control checks isEmptyAudioCourse first, which is also true before album
        // data loads, and shows the same toast instead of acting.
        audio_play.setOnClickListener(view -> {
            if(isEmptyAudioCourse()) {
                ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                return;
            }
            playOrPauseLesson();
        });
        audio_preview = (ImageView) findViewById(R.id.audio_preview);
        audio_preview.setOnClickListener(view -> {
            if(isEmptyAudioCourse()) {
                ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                return;
            }
            previewLesson();
        });
        audio_next = (ImageView) findViewById(R.id.audio_next);
        audio_next.setOnClickListener(view -> {
            if(isEmptyAudioCourse()) {
                ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                return;
            }
            nextLesson();
        });
        audio_speed_layout = (RelativeLayout) findViewById(R.id.audio_speed_layout);
        audio_speed_label = (TextView) findViewById(R.id.audio_speed_label);
        audio_speed_layout.setOnClickListener(view -> {
            if(isEmptyAudioCourse()) {
                ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                return;
            }
            speedControll();
        });
        audio_progress = (MyProgress) findViewById(R.id.audio_progress);
        // The bar reports a percentage that is converted to a seek target in the player's own
        // duration units.
        audio_progress.setOnProgressbarLis(progress -> {
            if(isEmptyAudioCourse()) {
                // With no lessons the bar's time display is reset instead of seeking.
                audio_progress.resetCcurrentTime();
            }else {
                try {
                    if (audioServiceInstance != null && audioServiceInstance.get() != null) {
                        AudioService audioService = audioServiceInstance.get();
                        AudioLesson cur = audioService.getCurrentPlayingAudioLesson();
                        // Duration and seeking go through GsyAudioPlayer.mService, while the
                        // lesson to seek in comes from audioServiceInstance.
                        int duration = GsyAudioPlayer.mService.getAudioLessonDuration();
                        // Multiplying before dividing keeps precision. For example, duration
                        // 240000 at 25 gives 60000. The product stays within int only while
                        // duration is at most Integer.MAX_VALUE / 100.
                        int time = duration * progress / 100;
                        GsyAudioPlayer.mService.seekToPosition(cur, time);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // Callbacks of the purchase popup. Only onPurchase does work, and it requires login first.
        purchaseFloatView = new PurchaseFloatView(this, rootview, new PurchaseFloatView.OnBtnClicked() {
            @Override
            public void onPurchase(PurchaseFloatView popWindow, String buyType) {
                if (application.isUserLogin()) {
                    floatActivityManager.showLoadingView();
                    // The loading view is hidden by this runnable, which loadCreateOrder runs at
                    // the end of every response it dispatches.
                    Runnable runnable = () -> floatActivityManager.hideLoadingView();
                    loadCreateOrder(popWindow, buyType, runnable);
                } else {
                    TransUtils.trans2LoginDetail(self);
                }
            }

            @Override
            public void onCancel(PurchaseFloatView popWindow) {
                popWindow.hide();
            }

            @Override
            public void getPayType(int payType) {

            }
        });

        // 沉浸式状态栏
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);
        // Dark status-bar content keeps the icons visible over the transparent bar set just above.
        StatusBarUtil.setDarkMode(this);
        leftBtn = (ImageView) findView(R.id.iv_back);
        leftBtn.setOnClickListener(v -> {
            this.finish();
        });
        // Swaps the single child of container between the two pages and moves the selection
        // highlight. Any exception is printed and the tab state may be left half-changed.
        View.OnClickListener tabclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view.getId() == R.id.tablayout_tab1) {
                        // 统计
                        MobclickAgent.onEvent(self, "event_3_list");
                        tablayout_tab1_tv.setSelected(true);
                        tablayout_tab2_tv.setSelected(false);
                        container.removeAllViews();
                        container.addView(coursePageView);
                    } else if (view.getId() == R.id.tablayout_tab2) {
                        // 统计
                        MobclickAgent.onEvent(self, "event_3_lecturer");
                        tablayout_tab1_tv.setSelected(false);
                        tablayout_tab2_tv.setSelected(true);
                        container.removeAllViews();
                        // The lecture page gets the course page's current height, so switching
                        // tabs keeps the content area the same height.
                        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coursePageView
                                .getHeight());
                        container.addView(lecturePageView, rllp);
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

        tab1.setOnClickListener(tabclick);
        tab2.setOnClickListener(tabclick);
        // Tab 1 starts selected to match the course page being the default content.
        tablayout_tab1_tv.setSelected(true);
        tablayout_tab2_tv.setSelected(false);

        purchase_layout = (LinearLayout) findView(R.id.purchase_layout);
        purchase_tv = (TextView) findView(R.id.purchase_tv);
        // Acts only while the purchase popup is hidden, so repeated taps cannot stack popups.
        purchase_tv.setOnClickListener(v -> {
            if (purchaseFloatView != null && !purchaseFloatView.isShowing()) {
                // Precondition: initProductDetailBean and its data must be loaded before this
                // button is tapped.
                String priceStatus = initProductDetailBean.data.priceStatus;
                String isPay = initProductDetailBean.data.isPay;
                if (TextUtils.equals(priceStatus, "01")) { //免费
                } else if (TextUtils.equals(priceStatus, "02")) { //会员
                    // Member-priced albums send guests to login and non-VIP users to the VIP page,
                    // the same rule as the trial overlay's VIP button.
                    if (application.isUserLogin()) {
                        if (!application.isVipUser()) {
                            startActivity(MyUnBuyVipActivity.class);
                        }
                    } else {
                        TransUtils.trans2LoginDetail(self);
                    }
                } else if (TextUtils.equals(priceStatus, "03")) { // 付费
                    // Paid albums open the popup in album-purchase mode "01" only when isPay is
                    // not "01"; the lecture names feed the popup.
                    if (!TextUtils.equals(isPay, "01")) { //未购买
                        // 购买音频集
                        purchaseFloatView.showAudio("01", initProductDetailBean, null, lecturePageView.getLectureNames());
                    }
                }
            }
        });

        audio_vip_layout = (RelativeLayout) findViewById(R.id.audio_vip_layout);
        audio_try_listen = (TextView) findViewById(R.id.audio_try_listen);
        audio_try_vip = (TextView) findViewById(R.id.audio_try_vip);
        audio_net_prompt = (RelativeLayout) findViewById(R.id.audio_net_prompt);
        audio_net_prompt_play = (TextView) findViewById(R.id.audio_net_prompt_play);
        audio_no_net_error = (RelativeLayout) findViewById(R.id.audio_no_net_error);
        audio_no_net_title = (TextView) findViewById(R.id.audio_no_net_title);
        audio_no_net_refresh = (TextView) findViewById(R.id.audio_no_net_refresh);
        // On Wi-Fi nothing is shown. On mobile data without permission the prompt appears, and
        // with no network the refresh overlay appears.
        if(FunctionUtils.isNetworkAvailable(self)) {
            if (!FunctionUtils.isWifi(this)) {
                if(!isAllow4G) {
                    showAudioNetPromptLayout();
                }
            }
        }else {
            showNoNet();
        }

        IntentFilter filter = new IntentFilter();
        innerDetector = new InnerDetector();
        // Registered here and unregistered in onDestroy; both calls must stay paired on the same
        // instance.
        super.registerReceiver(innerDetector, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // innerDetector is non-null whenever onCreate reached its registration, so the guard skips
        // unregistering only if creation stopped earlier.
        if (innerDetector != null) {
            super.unregisterReceiver(innerDetector);
        }

        // When closing, control passes to the activity below. A ProductDetailActivity resumes its
        // video lesson; any other parent toggles its floating window.
        BaseActivity ba = MyApplication.getApplication().getParentActivity(this);
        if (ba != null) {
            if (ba instanceof ProductDetailActivity) {
                ProductDetailActivity productDetailActivity = (ProductDetailActivity) ba;
                productDetailActivity.playVideoLessonWhenDestroyAudioProduct();
            } else {
                ba.toggleFloatingWindow();
            }
        }
    }

    /**
     * Back closes the topmost overlay first: the lesson detail view, then the purchase popup. Only
     * with neither showing does the activity close.
     */
    @Override
    public void onBackPressed () {
        if (curShowLessonDetailView != null && curShowLessonDetailView.isShowing()) {
            curShowLessonDetailView.hide();
            // Dropping the reference means the next back press checks the purchase popup instead
            // of a hidden view.
            curShowLessonDetailView = null;
        } else if (purchaseFloatView != null && purchaseFloatView.isShowing()) {
            purchaseFloatView.hide();
        } else {
            super.onBackPressed();
        }
    }

    public ProductDetailBean.Data.LessonResponseList getCurPlayLesson() {
        return null;
    }

    /**
     * Posts an order-creation request and handles the reply on a HandlerListener. A successful
     * order with a non-empty redirect URL opens MovePayActivity with that URL and a TransEntity
     * describing what is bought. Every other outcome shows a toast.
     */
    final void loadCreateOrder(final PurchaseFloatView popWindow, final String payType, final Runnable runnable){
        ProductDetailBean.Data.LessonResponseList responseList = null;
        ApiReqeust apiReqeust = new ApiReqeust(new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                // An arg1 of -1 marks a failed request whose obj is the message to show; otherwise
                // what identifies the request.
                if(msg.arg1 == -1) {
                    ToastManager.showToase((String) msg.obj);
                } else {
                    switch (msg.what) {
                        case 1:
                            CreateOrderBean info = (CreateOrderBean) msg.obj;
                            // Even with success set, the redirect URL decides the outcome: an
                            // empty URL is treated as a failed order.
                            if (info.success) {
                                CreateOrderBean.Data data = info.getData();
                                String t = data.getGetPayUrlResponse().getRedirectUrl();
                                // break leaves only the switch, so the runnable after it still
                                // runs and the loading view is hidden on this path too.
                                if (TextUtils.isEmpty(t)) {
                                    ToastManager.showToase("创建订单失败！");
                                    break;
                                }

                                // A fresh entity, not the field, so the screen's own navigation
                                // data is left untouched.
                                TransEntity transEntity = new TransEntity();
                                transEntity.buyType = popWindow.getBuType();
                                // Buy type "01" carries the album; any other type carries the
                                // single lesson chosen in the popup.
                                if (TextUtils.equals(transEntity.buyType, "01")) {
                                    transEntity.buyAlbum = popWindow.getBuyAlbum();
                                    transEntity.curPlayLesson = getCurPlayLesson();
                                } else {
                                    transEntity.buyLesson = popWindow.getBuyLesson();
                                }
                                startActivity(MovePayActivity.class, t, transEntity);
                            } else {
                                ToastManager.showToase(info.message);
                            }
                            break;
                        default:
                            break;
                    }
                }
                //创建订单结束
                runnable.run();
            }
        });
        HashMap<String, Object> map = new HashMap<String, Object>();
        // 购买音集
        if (payType.equals("01")) {
            // Album purchases use the course as the goods.
            map.put("goodsId", initProductDetailBean.data.courseId);
            map.put("goodsName", initProductDetailBean.data.courseName);
        } else if (payType.equals("02")) {
            // Lesson purchases send the course id as extendData.
            map.put("extendData", initProductDetailBean.data.courseId);

            map.put("goodsId", responseList.lessonId);
            map.put("goodsName", responseList.lessonName);
        }
        // goodsType echoes payType. A payType other than "01" or "02" sends no goods fields.
        map.put("goodsType", payType);
        // callbackParams is a nested map carrying the client channel.
        Map<String, String> ac = new HashMap<String, String>();
        ac.put("channel", "android");
        map.put("callbackParams", ac);
        map.put("orderPayment", "01");
        map.put("systemType", "01");
        // The distribution channel is sent only when AppUtils reports it as non-empty.
        if (AppUtils.notIsEmpty(AppUtils.channel)) {
            map.put("channel", AppUtils.channel);
        }
        // Request code 1 is the what value handled by case 1 above.
        apiReqeust.postSuccessRequest(CreateOrderBean.class, map, "app/order/addOrder", 1);
    }

    /**
     * Invoked by BaseActivity's own service binding, not by sc. It reads the navigation data and
     * starts the album load.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // Without an intent, transEntity stays unset and no album is loaded.
        if (getIntent() != null) {
            transEntity = (TransEntity) getIntent().getSerializableExtra("EXTRA_LESSONDETAIL");
            // initAudioLessonData calls audioService, which sc sets only after bind() has
            // connected, so that connection must already exist when this runs.
            initAudioLessonData(false);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private void initAudioLessonData(boolean isForce) {
       // The callback only stores the returned album and default lesson. Views are not updated
       // here; later taps read the two fields.
       audioService.initAudioAlbumData(transEntity, new SimpleOnRequestAudioLessonDataCompleteListener() {
           @Override
           public void onRequestInitAudioLessonDataComplete(AudioProductDetailBean initProductDetailBean, AudioLesson audioLesson, int retcode, MemberConfigBean sysConfig, UserVipBean userVip) {
               // 给成员变量赋值
               RefactorAudioProductActivity.this.initProductDetailBean = initProductDetailBean;
               // This lesson becomes the fallback for play, share and both retry overlays.
               RefactorAudioProductActivity.this.lessonByUserSelectFromFirstPage = audioLesson;
           }
       }, isForce);
    }

    // 设置音频Layout的UI
    protected void setUpAudioLesson(final AudioLesson audioLesson) {
        // Clears the previous lesson's progress, icon and rotation, and resets the background
        // player, before the new lesson is prepared.
        resetAudioPlayerLayout();
        if (getAudioServiceInstance() != null) {
            resetAudioPlayer();

            AudioLesson curAudioLesson = audioLesson;
            // Only the FREE branch and the logged-in LIMIT branch produce anything here: the
            // mobile-data prompt. No branch returns, so the media setup below runs for every
            // permission.
            if (audioLesson.permissionFilter.getPermission() == LessonVideoPermission.BUY) {
                if (purchaseFloatView != null && !purchaseFloatView.isShowing()) {
                }

            } else if (audioLesson.permissionFilter.getPermission() == LessonVideoPermission.FREE) {
                // 免费音频
                boolean isNetConnected = FunctionUtils.checkNetworkInfo();
                // The prompt appears only when connected, on a non-Wi-Fi network, and without
                // prior permission.
                if (isNetConnected) {
                    if (!FunctionUtils.isWifi(this) && !isAllow4G) {
                        showAudioNetPromptLayout();
                    }
                }
            } else if (audioLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                //试看音频
                if (isLogin()) {
                    // 已登陆
                    boolean isNetConnected2 = FunctionUtils.checkNetworkInfo();
                    if (isNetConnected2) {
                        if (!FunctionUtils.isWifi(this) && !isAllow4G) {
                            showAudioNetPromptLayout();
                        }
                    }
                } else {
                    // 未登陆
                    boolean isNetConnected3 = FunctionUtils.checkNetworkInfo();
                    if (isNetConnected3) {
                        if (TextUtils.equals(audioLesson.priceStatus, "01")) {

                        } else if (TextUtils.equals(audioLesson.priceStatus, "02")) {
                        }
                    }
                }
            }


            // Without media info the address is fetched asynchronously under the loading view.
            // With media info present the same steps run immediately in the else branch.
            if (audioLesson.mediaInfo == null) {
                floatActivityManager.showLoadingView();
                Runnable getMediaInfoCallback = new Runnable() {
                    @Override
                    public void run() {
                        // An empty audio address counts as a failure, the same as missing media
                        // info, and shows a toast.
                        if (audioLesson.mediaInfo != null && !TextUtils.isEmpty(audioLesson.mediaInfo.audio)) {
                            // Deferred until the blurred background has loaded, so the name, play
                            // icons and playback start together after the images arrive.
                            Runnable runnable = () -> {
                                audio_name.setText(audioLesson.lessonName);
                                setPlayBtnResource();
                                try {
                                    // A positive saved watchTime resumes from that point; for
                                    // example, 120 seeks to 120 on init. Zero or less starts from
                                    // the beginning. The value comes from transEntity, whichever
                                    // lesson is being set up.
                                    if (transEntity.watchTime > 0) {
                                        GsyAudioPlayer.mService.initAudioAndSeekToPosition(audioLesson, transEntity.watchTime);
                                    } else {
                                        GsyAudioPlayer.mService.initAudio(audioLesson);
                                    }
                                } catch (RemoteException e) {
                                    // If the remote player call fails, the icons revert to the
                                    // paused look set by setPauseBtnResource.
                                    setPauseBtnResource();
                                }
                            };
                            // Cancelling first means setPlayBtnResource starts a fresh rotation
                            // instead of stacking on a running one.
                            audioCoverAnimator.cancel();
                            setAudioCoverImage(audioLesson.audioImg, audioLesson.audioTopImg, runnable);
                            coursePageView.setCurPlayerLessonBean(curAudioLesson);
                        } else {
                            ToastManager.show("获取音频播放地址失败!");
                        }
                        // Reached on both success and failure, so the loading view never stays up
                        // after the fetch reports back.
                        floatActivityManager.hideLoadingView();
                    }
                };
                // The callback runs when the lesson's media info request completes, and it reads
                // audioLesson.mediaInfo afterwards.
                audioLesson.getMediaInfo(getMediaInfoCallback);
            } else {
                // Same handling as the fetched case, without the loading view.
                if (TextUtils.isEmpty(audioLesson.mediaInfo.audio)) {
                    ToastManager.show("获取音频播放地址失败!");
                } else {
                    Runnable runnable = () -> {
                        audio_name.setText(audioLesson.lessonName);
                        setPlayBtnResource();
                        try {
                            if (transEntity.watchTime > 0) {
                                GsyAudioPlayer.mService.initAudioAndSeekToPosition(audioLesson, transEntity.watchTime);
                            } else {
                                GsyAudioPlayer.mService.initAudio(audioLesson);
                            }
                        } catch (RemoteException e) {
                            setPauseBtnResource();
                        }
                    };
                    audioCoverAnimator.cancel();
                    setAudioCoverImage(audioLesson.audioImg, audioLesson.audioTopImg, runnable);
                    coursePageView.setCurPlayerLessonBean(curAudioLesson);
                }
            }

            // Computed right away from the lesson's list position, even while the media fetch
            // above is still pending.
            boolean isPreviewEnable = checkPreviewAudioLessonAvailable(curAudioLesson);
            audio_preview.setEnabled(isPreviewEnable);
            boolean isNextEnable = checkNextAudioLessonAvailable(curAudioLesson);
            audio_next.setEnabled(isNextEnable);
        }
    }

    /**
     * Resumes playback in the service and then mirrors it in the UI. A RemoteException returns
     * before any UI change, so the icons keep showing paused.
     */
    public void playActivityAudioLesson() {
        try {
            GsyAudioPlayer.mService.playAudio(null);
        } catch (RemoteException e) {
            return;
        }
        // A paused rotation continues from its angle; otherwise a new rotation starts.
        if (audioCoverAnimator.isPaused()) {
            audioCoverAnimator.resume();
        } else {
            audioCoverAnimator.start();
        }
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_pause);
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_pause);
        audio_status_tv.setText("暂停");
    }

    /**
     * Pauses the player and switches to the paused look. The UI changes even when the remote call
     * throws.
     */
    public void pauseActivityAudioLesson() {
        try {
            GsyAudioPlayer.mService.pauseAudio(null);
        } catch (RemoteException e) {

        }

        audioCoverAnimator.pause();
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_play);
        audio_status_tv.setText("播放");
    }


    /**
     * 播放或者暂停当前音频课程
     */
    private void playOrPauseLesson() {
        // Three cases: the service has no album yet, it holds this album, or it holds another
        // album. The first and last load this album into the service at the default lesson's index
        // and set that lesson up.
        if (getAudioServiceInstance() != null) {
            AudioService bgService = getAudioServiceInstance();
            AudioProductDetailBean temp = bgService.getBackgroundAudioProductDetailBean();
            if (temp == null) {
                try {
                    // indexOf returns -1 when the default lesson is not in the list or is null,
                    // and that value is passed to the service as is.
                    int position = initProductDetailBean.data.lessonResponseList.indexOf(lessonByUserSelectFromFirstPage);
                    GsyAudioPlayer.mService.initAudioCourseBean(initProductDetailBean, position);
                    setUpAudioLesson(lessonByUserSelectFromFirstPage);
                } catch (RemoteException e) {

                }
            } else {
                // 判断是否属于同一课程
                if (TextUtils.equals(temp.data.courseId, initProductDetailBean.data.courseId)) {
                    // Service state 2 leads to a pause and state 5 to a resume. State 0 sets up
                    // the service's current lesson, or the default lesson when there is none. Any
                    // other state does nothing.
                    if (bgService.getAudioPlayerState() == 2) {
                        // pause
                        pauseActivityAudioLesson();
                    } else if (bgService.getAudioPlayerState() == 5) {
                        // play
                        playActivityAudioLesson();
                    } else if (bgService.getAudioPlayerState() == 0) {
                        // 获取服务中当前的播放课程
                        AudioLesson bgLesson = bgService.getCurrentPlayingAudioLesson();
                        if (bgLesson == null) {
                            setUpAudioLesson(lessonByUserSelectFromFirstPage);
                        } else {
                            setUpAudioLesson(bgLesson);
                        }
                    }
                } else {
                    // 不属于同一课程
                    try {
                        int position = initProductDetailBean.data.lessonResponseList.indexOf(lessonByUserSelectFromFirstPage);
                        GsyAudioPlayer.mService.initAudioCourseBean(initProductDetailBean, position);
                        setUpAudioLesson(lessonByUserSelectFromFirstPage);
                    } catch (RemoteException e) {

                    }
                }
            }
        }
    }

    /**
     * Steps back from the service's current lesson. The check guarantees a position of at least 1,
     * so position - 1 is a valid index; for example, index 3 moves to index 2.
     */
    public void previewLesson() {
        if (getAudioServiceInstance() != null) {
            AudioLesson lesson = getAudioServiceInstance().getCurrentPlayingAudioLesson();
            AudioLesson curLesson = lesson;
            if (checkPreviewAudioLessonAvailable(curLesson)) {
                // 定位当前播放的音频在集数集合中的位置
                int position = initProductDetailBean.data.lessonResponseList.indexOf(curLesson);
                AudioLesson preLesson = initProductDetailBean.data.lessonResponseList.get(position - 1);
                setUpAudioLesson(preLesson);
            }
        }
    }

    /**
     * Advances from the service's current lesson. Returns false only when the whole album is
     * loaded and the current lesson is last. It returns true in every other case, including when
     * no lesson was set up.
     */
    public boolean nextLesson() {
        if (getAudioServiceInstance() != null) {
            AudioLesson lesson = getAudioServiceInstance().getCurrentPlayingAudioLesson();
            AudioLesson curLesson = lesson;
            int curPosition = initProductDetailBean.data.lessonResponseList.indexOf(curLesson);
            int curSize = initProductDetailBean.data.lessonResponseList.size();
            int total = initProductDetailBean.data.total;
            // Full list, for example size 10 and total 10. Index 9 returns false, and an unmatched
            // lesson (index -1) moves to index 0.
            if (curSize >= total) {
                if (curPosition == (curSize - 1)) {
                    // 已经是当前课程集最后一个课程了
                    return false;
                }
                AudioLesson nextLesson = initProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                setUpAudioLesson(nextLesson);
            } else {
                // Partial list, for example size 10 of total 20. At index 9 nothing happens and
                // true is still returned, because the next lesson is not loaded yet.
                if (curPosition + 1 < curSize) {
                    AudioLesson nextLesson = initProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                    setUpAudioLesson(nextLesson);
                }
            }
        }
        return true;
    }

    /**
     * Called when a trial portion ends. It shows the trial overlay with that lesson's free time.
     */
    public void onAudioPositionToTheEnd(AudioLesson audioLesson) {
        showAudioVipLayout(audioLesson.permissionFilter.getFreeTime());
    }

    private void speedControll() {
        if (getAudioServiceInstance() != null) {
            // The counter is read before it is incremented, so the first tap applies
            // AUDIO_SPEEDS[0] and the sixth wraps back to it. At least five entries are needed.
            float speed = AudioConstant.Const.AUDIO_SPEEDS[speedClickCounts % 5];

            try {
                GsyAudioPlayer.mService.setSpeed(speed);
            } catch (RemoteException e) {

            }
            // The label and counter update even when the remote speed call throws.
            audio_speed_label.setText(speed + "X");
            speedClickCounts++;
        }
    }


    /**
     * Forwards position and duration to the progress bar, which derives its time display from
     * them.
     */
    public void setProgressAndTime(int progress, int secondProgress, int position, int duration) {
        audio_progress.setCcurrentTime(progress, position, duration);
    }

    /**
     * On automatic completion the bar resets and the next lesson is tried. At the album end
     * nextLesson does nothing, so the UI stays in this reset state.
     */
    public void onBgAutoCompletion(AudioLesson lesson) {
        audio_progress.updateProgress(0);
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        nextLesson();
    }

    /**
     * Resets only this screen's bar and icon. The service has its own resetAudioPlayer.
     */
    private void resetAudioPlayer() {
        audio_progress.updateProgress(0);
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
    }

    /**
     * Starts two independent image loads. The top image becomes the round cover, and the main
     * image becomes a blurred background with radius 16. The runnable runs only in the
     * background-image callback, so playback waits for that image.
     */
    public void setAudioCoverImage(final String imgUrl, final String topImgUrl, final Runnable runnable) {
        FunctionUtils.userGlideAndRxjavaLoadImage(application, topImgUrl, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                audio_cover.setImageBitmap(bitmap);
            }
        });
        FunctionUtils.userGlideAndRxjavaLoadImage(application, imgUrl, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                // When blurring yields null the previous background stays, but the runnable below
                // still runs.
                Bitmap blur = FastBlurUtil.doBlur(bitmap, 16, false);
                if (blur != null) {
                    audio_bg_layout.setBackground(new BitmapDrawable(getResources(), blur));
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Uses the loaded album's list, so initProductDetailBean must be set before calling.
     */
    public boolean checkPreviewAudioLessonAvailable(AudioLesson curLesson) {
        int position = initProductDetailBean.data.lessonResponseList.indexOf(curLesson);
        // Index 0, or a lesson not in the list, counts as having no previous lesson. The lookup
        // relies on AudioLesson equality in indexOf.
        return position > 0;
    }

    /**
     * True when more lessons remain to load, or when the lesson is not at index total - 1. With
     * size 10 and total 10, index 9 gives false and an unmatched lesson (index -1) gives true.
     * With size 10 and total 20 the result is always true.
     */
    public boolean checkNextAudioLessonAvailable(AudioLesson curLesson) {
        int curPosition = initProductDetailBean.data.lessonResponseList.indexOf(curLesson);
        int curSize = initProductDetailBean.data.lessonResponseList.size();
        int total = initProductDetailBean.data.total;
        return curSize < total || curPosition != (total - 1);
    }

    /**
     * Resets the background player and this screen together. getAudioServiceInstance() must be
     * non-null when this runs.
     */
    public void resetAudioPlayerLayout() {
        getAudioServiceInstance().resetAudioPlayer();
        // cancel rather than pause, so a later start begins a new rotation instead of resuming the
        // old one.
        audioCoverAnimator.cancel();
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        audio_progress.resetProgress();
    }

    /**
     * Shows the playing look, where the buttons offer pause, and restarts the rotation.
     */
    final void setPlayBtnResource() {
        audioCoverAnimator.start();
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_pause);
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_pause);
        audio_status_tv.setText("暂停");
    }

    /**
     * Shows the paused look and freezes the rotation at its current angle so that resume can
     * continue it.
     */
    private void setPauseBtnResource() {
        audioCoverAnimator.pause();
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_play);
        audio_status_tv.setText("播放");
    }

    /**
     * True before the album loads as well as for an album without lessons. Every transport handler
     * uses it as its guard.
     */
    private boolean isEmptyAudioCourse() {
        return initProductDetailBean == null ||
                initProductDetailBean.data == null ||
                initProductDetailBean.data.lessonResponseList == null ||
                initProductDetailBean.data.lessonResponseList.size() <= 0;
    }

    /**
     * The same emptiness test applied to a given bean instead of the field.
     */
    private boolean isEmptyAudioCourse(AudioProductDetailBean v) {
        return v == null ||
                v.data == null ||
                v.data.lessonResponseList == null ||
                v.data.lessonResponseList.size() <= 0;
    }

    /**
     * Syncs the label and tap counter with a speed the service reports. Matching is exact float
     * equality against AUDIO_SPEEDS.
     */
    private void initSpeed(float speed) {
        if (speed >= 1) {
            for (int i = 0; i < AudioConstant.Const.AUDIO_SPEEDS.length; i++) {
                if (speed == AudioConstant.Const.AUDIO_SPEEDS[i]) {
                    // Pointing one past the match makes the next tap apply the following speed.
                    // For example, a match at index 2 sets the counter to 3, so the next tap uses
                    // AUDIO_SPEEDS[3].
                    speedClickCounts = i + 1;
                    break;
                }
            }
            // Normal speed shows the default label instead of "1.0X". Speeds below 1 also show it
            // and leave the counter unchanged.
            if (speed == 1) {
                audio_speed_label.setText("倍速");
            } else {
                audio_speed_label.setText(speed + "X");
            }
        } else {
            audio_speed_label.setText("倍速");
        }
    }

    /**
     * Returns the player area to an idle state: paused icons, no rotation, no name, default speed
     * label, and all three transport buttons disabled. setUpAudioLesson re-enables previous and
     * next from the lesson's position.
     */
    public void resetAudioUI() {
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_play);
        audio_status_tv.setText("播放");
        audioCoverAnimator.cancel();
        audio_preview.setEnabled(false);
        audio_play.setEnabled(false);
        audio_next.setEnabled(false);
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        audio_name.setText("");
        audio_speed_label.setText("倍速");
    }

    /**
     * 保存播放历史的位置
     */
    public void savePlayHistoryPosition() {
        // Saves the resume point of the service's current lesson. It stores locally in a list
        // keyed by lessonId and, when logged in, also posts to the server.
        AudioService bgService = getAudioServiceInstance();

        if (bgService != null) {
            AudioLesson audioLesson = bgService.getCurrentPlayingAudioLesson();
            if (audioLesson != null) {
                int duration = bgService.getAudioDuration();
                // Integer division, so a duration under 1000 becomes 0 and nothing is saved.
                duration = duration / 1000;
                if (duration == 0)
                    return;

                if (audioLesson.permissionFilter != null) {
                    String fileName;
                    // Logged-in users' history is kept in a file named by their session. Guests
                    // share one fixed file name.
                    if (super.isLogin()) {
                        fileName = MyApplication.getApplication().getYiDongSession();
                    } else {
                        fileName = "ProductDetailActivity";
                    }

                    // The whole list is loaded, edited in memory and written back under
                    // "VIDEOHISTORY".
                    ArrayList<WatchHistoryBean.Data> temp = SPUtils.getDataList(fileName, "VIDEOHISTORY", null);

                    WatchHistoryBean.Data exsit = null;

                    // The first entry with the same lessonId is the one to update or remove.
                    for (WatchHistoryBean.Data v : temp) {
                        if (TextUtils.equals(v.lessonId, audioLesson.lessonId)) {

                            exsit = v;
                            break;
                        }
                    }
                    int currentPlayPosition = bgService.getCurrentPlayPosition();
                    int position = currentPlayPosition / 1000;
                    // Near-end window. Full lessons count as ended when 2 or fewer units remain.
                    // LIMIT lessons use their free time as the length and a window of 1.
                    int endValue = 2;
                    // For example, duration 300 and position 299 gives a difference of 1, which is
                    // inside the window, so the entry is removed. Position 301 gives -1, which is
                    // still inside. Position 250 is saved.
                    if (audioLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                        duration = audioLesson.permissionFilter.getFreeTime();
                        endValue = 1;
                    }

                    // 播放将要结束时删除已有记录, 不再保存
                    if (duration - position > -2 && duration - position < endValue) {

                        // A lesson listened to the end loses its history entry and nothing further
                        // is saved, not even on the server.
                        if (exsit != null) {
                            temp.remove(exsit);
                            SPUtils.setDataList(fileName, "VIDEOHISTORY", temp);
                        }
                        return;
                    }

                    // Adds a new entry or updates the existing one in place. Both paths persist
                    // the full list.
                    if (exsit == null) {
                        temp.add(packageBean(audioLesson, System.currentTimeMillis(), position));
                        SPUtils.setDataList(fileName, "VIDEOHISTORY", temp);
                    } else {
                        exsit.watchTime = position;
                        exsit.date = System.currentTimeMillis();
                        SPUtils.setDataList(fileName, "VIDEOHISTORY", temp);
                    }

                    // The server copy is written only after the local list was updated, and only
                    // for logged-in users.
                    saveHistory(audioLesson, position);
                }
            }
        }
    }

    /**
     * Accepts AudioLesson instances, so AudioLesson must be a subtype of LessonResponseList.
     * Copies the display and media fields and stamps the watch position and date.
     */
    private WatchHistoryBean.Data packageBean(ProductDetailBean.Data.LessonResponseList lesson, long date, int postion) {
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
     */
    private void saveHistory(AudioLesson audioLesson, int position) {
        // Guests get no server history; only the local list holds their progress.
        if (isLogin()) {
            HandlerListener listener = new HandlerListener() {
                @Override
                public void dispatchMessage(HandlerMessage msg) {
                    switch (msg.what) {
                        case 1:
                            // 保存历史成功
                            if (msg.arg1 == 1) {
                                Log.i("saveHistory", "" + msg);
                            }
                            break;

                        case 0:
                            break;
                    }
                }
            };
            ApiReqeust getRequest = new ApiReqeust(listener);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("courseId", audioLesson.courseId);
            params.put("lessonId", audioLesson.lessonId);
            params.put("lessonName", audioLesson.lessonName);
            params.put("remark", audioLesson.lessonRemark);
            params.put("videoImg", audioLesson.lessonVideoImg);
            // These two flags mark the history record as audio instead of video.
            params.put("lessonVideo", "0");
            params.put("lessonAudio", "1");
            params.put("watchTime", position);
            getRequest.postRequest(String.class, params, "app/WatchHistory/saveHistory", 1);
        }
    }

    /**
     * Flags 0 omit BIND_AUTO_CREATE, so sc connects only if RefactorAudioService is already
     * running.
     */
    public void bind() {
        Intent ser = new Intent(self, RefactorAudioService.class);
        // audioService is set only when sc's callback fires, which may never happen when the
        // service is not running.
        bindService(ser, sc, 0);
    }

    /**
     * Must follow a successful bind with the same sc; unbinding a connection that is not bound
     * throws IllegalArgumentException.
     */
    public void unbind() {
        unbindService(sc);
    }

    /**
     * Mirrors a lesson the background service has set up. It loads the same two images as
     * setAudioCoverImage but starts no playback, stops the rotation, syncs the speed label and
     * counter, and marks the lesson in the course list.
     */
    public void onBgAudioLessonSetup(AudioLesson audioLesson, int audioDuration, float speed) {
        audio_name.setText(audioLesson.lessonName);
        FunctionUtils.userGlideAndRxjavaLoadImage(application, audioLesson.audioTopImg, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                audio_cover.setImageBitmap(bitmap);
            }
        });
        FunctionUtils.userGlideAndRxjavaLoadImage(application, audioLesson.audioImg, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                Bitmap blur = FastBlurUtil.doBlur(bitmap, 16, false);
                if (blur != null) {
                    audio_bg_layout.setBackground(new BitmapDrawable(getResources(), blur));
                }
            }
        });

        // The rotation is cancelled, not started, so the cover stays still until playback is
        // confirmed through the play paths.
        audioCoverAnimator.cancel();
        // Realigns speedClickCounts so the next speed tap continues from the service's current
        // speed.
        initSpeed(speed);
        coursePageView.setCurPlayerLessonBean(audioLesson);
    }

    /**
     * Receiver registered in onCreate. It compares the broadcast action against the login and
     * purchase result strings.
     */
    private class InnerDetector extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is ignored before any comparison.
            if (!TextUtils.isEmpty(action)) {
                if (TextUtils.equals(action, "ACTION_LOGIN_SUCCESS")) { //登录成功
                } else if (TextUtils.equals(action, "ACTION_LOGIN_FAIL")) { //登录失败
                } else if (TextUtils.equals(action, "ACTION_BUY_SUCCESS")) { //购买成功
                } else if (TextUtils.equals(action, "ACTION_BUY_FAIL")) { //购买失败
                }
            }
        }
    }
}
