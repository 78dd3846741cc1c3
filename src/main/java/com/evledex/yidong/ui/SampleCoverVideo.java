/*
 * Lesson player view built on GSYVideoPlayer that adds a cover image, speed and episode controls,
 * mobile-data and offline overlays, and a trial-length gate in front of playback. A lesson arrives
 * through one of the setUp overloads, which record curPlayLesson, choose a cached file or a remote
 * URL, and set a resume position. Playback then starts through startButtonLogic, which acts on the
 * lesson's permission. While a LIMIT lesson plays, progress updates and seek releases call
 * checkLimitVideoState, which stops playback and shows the trial overlay once the free time is
 * reached. Full screen runs on a second instance, so state is copied to it in
 * startWindowFullscreen and back in resolveNormalVideoShow, and many methods act on
 * getCurrentPlayer rather than this. User actions go to the host through OnUserTouchLinstener, and
 * a network listener registered in init resumes, pauses or shows prompts as connectivity changes.
 */
package com.evledex.yidong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.adapter.VideoSpeedAdapter;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.DbMananger;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetInfoModule;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.zhy.autolayout.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENDownloadView;
import moe.codeest.enviews.ENPlayView;

/**
 * 继承GSYVideoPlayer的封面类，参考的SampleCoverVideo
 */

public class SampleCoverVideo extends StandardGSYVideoPlayer {
    /**
     * Image view inside the thumb layout that receives the cover drawable loaded by
     * loadCoverImage.
     */
    ImageView mCoverImage;
    /**
     * Last cover URL and fallback resource passed to loadCoverImage, kept so the no-network
     * refresh and the full-screen copy can reload the same cover.
     */
    String mCoverOriginUrl;
    int mDefaultRes;

    /**
     * Overlay asking whether to continue on mobile data; shown by showNetNotice, and by the
     * network listener when the host activity has not allowed 4G.
     */
    private RelativeLayout netNoticeLayout;
    private TextView netNoticeBtn, netnotice_title;

    /**
     * Overlay shown when there is no network; its refresh button reloads the cover and notifies
     * the host.
     */
    private RelativeLayout noNetLayout;
    private TextView noNetBtn, noNetTitle;

    //完全试看
    private RelativeLayout tryLook;
    /**
     * tryy restarts the trial from the beginning, while bevip and vip both end in onBuyVip on the
     * listener.
     */
    private TextView tryy;
    private TextView bevip;
    private TextView vip;

    /**
     * Whether the switch-video button is shown; copied between the small and full-screen instances
     * so the choice survives mode changes.
     */
    private boolean isCanSwitchVideo = false;
    //记录当前正在播放的课程
    private ProductDetailBean.Data.LessonResponseList curPlayLesson;

    /**
     * Title shown in the full-screen title bar, taken from the lesson name in setUp.
     */
    private String videoTitleStr = null;

    /**
     * Host callbacks, copied to the full-screen instance in startWindowFullscreen and back in
     * resolveNormalVideoShow; every call site checks for null before using it.
     */
    private OnUserTouchLinstener onUserTouchLinstener;

    /**
     * Network-change monitor created in regNetInfoDetector during init and paused in
     * onDetachedFromWindow.
     */
    private NetInfoModule netInfoModule;

    /**
     * Custom controls from video_layout_cover. Their visibility differs between small and full
     * screen and is set in init, startWindowFullscreen and resolveNormalVideoShow.
     */
    private TextView video_speed, video_selector_tv;
    private ImageView video_share, switch_video;
    private ImageView video_next;

    private LinearLayout speedLayout;
    private ListView speedListView;
    /**
     * Adapter for the playback-speed list; its selected index is kept in step with the speed
     * applied to the player.
     */
    private VideoSpeedAdapter mSpeedAdapter;

    /**
     * Volume percent seen by the previous showVolumeDialog call, used to tell whether the latest
     * gesture raised or lowered the volume.
     */
    private int curVolume = 0;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the switch-video button only when vis is true and remembers the flag in
     * isCanSwitchVideo for copying between instances. switch_video is looked up in init, so this
     * must run after init.
     */
    public void setSwitchVideoVis(boolean vis) {
        isCanSwitchVideo = vis;
        switch_video.setVisibility(isCanSwitchVideo ? VISIBLE : GONE);
    }

