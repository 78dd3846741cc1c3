package com.evledex.yidong.activity;

import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.util.FunctionRequestUtil;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

class ProductDetailActivity$4 extends GSYSampleCallBack {
    final ProductDetailActivity this$0;

    ProductDetailActivity$4(ProductDetailActivity productDetailActivity) {
        this.this$0 = productDetailActivity;
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // The duration is cached here because it is only known once the source is prepared.
        this.this$0.videoDuration = this.this$0.getCurVideoPlayer().getDuration();
    }

    @Override
    public void onPreparedAfterSeek(String url, Object... objects) {
        super.onPreparedAfterSeek(url, objects);
    }

    @Override
    public void onCompletion(String url, Object... objects) {
        // The position is in milliseconds and is stored as whole seconds, e.g. 125900 gives 125.
        // It is read before super.onCompletion runs.
        int i = this.this$0.getCurVideoPlayer().getCurrentPositionWhenPlaying();
        if (this.this$0.addTimeHistoryBean != null) {
            this.this$0.addTimeHistoryBean.videoEndTime = i / 1000;
            this.this$0.addTimeHistoryBean.userEndTime = "" + System.currentTimeMillis();
            FunctionRequestUtil.saveAddTimeHistory(this.this$0.addTimeHistoryBean);
            // The field is cleared after saving, so onAutoComplete cannot send the same record
            // again.
            this.this$0.addTimeHistoryBean = null;
        }
        super.onCompletion(url, objects);
        this.this$0.savePlayHistoryPosition();
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
        // Screen rotation follows the device only while a video lesson is playing.
        if (this.this$0.isVideoLesson(this.this$0.sampleCoverVideo.getCurPlayLesson())) {
            this.this$0.orientationUtils.setEnable(true);
        } else {
            this.this$0.orientationUtils.setEnable(false);
        }
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        super.onClickStartIcon(url, objects);
        if (FunctionUtils.isNetworkAvailable(this.this$0.self)) {
            if (this.this$0.isEmptyVideoCourse()) {
                ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
            }
        } else if (this.this$0.isEmptyVideoCourse() && !this.this$0.getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
            ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
        }
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        this.this$0.savePlayHistoryPosition();
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        this.this$0.savePlayHistoryPosition();
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        this.this$0.orientationUtils.setEnable(false);
        // Auto-completion records the full duration as the end time, not the playback position.
        if (this.this$0.addTimeHistoryBean != null) {
            this.this$0.getCurVideoPlayer().getCurrentPositionWhenPlaying();
            this.this$0.addTimeHistoryBean.videoEndTime = this.this$0.getCurVideoPlayer().getDuration() / 1000;
            this.this$0.addTimeHistoryBean.userEndTime = "" + System.currentTimeMillis();
            FunctionRequestUtil.saveAddTimeHistory(this.this$0.addTimeHistoryBean);
            this.this$0.addTimeHistoryBean = null;
        }
        if (FunctionUtils.isNetworkAvailable(this.this$0.self)) {
            ProductDetailBean.Data.LessonResponseList currentPlayVideoLesson = this.this$0.getCurVideoPlayer().getCurPlayLesson();
            if (currentPlayVideoLesson.isFromDownloadPageVideoLesson) {
                // A download-page lesson moves on only while it is still in the loaded course
                // list. Otherwise playback simply stops.
                if (!this.this$0.isEmptyVideoCourse() && this.this$0.initProductDetailBean.data.lessonResponseList.contains(currentPlayVideoLesson)) {
                    // Speed is reset and history is saved before the players are released. The
                    // next lesson starts 500 ms later.
                    this.this$0.getCurVideoPlayer().setSpeed(1.0f);
                    this.this$0.savePlayHistoryPosition();
                    GSYVideoManager.instance().releaseMediaPlayer();
                    GSYVideoManager.releaseAllVideos();
                    this.this$0.rootview.postDelayed(new ProductDetailActivity$4$1(this), 500);
                    return;
                }
                return;
            } else if (this.this$0.initProductDetailBean.data.coursePermissionFilter.getPermission() != LessonVideoPermission.LIMIT) {
                this.this$0.getCurVideoPlayer().setSpeed(1.0f);
                this.this$0.savePlayHistoryPosition();
                GSYVideoManager.instance().releaseMediaPlayer();
                GSYVideoManager.releaseAllVideos();
                this.this$0.rootview.postDelayed(new ProductDetailActivity$4$2(this), 500);
                return;
            }
        } else if (this.this$0.getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
            // When offline, a download-page lesson ends on its cover thumb rather than on the
            // no-network view.
            this.this$0.getCurVideoPlayer().setCoverThumbVisible(0);
            return;
        } else {
            int curState = this.this$0.getCurVideoPlayer().getCurrentState();
            // In states 0, 6 and 7 the players are released first. The no-network view appears 250
            // ms later in every case.
            if (curState == 0 || curState == 6 || curState == 7) {
                GSYVideoManager.instance().releaseMediaPlayer();
                GSYVideoManager.releaseAllVideos();
                this.this$0.getCurVideoPlayer().postDelayed(() -> this.this$0.getCurVideoPlayer().showNoNet(), 250);
                return;
            }
            this.this$0.getCurVideoPlayer().postDelayed(() -> this.this$0.getCurVideoPlayer().showNoNet(), 250);
            return;
        }
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        // On error, rotation is turned off, speed goes back to 1.0 and the player returns to its
        // normal UI.
        this.this$0.orientationUtils.setEnable(false);
        this.this$0.sampleCoverVideo.getCurrentPlayer().setSpeed(1.0f);
        this.this$0.sampleCoverVideo.changeUI2CustomNormal();
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        UmenMobclickAgentUtils.onEvent(this.this$0.mContext, "event_6_fullScreen");
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the back button shows only in
        // fullscreen.
        this.this$0.sampleCoverVideo.getBackButton().setVisibility(0);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        this.this$0.sampleCoverVideo.getBackButton().setVisibility(4);
        // The video/audio switch reappears only when the course has audio.
        this.this$0.getCurVideoPlayer().setSwitchVideoVis(this.this$0.initProductDetailBean.data.isHasAudioCourse());
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
        super.onTouchScreenSeekVolume(url, objects);
        // No event is sent without a current lesson. The event name tells video volume changes
        // apart from audio ones.
        if (this.this$0.sampleCoverVideo.getCurPlayLesson() != null) {
            if (this.this$0.isVideoLesson(this.this$0.sampleCoverVideo.getCurPlayLesson())) {
                UmenMobclickAgentUtils.onEvent(this.this$0, "event_v_vol", "bt_vol", "" + UmenMobclickAgentUtils.volume);
            } else {
                UmenMobclickAgentUtils.onEvent(this.this$0, "event_a_vol", "bt_vol", "" + UmenMobclickAgentUtils.volume);
            }
        }
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
        super.onTouchScreenSeekPosition(url, objects);
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
        super.onClickBlank(url, objects);
        // Tapping blank space closes an open lesson detail view and drops the reference to it, as
        // a cover tap does.
        if (this.this$0.curShowLessonDetailView != null && this.this$0.curShowLessonDetailView.isShowing()) {
            this.this$0.curShowLessonDetailView.hide();
            this.this$0.curShowLessonDetailView = null;
        }
    }

    @Override
    public void onClickThumbCover(String url, Object... objects) {
        super.onClickThumbCover(url, objects);
        if (this.this$0.curShowLessonDetailView != null && this.this$0.curShowLessonDetailView.isShowing()) {
            this.this$0.curShowLessonDetailView.hide();
            this.this$0.curShowLessonDetailView = null;
        }
    }
}
