/*
 * A player view that extends StandardGSYVideoPlayer with a cover image, a speed list, and overlay
 * layers for a non-WiFi notice, no network, a trial and VIP. The setUp methods store the lesson,
 * pick its media URL, load the cover, set a start position and hand the URL to the base setUp.
 * startButtonLogic lets playback start only according to the lesson's permission. For LIMIT
 * lessons, progress updates and seek releases go through checkLimitVideoState, which stops
 * playback once the free time is reached. Host actions go out through OnUserTouchLinstener, and a
 * NetInfoModule registered in init pauses or resumes the current player as the network changes.
 */
package com.evledex.yidong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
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
import com.evledex.yidong.adapter.VideoSpeedAdapter;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetInfoModule;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.zhy.autolayout.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENPlayView;

/**
 * 带封面图的音视频播放器
 */

public class SampleCoverAudio extends StandardGSYVideoPlayer{

    /**
     * The cover view bound to R.id.thumbImage; loadCoverImage's Glide target draws into it.
     */
    ImageView mCoverImage;

    /**
     * Kept with mDefaultRes so the no-network refresh button can reload the same cover with
     * loadCoverImage.
     */
    String mCoverOriginUrl;

    int mDefaultRes;

    private TextView video_speed;
    private TextView video_selector_tv;

    private ImageView video_share;
    private ImageView video_selector_iv;
    private ImageView video_next;


    /**
     * Receives every action the view hands back to its host; each call site checks it for null, so
     * it may be left unset.
     */
    private OnUserTouchLinstener onUserTouchLinstener;


    /**
     * Holds the speed labels and the index of the selected one, which is kept in step with
     * DataConstant.Video.SPEED.
     */
    private VideoSpeedAdapter mSpeedAdapter;

    private LinearLayout speedLayout;//倍率选择的layout
    private ListView speedListView;//倍率
    private String videoTitleStr = null;


    /**
     * Set when the user starts dragging the seek bar and cleared in changeUiToNormal; the playing
     * and buffering UI states read it to decide whether the control bars stay visible.
     */
    protected boolean byStartedClick;

    /**
     * Started in regNetInfoDetector with onHostResume and paused in onDetachedFromWindow.
     */
    private NetInfoModule netInfoModule;

    public SampleCoverAudio(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverAudio(Context context) {
        super(context);
    }

    public SampleCoverAudio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView netnotice_title;

    private RelativeLayout netNoticeLayout;

    private TextView netNoticeBtn;


    private RelativeLayout noNetLayout;

    private TextView noNetTitle;

    private TextView noNetBtn;

    private RelativeLayout tryLook;

    private TextView tryy;

    private TextView vip;

    private  TextView bevip;

    /**
     * The lesson given to setUp, or copied into a fullscreen player. The permission checks in
     * setProgressAndTime and onStopTrackingTouch read it without a null check, so setUp must run
     * before playback.
     */
    private ProductDetailBean.Data.LessonResponseList curPlayLesson;

    public void  showNetNotice(){
        if(netNoticeLayout != null){
            netNoticeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showNoNet(){
        if(noNetLayout != null){
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the trial layer; the label text is replaced only when a non-empty label is passed,
     * otherwise the previous text stays.
     */
    public void showTryLook(String lable){
        if(tryLook != null ){
            tryLook.setVisibility(View.VISIBLE);
            if(tryy != null && !TextUtils.isEmpty(lable)){
                tryy.setText(lable);
            }
        }
    }

    @Override
    protected void init(Context context) {
        // The views looked up below come from the layout of getLayoutId(), so this must run before
        // the findViewById calls.
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
        // The cover layout starts visible only in the initial (-1), normal or error states, so a
        // view re-initialised mid-playback does not cover the picture.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        video_speed = (TextView) findViewById(R.id.video_speed);
        video_speed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides both bars and restarts the dismiss timer before showing the list.
                // notifyDataSetChanged refreshes the rows so they mark the current selection.
                setViewShowState(mTopContainer, GONE);
                setViewShowState(mBottomContainer, GONE);
                startDismissControlViewTimer();

                mSpeedAdapter.notifyDataSetChanged();
                speedLayout.setVisibility(VISIBLE);

            }
        });

        video_selector_tv = findViewById(R.id.video_position_selector);
        video_selector_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewShowState(mTopContainer, GONE);
                setViewShowState(mBottomContainer, GONE);
                startDismissControlViewTimer();
                if(getOnUserTouchLinstener() != null){
                    getOnUserTouchLinstener().onShowCourseAlbum();
                }
            }
        });
        video_share = (ImageView) findViewById(R.id.video_share);
        video_share.setOnClickListener(view -> {
            if(getOnUserTouchLinstener() != null){
                getOnUserTouchLinstener().onShareLessonVideoClick();
            }
        });