    /**
     * Shows the mobile-data notice only if it is hidden and the on-screen player's lesson exists
     * and did not come from the download page, so offline lessons never get the prompt. The lesson
     * is read from getCurVideoPlayer, but the layout shown is this instance's own.
     */
    public void showNetNotice() {
        if (netNoticeLayout != null && netNoticeLayout.getVisibility() == View.GONE
                && getCurVideoPlayer().getCurPlayLesson() != null
                && !getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
            netNoticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same conditions as showNetNotice, applied to the no-network overlay.
     */
    public void showNoNet() {
        if (noNetLayout != null && noNetLayout.getVisibility() == View.GONE
                && getCurVideoPlayer().getCurPlayLesson() != null
                && !getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoNet() {
        if (noNetLayout != null) {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the trial, mobile-data and no-network overlays together; used before cached playback
     * starts and when the network recovers.
     */
    public void hideAllPromptLaout() {
        if (tryLook != null) {
            tryLook.setVisibility(View.GONE);
        }
        if (netNoticeLayout != null) {
            netNoticeLayout.setVisibility(View.GONE);
        }
        if (noNetLayout != null) {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the trial overlay and puts the label on the tryy button; a null or empty label keeps
     * the button's previous text.
     */
    public void showTryLook(String lable) {
        if (tryLook != null) {
            tryLook.setVisibility(View.VISIBLE);
            //具体对弹框进行赋值
            if (tryy != null && !TextUtils.isEmpty(lable)) {
                tryy.setText(lable);
            }
        }
    }

    /**
     * Finds the custom views in video_layout_cover, wires their click handlers, applies the
     * small-screen visibility defaults and then starts network monitoring.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        // The thumb layout is shown only while nothing is playing: state -1 is the value before
        // any setUp, and NORMAL and ERROR cover idle and failed players.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        video_speed = (TextView) findViewById(R.id.video_speed);
        //倍速
        video_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewShowState(mTopContainer, GONE);
                setViewShowState(mBottomContainer, GONE);
                startDismissControlViewTimer();

                mSpeedAdapter.notifyDataSetChanged();
                speedLayout.setVisibility(View.VISIBLE);
            }
        });

        video_selector_tv = (TextView) findViewById(R.id.video_position_selector);
        //选集
        video_selector_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewShowState(mTopContainer, GONE);
                setViewShowState(mBottomContainer, GONE);
                startDismissControlViewTimer();

                if (getOnUserTouchLinstener() != null) {
                    getOnUserTouchLinstener().onShowCourseAlbum();
                }
            }
        });

        video_share = (ImageView) findViewById(R.id.video_share);
        //分享课程
        video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionUtils.isNetworkAvailable(getContext())) {
                    if (getOnUserTouchLinstener() != null) {
                        getOnUserTouchLinstener().onShareLessonVideoClick();
                    }
                } else {
                    ToastManager.showToase("网络不给力，请检查网络，点击刷新");
                }

            }
        });

        switch_video = (ImageView) findViewById(R.id.switch_video);
        // Switching between video and audio is passed to onSwitchAudio and, like sharing, is
        // blocked with a toast when offline.
        switch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionUtils.isNetworkAvailable(getContext())) {
                    if (getOnUserTouchLinstener() != null) {
                        getOnUserTouchLinstener().onSwitchAudio();
                    }
                } else {
                    ToastManager.showToase("网络不给力，请检查网络，点击刷新");
                }
            }
        });

        speedLayout = (LinearLayout) findViewById(R.id.biteLayout);
        // Tapping the area around the speed list closes it without changing the speed.
        speedLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                speedLayout.setVisibility(View.GONE);
            }
        });
        speedListView = (ListView) findViewById(R.id.biteListView);
        // Builds labels by appending X to each entry of DataConstant.Video.SPEED, so list position
        // i always matches SPEED[i]; an entry of 1.5, for example, becomes the label 1.5X.
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < DataConstant.Video.SPEED.length; i++) {
            data.add(DataConstant.Video.SPEED[i] + "X");
        }
        mSpeedAdapter = new VideoSpeedAdapter(mContext, data);
        // Index 0 starts as the selected speed.
        mSpeedAdapter.setMediaQuality(0);
        speedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The speed goes to getCurrentPlayer, so it reaches the full-screen copy when one
                // is active. The analytics value is 1-based, so the third entry is reported as 3.
                getCurrentPlayer().setSpeed(DataConstant.Video.SPEED[position]);
                mSpeedAdapter.setMediaQuality(position);
                speedLayout.setVisibility(View.GONE);
                UmenMobclickAgentUtils.onEvent(getContext(), "event_v_speed", "bt_speed", (position + 1) + "");
            }
        });
        speedListView.setAdapter(mSpeedAdapter);

        // The full-screen button does not switch modes itself; it only calls
        // onUserTouchFullScreenBtn, and the host decides how to switch.
        getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnUserTouchLinstener() != null) {
                    getOnUserTouchLinstener().onUserTouchFullScreenBtn();
                }

            }
        });
        video_next = (ImageView) findViewById(R.id.video_next);
        // Moving to the next lesson is left to the host. After that call, a separate analytics
        // event is sent for video or audio lessons when a lesson is set. Offline, neither the
        // listener nor the event runs, and a toast is shown instead.
        video_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionUtils.isNetworkAvailable(getContext())) {
                    if (getOnUserTouchLinstener() != null) {
                        getOnUserTouchLinstener().onClickNextLessonBtn();
                    }
                    //统计点击下一课
                    if (curPlayLesson != null) {
                        if (curPlayLesson.isVideoLesson()) {
                            UmenMobclickAgentUtils.onEvent(getContext(), "event_v_nx", "bt_nx", "1");
                        } else {
                            UmenMobclickAgentUtils.onEvent(getContext(), "event_a_nx", "bt_nx", "1");
                        }
                    }
                } else {
                    ToastManager.showToase("网络不给力，请检查网络，点击刷新");
                }

            }
        });

        // Small-screen defaults: back, title, speed, episode, lock and next are hidden and only
        // the full-screen button shows. startWindowFullscreen flips these on the full-screen copy
        // and resolveNormalVideoShow restores them.
        super.setViewShowState(getBackButton(), INVISIBLE);
        super.setViewShowState(getTitleTextView(), INVISIBLE);
        super.setViewShowState(video_speed, GONE);
        super.setViewShowState(video_selector_tv, GONE);
        super.setViewShowState(getFullscreenButton(), VISIBLE);
        super.setViewShowState(mLockScreen, GONE);
        super.setViewShowState(video_next, GONE);
        // Pushes the top bar below the status bar in small-screen mode; the full-screen copy
        // resets this margin to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopContainer.getLayoutParams();
        int marginTop = ScreenUtils.getStatusBarHeight(mContext);
        layoutParams.setMargins(0, marginTop, 0, 0);
        mTopContainer.setLayoutParams(layoutParams);
        // Starts unlocked; lockTouchLogic toggles this flag.
        mLockCurScreen = false;


        //移动网络提示布局
        netNoticeLayout = (RelativeLayout) findViewById(R.id.net_layout);
        netnotice_title = (TextView) findViewById(R.id.netnotice_title);
        netNoticeBtn = (TextView) findViewById(R.id.button);
        // Continuing on mobile data hides the notice and goes through startButtonLogic, so the
        // permission check still applies. It then sets the allow-4G flag on ProductDetailActivity,
        // which stops the network listener from showing the notice again.
        netNoticeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //继续播放
                if (netNoticeLayout != null) {
                    netNoticeLayout.setVisibility(View.GONE);
                    startButtonLogic();
                    //允许使用移动网络播放
                    if (context instanceof ProductDetailActivity) {
                        ProductDetailActivity activity = (ProductDetailActivity) context;
                        if (!activity.isDestroyed()) {
                            activity.setAllow4G(true);
                        }
                    }

                }

            }
        });

        //无网络状态
        noNetLayout = (RelativeLayout) findViewById(R.id.no_net_layout);
        noNetTitle = (TextView) findViewById(R.id.no_net_title);
        noNetBtn = (TextView) findViewById(R.id.no_net_refresh);
        // Refresh acts only when the network is back: it hides the overlay, reloads the stored
        // cover and lets the host reload through onNoNetClick. While offline the tap does nothing.
        noNetBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //刷新界面
                if (FunctionUtils.isNetworkAvailable(getContext())) {
                    noNetLayout.setVisibility(View.GONE);
                    loadCoverImage(mCoverOriginUrl, mDefaultRes);
                    if (getOnUserTouchLinstener() != null) {
                        getOnUserTouchLinstener().onNoNetClick();
                    }
                }


            }
        });

        //试看结束
        tryLook = (RelativeLayout) findViewById(R.id.trylook);
        // An empty click handler makes the trial overlay consume taps, so they do not reach the
        // player controls beneath it.
        tryLook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击空白部分，什么都不做。
            }
        });
        tryy = (TextView) findViewById(R.id.tryy);
        // Restarts the trial: hides the overlay, shows the bevip button, and resets state and
        // progress. It then calls the base startButtonLogic directly to skip this class's
        // permission gate, which would otherwise just show the overlay again for a LIMIT lesson.
        tryy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tryLook != null && tryLook.getVisibility() == View.VISIBLE) {
                    tryLook.setVisibility(View.GONE);
                }
                if (bevip != null && bevip.getVisibility() != View.VISIBLE) {
                    bevip.setVisibility(View.VISIBLE);
                }
                //重置画面并播放
                resetVideo();
                resetProgressAndTime();
                SampleCoverVideo.super.startButtonLogic();

            }
        });

        vip = (TextView) findViewById(R.id.vip);
        //购买VIP
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnUserTouchLinstener() != null) {
                    getOnUserTouchLinstener().onBuyVip();
                }

            }
        });

        bevip = (TextView) findViewById(R.id.bevip);
        // bevip forwards to vip, so both buttons share one handler.
        bevip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vip.performClick();
            }
        });
        //注册网络状态检测
        regNetInfoDetector(context);

    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    /**
     * 设置默认封面
     *
     * @param originUrl 网址
     * @param res       资源
     */
    public void loadCoverImage(String originUrl, int res) {
        // Stores the URL and fallback before loading so they can be reused later. The request is
        // bound to the application context, so it does not follow this view's or the activity's
        // lifecycle. The source is cached on disk, and the default resource shows both while
        // loading and on failure, so a null or bad URL still leaves the default image. Any
        // exception while building the request is printed and ignored.
        mCoverOriginUrl = originUrl;
        mDefaultRes = res;
        SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation glideAnimation) {
                mCoverImage.setImageDrawable(glideDrawable);
            }
        };
        try {
            Glide.with(MyApplication.getApplication())
                    .load(mCoverOriginUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(mDefaultRes)
                    .error(mDefaultRes)
                    .into(simpleTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏时，将对应处理参数逻辑赋给全屏播放器
     *
     * @param context
     * @param actionBar
     * @param statusBar
     * @return
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base class creates the full-screen player. Everything this class adds is copied onto
        // it here, because the new instance starts with only the defaults from init.
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);

        //-----------------开始移动------------------//
        //将非全屏播放器的监听、显示状态和自定义数据拷贝到全屏播放器

        sampleCoverVideo.setOnUserTouchLinstener(getOnUserTouchLinstener());
        // The full-screen back button is routed to this instance's listener, so the host handles
        // leaving full screen.
        sampleCoverVideo.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnUserTouchLinstener() != null) {
                    getOnUserTouchLinstener().onUserTouchBackBtn();
                }
            }
        });

        // Full-screen layout: back, title, speed, episode, lock and next are shown, and the switch
        // and full-screen buttons are hidden.
        sampleCoverVideo.setViewShowState(sampleCoverVideo.getBackButton(), VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.getTitleTextView(), VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.switch_video, GONE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.video_speed, VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.video_selector_tv, VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.getFullscreenButton(), GONE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mLockScreen, VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.video_next, VISIBLE);

        sampleCoverVideo.videoTitleStr = videoTitleStr;
        sampleCoverVideo.getTitleTextView().setText(this.videoTitleStr);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sampleCoverVideo.mTopContainer.getLayoutParams();
        // The full-screen copy has no status bar above it, so its top bar gets no margin.
        int marginTop = 0;
        layoutParams.topMargin = marginTop;
        sampleCoverVideo.mTopContainer.setLayoutParams(layoutParams);

        // The cover fields are set and then reloaded, so the copy shows the same image at once.
        sampleCoverVideo.mCoverOriginUrl = mCoverOriginUrl;
        sampleCoverVideo.mDefaultRes = mDefaultRes;
        sampleCoverVideo.loadCoverImage(mCoverOriginUrl, mDefaultRes);

        //拷贝切换状态
        sampleCoverVideo.isCanSwitchVideo = isCanSwitchVideo;
        //记录课程
        sampleCoverVideo.curPlayLesson = curPlayLesson;
        // switch_video was hidden above; this reapplies the copied flag, so the button shows again
        // when switching is allowed.
        sampleCoverVideo.setSwitchVideoVis(sampleCoverVideo.isCanSwitchVideo);

        //加入横屏试看逻辑判断
        if (sampleCoverVideo.curPlayLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
            //试看视频隐藏下一课和切换视频
            sampleCoverVideo.setViewShowState(sampleCoverVideo.video_next, VISIBLE);
            // For LIMIT lessons, hideWidgetForFullScreen hides episode, switch, next and bevip on
            // the copy, so next ends up GONE.
            hideWidgetForFullScreen(sampleCoverVideo);
        }

        //滑动滚动条和按钮UI不隐藏
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mTopContainer, VISIBLE);
        // Shows both bars and starts the auto-dismiss timer, so the controls appear briefly after
        // entering full screen.
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mBottomContainer, VISIBLE);
        sampleCoverVideo.startDismissControlViewTimer();


        //-----------------移动结束------------------//
        UmenMobclickAgentUtils.onEvent(getContext(), "event_v_fs", "bt_fs", "1");
        // The analytics value 1 marks entering full screen; resolveNormalVideoShow sends 0 on
        // exit.
        return sampleCoverVideo;
    }

    /**
     * 类型判断，播放器切换
     *
     * @param oldF
     * @param vp
     * @param gsyVideoPlayer
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // Runs when leaving full screen. gsyVideoPlayer is the full-screen copy being removed, and
        // its data is copied back here; nothing is copied when it is null.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);


        if (gsyVideoPlayer != null) {
            // Cleared here so later isIfCurrentIsFullscreen checks on this instance report
            // small-screen mode.
            mIfCurrentIsFullscreen = false;
            //-----------------开始移动------------------//
            //将全屏播放器的监听、显示状态和自定义数据拷贝回非全屏播放器
            SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) gsyVideoPlayer;
            mStartButton.setVisibility(View.VISIBLE);

            setOnUserTouchLinstener(sampleCoverVideo.getOnUserTouchLinstener());
            // Restores the small-screen visibility set in init. The switch button is shown before
            // setSwitchVideoVis applies the copied flag.
            setViewShowState(getBackButton(), INVISIBLE);
            setViewShowState(getTitleTextView(), INVISIBLE);
            setViewShowState(switch_video, VISIBLE);
            setViewShowState(video_speed, GONE);
            setViewShowState(video_selector_tv, GONE);
            setViewShowState(getFullscreenButton(), VISIBLE);
            setViewShowState(mLockScreen, GONE);
            setViewShowState(video_next, GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopContainer.getLayoutParams();
            int marginTop = ScreenUtils.getStatusBarHeight(mContext);
            layoutParams.topMargin = marginTop;
            mTopContainer.setLayoutParams(layoutParams);

            //新增加拷贝的数据
            this.videoTitleStr = sampleCoverVideo.videoTitleStr;
            this.mCoverOriginUrl = sampleCoverVideo.mCoverOriginUrl;
            this.mDefaultRes = sampleCoverVideo.mDefaultRes;
            this.isCanSwitchVideo = sampleCoverVideo.isCanSwitchVideo;
            this.curPlayLesson = sampleCoverVideo.curPlayLesson;
            loadCoverImage(mCoverOriginUrl, mDefaultRes);
            setSwitchVideoVis(this.isCanSwitchVideo);

            //由横屏切到竖屏加入试看逻辑判断
            if (this.curPlayLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                // For a LIMIT lesson that is idle, failed or auto-completed, the small screen is
                // put into the trial-over state: thumb shown, continue label on the overlay,
                // completion callback fired, bevip and bars hidden.
                if (getCurrentState() == GSYVideoPlayer.CURRENT_STATE_NORMAL || getCurrentState() == GSYVideoPlayer.CURRENT_STATE_ERROR
                        || getCurrentState() == GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                    if (mThumbImageViewLayout != null) {
                        mThumbImageViewLayout.setVisibility(VISIBLE);
                    }
                    showTryLook("继续试看" + FunctionUtils.formatFreeTime(getCurPlayLesson().permissionFilter.getFreeTime()));

                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
                    }
                    setViewShowState(bevip, GONE);
                    //隐藏滑动滚动条和按钮UI
                    setViewShowState(mTopContainer, INVISIBLE);
                    setViewShowState(mBottomContainer, INVISIBLE);
                    startDismissControlViewTimer();
                } else {
                    //播放位置达到试看时长时
                    int currentPositionThumb = getCurrentPositionWhenPlaying() / 1000;
                    int freeTime = getCurPlayLesson().permissionFilter.getFreeTime();
                    // If the trial is still running, the position in whole seconds is compared
                    // with the free time. With 125400 ms played and a free time of 120 s, 125 >=
                    // 120, so the trial-over state is shown; at 119 s bevip and the bars are shown
                    // instead.
                    if (currentPositionThumb >= freeTime) {
                        if (mThumbImageViewLayout != null) {
                            mThumbImageViewLayout.setVisibility(VISIBLE);
                        }
                        showTryLook("继续试看" + FunctionUtils.formatFreeTime(getCurPlayLesson().permissionFilter.getFreeTime()));

                        if (mVideoAllCallBack != null) {
                            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
                        }
                        setViewShowState(bevip, GONE);
                        //隐藏滑动滚动条和按钮UI
                        setViewShowState(mTopContainer, INVISIBLE);
                        setViewShowState(mBottomContainer, INVISIBLE);
                        startDismissControlViewTimer();
                    } else {
                        setViewShowState(bevip, VISIBLE);
                        setViewShowState(mTopContainer, VISIBLE);
                        setViewShowState(mBottomContainer, VISIBLE);
                        startDismissControlViewTimer();
                    }
                }
            } else {
                // Lessons without a trial limit only hide bevip and show the bars.
                setViewShowState(bevip, GONE);
                //滑动滚动条和按钮UI不隐藏
                setViewShowState(mTopContainer, VISIBLE);
                setViewShowState(mBottomContainer, VISIBLE);
                startDismissControlViewTimer();
            }


            //-----------------移动结束------------------//
            UmenMobclickAgentUtils.onEvent(getContext(), "event_v_fs", "bt_fs", "0");
        }

    }

    /**
     * 统计手势控制音量次数
     *
     * @param deltaY
     * @param volumePercent
     */
    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // Records the direction of each volume gesture in UmenMobclickAgentUtils.volume: 1 when
        // the percent rose since the last call, 0 when it fell or stayed the same. curVolume
        // starts at 0, so the first gesture above 0 counts as a rise.
        super.showVolumeDialog(deltaY, volumePercent);
        //统计手势控制音量次数
        if (volumePercent > curVolume) {
            UmenMobclickAgentUtils.volume = 1;
        } else {
            UmenMobclickAgentUtils.volume = 0;
        }
        curVolume = volumePercent;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Once a surface arrives, video lessons hide the cover by calling setVisibility directly,
        // since the setViewShowState override refuses to hide the thumb; audio lessons keep the
        // cover. The lesson is read from getCurVideoPlayer and must be set.
        if (getCurVideoPlayer().getCurPlayLesson().isVideoLesson() &&
                mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理显示逻辑
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        //固定封面播放界面的显示
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            // Requests that would hide the thumb layout are dropped, so this method can only show
            // it. Code that must hide it calls setVisibility directly, as onSurfaceUpdated and
            // startAfterPrepared do.
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public int getEnlargeImageRes() {
        // -1 means no custom enlarge icon was set, so the default full-screen icon is used.
        return mEnlargeImageRes == -1 ? R.drawable.icon_videoplayer_fullscreen : mEnlargeImageRes;
    }

    /**
     * 处理播放完成之后的UI显示逻辑
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
    }

    /**
     * 处理点击屏幕显现的UI
     */
    protected boolean byStartedClick;

    @Override
    protected void onClickUiToggle() {
        // When the full-screen player is locked, a tap only reveals the lock button and skips the
        // base toggle, so the other controls stay hidden. Otherwise byStartedClick is set, which
        // tells the playing and buffering handlers to keep the controls visible.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        byStartedClick = true;
        super.onClickUiToggle();
        // The same lock check runs again after the base toggle, so the lock button still ends up
        // visible in that case.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        //小屏点击屏幕隐藏显示UI逻辑
        if (mCurrentState == CURRENT_STATE_NORMAL) {
            // In the idle state a manual flip follows the base toggle: both bars switch together
            // based on the bottom bar's visibility, and then the dismiss timer restarts. The top
            // bar is handled first because the bottom bar's visibility has to be read before it
            // changes.
            if (mTopContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    setViewShowState(mTopContainer, GONE);
                } else {
                    setViewShowState(mTopContainer, VISIBLE);
                }
            }

            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    setViewShowState(mBottomContainer, GONE);
                } else {
                    setViewShowState(mBottomContainer, VISIBLE);
                }
            }

            startDismissControlViewTimer();
        }
    }

