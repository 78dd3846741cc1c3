/*
 * Drives an audio-course screen: it loads a course's lessons from the server ten at a time, shows
 * a spinning cover over a blurred backdrop, and routes play, pause, seek, speed, previous and next
 * through the bound audio service and the player's remote service. Course data lives in
 * initProductDetailBean and the chosen lesson in lessonByUserSelectFromFirstPage. The list
 * fragment, the previous/next buttons and offline playback all find lessons by index in that one
 * list, so lessons taken from the service are first mapped onto the list's own objects. Work
 * starts when the service connects: onServiceConnected either reuses the service's course data or
 * runs the config, VIP and detail requests in that order. A lesson then goes through a media-info
 * lookup, a permission check, a network check and finally player setup. Overlays for the VIP
 * trial, the mobile-data prompt and the no-network state sit over the player, and hideAll clears
 * all three together.
 */
package com.evledex.yidong.audio.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.evledex.yidong.audio.player.GsyAudioPlayer;
import com.evledex.yidong.audio.service.AudioService;
import com.evledex.yidong.audio.trans.AudioConstant;
import com.evledex.yidong.audio.util.FastBlurUtil;
import com.evledex.yidong.base.fragment.BaseFragment;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.CreateOrderBean;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.UserVipBean;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.fragment.AudioCoursePage;
import com.evledex.yidong.fragment.LectureIntroductionPage;
import com.evledex.yidong.ui.FloatActivityManager;
import com.evledex.yidong.ui.LessonDetailView;
import com.evledex.yidong.ui.MyProgress;
import com.evledex.yidong.ui.NoNetNoticeView;
import com.evledex.yidong.ui.NoScrollViewPager;
import com.evledex.yidong.ui.PurchaseFloatView;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.DbMananger;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.DrawableResUtil;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The annotation silences the leaked-Handler lint warning for the whole class. Several members
 * used throughout, such as self, application, context, findView, getAudioServiceInstance,
 * audioServiceInstance and isAllow4G, are not declared here and come from the BaseActivity
 * hierarchy.
 */
@SuppressLint("HandlerLeak")
public class AudioProductActivity extends BaseActivity {
    private RelativeLayout back_layout;
    private RelativeLayout detail_layout;

    private RelativeLayout audio_status_layout;
    private ImageView audio_status_iv;
    private TextView audio_status_tv;

    private ImageView audio_share;

    private NoScrollViewPager viewPager;
    private TextView tablayout_tab1_tv;
    private TextView tablayout_tab2_tv;
    private RelativeLayout tab1;
    private RelativeLayout tab2;
    private LinearLayout tablayout;
    private ObjectAnimator audioCoverAnimator;
    private RelativeLayout audio_vip_layout;
    private TextView audio_try_listen;
    private TextView audio_try_vip;

    private RelativeLayout audio_net_prompt;
    private TextView audio_net_prompt_play;

    private RelativeLayout audio_no_net_error;
    private TextView audio_no_net_title;
    private TextView audio_no_net_refresh;

    private ImageView switch_video;
    /**
     * Set by onResume when a VIP purchase flow returns here. The next first-page load whose course
     * matches the one the service is already playing clears it and presses play once, so playback
     * resumes after the upgrade.
     */
    private boolean vipFlag = false;
    /**
     * Set by onResume after a course purchase. The next first-page response then replaces
     * initProductDetailBean before the permission check, so the check sees the paid state rather
     * than the stale bean. The flag is cleared at that point.
     */
    private boolean isBuy = false;

    /**
     * Sent unchanged as the payType field of every order that loadCreateOrder creates.
     */
    String payType = "10";

    private AudioCoursePage coursePage;
    private LectureIntroductionPage lectureIntroductionPage;

    /**
     * Course data that the whole screen indexes into: the lesson list, the total count, prices and
     * the course-level permission. It is filled from the first detail page or copied from the
     * service's background bean. Later pages are appended to its lesson list, so the list can be
     * shorter than data.total until every page is loaded.
     */
    AudioProductDetailBean initProductDetailBean;
    private CircleImageView audio_cover;
    private ImageView audio_cover_bg;
    private TextView audio_name;
    private ImageView audio_play;
    private InnerDetector innerDetector;

    private IndicatorSeekBar percent_indicator;
    private MyProgress audio_progress;

    private NestedScrollView scrollView;

    private TextView price_tv;
    private TextView price1_tv;
    private TextView purchase_tv;
    private PurchaseFloatView purchaseFloatView;

    private RelativeLayout rootview;
    private RelativeLayout centerLayout;
    FloatActivityManager floatActivityManager;

    private RelativeLayout titleBarLayout;
    private LinearLayout purchase_layout;
    private ImageView audio_preview;
    private ImageView audio_next;

    SmartRefreshLayout refreshLayout;

    private TextView audio_speed_label;
    private RelativeLayout audio_speed_layout;

    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView vip;

    private Context mContext;
    private NoNetNoticeView noNetNoticeView;
    /**
     * The last lesson passed to setUpAudioLesson. wifiChange and the mobile-data prompt use it to
     * re-check whether that lesson is limited to a free trial before restarting anything.
     */
    private AudioLesson mAudioLesson;
    /**
     * The lesson the screen treats as selected. It is set from the launching entity, from the
     * service's current lesson, or by the setup paths. It has to be an element of
     * initProductDetailBean's list, because playOrPauseLesson finds its position with indexOf and
     * hands that index to the player service.
     */
    private AudioLesson lessonByUserSelectFromFirstPage = null;
    /**
     * Launch data read from the EXTRA_LESSONDETAIL extra in onServiceConnected. It supplies the
     * course id for requests, plus the lesson id, watch time and download-page fields. It is only
     * assigned there, so click handlers and requests that read it depend on the service having
     * connected first.
     */
    private TransEntity transEntity;

    /**
     * The next page to request. Page 1 rebuilds all state, and any higher page appends. It is
     * incremented after each successful response and reset to 1 by onResume before a forced
     * reload.
     */
    private int pageNumber = 1;
    /**
     * The lesson detail popup last reported by the list fragment. onBackPressed closes it before
     * anything else and then forgets it.
     */
    private LessonDetailView curShowLessonDetailView;

    /**
     * A running copy of every lesson loaded so far. It is cleared on page 1 and appended to on
     * later pages and on the paths that reuse the service's course data.
     */
    ArrayList<ProductDetailBean.Data.LessonResponseList> allLessonResponseList = new ArrayList<>();

    /**
     * Retry handler for the no-network notice; a tap reloads through onRefreshCurActivity.
     */
    protected NoNetNoticeView.OnNoticeViewClickListener onNoticeViewClickListener = new NoNetNoticeView.OnNoticeViewClickListener() {
        @Override
        public void onNetErrorClick() {
            onRefreshCurActivity();
        }
    };

    /**
     * Shows the trial/VIP overlay, using freeTime as formatted by FunctionUtils. The try-listen
     * label has no tag until a trial has been started from this overlay. Once tagged, the label
     * switches to the continue wording. That wording makes this method reset the player layout and
     * call setPosition on the player straight away, before the user taps again.
     */
    public void showAudioVipLayout(final int freeTime) {
        String ft = FunctionUtils.formatFreeTime(freeTime);
        if (audio_vip_layout != null) {
            audio_vip_layout.setVisibility(View.VISIBLE);
            audio_vip_layout.setOnClickListener(view -> System.gc());
            if (audio_try_listen.getTag() == null) {
                audio_try_listen.setText("免费试听" + ft);
            } else {
                audio_try_listen.setText("继续试听" + ft);
            }
            // The check reads the label just set above, so it is true exactly when the tag branch
            // was taken.
            if (audio_try_listen.getText().toString().contains("继续试听")) {
                resetAudioPlayerLayout();
                getAudioServiceInstance().getAudioPlayer().setPosition();
            }
            // On Wi-Fi, or on mobile data when mobile playback is already allowed, the trial
            // button starts the selected lesson, hides the overlay and tags the label so the next
            // showing uses the continue wording. On mobile data without that permission it opens
            // the data prompt instead. With no network it shows the no-network overlay of type 1,
            // whose refresh button only hides it.
            audio_try_listen.setOnClickListener(view -> {
                if (FunctionUtils.isNetworkAvailable(self)) {
                    if (FunctionUtils.isWifi(self)) {
                        initToSetup(lessonByUserSelectFromFirstPage);
                        audio_vip_layout.setVisibility(View.GONE);
                        audio_try_listen.setTag("继续试听2分钟");
                    } else if (getAudioServiceInstance().isAllowBgAudio4G()) {
                        initToSetup(lessonByUserSelectFromFirstPage);
                        audio_vip_layout.setVisibility(View.GONE);
                        audio_try_listen.setTag("继续试听2分钟");
                    } else {
                        showAudioNetPromptLayout();
                    }
                } else {
                    showNoNet(1);
                }
            });
            // Opens the VIP purchase screen for logged-in non-VIP users and the login screen for
            // logged-out users. For users who are already VIP the tap does nothing.
            audio_try_vip.setOnClickListener(view -> {
                if (application.isUserLogin()) {
                    if (!application.isVipUser()) {
                        startActivity(MyUnBuyVipActivity.class, "audio");
                    }
                } else {
                    TransUtils.trans2LoginDetail(self);
                }
            });
        }
    }

    /**
     * Re-evaluates the overlays after a connectivity change. It clears all three, then re-shows
     * the trial overlay if the last set-up lesson is limited. It restarts the selected lesson only
     * while this activity is on top, which is checked by its fully qualified class name string.
     */
    public void wifiChange() {
        hideAll();
        AudioLesson curAudioLesson;
        if (getAudioServiceInstance() != null && mAudioLesson != null) {
            // The service's lesson object may differ from the one in the current list, so it is
            // mapped by lessonId; the result is null when the course data is empty or the id is
            // absent.
            curAudioLesson = transBgAudioLessonToRequestDataConstant(mAudioLesson);
            if (mAudioLesson != null && mAudioLesson.permissionFilter != null) {
                if (mAudioLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                    lessonByUserSelectFromFirstPage = curAudioLesson;
                    setAudioCoverImage(lessonByUserSelectFromFirstPage);
                    showAudioVipLayout(curAudioLesson.permissionFilter.getFreeTime());
                }
            }
        }
        if (FunctionUtils.isTopActivity(mContext,
                "com.evledex.yidong.audio.activity.AudioProductActivity")) {
            initToSetup(lessonByUserSelectFromFirstPage);
        }
    }

    /**
     * Shows the mobile-data prompt unless the service is playing a lesson flagged as downloaded.
     * Such a lesson plays from a local file and needs no data.
     */
    public void showAudioNetPromptLayout() {
        if (audio_net_prompt != null) {
            if (getAudioServiceInstance() == null
                    || getAudioServiceInstance().getCurrentPlayingAudioLesson() == null
                    || !getAudioServiceInstance().getCurrentPlayingAudioLesson().isFromDownloadPageVideoLesson) {
                audio_net_prompt.setVisibility(View.VISIBLE);
                // With a network present, playing from the prompt hides it and then either
                // re-shows the trial overlay for a limited lesson or starts the selected lesson
                // through initToSetup.
                audio_net_prompt_play.setOnClickListener(view -> {
                    AudioLesson curAudioLesson;
                    if (FunctionUtils.isNetworkAvailable(self)) {
                        audio_net_prompt.setVisibility(View.GONE);
                        // Both the inherited isAllow4G flag and the service's flag are set, so
                        // later isAllowBgAudio4G checks skip this prompt. The no-network branch
                        // below sets them as well.
                        isAllow4G = true;
                        if (getAudioServiceInstance() != null && mAudioLesson != null) {
                            getAudioServiceInstance().setAllowBgAudio4G(true);
                            curAudioLesson = transBgAudioLessonToRequestDataConstant(mAudioLesson);
                            if (mAudioLesson != null && mAudioLesson.permissionFilter != null) {
                                if (mAudioLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                                    lessonByUserSelectFromFirstPage = curAudioLesson;
                                    setAudioCoverImage(lessonByUserSelectFromFirstPage);
                                    showAudioVipLayout(curAudioLesson.permissionFilter.getFreeTime());
                                    // Returning here leaves playback to the trial overlay's button
                                    // instead of starting it at once.
                                    return;
                                }
                            }
                        }
                        initToSetup(lessonByUserSelectFromFirstPage);
                    } else {
                        audio_net_prompt.setVisibility(View.GONE);
                        isAllow4G = true;
                        getAudioServiceInstance().setAllowBgAudio4G(true);
                        // Type 0 is used when no course data has loaded yet, so the refresh button
                        // reruns the whole config chain. Otherwise type 1 is used, whose refresh
                        // only hides the overlay.
                        showNoNet(initProductDetailBean == null ? 0 : 1);
                    }
                });
            }
        }
    }