        video_selector_iv = (ImageView)findViewById(R.id.video_position_selector_top_right);
        video_selector_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnUserTouchLinstener() != null){
                    getOnUserTouchLinstener().onShowCourseAlbum();
                }
            }
        });


        speedLayout = (LinearLayout)this.findViewById(R.id.biteLayout);
        speedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedLayout.setVisibility(GONE);
            }
        });
        speedListView = (ListView)findViewById(R.id.biteListView);
        List<String> datas = new ArrayList<String>();
        // Each label is the speed value with an "X" suffix, and list position i maps to SPEED[i];
        // the click handler below relies on this alignment.
        for (int i = 0; i < DataConstant.Video.SPEED.length; i++) {
            datas.add(DataConstant.Video.SPEED[i] +"X");
        }
        mSpeedAdapter = new VideoSpeedAdapter( mContext, datas);
        // Index 0 is marked as selected until the user picks a speed.
        mSpeedAdapter.setMediaQuality(0);
        speedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the speed on getCurrentPlayer(), so it reaches the fullscreen copy when one
                // is showing, then marks the row and closes the list. The analytics value is
                // 1-based: position 2 is logged as "3".
                getCurrentPlayer().setSpeed(DataConstant.Video.SPEED[position]);
                mSpeedAdapter.setMediaQuality(position);
                speedLayout.setVisibility(GONE);

                UmenMobclickAgentUtils.onEvent(getContext(),"event_v_speed","bt_speed",""+(position+1));
            }
        });
        speedListView.setAdapter(mSpeedAdapter);
        getFullscreenButton().setOnClickListener(view -> {
            if(getOnUserTouchLinstener() != null) getOnUserTouchLinstener().onUserTouchFullScreenBtn();
        });

        video_next = (ImageView) findViewById(R.id.video_next);
        video_next.setOnClickListener(view -> {
            if(getOnUserTouchLinstener() != null) getOnUserTouchLinstener().onClickNextLessonBtn();
            // The analytics event differs for video and audio lessons and is only sent once a
            // lesson has been set.
            if(curPlayLesson != null){
                if (curPlayLesson.isVideoLesson()) {
                    UmenMobclickAgentUtils.onEvent(getContext(), "event_v_nx","bt_nx","1");
                }
                else{
                    UmenMobclickAgentUtils.onEvent(getContext(), "event_a_nx","bt_nx","1");
                }
            }
        });

        // Initial control visibility for the small player. These use the base setViewShowState
        // directly; the override below only changes how the cover layout is handled.
        super.setViewShowState(getBackButton(), INVISIBLE);
        super.setViewShowState(getTitleTextView(), INVISIBLE);
        super.setViewShowState(video_speed, GONE);
        super.setViewShowState(video_selector_tv, GONE);
        super.setViewShowState(video_selector_iv, VISIBLE);
        super.setViewShowState(getFullscreenButton(),View.VISIBLE);

        super.setViewShowState(mLockScreen, GONE);
        super.setViewShowState(video_next, GONE);
        //topContainer 顶部留出状态栏的高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTopContainer.getLayoutParams();
        // A top margin equal to the status bar height keeps the top bar below the status bar.
        int margin = ScreenUtils.getStatusBarHeight(mContext);
        layoutParams.setMargins(0,margin,0,0);
        mTopContainer.setLayoutParams(layoutParams);


        //隐藏点击手势锁定的功能
        mLockCurScreen = false;

        //非WIFI环境下的提示框
        netNoticeLayout = (RelativeLayout)findViewById(R.id.net_layout);
        netnotice_title = (TextView)findViewById(R.id.netnotice_title);

        netNoticeBtn = (TextView)findViewById(R.id.button);
        // Dismissing the non-WiFi notice calls this class's startButtonLogic, so the lesson
        // permission gate still applies.
        netNoticeBtn.setOnClickListener(view ->{
                if(netNoticeLayout != null){
                    netNoticeLayout.setVisibility(View.GONE);
                    startButtonLogic();
                }
           }
        );


        //无网络时的提示框
        noNetLayout = (RelativeLayout)findViewById(R.id.no_net_layout);
        noNetTitle = (TextView)findViewById(R.id.no_net_title);
        noNetBtn = (TextView)findViewById(R.id.no_net_refresh);
        noNetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the network is still down. Once it is back, it hides the
                // layer, reloads the last cover URL and default resource, and lets the host reload
                // its data.
                if(FunctionUtils.isNetworkAvailable(getContext())){
                    noNetLayout.setVisibility(View.GONE);
                    loadCoverImage(mCoverOriginUrl, mDefaultRes);
                    if(getOnUserTouchLinstener() != null){
                        getOnUserTouchLinstener().onNoNetClick();
                    }
                }

            }
        });

        //试看的提示框
        tryLook = (RelativeLayout)findViewById(R.id.trylook);
        // The empty listener makes the layer clickable, so touches on it are consumed and do not
        // reach the player beneath.
        tryLook.setOnClickListener(view -> {

        });
        tryy = (TextView)findViewById(R.id.tryy);
        tryy.setOnClickListener(view -> {
            //隐藏试看的提示层，显示成为VIP的提示层
            if(tryLook != null && tryLook.getVisibility() == View.VISIBLE){
                tryLook.setVisibility(View.GONE);
            }
            if(bevip != null && bevip.getVisibility() != View.VISIBLE) {
                bevip.setVisibility(View.VISIBLE);
            }
            //开始试看播放
            super.startButtonLogic();

        });
        vip = (TextView)findViewById(R.id.vip);
        vip.setOnClickListener(view -> {
            if(getOnUserTouchLinstener() != null){
                getOnUserTouchLinstener().onBuyVip();
            }
        });
        bevip = (TextView)findViewById(R.id.bevip);
        bevip.setOnClickListener(view -> {
            // The "become VIP" label acts the same as the VIP button, so the purchase path is in
            // one place.
            vip.performClick();
        });

        //设置监听4G网络环境
        regNetInfoDetector(context);

        //是否默认提示网络环境
        if(!FunctionUtils.checkNetworkInfo()){
            showNoNet();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.audio_layout_cover;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player can be a separate SampleCoverAudio instance; copying the lesson
        // lets its permission checks and getCurPlayLesson work after the switch.
        GSYBaseVideoPlayer fullPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (fullPlayer instanceof SampleCoverAudio) {
            ((SampleCoverAudio) fullPlayer).curPlayLesson = curPlayLesson;
        }
        return fullPlayer;
    }

    /**
     * 加载封面图
     */
    public void loadCoverImage(String url, int res) {
        // The URL and resource are stored before loading so the no-network retry can repeat the
        // same request.
        mCoverOriginUrl = url;
        mDefaultRes = res;

        SimpleTarget simpleTarget = new SimpleTarget<GlideDrawable>()
        {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation)
            {
                mCoverImage.setImageDrawable(resource);
            }
        };

        // The default resource is used as both the placeholder and the error image, so the cover
        // is never empty while loading or after a failed load. Exceptions thrown while starting
        // the load are printed, and the cover stays as it was.
        try {
            Glide.with(mContext)
                    .load(mCoverOriginUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(mDefaultRes)
                    .error(mDefaultRes)
                    .into(simpleTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        // The lesson is read from getCurVideoPlayer(), so the fullscreen player's lesson is used
        // when one is active. Only video lessons hide the cover once frames render; audio lessons
        // keep it as their picture.
        super.onSurfaceUpdated(surface);
        //播放视频后需要把封面隐藏起来
        if(getCurVideoPlayer().getCurPlayLesson().isVideoLesson()){
            if(mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE){
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Any request to hide the cover layout is ignored, so the base class's state changes never
        // remove the cover. It is hidden only by the direct setVisibility calls in
        // onSurfaceUpdated and startAfterPrepared.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    public int getEnlargeImageRes() {
        // -1 means no custom enlarge image was set, so the fullscreen icon resource is used.
        return mEnlargeImageRes == -1 ?  R.drawable.icon_videoplayer_fullscreen : mEnlargeImageRes;
    }

    /**
     * 切换到完成界面的ui
     */
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
    }

    /**
     * reset后UI回归小屏没暂停的情况
     */
    public void resetVideo2SmallNoral(){
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer,VISIBLE);
        startDismissControlViewTimer();
    }

    /**
     *  隐藏操作的控件
     */
    public void hideContainerViewGroup(){
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer,INVISIBLE);
        startDismissControlViewTimer();
    }

    @Override
    public void changeUiToNormal() {
        // Shows both bars, then posts hideContainerViewGroup after mDismissControlTime, so the
        // normal state shows the controls briefly and then hides them. Clearing byStartedClick
        // makes the next playback start without bars.
        resetVideo2SmallNoral();
        mTopContainer.postDelayed(()->hideContainerViewGroup(), mDismissControlTime);
        byStartedClick = false;
    }

    protected void changeUiToPreparingShow(){
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // While preparing, both bars are hidden and only the start button is shown.
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer,INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);

    }

    /**
     * 分如果不是手动点击情况的ui，手动点击的情况不会显示播放的确定按钮
     */
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Without a seek-bar touch only the bottom bar is hidden; after one, both bars and the
        // start button stay visible during buffering.
        if(!byStartedClick){
            setViewShowState(mBottomContainer,INVISIBLE);
        }else{
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer,VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
        }
    }

    /**
     * 分如果不是手动点击情况的ui，手动点击的情况不会显示播放的确定按钮
     */
    protected void changeUiToPlayingShow(){
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if(!byStartedClick){
            setViewShowState(mBottomContainer,INVISIBLE);
        }
    }

    /**
     * 准备完成后开始播放
     */
    @Override
    public void startAfterPrepared(){
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // The bottom bar and bottom progress bar are hidden at start. Video lessons hide the cover
        // because the picture replaces it; audio lessons force it visible, since they have no
        // picture.
        setViewShowState(mBottomContainer,INVISIBLE);
        setViewShowState(mBottomProgressBar,INVISIBLE);

        if(getCurVideoPlayer().getCurPlayLesson().isVideoLesson()){
            if(mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE){
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }else{
            if(mThumbImageViewLayout != null){
                mThumbImageViewLayout.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * 触摸的时候partShow
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag is set before the base handling so the buffering and playing UI states
        // triggered by the seek already see it.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);

    }

    /**
     * 点击开始前检查网络
     */
    @Override
    protected void clickStartIcon() {
        // Without a network only a toast is shown and the base start or pause handling does not
        // run.
        if (!FunctionUtils.checkNetworkInfo()) {
            ToastManager.showToase("网络不可用");
        } else {
            super.clickStartIcon();
        }
    }


    /**
     * 覆盖，变成圆形加载后缓冲提示
     */
    @Override
    protected void updateStartImage() {
        // The ENPlayView animates over 500 ms into its play form only in the PLAYING state; error
        // and all other states show the pause form. For an ImageView the error state also shows a
        // toast each time this method runs in that state.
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
            } else if(mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.icon_yidong_video_play);
                ToastManager.showToase("视频加载失败");
            }else {
                imageView.setImageResource(R.drawable.icon_yidong_video_play);
            }
        }
    }

    @Override
    protected void onNetWorkChanged(String type){
        super.onNetWorkChanged(type);
    }

    /**
     * 拖动停止时检查试看的时间限制
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only LIMIT lessons are checked. The target is progress * duration / 100000; for example,
        // progress 50 with a duration of 600000 gives 300, which is compared with the free time.
        // When the check stops playback, this returns before the base handler, so the seek is
        // never applied.
        if(getCurPlayLesson().permissionFilter.getPermission() == LessonVideoPermission.LIMIT){
            //拖动超过试看时间时停止播放
            int seekTime = seekBar.getProgress()*getDuration()/100000;
            int freeTime = getCurPlayLesson().permissionFilter.getFreeTime();
            if(checkLimitVideoState(seekTime,freeTime)){
                return;
            }
        }
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the network listener started in regNetInfoDetector, so changes after detaching no
        // longer pause or resume the player.
        if (netInfoModule != null) {
            netInfoModule.onHostPause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    /**
     * 播放到试看时间后停止
      * @param progress
     * @param secProgress
     * @param currentTime
     * @param totalTime
     */
    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress,secProgress,currentTime,totalTime);
        // Runs on each progress update. For a LIMIT lesson the playing position in milliseconds is
        // divided by 1000, for example 125400 becomes 125; with a free time of 120 that is past
        // the limit, so checkLimitVideoState stops playback.
        ProductDetailBean.Data.LessonResponseList lesson = getCurPlayLesson();
        if(lesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT){
            int position =  getCurrentPositionWhenPlaying()/1000;
            int freetime = lesson.permissionFilter.getFreeTime();
            checkLimitVideoState(position,freetime);
        }
    }

    @Override
    protected void onAfterPreparedPlay(){
        super.onAfterPreparedPlay();
    }


    /**
    * 点击开始播放的时候做限制
    * */
    @Override
    public void startButtonLogic() {
        // FREE and PLAY start playback through the base logic. LIMIT only shows the trial layer
        // labelled with the formatted free time, and playback waits for a tap on it. BUY hands off
        // to the host's purchase flow. A null lesson, a null filter or any other permission does
        // nothing.
        ProductDetailBean.Data.LessonResponseList lesson = getCurPlayLesson();
        if(lesson != null && lesson.permissionFilter != null){
            if(lesson.permissionFilter.getPermission() == LessonVideoPermission.FREE ){
                super.startButtonLogic();
            }else if(lesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT ){
                showTryLook("试看"+FunctionUtils.formatFreeTime(lesson.permissionFilter.getFreeTime()));
            }else if(lesson.permissionFilter.getPermission() == LessonVideoPermission.BUY ){
                if(getOnUserTouchLinstener() != null){
                    getOnUserTouchLinstener().onPurchaseClick();
                }
            }else if(lesson.permissionFilter.getPermission() == LessonVideoPermission.PLAY ){
                super.startButtonLogic();
            }
        }
    }

    /**
     * 设置当前播放的课程详情
     * @param lesson
     */
    public boolean setUp(ProductDetailBean.Data.LessonResponseList lesson,int seekPostion){
        // Requires a non-null lesson with a permissionFilter, since both are read before any
        // check. LIMIT lessons hide the top-right selector.
        curPlayLesson = lesson;
        //设置试看
        String videoUrl = null;
        if(curPlayLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT){
            setViewShowState(video_selector_iv, View.GONE);
        }
        videoTitleStr = curPlayLesson.lessonName;
        String coverImg = lesson.lessonVideoImg;
        // A video lesson uses the first entry of mediaInfo.video, otherwise an audio lesson uses
        // mediaInfo.audio. If reading either throws, the exception is printed and the URL stays
        // null.
        try{
            if(!TextUtils.isEmpty(lesson.lessonVideo)){
                videoUrl = lesson.mediaInfo.video.get(0).vurl;
            }else if(!TextUtils.isEmpty(lesson.lessonAudio)){
                videoUrl = lesson.mediaInfo.audio;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The cover is loaded even when no URL is found, so the view still shows a picture.
        loadCoverImage(coverImg,R.drawable.icon_videoplayer_bg_land);

        // seekPostion is in seconds and converted to milliseconds, for example 90 becomes 90000. A
        // value of zero or less leaves the previous seek-on-start unchanged.
        if(seekPostion>0) {
            super.setSeekOnStart(seekPostion * 1000);
        }
        boolean ret = false;
        // With no URL, a toast is shown and false is returned without calling the base setUp;
        // otherwise the base setUp's result is returned.
        if(TextUtils.isEmpty(videoUrl)){
            ToastManager.showToase("获取播放地址失败！");
        }else {
            ret = super.setUp(videoUrl, true, lesson.lessonName);
        }
        return ret;
    }


    /**
     * Same as the other setUp, except that the start position comes from the saved watch history
     * instead of an argument.
     */
    public boolean setUp(ProductDetailBean.Data.LessonResponseList lesson){
        curPlayLesson = lesson;
        //设置试看
        String videoUrl = null;
        if(curPlayLesson.permissionFilter.getPermission() == LessonVideoPermission.LIMIT){
            setViewShowState(video_selector_iv, View.GONE);
        }
        videoTitleStr = curPlayLesson.lessonName;
        String coverImg = lesson.lessonVideoImg;
        try{
            if(!TextUtils.isEmpty(lesson.lessonVideo)){
                videoUrl = lesson.mediaInfo.video.get(0).vurl;
            }else if(!TextUtils.isEmpty(lesson.lessonAudio)){
                videoUrl = lesson.mediaInfo.audio;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        loadCoverImage(coverImg,R.drawable.icon_videoplayer_bg_land);
        // History is stored per user: the key prefix is this fixed name when logged out and the
        // session value when logged in. The loop expects getDataList to return a list.
        String prename = "ProductDetailActivity";
        if(MyApplication.getApplication().isUserLogin()){
            prename  = MyApplication.getApplication().getYiDongSession();
        }
        ArrayList<WatchHistoryBean.Data> list = SPUtils.getDataList(prename, "VIDEOHISTORY",null);
        WatchHistoryBean.Data result = null;
        // The first entry whose lessonId matches is used.
        for(WatchHistoryBean.Data data : list){
            if(TextUtils.equals(data.lessonId,curPlayLesson.lessonId)){
               result = data;
               break;
            }
        }
        // watchTime is in seconds: 45 gives a seek of 45000 ms, and 0 or less resets seek-on-start
        // to 0. With no matching entry the seek-on-start is left unchanged.
        if(result != null){
            int seekPostion = result.watchTime;
            if(seekPostion > 0){
                super.setSeekOnStart(seekPostion * 1000);
            }else{
                super.setSeekOnStart(0);
            }
        }

        boolean ret = false;
        if(TextUtils.isEmpty(videoUrl)){
           ToastManager.showToase("获取播放地址失败！");
        }else {
            ret = super.setUp(videoUrl, true, lesson.lessonName);
        }
        return ret;
    }
    public OnUserTouchLinstener getOnUserTouchLinstener() {
        return onUserTouchLinstener;
    }

    public void setOnUserTouchLinstener(OnUserTouchLinstener onUserTouchLinstener) {
        this.onUserTouchLinstener = onUserTouchLinstener;
    }

    /**
     * Actions the view cannot handle itself, such as showing the course list, sharing, buying or
     * reloading after the network returns, are passed to the host through this interface.
     */
    public interface OnUserTouchLinstener{
        public void onUserTouchBackBtn();
        public void onUserTouchFullScreenBtn();
        public void onClickNextLessonBtn();
        public void onShowCourseAlbum();
        //购买
        public void onPurchaseClick();
        //点击了分享按钮
        public void onShareLessonVideoClick();
        //点击了刷新按钮
        public void onNoNetClick();
        //跳转购买vip界面
        public void onBuyVip();
    }

    /**
     * 注册网络监控的数据
     * @param context
     */
    private void regNetInfoDetector(Context context){
        // Each change acts on getCurrentPlayer(), the fullscreen copy when one is showing. On WiFi
        // a paused player resumes only while ProductDetailActivity is on top. On other networks
        // inside a live BaseActivity, the player resumes the same way if 4G is allowed; otherwise
        // it pauses and shows the non-WiFi notice. With no network it pauses. On a non-WiFi
        // network in any other context nothing happens.
        netInfoModule = new NetInfoModule(context, new NetInfoModule.NetChangeListener() {
            @Override
            public void changed(String state) {

                //更换全屏的播放器
                SampleCoverAudio player = ((SampleCoverAudio) getCurrentPlayer());
                    if (FunctionUtils.isNetworkAvailable(context)) {
                        //WIFI直接播放
                        if (FunctionUtils.isWifi(context)) {
                            //是否暂停状态
                            if (player.getCurrentState() == CURRENT_STATE_PAUSE) {
                                //在当前的Activity中
                                if(FunctionUtils.isTopActivity(SampleCoverAudio.this.getContext(),"com.evledex.yidong.activity.ProductDetailActivity")){
                                    player.onVideoResume();
                                }
                            }
                        } else if (context instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) context;
                            if (!activity.isDestroyed()) {
                                if (activity.isAllow4G()) {
                                    if (player.getCurrentState() == CURRENT_STATE_PAUSE) {
                                        //在当前的Activity中
                                        if(FunctionUtils.isTopActivity(SampleCoverAudio.this.getContext(),"com.evledex.yidong.activity.ProductDetailActivity")){
                                            player.onVideoResume();
                                        }
                                    }
                                } else {
                                    player.onVideoPause();
                                    netNoticeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        player.onVideoPause();
                    }
            }
        });
        // Starts listening; onDetachedFromWindow pauses it.
        netInfoModule.onHostResume();
    }

   /**
    * 检查限制播放的逻辑
   */
   private boolean checkLimitVideoState(int seekTime,int freeTime){
       // Returns true and stops playback when seekTime is at or beyond freeTime, so with a free
       // time of 180 a seek to 180 is already stopped. Both arguments must be in the same unit.
       boolean ret = true;
       SampleCoverAudio player = getCurVideoPlayer();
       if (seekTime >= freeTime) {
           // Releases the media player and all videos, then leaves fullscreen and forces portrait
           // if it was fullscreen; otherwise it hides the top bar. The cover and the "continue
           // trial" layer are then shown so the user can restart within the limit.
           GSYVideoManager.instance().releaseMediaPlayer();
           GSYVideoManager.releaseAllVideos();
           if (player.isIfCurrentIsFullscreen()) {
               if (GSYVideoManager.backFromWindowFull(getContext())) {
                   Activity activity = (Activity) getContext();
                   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
               }
           } else {
               player.setViewShowState(player.mTopContainer, INVISIBLE);
           }
           if(mThumbImageViewLayout != null) {
               mThumbImageViewLayout.setVisibility(View.VISIBLE);
           }
           showTryLook("继续试看"+FunctionUtils.formatFreeTime(freeTime));
           ret = true;
       }else{
           ret = false;
       }
        return ret;
   }

    public SampleCoverAudio getCurVideoPlayer(){
      // Returns the fullscreen player while one is active, cast to this class so its lesson and
      // views can be used.
      return (SampleCoverAudio) super.getCurrentPlayer();
    }

    public ProductDetailBean.Data.LessonResponseList getCurPlayLesson() {
        return curPlayLesson;
    }


}