    /**
     * 重置界面，播放结束之后点击事件的处理逻辑
     */
    public void changeUI2CustomNormal() {
        //以当前播放的视频播放器 getCurrentPlayer() 为参照物进行变换UI
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) getCurrentPlayer();

        // Restores the idle look on whichever instance is on screen. The bars and start button are
        // shown, loading and bottom progress are hidden, the cover is shown, and the lock button
        // stays only for a full-screen player that uses locking.
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mTopContainer, VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mBottomContainer, VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mStartButton, VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mLoadingProgressBar, INVISIBLE);
        //显示封面
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mThumbImageViewLayout, VISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mBottomProgressBar, INVISIBLE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mLockScreen, (sampleCoverVideo.mIfCurrentIsFullscreen && sampleCoverVideo.mNeedLockFull) ? VISIBLE : GONE);
        //更新开始的图片为播放或暂停的ui图标
        sampleCoverVideo.updateStartImage();

        // ENDownloadView may still be animating, so it is reset. Then progress and time are
        // cleared, and mCurrentState is set to NORMAL directly rather than through setStateAndUi,
        // so no base state-change handler runs over this layout.
        if (sampleCoverVideo.mLoadingProgressBar instanceof ENDownloadView) {
            //由于这里调用了Downloadview的动画，因此必须将其状态置换停止掉
            ((ENDownloadView) sampleCoverVideo.mLoadingProgressBar).reset();
        }
        //重置进度条和时间
        sampleCoverVideo.resetProgressAndTime();

        //清除播放状态
        sampleCoverVideo.mCurrentState = CURRENT_STATE_NORMAL;
    }

    /**
     * 展示封面布局
     */
    public void showCoverLayout() {
        //以当前播放的视频播放器 getCurrentPlayer() 为参照物进行变换UI
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) getCurrentPlayer();
        // Acts on the on-screen instance, so the cover appears on the full-screen copy when that
        // is active.
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mThumbImageViewLayout, VISIBLE);
    }

    /**
     * 隐藏封面布局
     */
    public void hideCoverLayout() {
        //以当前播放的视频播放器 getCurrentPlayer() 为参照物进行变换UI
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) getCurrentPlayer();
        // Goes through setViewShowState, whose override drops any request to hide the thumb
        // layout.
        sampleCoverVideo.setViewShowState(sampleCoverVideo.mThumbImageViewLayout, GONE);
    }

    public void resetVideo() {
        // Resets state through setStateAndUi, then sets both time labels to 00:00 and clears both
        // progress values on the on-screen instance, which may be the full-screen copy rather than
        // this one.
        setStateAndUi(CURRENT_STATE_NORMAL);
        resetProgressAndTime();
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) getCurrentPlayer();
        sampleCoverVideo.mCurrentTimeTextView.setText("00:00");
        sampleCoverVideo.mTotalTimeTextView.setText("00:00");
        sampleCoverVideo.mProgressBar.setProgress(0);
        sampleCoverVideo.mProgressBar.setSecondaryProgress(0);
        startDismissControlViewTimer();
    }

    /**
     * Shows the bars and starts the auto-dismiss timer; changeUiToNormal pairs this with a delayed
     * hideContainerViewGroup.
     */
    public void resetVideo2SmallNoral() {
        //只显示顶部容器和UI容器
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        startDismissControlViewTimer();

    }

    /**
     * Uses INVISIBLE, so the bars keep their space in the layout.
     */
    public void hideContainerViewGroup() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        startDismissControlViewTimer();
    }

    /**
     * 回到 NORMAL 状态时先显示控制栏，延时后再隐藏
     */
    @Override
    public void changeUiToNormal() {
        // After the base NORMAL layout, the bars are shown and then hidden again after
        // mDismissControlTime milliseconds by a runnable posted on the top bar. byStartedClick is
        // cleared so the next playback starts with the bottom bar hidden until the user taps.
        super.changeUiToNormal();
        resetVideo2SmallNoral();
        mTopContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideContainerViewGroup();
            }
        }, mDismissControlTime);

        //重置点击屏幕标记
        byStartedClick = false;
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // While preparing, the bars are hidden but the start button stays visible.
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Without a prior tap or drag, only the bottom bar is hidden; after one, both bars and the
        // start button stay visible during buffering.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
        } else {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        // Same rule while playing: the bottom bar is hidden only if the user has not tapped or
        // dragged since the last return to NORMAL.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
        }

    }

    /**
     * 准备完成开始播放后，视频隐藏封面，音频显示封面
     */
    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        //切换隐藏的UI
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);

        // Video lessons hide the cover once playback starts, while audio lessons show it because
        // there is no picture to display. The on-screen player must have a lesson set.
        if (getCurVideoPlayer().getCurPlayLesson().isVideoLesson()) {
            //切换视频时隐藏封面
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
                mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mThumbImageViewLayout != null) {
                mThumbImageViewLayout.setVisibility(VISIBLE);
            }
        }
    }

    //记录拖动到的位置
    private int mProgress = 0;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A drag on the seek bar counts like a tap, so the playing and buffering handlers keep the
        // controls visible.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean hideActionBar, boolean hideStatusBar) {
        // Landscape opens full screen unless it is already open, and any other orientation leaves
        // full screen. The action-bar and status-bar flags are passed on to startWindowFullscreen.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isIfCurrentIsFullscreen()) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            if (isIfCurrentIsFullscreen()) {
                backFromFull(activity);
            }
        }
    }

    /**
     * 检测网络是否可用
     */
    @Override
    protected void clickStartIcon() {
        // With a lesson set, start is refused offline unless the lesson came from the download
        // page and can play a local file. Without a lesson, start is refused offline, and when
        // online the host is asked to show a loading dialog.
        if (curPlayLesson != null) {
            if (!FunctionUtils.checkNetworkInfo()
                    && !curPlayLesson.isFromDownloadPageVideoLesson) {
                ToastManager.showToase("网络不可用");
                return;
            }
        } else {
            if (!FunctionUtils.checkNetworkInfo()) {
                ToastManager.showToase("网络不可用");
                return;
            } else {
                //第一次播放，，显示加载等待框
                if (getOnUserTouchLinstener() != null) {
                    getOnUserTouchLinstener().onShowDialog();
                }
            }
        }
        // The state is read after the base click has acted, so PLAYING is reported as a start
        // (value 2) and PAUSE as a pause (value 1); audio lessons send nothing.
        super.clickStartIcon();

        //统计暂停/播放操作
        if (mCurrentState == GSYVideoPlayer.CURRENT_STATE_PLAYING) { //播放
            if (curPlayLesson != null && curPlayLesson.isVideoLesson()) {
                UmenMobclickAgentUtils.onEvent(getContext(), "event_v_pl", "bt_pl", "2");
            }
        } else if (mCurrentState == GSYVideoPlayer.CURRENT_STATE_PAUSE) { //暂停
            if (curPlayLesson != null && curPlayLesson.isVideoLesson()) {
                UmenMobclickAgentUtils.onEvent(getContext(), "event_v_pl", "bt_pl", "1");
            }
        }
    }

    /**
     * 屏幕锁定
     */
    @Override
    protected void lockTouchLogic() {
        // Unlocking re-enables orientation handling on the on-screen player so rotation can leave
        // full screen again. Locking disables it and hides all widgets, leaving only what
        // onClickUiToggle shows for a locked screen.
        if (mLockCurScreen) { //解锁
            UmenMobclickAgentUtils.onEvent(getContext(), "event_v_lock", "bt_lock", "0");
            mLockScreen.setImageResource(R.drawable.icon_videoplayer_unlock);
            mLockCurScreen = false;
            ((SampleCoverVideo) getCurrentPlayer()).mOrientationUtils.setEnable(true);
        } else { //加锁
            UmenMobclickAgentUtils.onEvent(getContext(), "event_v_lock", "bt_lock", "1");
            mLockScreen.setImageResource(R.drawable.icon_videoplayer_lock);
            mLockCurScreen = true;
            ((SampleCoverVideo) getCurrentPlayer()).mOrientationUtils.setEnable(false);
            hideAllWidget();
        }
    }

    /**
     * 替换播放完成的默认的图标
     */
    @Override
    protected void updateStartImage() {
        // The animated ENPlayView gets a 500 ms transition and shows the paused look for every
        // state but PLAYING. The image path picks icons the same way and also shows a load-failure
        // toast whenever it runs in the ERROR state.
        if (mStartButton instanceof ENPlayView) {
            ENPlayView enPlayView = (ENPlayView) mStartButton;
            enPlayView.setDuration(500);
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                enPlayView.play();
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                enPlayView.pause();
            } else {
                enPlayView.pause();
            }
        } else if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.icon_videoplayer_pause);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.icon_yidong_video_play);
                ToastManager.showToase("视频加载失败");
            } else {
                imageView.setImageResource(R.drawable.icon_yidong_video_play);
            }
        }
    }


    /**
     * 当网络发生变化的时候回调该方法
     *
     * @param type
     */
    @Override
    protected void onNetWorkChanged(String type) {
        super.onNetWorkChanged(type);
    }

    /**
     * 拖动时，，对未购买用户进行操作
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // For a LIMIT lesson, the drop point is turned into seconds before the seek is applied:
        // dividing by 100000 treats progress as a percent of the duration and turns milliseconds
        // into seconds, so progress 50 on a 600000 ms lesson gives 300. If that reaches the free
        // time, checkLimitVideoState ends the trial and the base seek is skipped.
        if (getCurPlayLesson() != null && getCurPlayLesson().permissionFilter != null &&
                getCurPlayLesson().permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
            int freeTime = getCurPlayLesson().permissionFilter.getFreeTime();
            int dismiss = seekBar.getProgress() * getDuration() / 100000;
            boolean isLimit = checkLimitVideoState(dismiss, freeTime);
            if (isLimit) {
                return;//拖动位置超出试看时长，不再继续拖动
            }
        }
        //统计视频拖动次数
        if (curPlayLesson != null && curPlayLesson.isVideoLesson()) {
            // The drag event carries mProgress, the last value seen by onProgressChanged, and is
            // sent only for video lessons.
            UmenMobclickAgentUtils.onEvent(getContext(), "event_v_drg", "bt_vod_drg", mProgress + "");
        }
        super.onStopTrackingTouch(seekBar);
    }

    /**
     * 统计退出
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sends a quit event for video or audio lessons when the view leaves the window, then
        // pauses the network monitoring started in regNetInfoDetector.
        if (curPlayLesson != null) {
            if (curPlayLesson.isVideoLesson()) {
                UmenMobclickAgentUtils.onEvent(getContext(), "event_v_qt", "bt_qt", "1");
            } else {
                UmenMobclickAgentUtils.onEvent(getContext(), "event_a_qt", "bt_qt", "1");
            }
        }
        if (netInfoModule != null) {
            netInfoModule.onHostPause();
        }

    }

    /**
     * 记录拖动到的位置
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        mProgress = progress;
    }

    @Override
    public void onVideoResume() {
        mPauseBeforePrepared = false;
        Log.e("mao", "mCurrentState = " + mCurrentState + "|mCurrentPosition=" + mCurrentPosition);
        try {
            // Resumes by seeking the existing media player to mCurrentPosition and starting it
            // directly; nothing happens when the position is 0 or there is no player. Audio focus
            // is requested only when losing it does not release the player. mCurrentPosition is
            // then reset to 0 so a second resume does not seek again. Any exception is printed and
            // ignored.
            if (mCurrentPosition > 0 && getGSYVideoManager().getMediaPlayer() != null) {
                getGSYVideoManager().getMediaPlayer().seekTo(mCurrentPosition);
                getGSYVideoManager().getMediaPlayer().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        //保存和同步观看历史时间
        if (getOnUserTouchLinstener() != null) {
            // The host gets the current lesson after the base pause; the lesson is null before any
            // setUp.
            getOnUserTouchLinstener().onVideoPause(getCurPlayLesson());
        }
    }

    /**
     * 试看时长限制
     */
    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        // On each progress update of a LIMIT lesson, the played time in whole seconds is checked
        // against the free time, and checkLimitVideoState stops playback once it is reached. For
        // example, 120999 ms counts as 120 s and stops a 120 s trial. Lessons without a permission
        // filter or permission are never limited.
        ProductDetailBean.Data.LessonResponseList lesson = getCurPlayLesson();
        if (lesson != null && lesson.permissionFilter != null
                && lesson.permissionFilter.getPermission() != null) {
            if (lesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                int currentPositionThumb = getCurrentPositionWhenPlaying() / 1000;
                int freeTime = lesson.permissionFilter.getFreeTime(); //试看的fileTime
                checkLimitVideoState(currentPositionThumb, freeTime);
            }
        }
    }

    @Override
    protected void onAfterPreparedPlay() {
        super.onAfterPreparedPlay();
    }

    @Override
    public void startButtonLogic() {
        // Playback starts only for FREE and PLAY. LIMIT shows the trial overlay and waits for its
        // button, and BUY asks the host to handle purchase. A null lesson, a null filter or any
        // other permission does nothing.
        ProductDetailBean.Data.LessonResponseList lesson = getCurPlayLesson();
        if (lesson != null && lesson.permissionFilter != null) {
            if (lesson.permissionFilter.getPermission() == LessonVideoPermission.FREE) {
                //正常播放开始逻辑
                super.startButtonLogic();
            } else if (lesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                showTryLook("试看" + FunctionUtils.formatFreeTime(lesson.permissionFilter.getFreeTime()));//进入试看画面

            } else if (lesson.permissionFilter.getPermission() == LessonVideoPermission.BUY) {
                if (getOnUserTouchLinstener() != null) {
                    //购买逻辑
                    getOnUserTouchLinstener().onPurchaseClick();
                }
            } else if (lesson.permissionFilter.getPermission() == LessonVideoPermission.PLAY) {

                //正常播放开始逻辑
                super.startButtonLogic();
            }
        }
    }

    /**
     * 获取当前播放的课程
     *
     * @return
     */
    public ProductDetailBean.Data.LessonResponseList getCurPlayLesson() {
        return curPlayLesson;
    }

    /**
     * @param lesson    当前正在播放的课程
     * @param watchTime 历史记录
     * @return
     */
    public boolean setUp(ProductDetailBean.Data.LessonResponseList lesson, int watchTime) {
        // The lesson is stored first because later calls read curPlayLesson; lesson must not be
        // null here.
        this.curPlayLesson = lesson;
        this.videoTitleStr = curPlayLesson.lessonName;
        String imgUrl = lesson.lessonVideoImg;
        String playUrl = null;

        // A non-empty lessonVideo selects the first video entry's vurl. Otherwise a non-empty
        // lessonAudio selects the audio URL and hides the full-screen button. Any exception, such
        // as a null mediaInfo or an empty video list, is printed and leaves playUrl null.
        try {
            //播放地址为空，视频回调错误
            if (!TextUtils.isEmpty(lesson.lessonVideo)) {
                //默认第一个的地址
                playUrl = lesson.mediaInfo.video.get(0).vurl;

            } else if (!TextUtils.isEmpty(lesson.lessonAudio)) {
                playUrl = lesson.mediaInfo.audio;
                setViewShowState(getFullscreenButton(), View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadCoverImage(imgUrl, R.drawable.icon_videoplayer_bg_land);
        // watchTime is in seconds and the seek is in milliseconds, so 90 becomes 90000. A value of
        // 0 or less keeps the default start and skips onVideoInit.
        if (watchTime > 0) {
            //视频时间跳转
            super.setSeekOnStart(watchTime * 1000);
            if (getOnUserTouchLinstener() != null) {
                getOnUserTouchLinstener().onVideoInit(watchTime);
            }
        }
        // Without a URL, every player is released, the normal UI is restored, the loading
        // indicator is hidden and false is returned. Otherwise a completed local download found by
        // getCache is preferred over the network URL, and the app cache directory is passed to the
        // base setUp.
        if (TextUtils.isEmpty(playUrl)) {
            ToastManager.showToase("获取播放地址失败！");
            GSYVideoManager.instance().releaseMediaPlayer();
            GSYVideoManager.releaseAllVideos();
            super.changeUiToNormal();
            //隐藏加载界面的提示
            setViewShowState(mLoadingProgressBar, GONE);
            return false;
        } else {
            //添加视频缓存
            String cachePath = getCache(lesson);
            if (TextUtils.isEmpty(cachePath)) {
                return super.setUp(playUrl, true, getContext().getCacheDir(), lesson.lessonName);
            } else {
                return super.setUp(cachePath, true, getContext().getCacheDir(), lesson.lessonName);
            }
        }
    }

    private String getCache(ProductDetailBean.Data.LessonResponseList lesson) {
        //获取Application的实例
        MyApplication application = MyApplication.getApplication();
        // 获取视频缓存对象管理器
        DbMananger lessonCacheManager = application.getLessonCacheManager();
        // A cached file is used only when the download record is complete and a file named by the
        // lesson id plus .ts exists; lesson 42, for example, needs 42.ts. The path then comes from
        // the first complete record. Every other case returns null, which callers treat as no
        // cache.
        boolean recordExistAndComplete = lessonCacheManager.isRecordExistAndComplete(lesson.lessonId);
        boolean lessonCacheExsit = application.isLessonCacheExsit(lesson.lessonId + ".ts");
        if (recordExistAndComplete && lessonCacheExsit) {
            List<DownloadBeanGreenDao> completeCache = lessonCacheManager.getCompleteCache(lesson.lessonId);
            if (completeCache != null && completeCache.size() > 0) {
                DownloadBeanGreenDao downloadBeanGreenDao = completeCache.get(0);
                return downloadBeanGreenDao.filePath;

            }
        }
        return null;
    }


    /**
     * 设置播放URL
     *
     * @param lesson   当前播放的课程
     * @return
     */
    public boolean setUp(ProductDetailBean.Data.LessonResponseList lesson) {
        this.curPlayLesson = lesson;
        this.videoTitleStr = curPlayLesson.lessonName;
        String imgUrl = lesson.lessonVideoImg;
        String playUrl = null;
        try {
            if (!TextUtils.isEmpty(lesson.lessonVideo)) {
                playUrl = lesson.mediaInfo.video.get(0).vurl;
            } else if (!TextUtils.isEmpty(lesson.lessonAudio)) { //隐藏全屏按钮
                playUrl = lesson.mediaInfo.audio;
                setViewShowState(getFullscreenButton(), View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置imgUrl为背景图
        loadCoverImage(imgUrl, R.drawable.icon_videoplayer_bg_land);
        //设置视频的播放时间。
        String yiDongSession;
        // Watch history is keyed by session: logged-in users use their session value, and
        // logged-out users share a fixed key, so histories of different accounts stay apart.
        if (MyApplication.getApplication().isUserLogin()) {
            yiDongSession = MyApplication.getApplication().getYiDongSession();
        } else {
            yiDongSession = "ProductDetailActivity";
        }

        // Looks up the VIDEOHISTORY list and takes the first entry whose lessonId matches. Without
        // a match, no seek is set and onVideoInit is not called.
        ArrayList<WatchHistoryBean.Data> dataList = SPUtils.getDataList(yiDongSession, "VIDEOHISTORY", null);
        WatchHistoryBean.Data data1 = null;
        for (WatchHistoryBean.Data data :
                dataList) {
            if (TextUtils.equals(data.lessonId, curPlayLesson.lessonId)) {
                data1 = data;
                break;
            }
        }
        if (data1 != null) {
            int watchTime = data1.watchTime;
            // A positive watch time in seconds becomes a millisecond seek, so 45 gives 45000. Zero
            // or less sets the seek back to 0, so a start position left from an earlier lesson is
            // not reused.
            if (watchTime > 0) {
                //视频时间跳转
                super.setSeekOnStart(watchTime * 1000);
                if (getOnUserTouchLinstener() != null) {
                    getOnUserTouchLinstener().onVideoInit(watchTime);
                }
            } else {
                //从头开始播放
                super.setSeekOnStart(0);
                if (getOnUserTouchLinstener() != null) {
                    getOnUserTouchLinstener().onVideoInit(0);
                }
            }
        }

        boolean isOk;
        // Four cases follow: no URL or a URL, each split by whether the lesson came from the
        // download page. A download-page lesson needs a complete cache; otherwise the player is
        // reset and false is returned.
        if (TextUtils.isEmpty(playUrl)) {
            if (lesson.isFromDownloadPageVideoLesson) { //来源于本地视频

                String cachePath = getCache(lesson);
                if (TextUtils.isEmpty(cachePath)) {
                    ToastManager.showToase("获取播放地址失败！");
                    GSYVideoManager.instance().releaseMediaPlayer();
                    GSYVideoManager.releaseAllVideos();
                    super.onVideoReset();
                    //隐藏加载界面的提示
                    setViewShowState(mLoadingProgressBar, GONE);
                    isOk = false;
                } else {
                    // With no URL, the cached file is the only source, so playback starts 250 ms
                    // after setUp with no network check.
                    hideAllPromptLaout();
                    isOk = super.setUp(cachePath, true, getContext().getCacheDir(), lesson.lessonName);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SampleCoverVideo.super.startPlayLogic();
                        }
                    }, 250);
                }
            } else {//不是本地视频，只能让用户手动刷新
                ToastManager.showToase("获取播放地址失败！");
                GSYVideoManager.instance().releaseMediaPlayer();
                GSYVideoManager.releaseAllVideos();
                super.onVideoReset();
                //隐藏加载界面的提示
                setViewShowState(mLoadingProgressBar, GONE);
                isOk = false;
            }
        } else {
            if (lesson.isFromDownloadPageVideoLesson) { //来源于本地视频

                String cachePath = getCache(lesson);
                if (TextUtils.isEmpty(cachePath)) {
                    ToastManager.showToase("获取播放地址失败！");
                    GSYVideoManager.instance().releaseMediaPlayer();
                    GSYVideoManager.releaseAllVideos();
                    super.onVideoReset();
                    //隐藏加载界面的提示
                    setViewShowState(mLoadingProgressBar, GONE);
                    isOk = false;
                } else {//判断网络状态，
                    // With both a URL and a cache, the delayed start happens only when there is no
                    // network; online, playback waits for the normal start path.
                    hideAllPromptLaout();
                    isOk = super.setUp(cachePath, true, getContext().getCacheDir(), lesson.lessonName);

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //无网络时直接播放本地缓存
                            if (!FunctionUtils.checkNetworkInfo()) {
                                SampleCoverVideo.super.startPlayLogic();
                            }
                        }
                    }, 250);

                }
            } else {//非下载界面的视频
                //添加视频缓存
                GSYVideoManager.instance().releaseMediaPlayer();
                // Regular lessons release the current media player first and prefer a completed
                // cache over the remote URL, without starting playback.
                String cachePath = getCache(lesson);
                if (TextUtils.isEmpty(cachePath)) {
                    isOk = super.setUp(playUrl, true, getContext().getCacheDir(), lesson.lessonName);
                } else {
                    isOk = super.setUp(cachePath, true, getContext().getCacheDir(), lesson.lessonName);
                }
            }

        }
        return isOk;

    }

    public OnUserTouchLinstener getOnUserTouchLinstener() {
        return onUserTouchLinstener;
    }

    public void setOnUserTouchLinstener(OnUserTouchLinstener onUserTouchLinstener) {
        this.onUserTouchLinstener = onUserTouchLinstener;
    }

    /**
     * 注册网络状态检测
     *
     * @param context
     */
    private void regNetInfoDetector(Context context) {
        // The listener reads getCurrentPlayer on each change, so it acts on the full-screen copy
        // when that is shown. On Wi-Fi, an idle, paused or playing player has its prompts cleared
        // and the trial overlay restored for LIMIT lessons. A player that is not playing resumes
        // only while ProductDetailActivity is the top activity. State -1 only clears the prompts.
        netInfoModule = new NetInfoModule(context, new NetInfoModule.NetChangeListener() {
            @Override
            public void changed(String state) {
                SampleCoverVideo curPlayer = (SampleCoverVideo) getCurrentPlayer();
                if (FunctionUtils.isNetworkAvailable(context)) {
                    //网络改变后须执行的代码，播放器的操作
                    if (FunctionUtils.isWifi(context)) {
                        if (curPlayer.getCurrentState() == CURRENT_STATE_PAUSE
                                || curPlayer.getCurrentState() == CURRENT_STATE_PLAYING
                                || curPlayer.getCurrentState() == CURRENT_STATE_NORMAL) {
                            hideAllPromptLaout();
                            ProductDetailBean.Data.LessonResponseList lesson = getCurPlayLesson();
                            if (lesson != null && lesson.permissionFilter != null &&
                                    lesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT) {
                                showTryLook("试看" + FunctionUtils.formatFreeTime(lesson.permissionFilter.getFreeTime()));
                            }
                            if (curPlayer.getCurrentState() != CURRENT_STATE_PLAYING
                                    && FunctionUtils.isTopActivity(getContext(), "com.evledex.yidong.activity.ProductDetailActivity")) {
                                curPlayer.onVideoResumeStart();
                            }

                        } else if (curPlayer.getCurrentState() == -1) {
                            hideAllPromptLaout();
                        }

                    } else {
                        // On a non-Wi-Fi connection the host activity's allow-4G flag decides. If
                        // it is set, a playing or paused player resumes and its prompts clear when
                        // the detail page is on top; if not, the mobile-data notice is shown. A
                        // context that is not a BaseActivity, or a destroyed one, is ignored.
                        if (context instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) context;
                            if (!baseActivity.isDestroyed()) {

                                if (baseActivity.isAllow4G()) {
                                    if (curPlayer.getCurrentState() == CURRENT_STATE_PLAYING
                                            || curPlayer.getCurrentState() == CURRENT_STATE_PAUSE) {
                                        if (FunctionUtils.isTopActivity(getContext(), "com.evledex.yidong.activity.ProductDetailActivity")) {
                                            curPlayer.onVideoResume();
                                            hideAllPromptLaout();
                                        }
                                    }

                                } else {
                                    netNoticeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    // With no network, lessons not from the download page are paused after 100 ms
                    // and the on-screen player shows the no-network overlay; downloaded lessons
                    // are left alone.
                    if (getCurVideoPlayer() != null &&
                            getCurVideoPlayer().getCurPlayLesson() != null
                            && !getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                curPlayer.onVideoPause();
                                getCurVideoPlayer().showNoNet();
                            }
                        }, 100);
                    }

                }
            }
        });
        // Starts monitoring; onDetachedFromWindow pauses it through onHostPause.
        netInfoModule.onHostResume();
    }

    private boolean checkLimitVideoState(int currentPositionThumb, int freeTime) {
        int pressed = currentPositionThumb;
        boolean isLimit = false;
        SampleCoverVideo curVideoPlayer = getCurVideoPlayer();
        // Reaching the free time counts: with freeTime 120, a position of 119 returns false and
        // leaves playback alone, while 120 releases all players. In full screen, leaving it forces
        // portrait only when backFromWindowFull reports that it acted; in small screen the top bar
        // is hidden instead. The cover and the continue label are then shown and true is returned.
        if (pressed >= freeTime) {
            GSYVideoManager.instance().releaseMediaPlayer();
            GSYVideoManager.releaseAllVideos();
            //判断是否全屏，如果全屏了就退出全屏
            if (curVideoPlayer.isIfCurrentIsFullscreen()) {
                if (GSYVideoManager.backFromWindowFull(getContext())) { //竖屏
                    Activity activity = (Activity) getContext();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                curVideoPlayer.setViewShowState(curVideoPlayer.mTopContainer, INVISIBLE);
            }
            //显示thumb
            if (mThumbImageViewLayout != null) {
                mThumbImageViewLayout.setVisibility(VISIBLE);
            }
            //显示“继续试看”
            showTryLook("继续试看" + FunctionUtils.formatFreeTime(freeTime));
            //不进行任何操作
            isLimit = true;
        }
        return isLimit;
    }

    /**
     * Callbacks through which the player hands navigation, purchase, sharing, loading and
     * watch-history work to the host. The same instance passes to the full-screen copy and back,
     * so one implementation serves both modes.
     */
    public interface OnUserTouchLinstener {
        //返回键
        void onUserTouchBackBtn();

        //关闭/打开
        void onUserTouchFullScreenBtn();

        //显示加载框
        void onShowDialog();

        //重试点击逻辑
        void onNoNetClick();

        //试看结束,'立即购买‘
        void onPurchaseClick();

        //学布购买
        void onBuyVip();

        //点击下一课
        void onClickNextLessonBtn();

        //显示课程列表
        void onShowCourseAlbum();

        //分享图标按钮
        void onShareLessonVideoClick();

        //切换更少流量，返非原视频/音频连接
        void onSwitchAudio();

        //初始化视频时间
        void onVideoInit(int time);

        //暂停时传值
        void onVideoPause(ProductDetailBean.Data.LessonResponseList lesson);
    }

    /**
     * Returns whichever instance getCurrentPlayer reports, cast to this class; callers rely on it
     * being a SampleCoverVideo.
     */
    public SampleCoverVideo getCurVideoPlayer() {
        return (SampleCoverVideo) super.getCurrentPlayer();
    }

    /**
     * Used for LIMIT lessons in full screen to hide episode, switch, next and bevip on the copy.
     */
    private void hideWidgetForFullScreen(SampleCoverVideo sampleCoverVideo) {
        sampleCoverVideo.setViewShowState(sampleCoverVideo.video_selector_tv, GONE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.switch_video, GONE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.video_next, GONE);
        sampleCoverVideo.setViewShowState(sampleCoverVideo.bevip, GONE);
    }

    private void hideWidgetForSamllScreen() {
    }

    /**
     * Goes through setViewShowState, so only VISIBLE has an effect on the thumb layout.
     */
    public void setCoverThumbVisible(int visible) {
        setViewShowState(mThumbImageViewLayout, visible);
    }

    public void refreshCurLesson(ProductDetailBean.Data.LessonResponseList lesson) {
        // Keeps the download-page flag when the host replaces the lesson object, so the offline
        // playback and prompt rules stay the same; curPlayLesson must already be set.
        if (curPlayLesson.isFromDownloadPageVideoLesson) {
            lesson.isFromDownloadPageVideoLesson = true;
        }
        this.curPlayLesson = lesson;
    }


    public void setVip() {
        // Setting the current lesson to PLAY makes later startButtonLogic calls go straight to
        // normal playback.
        curPlayLesson.permissionFilter.setPermission(LessonVideoPermission.PLAY);
    }

    public void hideVip() {
        // Hides the trial overlay and the bevip button.
        tryLook.setVisibility(GONE);
        setViewShowState(bevip, GONE);

    }

    public void onVideoResumeStart() {
        mPauseBeforePrepared = false;
        try {
            // Works like onVideoResume, but with no saved position or no media player it falls
            // back to startButtonLogic, so the permission rules decide how playback starts. The
            // network listener calls this when Wi-Fi returns.
            if (mCurrentPosition > 0 && getGSYVideoManager().getMediaPlayer() != null) {
                getGSYVideoManager().getMediaPlayer().seekTo(mCurrentPosition);
                getGSYVideoManager().getMediaPlayer().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mAudioManager != null && !mReleaseWhenLossAudio) {
                    mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                mCurrentPosition = 0;
            } else {
                startButtonLogic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