    /**
     * Shows the no-network overlay, skipped while a downloaded lesson is playing. The type chosen
     * by the caller decides whether a successful refresh also reloads data.
     */
    public void showNoNet(final int type) {
        if (audio_no_net_error != null) {
            if (getAudioServiceInstance() == null
                    || getAudioServiceInstance().getCurrentPlayingAudioLesson() == null
                    || !getAudioServiceInstance().getCurrentPlayingAudioLesson().isFromDownloadPageVideoLesson) {
                audio_no_net_error.setVisibility(View.VISIBLE);
                audio_no_net_refresh.setOnClickListener(view -> {
                    if (FunctionUtils.isNetworkAvailable(self)) {
                        audio_no_net_error.setVisibility(View.GONE);
                        // Only type 0 reloads, through initAppConfig. Type 1 assumes course data
                        // already exists and just hides the overlay once the network is back.
                        if (type == 0) {
                            initAppConfig();
                        }
                    }
                });
            }
        }
    }

    /**
     * Can only run after onCreate has finished, because the three overlays are looked up at its
     * very end.
     */
    public void hideAll() {
        audio_vip_layout.setVisibility(View.GONE);
        audio_net_prompt.setVisibility(View.GONE);
        audio_no_net_error.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_productdetail);
        mContext = this;

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the title bar in as the content scrolls: the alpha is scrollY capped at
                // 255. For example, scrollY 100 gives a bar colour with alpha 100 and sets the
                // status layout's alpha to 100/255, about 0.39. From scrollY 255 onward the bar is
                // opaque.
                int alpha = scrollY < 255 ? scrollY : 255;
                int color = Color.argb(alpha, 0x68, 0x7b, 0xaa);
                titleBarLayout.setBackgroundColor(color);
                // 播放状态栏随滚动渐显
                Float bgAlpha = Float.valueOf(scrollY) / 255;
                audio_status_layout.setAlpha(bgAlpha);
            }
        });

        rootview = (RelativeLayout) findViewById(R.id.rootview);
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
        // Supplies the full-screen loading view that requestProductDetail and setUpAudioLesson
        // show and hide.
        floatActivityManager = new FloatActivityManager(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-up load-more is handled by a separate listener class that receives this activity.
        refreshLayout.setOnLoadMoreListener(new AudioProductActivity$2(this));

        titleBarLayout = (RelativeLayout) findView(R.id.titlebar);
        titleBarLayout.setBackgroundColor(Color.TRANSPARENT);

        detail_layout = (RelativeLayout) findView(R.id.detail_layout);
        audio_share = (ImageView) findView(R.id.audio_share);
        // Sharing needs course data, or a cached lesson playing, and a live network. The dialog is
        // built around the currently selected lesson.
        audio_share.setOnClickListener(view -> {
            if (isEmptyAudioCourse() && !getAudioServiceInstance().isPlayCache()) {
                ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
            } else if (FunctionUtils.isNetworkAvailable(self)) {
                MyShareDialog dialog = new MyShareDialog(lessonByUserSelectFromFirstPage);
                dialog.isVideo(false);
                dialog.show(getSupportFragmentManager(), "MyShareDialog");
            } else {
                ToastManager.showToase("网络不给力，请检查网络");
            }
        });
        switch_video = (ImageView) findView(R.id.switch_video);
        switch_video.setVisibility(View.GONE);
        // Saves the listening position before leaving. With no course data it opens the product
        // page with the launch entity as it is. Otherwise it copies the fragment's current lesson
        // into the entity and marks it as coming from the audio page. After navigating, it shows
        // the paused state and resets the service's player so the audio stops.
        switch_video.setOnClickListener(view -> {
            Map<String, String> map = new HashMap<>();
            map.put("proID", transEntity.courseId);
            map.put("courID", transEntity.lessonId);
            map.put("title", transEntity.lessonName);
            savePlayHistoryPosition();
            // 产品详情页没有数据
            if (isEmptyAudioCourse()) {
                UmenMobclickAgentUtils.onEvent(mContext, "event_10_courseDetail", map);
                TransUtils.trans2ProductDetail(self, transEntity);
            } else {
                AudioLesson lesson = coursePage.getCurPlayerLessonBean();
                transEntity.lessonId = lesson.lessonId;
                transEntity.lessonName = lesson.lessonName;
                transEntity.isFromAudioPage = true;
                map.put("courID", transEntity.lessonId);
                map.put("title", transEntity.lessonName);
                UmenMobclickAgentUtils.onEvent(mContext, "event_10_courseDetail", map);
                TransUtils.trans2ProductDetail(self, transEntity);
                if (audioServiceInstance != null && audioServiceInstance.get() != null) {
                    setPauseBtnResource();
                    audioServiceInstance.get().resetAudioPlayer();
                }
            }
        });

        audio_cover_bg = (ImageView) findViewById(R.id.audio_cover_bg);
        audio_cover = (CircleImageView) findViewById(R.id.audio_cover);
        // Spins the round cover one full turn every 20000 ms at a constant speed. A repeat count
        // of -1 repeats it indefinitely until it is cancelled or paused.
        audioCoverAnimator = ObjectAnimator.ofFloat(audio_cover, "rotation", new float[]{0.0F, 360.0F});
        audioCoverAnimator.setDuration(20000L);
        audioCoverAnimator.setInterpolator(new LinearInterpolator());
        audioCoverAnimator.setRepeatCount(-1);
        audio_name = (TextView) findViewById(R.id.audio_name);

        audio_status_layout = (RelativeLayout) findViewById(R.id.audio_status_layout);
        audio_status_layout.setOnClickListener(view -> {
            // The status bar only responds once it is fully shown, which needs scrollY of at least
            // 255. A tap is then forwarded to the main play button, so both controls share one
            // code path.
            if (audio_status_layout.getAlpha() >= 1) {
                audio_play.performClick();
            }
        });
        audio_status_layout.setAlpha(0);
        audio_status_iv = (ImageView) findViewById(R.id.audio_status_iv);
        audio_status_tv = (TextView) findViewById(R.id.audio_status_tv);

        audio_play = (ImageView) findViewById(R.id.audio_play);
        // Online, the tap toggles play and pause. Offline, it still toggles for a lesson whose id
        // has a cache-list row in the local database. Otherwise the tap is ignored without any
        // message.
        audio_play.setOnClickListener(view -> {
            if (isEmptyAudioCourse() && !getAudioServiceInstance().isPlayCache()) {
                ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
            } else if (FunctionUtils.isNetworkAvailable(self)) {
                playOrPauseLesson();
            } else {
                String lessonId = transEntity.lessonId;
                if (lessonId != null) {
                    if (DbMananger.getInstance(context).queryCacheListId(lessonId) != null) {
                        playOrPauseLesson();
                    }
                }
            }
        });
        audio_preview = (ImageView) findViewById(R.id.audio_preview);
        // Online, the previous lesson goes through previewLesson and full setup. With no course
        // data, a toast is shown unless a cached lesson is playing.
        audio_preview.setOnClickListener(view -> {
            if (FunctionUtils.isNetworkAvailable(self)) {
                if (getAudioServiceInstance() != null) {
                    if (isEmptyAudioCourse()) {
                        if (!getAudioServiceInstance().isPlayCache()) {
                            ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                        }
                    } else {
                        UmenMobclickAgentUtils.onEvent(mContext, "event_a_pre", "bt_a_pre", "1");
                        previewLesson();
                    }
                }
            } else {
                // Offline, the previous lesson is found by mapping the service's lesson onto the
                // list. checkPreviewAudioLessonAvailable guarantees its index is at least 1, so
                // position - 1 is valid. A downloaded lesson plays from cache. Any other lesson
                // produces a toast, the player is paused and reset, and then it is initialised
                // with that lesson so the screen shows it.
                AudioLesson lesson = transBgAudioLessonToRequestDataConstant(getAudioServiceInstance().getCurrentPlayingAudioLesson());
                if (lesson != null && checkPreviewAudioLessonAvailable(lesson)) {
                    int position = initProductDetailBean.data.lessonResponseList.indexOf(lesson);
                    AudioLesson preLesson = initProductDetailBean.data.lessonResponseList.get(position - 1);
                    if (preLesson.isFromDownloadPageVideoLesson) {
                        hideAll();
                        getAudioServiceInstance().setAudioLessonForCachePlay(preLesson);
                        setAudioCoverImage(preLesson);
                        audio_name.setText(preLesson.lessonName);
                    } else {
                        ToastManager.show("无网暂时无法播放在线音频，请检查当前网络。");
                        pauseActivityAudioLesson();
                        resetAudioPlayerLayout();
                        setAudioCoverImage(preLesson);
                        audio_name.setText(preLesson.lessonName);
                        try {
                            GsyAudioPlayer.mService.initAudio(preLesson);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // Keeps the fragment highlight and the enabled state of the previous/next
                    // buttons in line with the newly selected lesson.
                    if (!isEmptyAudioCourse()) {
                        coursePage.setCurPlayerLessonBean(preLesson);
                        boolean isPreviewEnable = checkPreviewAudioLessonAvailable(preLesson);
                        audio_preview.setEnabled(isPreviewEnable);
                        boolean isNextEnable = checkNextAudioLessonAvailable(preLesson);
                        audio_next.setEnabled(isNextEnable);
                    }
                }
            }
        });
        audio_next = (ImageView) findViewById(R.id.audio_next);
        // Online, the next lesson goes through nextLesson and full setup. With no course data, a
        // toast is shown unless a cached lesson is playing.
        audio_next.setOnClickListener(view -> {
            if (FunctionUtils.isNetworkAvailable(self)) {
                if (isEmptyAudioCourse()) {
                    if (!getAudioServiceInstance().isPlayCache()) {
                        ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                    }
                } else {
                    UmenMobclickAgentUtils.onEvent(mContext, "event_a_nx", "bt_nx", "1");
                    nextLesson();
                }
            } else {
                // Offline next follows the same bounds as nextLesson. When every lesson is loaded
                // (size >= total), nothing follows the last index. When more pages exist on the
                // server, only an already loaded following lesson counts. Example: total 12, 10
                // loaded, current index 9 gives no next lesson, since page 2 cannot be fetched
                // offline.
                AudioLesson lesson = transBgAudioLessonToRequestDataConstant(getAudioServiceInstance().getCurrentPlayingAudioLesson());
                if (lesson != null) {
                    AudioLesson nextLesson = null;
                    int curPosition = initProductDetailBean.data.lessonResponseList.indexOf(lesson);
                    int curSize = initProductDetailBean.data.lessonResponseList.size();
                    int total = initProductDetailBean.data.total;
                    if (curSize >= total) {
                        if (curPosition != curSize - 1) {
                            nextLesson = initProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                        }
                    } else {
                        if ((curPosition + 1) < curSize) {
                            nextLesson = initProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                        }
                    }
                    // The current lesson was mapped into the list, so any following lesson sits at
                    // index 1 or higher and passes this check.
                    if (checkPreviewAudioLessonAvailable(nextLesson)) {
                        if (nextLesson.isFromDownloadPageVideoLesson) {
                            hideAll();
                            getAudioServiceInstance().setAudioLessonForCachePlay(nextLesson);
                            setAudioCoverImage(nextLesson);
                            audio_name.setText(nextLesson.lessonName);
                        } else {
                            ToastManager.show("无网暂时无法播放在线音频，请检查当前网络。");
                            pauseActivityAudioLesson();
                            resetAudioPlayerLayout();
                            setAudioCoverImage(nextLesson);
                            audio_name.setText(nextLesson.lessonName);
                            try {
                                GsyAudioPlayer.mService.initAudio(nextLesson);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!isEmptyAudioCourse()) {
                        coursePage.setCurPlayerLessonBean(nextLesson);
                        boolean isPreviewEnable = checkPreviewAudioLessonAvailable(nextLesson);
                        audio_preview.setEnabled(isPreviewEnable);
                        boolean isNextEnable = checkNextAudioLessonAvailable(nextLesson);
                        audio_next.setEnabled(isNextEnable);
                    }
                }
            }
        });
        audio_speed_layout = (RelativeLayout) findViewById(R.id.audio_speed_layout);
        audio_speed_label = (TextView) findViewById(R.id.audio_speed_label);
        // Cycles the playback speed. With no course data this is only allowed while a cached
        // lesson is playing.
        audio_speed_layout.setOnClickListener(view -> {
            if (isEmptyAudioCourse()) {
                if (getAudioServiceInstance().isPlayCache()) {
                    speedControll();
                } else {
                    ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                }
            } else {
                speedControll();
            }
        });
        percent_indicator = (IndicatorSeekBar) findViewById(R.id.percent_indicator);
        percent_indicator.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                try {
                    if (audioServiceInstance != null && audioServiceInstance.get() != null) {
                        AudioService audioService = audioServiceInstance.get();
                        AudioLesson cur = audioService.getCurrentPlayingAudioLesson();
                        int progress = seekBar.getProgress();
                        int duration = GsyAudioPlayer.mService.getAudioLessonDuration();
                        int time = progress * duration / 100;
                        GsyAudioPlayer.mService.seekToPosition(cur, time);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        audio_progress = (MyProgress) findViewById(R.id.audio_progress);
        // The main progress bar reports a percent. Without course data it can only seek a cached
        // lesson; otherwise the bar snaps back.
        audio_progress.setOnProgressbarLis(progress -> {
            if (isEmptyAudioCourse()) {
                if (getAudioServiceInstance().isPlayCache()) {
                    int duration = getAudioServiceInstance().getAudioDuration();
                    int time = progress * duration / 100;
                    getAudioServiceInstance().seekToAudioPosition(time);
                } else {
                    audio_progress.resetCcurrentTime();
                }
            } else {
                try {
                    if (audioServiceInstance != null && audioServiceInstance.get() != null) {
                        AudioService audioService = audioServiceInstance.get();
                        AudioLesson cur = audioService.getCurrentPlayingAudioLesson();
                        int duration = GsyAudioPlayer.mService.getAudioLessonDuration();
                        int time = progress * duration / 100;
                        if (cur.permissionFilter != null
                                && cur.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                            int freeTime = cur.permissionFilter.getFreeTime();
                            int length = audioService.getAudioDuration();
                            // The trial limit as a percent of the track: freeTime is in seconds
                            // and length in ms. For example, freeTime 120 and length 600000 give
                            // round(120000 / 600000 * 100) = 20. Dragging to 20 or beyond resets
                            // the bar and ends the trial, while anything below 20 seeks normally.
                            int ratio = Math.round((Float.valueOf(freeTime * 1000) / Float.valueOf(length)) * 100);
                            // A free time of 0 disables the trial limit, so a limited lesson then
                            // seeks freely.
                            if (freeTime > 0) {
                                if (progress >= ratio) {
                                    audio_progress.resetProgress();
                                    audioService.onFreeTimeEnd(cur, freeTime);
                                } else {
                                    GsyAudioPlayer.mService.seekToPosition(cur, time);
                                }
                            } else {
                                GsyAudioPlayer.mService.seekToPosition(cur, time);
                            }
                        } else {
                            // The analytics value is the target time divided by 1000, as a string.
                            UmenMobclickAgentUtils.onEvent(mContext, "event_a_drg", "bt_a_drg", time / 1000 + "");
                            GsyAudioPlayer.mService.seekToPosition(cur, time);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        });
        // Purchase sheet attached to the root view; its callback is a separate class that receives
        // this activity.
        purchaseFloatView = new PurchaseFloatView(this, rootview, new AudioProductActivity$4(this));
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);
        StatusBarUtil.setDarkMode(this);

        leftBtn = (ImageView) findView(R.id.iv_back);
        leftBtn.setOnClickListener(view -> finish());

        // Shared tab handler. It marks the tapped tab as selected, switches the pager page without
        // animation and logs an analytics event.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view.getId() == R.id.tablayout_tab1) {
                        UmenMobclickAgentUtils.onEvent(mContext, "event_10_list");
                        tablayout_tab1_tv.setSelected(true);
                        tablayout_tab2_tv.setSelected(false);
                        viewPager.setCurrentItem(0, false);
                    } else if (view.getId() == R.id.tablayout_tab2) {
                        UmenMobclickAgentUtils.onEvent(mContext, "event_10_lecturer");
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
        // Builds the pager only after the tab views exist, and before any network data arrives, so
        // coursePage and lectureIntroductionPage are non-null when later code calls them.
        initViewpager();
        UmenMobclickAgentUtils.onEvent(mContext, "event_10_list");

        purchase_layout = (LinearLayout) findView(R.id.purchase_layout);
        price_tv = (TextView) findView(R.id.price_tv);
        price1_tv = (TextView) findView(R.id.price1_tv);
        purchase_tv = (TextView) findView(R.id.purchase_tv);
        // Acts on the course's priceStatus. "02" leads to VIP purchase or login. "03", when isPay
        // is not "01", opens the purchase sheet for the whole course with type "01". "01" does
        // nothing. The sheet must not already be showing, and course data must be loaded.
        purchase_tv.setOnClickListener(view -> {
            if (purchaseFloatView != null && !purchaseFloatView.isShowing()) {
                String priceStatus = initProductDetailBean.data.priceStatus;
                String isPay = initProductDetailBean.data.isPay;
                if (TextUtils.equals(priceStatus, "01")) {
                } else if (TextUtils.equals(priceStatus, "02")) {
                    if (application.isUserLogin()) {
                        if (!application.isVipUser()) {
                            startActivity(MyUnBuyVipActivity.class, "audio");
                        }
                    } else {
                        TransUtils.trans2LoginDetail(self);
                    }
                } else if (TextUtils.equals(priceStatus, "03")) {
                    if (!TextUtils.equals(isPay, "01")) {
                        purchaseFloatView.showAudio("01",initProductDetailBean, null, null);
                    }
                }
            }
        });

        // These overlays are looked up last, so hideAll, showNoNet and the prompt methods depend
        // on onCreate having finished.
        audio_vip_layout = (RelativeLayout) findViewById(R.id.audio_vip_layout);
        audio_try_listen = (TextView) findViewById(R.id.audio_try_listen);
        audio_try_vip = (TextView) findViewById(R.id.audio_try_vip);

        audio_net_prompt = (RelativeLayout) findViewById(R.id.audio_net_prompt);
        audio_net_prompt_play = (TextView) findViewById(R.id.audio_net_prompt_play);

        audio_no_net_error = (RelativeLayout) findViewById(R.id.audio_no_net_error);
        audio_no_net_title = (TextView) findViewById(R.id.audio_no_net_title);
        audio_no_net_refresh = (TextView) findViewById(R.id.audio_no_net_refresh);

        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired for the activity's lifetime.
        IntentFilter filter = new IntentFilter();
        innerDetector = new InnerDetector();
        super.registerReceiver(innerDetector, filter);
    }

    /**
     * Entry point for a full reload. It chains the switch config, then the user's VIP status, then
     * page 1 of the course details. The chain runs in that order because getPermissionFilter reads
     * the VIP state when the details arrive.
     */
    private void initAppConfig() {
        initGetSwitch();
    }

    public void initGetSwitch() {
        MyApplication.getApplication().initGetSwitch(this::initGetUserVip);
    }

    public void initGetUserVip() {
        // requestProductDetail(null) is the form that shows and hides the loading view.
        MyApplication.getApplication().initGetUserVip(() -> requestProductDetail(null));
    }

    @Override
    public void onRefreshCurActivity() {
        super.onRefreshCurActivity();
        requestProductDetail(null);
        if (FunctionUtils.isWifi(self)) {
            hideAll();
        } else {
            hideAll();
            if (!getAudioServiceInstance().isAllowBgAudio4G()) {
                showAudioNetPromptLayout();
            }
        }
    }

    /**
     * Creates the list and lecturer pages, connects the list's callbacks to this activity's
     * playback methods, and installs both pages in a non-swipeable pager. The view pager is looked
     * up only once, even if this method runs again.
     */
    private void initViewpager() {
        if (viewPager == null) {
            viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
            viewPager.setScroll(false);
            viewPager.setCal(FunctionUtils.isNetworkAvailable(self));
        }
        final ArrayList<BaseFragment> arrayList = new ArrayList<>();

        coursePage = AudioCoursePage.newInstance(null);
        lectureIntroductionPage = LectureIntroductionPage.newInstance(null, null);
        coursePage.setLessonListListener(new AudioCoursePage.LessonListListener() {
            @Override
            public void onLoadMoreLessons() {
            }

            @Override
            public void onLessonClick(AudioLesson lesson) {
                // Saves the old lesson's position before switching. Online, the tapped lesson goes
                // through full setup. Offline, a downloaded lesson plays from cache; otherwise a
                // toast is shown, the player is paused and reset, and then it is initialised with
                // that lesson.
                savePlayHistoryPosition();
                if (FunctionUtils.isNetworkAvailable(self)) {
                    if (getAudioServiceInstance() != null) {
                        setUpAudioLesson(lesson);
                    }
                } else {
                    if (lesson.isFromDownloadPageVideoLesson) {
                        hideAll();
                        getAudioServiceInstance().setAudioLessonForCachePlay(lesson);
                        setAudioCoverImage(lesson);
                        audio_name.setText(lesson.lessonName);
                    } else {
                        ToastManager.show("没有网络无法播放，请选择本地音频进行播放。");
                        pauseActivityAudioLesson();
                        resetAudioPlayerLayout();
                        setAudioCoverImage(lesson);
                        audio_name.setText(lesson.lessonName);
                        try {
                            GsyAudioPlayer.mService.initAudio(lesson);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Redraws the list so its current-lesson highlight follows the switch.
                coursePage.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onLessonDetailShow(LessonDetailView view) {
                curShowLessonDetailView = view;
            }

            @Override
            public void onDownLoadBtnClick(AudioLesson lesson, Runnable runnable) {
                MemberConfigBean memberConfigBean = application.getMemberConfig();
                UserVipBean userVipBean = application.getUserVipBean();
                LessonVideoPermissionFilter coursePermissionItem = LessonVideoPermissionCheckUtil.checkLessonVideoPermission(initProductDetailBean,
                        memberConfigBean, userVipBean);
                if (coursePermissionItem != null) {
                    if (coursePermissionItem.getPermission() == LessonVideoPermission.LIMIT) {
                        ToastManager.show("请先购买会员");
                        return;
                    } else {
                        if (coursePermissionItem.getPermission() == LessonVideoPermission.BUY) {
                            ToastManager.show("请先购买课程");
                            return;
                        }
                    }
                }
                if (FunctionUtils.isNetworkAvailable(self)) {
                    if (FunctionUtils.isWifi(self)) {
                        downloadAudio(lesson, runnable);
                    } else {
                        DialogCenterUtils dialog = new DialogCenterUtils(self, R.style.dialog, "您在非WI-FI环境，继续下载会消耗流量哦！", new DialogCenterUtils.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (!confirm) {
                                    downloadAudio(lesson, runnable);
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
                } else {
                    ToastManager.showToase("网络异常");
                }
            }

            @Override
            public void onDownloadAudioCompleteWhenPlaying(AudioLesson lesson) {
                hideAll();
                try {
                    GsyAudioPlayer.mService.initAudioAndSeekToPosition(lesson, getAudioServiceInstance().getCurrentPlayPosition() / 1000);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                setAudioCoverImage(lesson);
                audio_name.setText(lesson.lessonName);
            }
        });
        coursePage.setParentView(detail_layout);

        arrayList.add(coursePage);
        arrayList.add(lectureIntroductionPage);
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
        // With only two pages, a limit of 2 keeps both fragments alive, so the direct references
        // held by this activity stay attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (innerDetector != null) {
            super.unregisterReceiver(innerDetector);
        }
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

    // 获得产品详情
    final void requestProductDetail(Runnable runCallback) {
        // A null callback means a normal load with the full-screen loading view, which is shown
        // unless it is already up. A non-null callback is a load-more call: no loading view is
        // shown, and the callback runs at the end instead of the view being hidden.
        if (runCallback == null) {
            if (!floatActivityManager.isShowing()) {
                floatActivityManager.showLoadingView();
            }
        }
        HandlerListener callback = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage audioProduct) {
                // 11 is the request id passed to getRequest below; arg1 of 1 marks a delivered
                // response.
                if (audioProduct.what == 11) {
                    if (audioProduct.arg1 == 1) {
                        AudioProductDetailBean productDetailBean = ((AudioProductDetailBean) audioProduct.obj);
                        // An empty or missing lesson list is only reported with a toast. No state
                        // changes, and pageNumber does not advance.
                        if (productDetailBean == null || productDetailBean.data == null || productDetailBean.data.lessonResponseList == null || productDetailBean.data.lessonResponseList.size() <= 0) {
                            ToastManager.showToase("当前音频集内容已下架，请选择其他内容!");
                        } else {
                            if (productDetailBean.success) {
                                // Page 1 rebuilds the state: it clears the running list, refreshes
                                // permissions and the purchase bar, picks the selected lesson, and
                                // may start playback.
                                if (pageNumber == 1) {
                                    if (allLessonResponseList == null) {
                                        allLessonResponseList = new ArrayList<>();
                                    }
                                    allLessonResponseList.clear();
                                    MemberConfigBean memberConfigBean = application.getMemberConfig();
                                    UserVipBean userVipBean = application.getUserVipBean();
                                    // When no bean is held yet, or a purchase just finished, the
                                    // fresh response becomes the basis for the permission check.
                                    // Otherwise the previously held bean is checked, and the
                                    // response replaces it only afterwards.
                                    if (initProductDetailBean == null) {
                                        initProductDetailBean = productDetailBean;
                                    }
                                    if (isBuy) {
                                        isBuy = false;
                                        initProductDetailBean = productDetailBean;
                                    }
                                    LessonVideoPermissionFilter coursePermission = LessonVideoPermissionCheckUtil.checkLessonVideoPermission(initProductDetailBean,
                                            memberConfigBean, userVipBean);
                                    productDetailBean.data.coursePermissionFilter = coursePermission;
                                    // Every lesson first gets the course-level filter and the
                                    // course name. It is flagged as downloaded when both the cache
                                    // record and the file lessonId + ".3gp" exist. The branches
                                    // below then give each lesson its own filter from
                                    // getPermissionFilter.
                                    for (AudioLesson lesson : productDetailBean.data.lessonResponseList) {
                                        lesson.permissionFilter = productDetailBean.data.coursePermissionFilter;
                                        lesson.courseName = productDetailBean.data.courseName;
                                        // 设置下载课程可以播放的标识
                                        boolean isRecordExsit = application.getLessonCacheManager().isRecordExist(lesson.lessonId);
                                        boolean isFileExist = application.isLessonCacheExsit(lesson.lessonId + ".3gp");
                                        if (isRecordExsit && isFileExist) {
                                            lesson.isFromDownloadPageVideoLesson = true;
                                        }
                                    }
                                    initProductDetailBean = productDetailBean;
                                    allLessonResponseList.addAll(initProductDetailBean.data.lessonResponseList);
                                    // 视频课程存在，则可以跳转
                                    if (initProductDetailBean.data.isHasVideoCourse()) {
                                        switch_video.setVisibility(View.VISIBLE);
                                    } else {
                                        switch_video.setVisibility(View.GONE);
                                    }
                                    // Purchase bar: LIMIT shows it with only the VIP button, BUY
                                    // shows the price and the whole-course button, and any other
                                    // permission hides it. A null course filter leaves the bar as
                                    // it was.
                                    if (initProductDetailBean.data.coursePermissionFilter != null) {
                                        if (initProductDetailBean.data.coursePermissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                                            purchase_layout.setVisibility(View.VISIBLE);
                                            price_tv.setVisibility(View.GONE);
                                            purchase_tv.setText("购买会员");
                                        } else if (initProductDetailBean.data.coursePermissionFilter.getPermission() == LessonVideoPermission.BUY) {
                                            purchase_layout.setVisibility(View.VISIBLE);
                                            price_tv.setVisibility(View.VISIBLE);
                                            price_tv.setText("¥" + initProductDetailBean.data.androidPrice);
                                            // The cost price is struck through and shown only when
                                            // the string is present and is not the literal text
                                            // "null".
                                            if (initProductDetailBean.data.androidCostPrice != null) {
                                                if (!initProductDetailBean.data.androidCostPrice.equals("null")) {
                                                    price1_tv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                    price1_tv.setText("¥" + initProductDetailBean.data.androidCostPrice);
                                                }
                                            }
                                            purchase_tv.setText("全套购买");
                                        } else {
                                            purchase_layout.setVisibility(View.GONE);
                                        }
                                    }
                                    viewPager.setCal(true);
                                    coursePage.setProductDetailBean(initProductDetailBean);
                                    coursePage.setInitData(initProductDetailBean.data.lessonResponseList);
                                    lectureIntroductionPage.setAudioCourseBean(initProductDetailBean);

                                    // Chooses the selected lesson. If the service already plays a
                                    // lesson of this course, that lesson is used. If it plays
                                    // another course, the launch entity's lesson id is used. With
                                    // nothing playing, the entity's lesson id is used as well. In
                                    // the last two cases, a missing match falls back to the first
                                    // lesson.
                                    if (getAudioServiceInstance().getCurrentPlayingAudioLesson() != null) {
                                        AudioLesson bgal = getAudioServiceInstance().getCurrentPlayingAudioLesson();
                                        // Same course as the service: the running lesson is
                                        // matched by lessonId and the play state is mirrored.
                                        // Nothing restarts unless a VIP purchase just finished.
                                        if (TextUtils.equals(bgal.courseId, initProductDetailBean.data.courseId)) {
                                            for (AudioLesson lesson : initProductDetailBean.data.lessonResponseList) {
                                                if (TextUtils.equals(bgal.lessonId, lesson.lessonId)) {
                                                    lessonByUserSelectFromFirstPage = lesson;
                                                }
                                                lesson.permissionFilter = getPermissionFilter(lesson.priceStatus, lesson.isPay);
                                                lesson.courseName = initProductDetailBean.data.courseName;
                                            }
                                            if (lessonByUserSelectFromFirstPage != null) {
                                                setPlayBtnResource(getAudioServiceInstance());
                                                setAudioCoverImage(lessonByUserSelectFromFirstPage);
                                                coursePage.setCurPlayerLessonBean(lessonByUserSelectFromFirstPage);
                                                // After a VIP upgrade this presses play once, so the
                                                // lesson restarts under its new permission.
                                                if (vipFlag) {
                                                    vipFlag = false;
                                                    audio_play.performClick();
                                                }
                                            }
                                        } else {
                                            String transLessonId = transEntity.lessonId;

                                            for (AudioLesson lesson : initProductDetailBean.data.lessonResponseList) {
                                                if (TextUtils.equals(transLessonId, lesson.lessonId)) {
                                                    lessonByUserSelectFromFirstPage = lesson;
                                                }
                                                lesson.permissionFilter = getPermissionFilter(lesson.priceStatus, lesson.isPay);
                                                lesson.courseName = initProductDetailBean.data.courseName;
                                                boolean isRecordExsit = application.getLessonCacheManager().isRecordExist(lesson.lessonId);
                                                boolean isFileExist = application.isLessonCacheExsit(lesson.lessonId + ".3gp");
                                                if (isRecordExsit && isFileExist) {
                                                    lesson.isFromDownloadPageVideoLesson = true;
                                                }
                                            }
                                            if (lessonByUserSelectFromFirstPage == null) {
                                                lessonByUserSelectFromFirstPage = initProductDetailBean.data.lessonResponseList.get(0);
                                            }
                                            // The previous button is disabled only at index 0. A
                                            // lesson chosen here is always in the list, so the
                                            // index is never -1.
                                            int p = initProductDetailBean.data.lessonResponseList.indexOf(lessonByUserSelectFromFirstPage);
                                            if (p == 0) {
                                                audio_preview.setEnabled(false);
                                            } else {
                                                audio_preview.setEnabled(true);
                                            }
                                            audio_name.setText(lessonByUserSelectFromFirstPage.lessonName);
                                            setAudioCoverImage(lessonByUserSelectFromFirstPage.audioImg,
                                                    lessonByUserSelectFromFirstPage.audioTopImg, null);
                                            // Auto-plays the selected lesson unless it must be
                                            // bought first. For a BUY lesson, only the title and
                                            // cover are shown.
                                            if (lessonByUserSelectFromFirstPage.permissionFilter.getPermission() != LessonVideoPermission.BUY) {
                                                audio_play.performClick();
                                            }
                                        }
                                    } else {
                                        String transLessonId = transEntity.lessonId;

                                        for (AudioLesson lesson : initProductDetailBean.data.lessonResponseList) {
                                            if (TextUtils.equals(transLessonId, lesson.lessonId)) {
                                                lessonByUserSelectFromFirstPage = lesson;
                                            }
                                            lesson.permissionFilter = getPermissionFilter(lesson.priceStatus, lesson.isPay);
                                            lesson.courseName = initProductDetailBean.data.courseName;
                                        }
                                        if (lessonByUserSelectFromFirstPage == null) {
                                            lessonByUserSelectFromFirstPage = initProductDetailBean.data.lessonResponseList.get(0);
                                        }
                                        int p = initProductDetailBean.data.lessonResponseList.indexOf(lessonByUserSelectFromFirstPage);
                                        if (p == 0) {
                                            audio_preview.setEnabled(false);
                                        } else {
                                            audio_preview.setEnabled(true);
                                        }
                                        audio_name.setText(lessonByUserSelectFromFirstPage.lessonName);
                                        setAudioCoverImage(lessonByUserSelectFromFirstPage.audioImg,
                                                lessonByUserSelectFromFirstPage.audioTopImg, null);
                                        if (lessonByUserSelectFromFirstPage.permissionFilter.getPermission() != LessonVideoPermission.BUY) {
                                            audio_play.performClick();
                                        }
                                    }
                                    pageNumber++;
                                } else {
                                    // Later pages append to the fragment, the held bean and the
                                    // running list, each getting its own per-lesson filter and the
                                    // course name. The caller's callback runs before the append.
                                    if (productDetailBean.data != null && productDetailBean.data.lessonResponseList != null && productDetailBean.data.lessonResponseList.size() > 0) {
                                        for (ProductDetailBean.Data.LessonResponseList lesson : productDetailBean.data.lessonResponseList) {
                                            lesson.permissionFilter = getPermissionFilter(lesson.priceStatus, lesson.isPay);
                                            lesson.courseName = initProductDetailBean.data.courseName;
                                        }
                                        if (runCallback != null) {
                                            runCallback.run();
                                        }
                                        coursePage.addLoadMoreData(productDetailBean.data.lessonResponseList);
                                        initProductDetailBean.data.lessonResponseList.addAll(productDetailBean.data.lessonResponseList);
                                        allLessonResponseList.addAll(productDetailBean.data.lessonResponseList);
                                        try {
                                            if (getAudioServiceInstance() != null) {
                                                // Hands the player service the grown course bean
                                                // together with the selected lesson's index, or 0
                                                // when no lesson is selected.
                                                GsyAudioPlayer.mService.initAudioCourseBean(initProductDetailBean, lessonByUserSelectFromFirstPage == null ? 0 : initProductDetailBean.data.lessonResponseList
                                                        .indexOf(lessonByUserSelectFromFirstPage));
                                            }
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    pageNumber++;
                                }
                            } else {
                                if (productDetailBean.code == 10006 || productDetailBean.code == 10007) {
                                } else if (productDetailBean.code == 10513) {
                                }
                            }
                        }
                    }
                }
                // Runs after every response, success or not, so the loading view or the caller's
                // callback is always released.
                if (runCallback == null) {
                    floatActivityManager.hideLoadingView();
                } else {
                    runCallback.run();
                }
            }
        };
        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> params = new HashMap<>();
        // Page size is fixed at 10, so pageNumber N asks for lessons 10*(N-1)+1 to 10*N of the
        // course.
        params.put("courseId", transEntity.courseId);
        params.put("pageNum", pageNumber);
        params.put("pageSize", 10);
        getRequest.getRequest(AudioProductDetailBean.class, params, "app/getCourseAudioList/v1.2.0",
                11, "YOUR_AUDIO_DETAIL_SIGN");
    }

    @Override
    public void onBackPressed() {
        // Back closes the lesson detail popup first, then the purchase sheet, and only then leaves
        // the screen.
        if (curShowLessonDetailView != null && curShowLessonDetailView.isShowing()) {
            curShowLessonDetailView.hide();
            curShowLessonDetailView = null;
        } else if (purchaseFloatView != null && purchaseFloatView.isShowing()) {
            purchaseFloatView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this, "课程详情-音频");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmenMobclickAgentUtils.onUmenResume(this, "课程详情-音频");
        // AppUtils.PLAYER_TYPE is a one-shot signal set elsewhere. It is reset to -1 here so each
        // return is handled once. Value 2 takes the VIP path with vipFlag; value 3 takes the
        // purchase path with isBuy and closes the sheet. Both paths reset pageNumber so the reload
        // runs through the page-1 branch.
        if (AppUtils.PLAYER_TYPE == 2) {
            AppUtils.PLAYER_TYPE = -1;
            vipFlag = true;
            purchase_layout.setVisibility(View.GONE);
            pageNumber=1;
            hideAll();
            getAudioServiceInstance().getAudioPlayer().setVip();
            initGetUserVip();
        } else if (AppUtils.PLAYER_TYPE == 3) {
            AppUtils.PLAYER_TYPE = -1;
            isBuy = true;
            pageNumber=1;
            purchaseFloatView.hide();
            getAudioServiceInstance().getAudioPlayer().setVip();
            initGetUserVip();
        }
    }

    /**
     * Stores the current lesson's position, in seconds, in a shared-preference history list, keyed
     * by session when logged in. A lesson that is at or near its end is removed from the list
     * instead. Nothing happens when no lesson is playing, the duration is 0 or the lesson has no
     * permission filter.
     */
    public void savePlayHistoryPosition() {
        AudioService bgService = getAudioServiceInstance();
        if (bgService != null) {
            AudioLesson audioLesson = bgService.getCurrentPlayingAudioLesson();
            if (audioLesson != null) {
                int length = bgService.getAudioDuration() / 1000;
                if (length != 0) {
                    if (audioLesson.permissionFilter != null) {
                        // Logged-in users' history is stored under their session value; guests
                        // share one fixed preference name.
                        String preferenceName = "";
                        if (super.isLogin()) {
                            preferenceName = MyApplication.getApplication().getYiDongSession();
                        } else {
                            preferenceName = "ProductDetailActivity";
                        }
                        WatchHistoryBean.Data exsit = null;
                        ArrayList<WatchHistoryBean.Data> history = SPUtils.getDataList(preferenceName,
                                "VIDEOHISTORY",
                                null);
                        for (WatchHistoryBean.Data data : history) {
                            if (TextUtils.equals(data.lessonId, audioLesson.lessonId)) {
                                exsit = data;
                                break;
                            }
                        }
                        int position = bgService.getCurrentPlayPosition() / 1000;
                        int errorRangeA = 2;
                        int errorRangeB = 2;
                        // For a trial lesson the end is the free time, not the full length, and
                        // the tolerance on the near side shrinks to 1 second.
                        if (audioLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                            length = audioLesson.permissionFilter.getFreeTime();
                            errorRangeB = 1;
                        }
                        // Counts as finished when length - position is between -2 and 2,
                        // exclusive. For example, length 300 with position 299 gives 1, so the
                        // entry is removed, while position 298 gives 2 and is saved. For a trial
                        // with freeTime 120, position 120 is removed and 119 is saved.
                        if (length - position > -errorRangeA && length - position < errorRangeB) {
                            if (exsit != null) {
                                history.remove(exsit);
                                SPUtils.setDataList(preferenceName, "VIDEOHISTORY", history);
                            }
                        } else {
                            if (exsit == null) {
                                history.add(packageBean(audioLesson, System.currentTimeMillis(), position));
                                SPUtils.setDataList(preferenceName, "VIDEOHISTORY", history);
                            } else {
                                exsit.watchTime = position;
                                exsit.date = System.currentTimeMillis();
                                SPUtils.setDataList(preferenceName, "VIDEOHISTORY", history);
                            }
                            // The server copy is updated only in the branch that saves locally, so
                            // a finished lesson is never posted.
                            saveHistory(audioLesson, position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the lesson's identity, media and description fields into a history entry stamped with
     * the given time and position.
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

    private void saveHistory(AudioLesson audioLesson, int position) {
        // Posts the position to the server only for logged-in users, marking the entry as audio
        // rather than video. The response is only logged.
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
            ApiReqeust getRequest = new ApiReqeust(listener);
            HashMap<String, Object> params = new HashMap<>();
            params.put("courseId", audioLesson.courseId);
            params.put("lessonId", audioLesson.lessonId);
            params.put("lessonName", audioLesson.lessonName);
            params.put("remark", audioLesson.lessonRemark);
            params.put("videoImg", audioLesson.lessonVideoImg);
            params.put("lessonVideo", "0");
            params.put("lessonAudio", "1");
            params.put("watchTime", position);
            getRequest.postRequest(String.class, params, "app/WatchHistory/saveHistory", 1);
        }
    }

    public ProductDetailBean.Data.LessonResponseList getCurPlayLesson(){
        return null;
    }

    /**
     * Creates an order, then opens the payment screen with the redirect URL and a purchase entity
     * built from the sheet's choices. The runnable runs after every response, including failures,
     * so the sheet's waiting state is always released.
     */
    final void loadCreateOrder(final PurchaseFloatView view, final String goodsType, final Runnable runnable) {
        ProductDetailBean.Data.LessonResponseList lesson = null;
        ApiReqeust apiReqeust = new ApiReqeust(new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                // arg1 of -1 carries an error message string as obj, shown as a toast.
                if (msg.arg1 == -1) {
                    ToastManager.showToase((String) msg.obj);
                } else {
                    switch (msg.what) {
                        case 1:
                            CreateOrderBean data = (CreateOrderBean) msg.obj;
                            if (data.success) {
                                CreateOrderBean.Data mData = data.getData();
                                String redirectUrl = mData.getGetPayUrlResponse().getRedirectUrl();
                                if (!TextUtils.isEmpty(redirectUrl)) {
                                    TransEntity entity = new TransEntity();
                                    entity.buyType = view.getBuType();
                                    // Buy type "01" records the album and the currently playing
                                    // lesson; any other type records the single lesson.
                                    if (TextUtils.equals(entity.buyType, "01")) {
                                        entity.buyAlbum = view.getBuyAlbum();
                                        entity.curPlayLesson = getCurPlayLesson();
                                    } else {
                                        entity.buyLesson = view.getBuyLesson();
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("from", "2");
                                    map.put("url", redirectUrl);
                                    map.put("entity", entity);
                                    startActivity(MovePayActivity.class, map);
                                } else {
                                    ToastManager.showToase("创建订单失败！");
                                }
                            } else {
                                ToastManager.showToase(data.message);
                            }
                            break;
                        default:
                            break;
                    }
                }
                runnable.run();
            }
        });
        HashMap<String, Object> map = new HashMap<>();
        // Goods type "01" orders the whole course by its id and name.
        if (goodsType.equals("01")) {
            map.put("goodsId", initProductDetailBean.data.courseId);
            map.put("goodsName", initProductDetailBean.data.courseName);
        } else if (goodsType.equals("02")) {
            map.put("extendData", initProductDetailBean.data.courseId);
            map.put("goodsId", lesson.lessonId);
            map.put("goodsName", lesson.lessonName);
        }
        map.put("goodsType", goodsType);
        Map<String, String> params = new HashMap<>();
        params.put("channel", "android");
        map.put("callbackParams", params);
        map.put("orderPayment", "01");
        map.put("systemType", "01");
        map.put("payType", payType);
        // The app channel is added only when AppUtils reports it as non-empty.
        if (AppUtils.notIsEmpty(AppUtils.channel)) {
            map.put("channel", AppUtils.channel);
        }
        apiReqeust.postSuccessRequestCreateOrder(CreateOrderBean.class, map, "app/order/addOrder", 1);

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        super.onServiceConnected(componentName, iBinder);
        if (getAudioServiceInstance() != null) {
            getAudioServiceInstance().setAudioActivityInstance(this);
            if (getIntent() != null) {
                if (getIntent().getSerializableExtra("EXTRA_LESSONDETAIL") != null) {
                    transEntity = (TransEntity) getIntent().getSerializableExtra("EXTRA_LESSONDETAIL");
                    // Opened from the floating window: the service's background bean becomes the
                    // course data without a new request.
                    boolean isFromFloating = getIntent().getBooleanExtra("com.yidong.audio.extra.AUDIO.LESSON.IS.FROM.FLOATINGWINDOW", false);
                    AudioService bgService = getAudioServiceInstance();
                    if (isFromFloating) {
                        if (bgService != null) {
                            initProductDetailBean = bgService.getBackgroundAudioProductDetailBean();
                            // A lesson opened from the download page: online, the screen reuses
                            // the service state only when the service is playing that same lesson;
                            // any other lesson causes a reset and reload. Offline it plays the
                            // cached file. This route returns early and skips the cover and speed
                            // handling below.
                            if (transEntity.isFromDownloadPage) {
                                if (FunctionUtils.isNetworkAvailable(self)) {
                                    if (getAudioServiceInstance().getCurrentPlayingAudioLesson() != null) {
                                        AudioLesson bal = getAudioServiceInstance().getCurrentPlayingAudioLesson();
                                        if (TextUtils.equals(bal.lessonId, transEntity.lessonId)) {
                                            if (initProductDetailBean == null) {
                                                initAppConfig();
                                            } else {
                                                // Mirrors the play button from the service's player
                                                // state: 5 shows the paused state and 2 shows the
                                                // playing state. State 0 leaves the button alone.
                                                final int audioPlayerState = bgService.getAudioPlayerState();
                                                if (audioPlayerState != 0) {
                                                    if (audioPlayerState == 5) {
                                                        setPauseBtnResource();
                                                        bgService.getCurrentPlayingAudioLesson();
                                                        audio_name.setText(bal.lessonName);
                                                    } else if (audioPlayerState == 2) {
                                                        setPlayBtnResource();
                                                        bgService.getCurrentPlayingAudioLesson();
                                                        audio_name.setText(bal.lessonName);
                                                    }
                                                }
                                                String audioImage = bal.audioImg;
                                                String audioTopImage = bal.audioTopImg;
                                                setAudioCoverImage(audioImage, audioTopImage, null);
                                                AudioLesson tal = transBgAudioLessonToRequestDataConstant(bal);
                                                boolean isPreviewEnable = checkPreviewAudioLessonAvailable(tal);
                                                audio_preview.setEnabled(isPreviewEnable);
                                                boolean isNextEnable = checkNextAudioLessonAvailable(tal);
                                                audio_next.setEnabled(isNextEnable);
                                                coursePage.setProductDetailBean(initProductDetailBean);
                                                coursePage.setInitData(initProductDetailBean.data.lessonResponseList);
                                                // The current-lesson highlight, the lecturer page
                                                // data and the running list are filled one second
                                                // later on the root view's queue.
                                                rootview.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        coursePage.setCurPlayerLessonBean(tal);
                                                        lectureIntroductionPage.setAudioCourseBean(initProductDetailBean);
                                                        allLessonResponseList.addAll(initProductDetailBean.data.lessonResponseList);
                                                    }
                                                }, 1000);
                                            }
                                        } else {
                                            bgService.resetAudioPlayer();
                                            initAppConfig();
                                        }
                                    }
                                } else {
                                    // 无网时以下载的缓存音频播放
                                    if (bgService.getCurrentPlayingAudioLesson() == null) {
                                        hideAll();
                                        // Builds a stand-alone lesson from the launch entity's
                                        // fields and flags it as downloaded, so the service can
                                        // play the cached file with no course data.
                                        AudioLesson cacheAudioLesson = new AudioLesson();
                                        cacheAudioLesson.courseId = transEntity.courseId;
                                        cacheAudioLesson.courseName = transEntity.courseName;
                                        cacheAudioLesson.lessonId = transEntity.lessonId;
                                        cacheAudioLesson.lessonName = transEntity.lessonName;
                                        cacheAudioLesson.audioImg = transEntity.audioImg;
                                        cacheAudioLesson.audioTopImg = transEntity.audioTopImg;
                                        cacheAudioLesson.lessonAudio = transEntity.lessonAudio;
                                        cacheAudioLesson.permissionFilter = transEntity.filter;
                                        cacheAudioLesson.isFromDownloadPageVideoLesson = true;
                                        bgService.setAudioLessonForCachePlay(cacheAudioLesson);
                                        setAudioCoverImage(cacheAudioLesson);
                                        audio_name.setText(cacheAudioLesson.lessonName);
                                    } else {
                                        AudioLesson al = bgService.getCurrentPlayingAudioLesson();
                                        // When the service is already on this exact course and
                                        // lesson, only the button and cover are synced; otherwise
                                        // the cached lesson replaces it.
                                        if (TextUtils.equals(al.courseId, transEntity.courseId) && TextUtils.equals(al.lessonId, transEntity.lessonId)) {
                                            setPlayBtnResource(bgService);
                                            setAudioCoverImage(al);
                                        } else {
                                            hideAll();
                                            AudioLesson cacheAudioLesson = new AudioLesson();
                                            cacheAudioLesson.courseId = transEntity.courseId;
                                            cacheAudioLesson.courseName = transEntity.courseName;
                                            cacheAudioLesson.lessonId = transEntity.lessonId;
                                            cacheAudioLesson.lessonName = transEntity.lessonName;
                                            cacheAudioLesson.audioImg = transEntity.audioImg;
                                            cacheAudioLesson.audioTopImg = transEntity.audioTopImg;
                                            cacheAudioLesson.lessonAudio = transEntity.lessonAudio;
                                            cacheAudioLesson.permissionFilter = transEntity.filter;
                                            cacheAudioLesson.isFromDownloadPageVideoLesson = true;
                                            bgService.setAudioLessonForCachePlay(cacheAudioLesson);
                                            setAudioCoverImage(cacheAudioLesson);
                                            audio_name.setText(cacheAudioLesson.lessonName);
                                        }
                                    }
                                }
                                return;
                            } else {
                                // With no usable background course data, the player is reset and
                                // everything is reloaded from the network.
                                if (initProductDetailBean == null || initProductDetailBean.data == null || initProductDetailBean.data.lessonResponseList == null || initProductDetailBean.data.lessonResponseList.size() <= 0) {
                                    bgService.resetAudioPlayer();
                                    initAppConfig();
                                    return;
                                } else {
                                    AudioLesson bgServiceCurrentPlayingAudioLesson = bgService.getCurrentPlayingAudioLesson();
                                    // Selects the service's running lesson, mapped onto the list
                                    // so indexOf-based lookups work.
                                    lessonByUserSelectFromFirstPage = transBgAudioLessonToRequestDataConstant(bgServiceCurrentPlayingAudioLesson);
                                    coursePage.setProductDetailBean(initProductDetailBean);
                                    coursePage.setInitData(initProductDetailBean.data.lessonResponseList);
                                    coursePage.setCurPlayerLessonBean(lessonByUserSelectFromFirstPage);
                                    allLessonResponseList.addAll(initProductDetailBean.data.lessonResponseList);
                                    final int audioPlayerState = bgService.getAudioPlayerState();
                                    if (audioPlayerState != 0) {
                                        if (audioPlayerState == 5) {
                                            setPauseBtnResource();
                                            AudioLesson cur = bgService.getCurrentPlayingAudioLesson();
                                            audio_name.setText(cur.lessonName);
                                        } else if (audioPlayerState == 2) {
                                            setPlayBtnResource();
                                            AudioLesson cur = bgService.getCurrentPlayingAudioLesson();
                                            audio_name.setText(cur.lessonName);
                                        }
                                    }
                                }
                            }
                        }
                        // Shared tail of the floating-window route: the title, the cover and the
                        // video-switch button follow the selected lesson.
                        if (lessonByUserSelectFromFirstPage != null) {
                            if (lessonByUserSelectFromFirstPage.lessonName != null) {
                                audio_name.setText(lessonByUserSelectFromFirstPage.lessonName);
                            }
                        }
                        String audioImage = lessonByUserSelectFromFirstPage.audioImg;
                        String audioTopImage = lessonByUserSelectFromFirstPage.audioTopImg;
                        setAudioCoverImage(audioImage, audioTopImage, null);
                        // 视频课程存在，则可以跳转
                        if (initProductDetailBean.data.isHasVideoCourse()) {
                            switch_video.setVisibility(View.VISIBLE);
                        } else {
                            switch_video.setVisibility(View.GONE);
                        }
                    } else {
                        // A normal launch reuses the service's course only when it holds lessons
                        // for this same course; otherwise it resets and reloads.
                        if (bgService != null) {
                            if (bgService.getBackgroundAudioProductDetailBean() != null) {
                                AudioProductDetailBean temp = bgService.getBackgroundAudioProductDetailBean();
                                if (!isEmptyAudioCourse(temp)) {
                                    if (TextUtils.equals(temp.data.courseId, transEntity.courseId)) {
                                        initProductDetailBean = temp;
                                        AudioLesson bgAudioLesson = bgService.getCurrentPlayingAudioLesson();
                                        // The course matches but nothing is loaded in the player,
                                        // so it starts fresh.
                                        if (bgAudioLesson == null) {
                                            bgService.resetAudioPlayer();
                                            initAppConfig();
                                            return;
                                        }
                                        String selectAudioLessonId = transEntity.lessonId;
                                        // The service is already on the requested lesson: the
                                        // button follows the player state, with state 0 starting
                                        // playback, and the progress bars are copied from the
                                        // service.
                                        if (TextUtils.equals(selectAudioLessonId, bgAudioLesson.lessonId)) {

                                            lessonByUserSelectFromFirstPage = transBgAudioLessonToRequestDataConstant(bgAudioLesson);
                                            if (bgService.getAudioPlayerState() == 2) {
                                                setPlayBtnResource();
                                            } else if (bgService.getAudioPlayerState() == 5) {
                                                setPauseBtnResource();
                                            } else if (bgService.getAudioPlayerState() == 0) {
                                                playOrPauseLesson();
                                            }
                                            int progress = bgService.getCurrentPlayProgress();
                                            int postion = bgService.getCurrentPlayPosition();
                                            int duration = bgService.getAudioDuration();
                                            if (percent_indicator != null) {
                                                percent_indicator.setProgress(progress);
                                            }
                                            audio_progress.setCcurrentTime(progress, postion, duration);
                                        } else {
                                            // A different lesson of the same course: online it
                                            // goes through full setup. Offline, a download-page
                                            // lesson plays from cache, and any other lesson ends
                                            // in a reset player with the notification and floating
                                            // window removed.
                                            lessonByUserSelectFromFirstPage = getAudioLessonByLessonId(selectAudioLessonId);
                                            if (transEntity.isFromDownloadPage) {
                                                if (FunctionUtils.isNetworkAvailable(self)) {
                                                    lessonByUserSelectFromFirstPage.isFromDownloadPageVideoLesson = true;
                                                    setUpAudioLesson(lessonByUserSelectFromFirstPage);
                                                } else {
                                                    // 无网时以下载的缓存音频播放
                                                    hideAll();
                                                    AudioLesson cacheAudioLesson = new AudioLesson();
                                                    cacheAudioLesson.courseId = transEntity.courseId;
                                                    cacheAudioLesson.courseName = transEntity.courseName;
                                                    cacheAudioLesson.lessonId = transEntity.lessonId;
                                                    cacheAudioLesson.lessonName = transEntity.lessonName;
                                                    cacheAudioLesson.audioImg = transEntity.audioImg;
                                                    cacheAudioLesson.audioTopImg = transEntity.audioTopImg;
                                                    cacheAudioLesson.lessonAudio = transEntity.lessonAudio;
                                                    cacheAudioLesson.permissionFilter = transEntity.filter;
                                                    cacheAudioLesson.isFromDownloadPageVideoLesson = true;
                                                    bgService.setAudioLessonForCachePlay(cacheAudioLesson);
                                                }
                                            } else {
                                                // Offline, with a lesson that cannot stream, the
                                                // method stops here, after clearing the notification
                                                // and floating window.
                                                if (!FunctionUtils.isNetworkAvailable(self)) {
                                                    resetAudioPlayerLayout();
                                                    getAudioServiceInstance().cancelNotification();
                                                    getAudioServiceInstance().removeFloatingWindow();
                                                    return;
                                                } else {
                                                    setUpAudioLesson(lessonByUserSelectFromFirstPage);
                                                }
                                            }
                                        }
                                        // The fragment, title, cover and video-switch button
                                        // follow the lesson chosen above.
                                        coursePage.setProductDetailBean(initProductDetailBean);
                                        coursePage.setInitData(initProductDetailBean.data.lessonResponseList);
                                        coursePage.setCurPlayerLessonBean(lessonByUserSelectFromFirstPage);
                                        allLessonResponseList.addAll(initProductDetailBean.data.lessonResponseList);
                                        audio_name.setText(lessonByUserSelectFromFirstPage.lessonName);
                                        String audioImage = lessonByUserSelectFromFirstPage.audioImg;
                                        String audioTopImage = lessonByUserSelectFromFirstPage.audioTopImg;
                                        setAudioCoverImage(audioImage, audioTopImage, null);
                                        // 视频课程存在，则可以跳转
                                        if (initProductDetailBean.data.isHasVideoCourse()) {
                                            switch_video.setVisibility(View.VISIBLE);
                                        } else {
                                            switch_video.setVisibility(View.GONE);
                                        }
                                    } else if (FunctionUtils.isNetworkAvailable(self)) {
                                        bgService.resetAudioPlayer();
                                        initAppConfig();
                                    } else if (transEntity.isFromDownloadPage) {
                                        // 无网时以下载的缓存音频播放
                                        hideAll();
                                        AudioLesson cacheAudioLesson = new AudioLesson();
                                        cacheAudioLesson.courseId = transEntity.courseId;
                                        cacheAudioLesson.courseName = transEntity.courseName;
                                        cacheAudioLesson.lessonId = transEntity.lessonId;
                                        cacheAudioLesson.lessonName = transEntity.lessonName;
                                        cacheAudioLesson.audioImg = transEntity.audioImg;
                                        cacheAudioLesson.audioTopImg = transEntity.audioTopImg;
                                        cacheAudioLesson.lessonAudio = transEntity.lessonAudio;
                                        cacheAudioLesson.permissionFilter = transEntity.filter;
                                        cacheAudioLesson.isFromDownloadPageVideoLesson = true;
                                        bgService.setAudioLessonForCachePlay(cacheAudioLesson);
                                        setAudioCoverImage(cacheAudioLesson);
                                        audio_name.setText(cacheAudioLesson.lessonName);
                                    } else {
                                        resetAudioPlayerLayout();
                                        getAudioServiceInstance().cancelNotification();
                                        getAudioServiceInstance().removeFloatingWindow();
                                    }
                                } else {
                                    bgService.resetAudioPlayer();
                                    initAppConfig();
                                }
                            } else {
                                // The service has no course data: a download-page launch plays the
                                // cached file when offline, and every other case resets and
                                // reloads.
                                if (transEntity.isFromDownloadPage) {
                                    if (FunctionUtils.isNetworkAvailable(self)) {
                                        bgService.resetAudioPlayer();
                                        initAppConfig();
                                    } else {
                                        if (bgService.getCurrentPlayingAudioLesson() == null) {
                                            hideAll();
                                            AudioLesson cacheAudioLesson = new AudioLesson();
                                            cacheAudioLesson.courseId = transEntity.courseId;
                                            cacheAudioLesson.courseName = transEntity.courseName;
                                            cacheAudioLesson.lessonId = transEntity.lessonId;
                                            cacheAudioLesson.lessonName = transEntity.lessonName;
                                            cacheAudioLesson.audioImg = transEntity.audioImg;
                                            cacheAudioLesson.audioTopImg = transEntity.audioTopImg;
                                            cacheAudioLesson.lessonAudio = transEntity.lessonAudio;
                                            cacheAudioLesson.permissionFilter = transEntity.filter;
                                            cacheAudioLesson.isFromDownloadPageVideoLesson = true;
                                            bgService.setAudioLessonForCachePlay(cacheAudioLesson);
                                            setAudioCoverImage(cacheAudioLesson);
                                            audio_name.setText(cacheAudioLesson.lessonName);
                                        } else {
                                            AudioLesson al = bgService.getCurrentPlayingAudioLesson();
                                            if (TextUtils.equals(al.courseId, transEntity.courseId) && TextUtils.equals(al.lessonId, transEntity.lessonId)) {
                                                setPlayBtnResource(bgService);
                                                setAudioCoverImage(al);
                                            } else {
                                                hideAll();
                                                AudioLesson cacheAudioLesson = new AudioLesson();
                                                cacheAudioLesson.courseId = transEntity.courseId;
                                                cacheAudioLesson.courseName = transEntity.courseName;
                                                cacheAudioLesson.lessonId = transEntity.lessonId;
                                                cacheAudioLesson.lessonName = transEntity.lessonName;
                                                cacheAudioLesson.audioImg = transEntity.audioImg;
                                                cacheAudioLesson.audioTopImg = transEntity.audioTopImg;
                                                cacheAudioLesson.lessonAudio = transEntity.lessonAudio;
                                                cacheAudioLesson.permissionFilter = transEntity.filter;
                                                cacheAudioLesson.isFromDownloadPageVideoLesson = true;
                                                bgService.setAudioLessonForCachePlay(cacheAudioLesson);
                                                setAudioCoverImage(cacheAudioLesson);
                                                audio_name.setText(cacheAudioLesson.lessonName);
                                            }

                                        }
                                    }
                                } else {
                                    bgService.resetAudioPlayer();
                                    initAppConfig();
                                }
                            }
                        } else {
                            bgService.resetAudioPlayer();
                            initAppConfig();
                        }
                    }
                    // Restores the speed label from the player. When the speed equals
                    // AUDIO_SPEEDS[i], speedClickCounts becomes i + 1, so the next tap picks the
                    // following entry. Speeds below 1, or a failed read that leaves 0, show the
                    // plain label.
                    float speed=0;
                    try {
                        speed = GsyAudioPlayer.mService.getSpeed();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (speed>=1){
                        for (int i = 0; i < AudioConstant.Const.AUDIO_SPEEDS.length; i++) {
                            if (speed == AudioConstant.Const.AUDIO_SPEEDS[i] ){
                                speedClickCounts = i + 1;
                                break;
                            }
                        }
                        if (speed == 1) {
                            audio_speed_label.setText("倍速");
                        } else {
                            audio_speed_label.setText(speed + "X");
                        }
                    }else{
                        audio_speed_label.setText("倍速");
                    }

                }
            }
        }
        // Last network check, skipped while a cached file plays: mobile data without permission
        // brings up the data prompt, and no network brings up the type 0 overlay, whose refresh
        // reloads everything.
        if (!getAudioServiceInstance().isPlayCache()) {
            if (FunctionUtils.isNetworkAvailable(self)) {
                if (!FunctionUtils.isWifi(this)) {
                    if (!getAudioServiceInstance().isAllowBgAudio4G()) {
                        showAudioNetPromptLayout();
                    }
                }
            } else {
                showNoNet(0);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * Resets the player and the progress views, maps the lesson onto the list and shows the
     * loading view. Everything else waits for the lesson's media-info lookup. The callback then
     * picks between playing, the trial overlay, the data prompt and the no-network overlay, and
     * updates the previous/next buttons.
     */
    protected void setUpAudioLesson(final AudioLesson lesson) {
        resetAudioPlayerLayout();
        if (getAudioServiceInstance() != null) {
            resetAudioPlayer();
            mAudioLesson = lesson;
            final AudioLesson curAudioLesson = transBgAudioLessonToRequestDataConstant(lesson);
            floatActivityManager.showLoadingView();
            Runnable getMediaInfoCallback = new Runnable() {
                @Override
                public void run() {
                    // Without an audio address in the media info, only a toast is shown.
                    if (curAudioLesson.mediaInfo != null && !TextUtils.isEmpty(curAudioLesson.mediaInfo.audio)) {
                        // A lesson that must be bought is neither played nor given an overlay;
                        // only the highlight and buttons below change.
                        if (curAudioLesson.permissionFilter.getPermission() == LessonVideoPermission.BUY) {
                        } else if (curAudioLesson.permissionFilter.getPermission() == LessonVideoPermission.FREE) {
                            if (FunctionUtils.checkNetworkInfo()) {
                                if (FunctionUtils.isWifi(self)) {
                                    initToSetup(lesson);
                                } else {
                                    if (getAudioServiceInstance().isAllowBgAudio4G()) {
                                        initToSetup(lesson);
                                    } else {
                                        lessonByUserSelectFromFirstPage = curAudioLesson;
                                        setAudioCoverImage(lessonByUserSelectFromFirstPage);
                                        showAudioNetPromptLayout();
                                    }
                                }
                            } else {
                                lessonByUserSelectFromFirstPage = curAudioLesson;
                                showNoNet(1);
                            }
                        } else if (curAudioLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                            if (FunctionUtils.checkNetworkInfo()) {
                                if (FunctionUtils.isWifi(self)) {
                                    lessonByUserSelectFromFirstPage = curAudioLesson;
                                    setAudioCoverImage(lessonByUserSelectFromFirstPage);
                                    showAudioVipLayout(curAudioLesson.permissionFilter.getFreeTime());
                                } else {
                                    if (getAudioServiceInstance().isAllowBgAudio4G()) {
                                        initToSetup(lesson);
                                    } else {
                                        lessonByUserSelectFromFirstPage = curAudioLesson;
                                        setAudioCoverImage(lessonByUserSelectFromFirstPage);
                                        showAudioNetPromptLayout();
                                    }
                                }
                            } else {
                                lessonByUserSelectFromFirstPage = curAudioLesson;
                                showNoNet(1);
                            }
                        } else {
                            // Any permission other than BUY, FREE or LIMIT follows the same rules
                            // as FREE.
                            if (FunctionUtils.checkNetworkInfo()) {
                                if (FunctionUtils.isWifi(self)) {
                                    initToSetup(lesson);
                                } else {
                                    if (getAudioServiceInstance().isAllowBgAudio4G()) {
                                        initToSetup(lesson);
                                    } else {
                                        lessonByUserSelectFromFirstPage = curAudioLesson;
                                        setAudioCoverImage(lessonByUserSelectFromFirstPage);
                                        showAudioNetPromptLayout();
                                    }
                                }
                            } else {
                                lessonByUserSelectFromFirstPage = curAudioLesson;
                                showNoNet(1);
                            }
                        }
                        // Highlights the lesson in the list whenever media info was found, whether
                        // or not it started playing.
                        coursePage.setCurPlayerLessonBean(curAudioLesson);
                    } else {
                        ToastManager.show("获取音频播放地址失败!");
                    }
                    floatActivityManager.hideLoadingView();
                    // Enables previous/next for the new lesson even when setup failed, since they
                    // depend only on its place in the list.
                    boolean isPreviewEnable = checkPreviewAudioLessonAvailable(curAudioLesson);
                    audio_preview.setEnabled(isPreviewEnable);
                    boolean isNextEnable = checkNextAudioLessonAvailable(curAudioLesson);
                    audio_next.setEnabled(isNextEnable);
                }
            };
            if (curAudioLesson != null) {
                curAudioLesson.getMediaInfo(getMediaInfoCallback);
            }
        }
    }

    /**
     * Makes the lesson the selected one, stops the spin and loads the cover. The player is
     * initialised from inside the backdrop-image callback, so playback waits for that image load.
     */
    private void initToSetup(final AudioLesson lesson) {
        lessonByUserSelectFromFirstPage = lesson;
        Runnable runnable = () -> {
            Map<String, String> map = new HashMap<>();
            map.put("proID", lesson.courseId);
            map.put("courID", lesson.lessonId);
            map.put("title", lesson.lessonName);
            UmenMobclickAgentUtils.onEvent(mContext, "event_3_playNumAudio", map);

            audio_name.setText(lesson.lessonName);
            setPlayBtnResource();
            try {
                // A positive watch time from the launch entity resumes from that point; otherwise
                // the lesson starts from the beginning.
                if (transEntity.watchTime > 0) {
                    GsyAudioPlayer.mService.initAudioAndSeekToPosition(lesson, transEntity.watchTime);
                } else {
                    GsyAudioPlayer.mService.initAudio(lesson);
                }
            } catch (RemoteException e) {
            }
        };
        audioCoverAnimator.cancel();
        setAudioCoverImage(lesson.audioImg, lesson.audioTopImg, runnable);
    }

    /**
     * Resumes the player and the cover spin. A paused animator continues from its angle; otherwise
     * the spin starts over. The buttons then show the pause state.
     */
    public void playActivityAudioLesson() {
        try {
            GsyAudioPlayer.mService.playAudio(null);
        } catch (RemoteException e) {
        }
        if (audioCoverAnimator.isPaused()) {
            audioCoverAnimator.resume();
        } else {
            audioCoverAnimator.start();
        }
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_pause);
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_pause);
        audio_status_tv.setText("暂停");
        UmenMobclickAgentUtils.onEvent(mContext, "event_a_pl", "bt_a_pl", "1");
    }

    public void pauseActivityAudioLesson() {
        try {
            GsyAudioPlayer.mService.pauseAudio(null);
        } catch (RemoteException e) {
        }
        audioCoverAnimator.pause();
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_play);
        audio_status_tv.setText("播放");
        UmenMobclickAgentUtils.onEvent(mContext, "event_a_pl", "bt_a_pl", "2");
    }

    /**
     * Online: if the service holds no course, or another course, it receives this course and the
     * selected lesson's index before a full setup. For the same course, state 2 pauses, 5 resumes
     * and 0 sets up the service's lesson, or the selected one. Offline, it acts only while a
     * cached file plays, and state 0 replays it.
     */
    public void playOrPauseLesson() {
        if (getAudioServiceInstance() != null) {
            AudioService bgService = getAudioServiceInstance();
            AudioProductDetailBean temp = bgService.getBackgroundAudioProductDetailBean();
            if (FunctionUtils.isNetworkAvailable(self)) {
                if (temp == null) {
                    try {
                        int position = initProductDetailBean.data.lessonResponseList.indexOf(lessonByUserSelectFromFirstPage);
                        GsyAudioPlayer.mService.initAudioCourseBean(initProductDetailBean, position);
                        setUpAudioLesson(lessonByUserSelectFromFirstPage);
                    } catch (RemoteException e) {
                    }
                } else {
                    if (TextUtils.equals(temp.data.courseId, initProductDetailBean.data.courseId)) {
                        if (bgService.getAudioPlayerState() == 2) {
                            pauseActivityAudioLesson();
                        } else if (bgService.getAudioPlayerState() == 5) {
                            playActivityAudioLesson();
                        } else if (bgService.getAudioPlayerState() == 0) {
                            AudioLesson bgLesson = bgService.getCurrentPlayingAudioLesson();
                            if (bgLesson == null) {
                                setUpAudioLesson(lessonByUserSelectFromFirstPage);
                            } else {
                                setUpAudioLesson(bgLesson);
                            }
                        }
                    } else {
                        try {
                            int position = initProductDetailBean.data.lessonResponseList.indexOf(lessonByUserSelectFromFirstPage);
                            GsyAudioPlayer.mService.initAudioCourseBean(initProductDetailBean, position);
                            setUpAudioLesson(lessonByUserSelectFromFirstPage);
                        } catch (RemoteException e) {
                        }
                    }
                }
            } else {
                if (bgService.isPlayCache()) {
                    if (bgService.getAudioPlayerState() == 2) {
                        pauseActivityAudioLesson();
                    } else if (bgService.getAudioPlayerState() == 5) {
                        playActivityAudioLesson();
                    } else if (bgService.getAudioPlayerState() == 0) {
                        bgService.repeatPlayAudioLesson();
                    }
                }
            }
        }
    }

    /**
     * Sets up the lesson before the service's current one, with no change when that lesson is
     * first or not in the list.
     */
    public void previewLesson() {
        if (getAudioServiceInstance() != null) {
            AudioLesson lesson = getAudioServiceInstance().getCurrentPlayingAudioLesson();
            AudioLesson curLesson = transBgAudioLessonToRequestDataConstant(lesson);
            if (checkPreviewAudioLessonAvailable(curLesson)) {
                int position = initProductDetailBean.data.lessonResponseList.indexOf(curLesson);
                final AudioLesson preLesson = initProductDetailBean.data.lessonResponseList.get(position - 1);
                setUpAudioLesson(preLesson);
            }
        }
    }

    /**
     * Returns false only when the course is empty, or when every lesson is loaded and the current
     * one is last. If more pages exist but the next lesson is not loaded yet, nothing changes and
     * the method still returns true.
     */
    public boolean nextLesson() {
        if (!isEmptyAudioCourse()) {
            if (getAudioServiceInstance() != null) {
                AudioLesson lesson = getAudioServiceInstance().getCurrentPlayingAudioLesson();
                AudioLesson curLesson = transBgAudioLessonToRequestDataConstant(lesson);
                AudioLesson nextLesson = null;
                int curPosition = initProductDetailBean.data.lessonResponseList.indexOf(curLesson);
                int curSize = initProductDetailBean.data.lessonResponseList.size();
                int total = initProductDetailBean.data.total;
                if (curSize >= total) {
                    if (curPosition == curSize - 1) {
                        return false;
                    } else {
                        nextLesson = initProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                        setUpAudioLesson(nextLesson);
                    }
                } else {
                    if ((curPosition + 1) < curSize) {
                        nextLesson = initProductDetailBean.data.lessonResponseList.get(curPosition + 1);
                        setUpAudioLesson(nextLesson);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Called when the free part of a limited lesson runs out: the spin stops and the trial overlay
     * returns with that lesson's free time.
     */
    public void onAudioPositionToTheEnd(final AudioLesson audioLesson) {
        audioCoverAnimator.cancel();
        showAudioVipLayout(audioLesson.permissionFilter.getFreeTime());
    }

    /**
     * Index, modulo 5, of the next speed to apply. It starts at 1, so the first tap applies
     * AUDIO_SPEEDS[1].
     */
    private int speedClickCounts = 1;

    private void speedControll() {
        if (getAudioServiceInstance() != null) {
            // Counts wrap modulo 5. For example, counts 1 to 4 use entries 1 to 4, count 5 uses
            // entry 0, and count 6 uses entry 1 again.
            final float speed = AudioConstant.Const.AUDIO_SPEEDS[speedClickCounts % 5];
            try {
                if (speed == 1) {
                    UmenMobclickAgentUtils.onEvent(mContext, "event_a_speed", "bt_a_speed", "1");
                } else if (speed == 1.25f) {
                    UmenMobclickAgentUtils.onEvent(mContext, "event_a_speed", "bt_a_speed", "2");
                } else if (speed == 1.5f) {
                    UmenMobclickAgentUtils.onEvent(mContext, "event_a_speed", "bt_a_speed", "3");
                } else if (speed == 1.75f) {
                    UmenMobclickAgentUtils.onEvent(mContext, "event_a_speed", "bt_a_speed", "4");
                } else if (speed == 2) {
                    UmenMobclickAgentUtils.onEvent(mContext, "event_a_speed", "bt_a_speed", "5");
                }
                GsyAudioPlayer.mService.setSpeed(speed);
            } catch (RemoteException e) {

            }
            audio_speed_label.setText(speed + "X");
            speedClickCounts++;
        }
    }

    /**
     * Progress callback that keeps both progress views in step with the player; secProgress is not
     * used.
     */
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (percent_indicator != null) {
            percent_indicator.setProgress(progress);
        }
        audio_progress.setCcurrentTime(progress, currentTime, totalTime);
    }

    /**
     * When a lesson ends, both bars are cleared, the button shows play, the spin stops, and the
     * next lesson starts if there is one.
     */
    public void onBgAutoCompletion(AudioLesson lesson) {
        percent_indicator.setProgress(0);
        audio_progress.updateProgress(0);
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        audioCoverAnimator.cancel();
        nextLesson();
    }

    /**
     * Clears only the views. resetAudioPlayerLayout also resets the service's player and stops the
     * spin.
     */
    private void resetAudioPlayer() {
        percent_indicator.setProgress(0);
        audio_progress.updateProgress(0);
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
    }

    /**
     * Loads the top image into the round cover and the backdrop image blurred with radius 16 into
     * the background view. The runnable runs only from the backdrop load's callback, after the
     * blur, whether or not the blur produced a bitmap.
     */
    public void setAudioCoverImage(String audioImage, String audioTopImage, final Runnable runnable) {
        FunctionUtils.userGlideAndRxjavaLoadImage(MyApplication.getApplication(), audioTopImage, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                audio_cover.setImageBitmap(bitmap);
            }
        });

        FunctionUtils.userGlideAndRxjavaLoadImage(MyApplication.getApplication(), audioImage, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                Bitmap blur = FastBlurUtil.doBlur(bitmap, 16, false);
                if (blur != null) {
                    audio_cover_bg.setImageDrawable(new BitmapDrawable(getResources(), blur));
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Same loads as the three-argument overload, taken from the lesson's fields with no callback.
     * This one sets the blurred image as the view's background rather than its image drawable.
     */
    public void setAudioCoverImage(final AudioLesson lesson) {
        FunctionUtils.userGlideAndRxjavaLoadImage(MyApplication.getApplication(),
                lesson.audioTopImg, new FunctionUtils.OnLoadImageComplete() {
                    @Override
                    public void onLoadImageComplete(String url, Bitmap bitmap) {
                        audio_cover.setImageBitmap(bitmap);
                    }
                });

        FunctionUtils.userGlideAndRxjavaLoadImage(MyApplication.getApplication(), lesson.audioImg, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                Bitmap blur = FastBlurUtil.doBlur(bitmap, 16, false);
                if (blur != null) {
                    audio_cover_bg.setBackground(new BitmapDrawable(getResources(), blur));
                }
            }
        });
    }

    /**
     * Takes the top image first and the backdrop second, the reverse of the three-argument
     * overload's order.
     */
    public void setAudioCoverImage(String audioTopImg, String audioImg) {
        FunctionUtils.userGlideAndRxjavaLoadImage(MyApplication.getApplication(), audioTopImg, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                audio_cover.setImageBitmap(bitmap);
            }
        });


        FunctionUtils.userGlideAndRxjavaLoadImage(MyApplication.getApplication(), audioImg, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String url, Bitmap bitmap) {
                Bitmap blur = FastBlurUtil.doBlur(bitmap, 16, false);
                if (blur != null) {
                    audio_cover_bg.setBackground(new BitmapDrawable(getResources(), blur));
                }
            }
        });
    }
    /**
     * False for the first lesson and for one not in the list. Requires course data.
     */
    public boolean checkPreviewAudioLessonAvailable(AudioLesson curLesson) {
        // Example: index 0 or -1 returns false, and index 3 returns true.
        int curPosition = initProductDetailBean.data.lessonResponseList.indexOf(curLesson);
        if (curPosition <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True whenever pages remain on the server. Example: total 25 with 10 loaded is true even at
     * index 9. Once all lessons are loaded, only index total - 1 returns false.
     */
    public boolean checkNextAudioLessonAvailable(AudioLesson curLesson) {
        int curPosition = initProductDetailBean.data.lessonResponseList.indexOf(curLesson);
        int curSize = initProductDetailBean.data.lessonResponseList.size();
        int total = initProductDetailBean.data.total;
        if (curSize < total) {
            return true;
        } else {
            if (curPosition == total - 1) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * An empty id returns the first lesson; an id not found returns null.
     */
    public AudioLesson getAudioLessonByLessonId(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (AudioLesson audioLesson : initProductDetailBean.data.lessonResponseList) {
                if (TextUtils.equals(audioLesson.lessonId, id)) {
                    return audioLesson;
                }
            }
            return null;
        } else {
            return initProductDetailBean.data.lessonResponseList.get(0);
        }
    }

    /**
     * Returns the element of the current list with the same lessonId, so later indexOf calls find
     * it. Returns null when there is no course data or no match.
     */
    public AudioLesson transBgAudioLessonToRequestDataConstant(AudioLesson lesson) {
        AudioLesson curAudioLesson = null;
        if (initProductDetailBean == null || initProductDetailBean.data == null || initProductDetailBean.data.lessonResponseList.size() == 0) {
        } else {
            for (int i = 0; i < initProductDetailBean.data.lessonResponseList.size(); i++) {
                AudioLesson temp = initProductDetailBean.data.lessonResponseList.get(i);
                if (TextUtils.equals(lesson.lessonId, temp.lessonId)) {
                    curAudioLesson = temp;
                    break;
                }
            }
        }
        return curAudioLesson;
    }

    /**
     * Resets the service's player and every playback view: the spin stops, the button shows play
     * and both bars go back to zero.
     */
    public void resetAudioPlayerLayout() {
        getAudioServiceInstance().resetAudioPlayer();
        audioCoverAnimator.cancel();
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        percent_indicator.setProgress(0);
        audio_progress.resetProgress();
    }

    /**
     * Restarts the cover spin from its first frame and sets the controls to offer pause.
     */
    public void setPlayBtnResource() {
        audioCoverAnimator.start();
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_pause);
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_pause);
        audio_status_tv.setText("暂停");
    }

    public void setPauseBtnResource() {
        audioCoverAnimator.pause();
        DrawableResUtil.setImageRes(audio_play, R.drawable.icon_audio_play);
        DrawableResUtil.setImageRes(audio_status_iv, R.drawable.icon_audio_status_play);
        audio_status_tv.setText("播放");
    }

    /**
     * True when there is no course data or no lessons; most buttons then only work for cached
     * playback.
     */
    private boolean isEmptyAudioCourse() {
        return initProductDetailBean == null || initProductDetailBean.data == null
                || initProductDetailBean.data.lessonResponseList == null || initProductDetailBean.data.lessonResponseList.size() <= 0;
    }

    private boolean isEmptyAudioCourse(AudioProductDetailBean temp) {
        return temp == null || temp.data == null || temp.data.lessonResponseList == null || temp.data.lessonResponseList.size() <= 0;
    }

    private class InnerDetector extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (!TextUtils.equals(action, "ACTION_LOGIN_SUCCESS")) {
                    if (!TextUtils.equals(action, "ACTION_LOGIN_FAIL")) {
                        if (!TextUtils.equals(action, "ACTION_BUY_SUCCESS")) {
                            if (TextUtils.equals(action, "ACTION_BUY_FAIL")) {

                            }
                        } else {

                        }
                    } else {

                    }
                } else {

                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onAudioPause() {
    }

    /**
     * Fetches the lesson's media info before downloading. Without it a failure toast is shown.
     * Otherwise the lesson is queued with the download manager and the caller's runnable runs.
     */
    private void downloadAudio(final ProductDetailBean.Data.LessonResponseList lesson, final Runnable runnable) {
        lesson.getMediaInfo(new Runnable() {
            @Override
            public void run() {
                if (lesson.mediaInfo == null) {
                    ToastManager.showToase("下载失败");
                } else {
                    application.getDownloadManager().addNewTask(lesson);
                    runnable.run();
                }
            }
        });
    }

    /**
     * Mirrors the service's player state on the button and title: 5 shows the paused state, 2
     * shows the playing state, and 0 or any other value changes nothing.
     */
    private void setPlayBtnResource(AudioService service) {
        final int audioPlayerState = service.getAudioPlayerState();
        if (audioPlayerState != 0) {
            if (audioPlayerState == 5) {
                setPauseBtnResource();
                AudioLesson cur = service.getCurrentPlayingAudioLesson();
                audio_name.setText(cur.lessonName);
            } else if (audioPlayerState == 2) {
                setPlayBtnResource();
                AudioLesson cur = service.getCurrentPlayingAudioLesson();
                audio_name.setText(cur.lessonName);
            }
        }
    }

    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();
    }

    /**
     * Maps price status to a permission: "01" is FREE; "02" is PLAY for VIP users and otherwise
     * LIMIT with the app's free time; "03" is PLAY when isPay is "01" and BUY otherwise. Any other
     * status returns a filter with no permission set.
     */
    private LessonVideoPermissionFilter getPermissionFilter(String priceStatus, String isPay) {
        MyApplication application = MyApplication.getApplication();
        int freeTime = application.getFreeTimeValue();
        LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
        if (TextUtils.equals("01", priceStatus)) {
            filter.setPermission(LessonVideoPermission.FREE);
        } else if (TextUtils.equals("02", priceStatus)) {
            if (application.isVipUser()) {
                filter.setPermission(LessonVideoPermission.PLAY);
            } else {
                filter.setPermission(LessonVideoPermission.LIMIT);
                filter.setFreeTime(freeTime);
            }
        } else if (TextUtils.equals("03", priceStatus)) {
            if (isPay.equals("01")) {
                filter.setPermission(LessonVideoPermission.PLAY);
            } else {
                filter.setPermission(LessonVideoPermission.BUY);
            }
        }
        return filter;
    }
}
