/*
 * Reacts to player events for the activity's video view. It records the duration on prepare, saves
 * watch-time and play-position history on stop or completion, and decides after auto completion
 * whether to move to the next lesson. Rotation is enabled only for video lessons and turned off on
 * auto completion and on error. Entering or leaving fullscreen toggles the back button and the
 * switch control, and taps on blank space or the cover close any open lesson detail view. All
 * state it reads and writes lives on the activity: addTimeHistoryBean, videoDuration,
 * curShowLessonDetailView and the player itself.
 */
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
    final ProductDetailActivity activity;

    ProductDetailActivity$4(ProductDetailActivity productDetailActivity) {
        this.activity = productDetailActivity;
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // Caches the length reported by the player once it is prepared, so later code can read it
        // without querying the player.
        this.activity.videoDuration = this.activity.getCurVideoPlayer().getDuration();
    }

    @Override
    public void onPreparedAfterSeek(String url, Object... objects) {
        super.onPreparedAfterSeek(url, objects);
    }

    @Override
    public void onCompletion(String url, Object... objects) {
        // Divided by 1000 below with integer division; for example, 95400 becomes 95 and the
        // remainder is dropped.
        int i = this.activity.getCurVideoPlayer().getCurrentPositionWhenPlaying();
        // The history bean is saved at most once. It is nulled after saving, so whichever of
        // `onCompletion` and `onAutoComplete` runs first saves it and the other finds null.
        if (this.activity.addTimeHistoryBean != null) {
            this.activity.addTimeHistoryBean.videoEndTime = i / 1000;
            // The end time is the wall clock in milliseconds, stored as a string.
            this.activity.addTimeHistoryBean.userEndTime = "" + System.currentTimeMillis();
            FunctionRequestUtil.saveAddTimeHistory(this.activity.addTimeHistoryBean);
            this.activity.addTimeHistoryBean = null;
        }
        super.onCompletion(url, objects);
        this.activity.savePlayHistoryPosition();
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
        // Rotation is decided each time preparation starts: enabled for a video lesson, disabled
        // for any other lesson.
        if (this.activity.isVideoLesson(this.activity.sampleCoverVideo.getCurPlayLesson())) {
            this.activity.orientationUtils.setEnable(true);
        } else {
            this.activity.orientationUtils.setEnable(false);
        }
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        super.onClickStartIcon(url, objects);
        // Online, the toast appears whenever the course is empty. Offline, it is skipped for a
        // lesson flagged as coming from the download page.
        if (FunctionUtils.isNetworkAvailable(this.activity.self)) {
            if (this.activity.isEmptyVideoCourse()) {
                ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
            }
        } else if (this.activity.isEmptyVideoCourse() && !this.activity.getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
            ToastManager.showToase("当前视频集内容已下架，请选择其他内容!");
        }
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        this.activity.savePlayHistoryPosition();
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        this.activity.savePlayHistoryPosition();
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        this.activity.orientationUtils.setEnable(false);
        if (this.activity.addTimeHistoryBean != null) {
            this.activity.getCurVideoPlayer().getCurrentPositionWhenPlaying();
            // Here the end time is the full duration rather than the current position; for
            // example, 300000 becomes 300.
            this.activity.addTimeHistoryBean.videoEndTime = this.activity.getCurVideoPlayer().getDuration() / 1000;
            this.activity.addTimeHistoryBean.userEndTime = "" + System.currentTimeMillis();
            FunctionRequestUtil.saveAddTimeHistory(this.activity.addTimeHistoryBean);
            this.activity.addTimeHistoryBean = null;
        }
        // Online, a download-page lesson advances only if the course is not empty and still lists
        // that lesson. Any other lesson advances unless the course permission is LIMIT. Advancing
        // resets speed to 1.0, saves the position, releases all players and posts the next-lesson
        // step 500 ms later.
        if (FunctionUtils.isNetworkAvailable(this.activity.self)) {
            ProductDetailBean.Data.LessonResponseList currentPlayVideoLesson = this.activity.getCurVideoPlayer().getCurPlayLesson();
            if (currentPlayVideoLesson.isFromDownloadPageVideoLesson) {
                if (!this.activity.isEmptyVideoCourse() && this.activity.initProductDetailBean.data.lessonResponseList.contains(currentPlayVideoLesson)) {
                    this.activity.getCurVideoPlayer().setSpeed(1.0f);
                    this.activity.savePlayHistoryPosition();
                    GSYVideoManager.instance().releaseMediaPlayer();
                    GSYVideoManager.releaseAllVideos();
                    this.activity.rootview.postDelayed(new ProductDetailActivity$4$1(this), 500);
                    return;
                }
                return;
            } else if (this.activity.initProductDetailBean.data.coursePermissionFilter.getPermission() != LessonVideoPermission.LIMIT) {
                this.activity.getCurVideoPlayer().setSpeed(1.0f);
                this.activity.savePlayHistoryPosition();
                GSYVideoManager.instance().releaseMediaPlayer();
                GSYVideoManager.releaseAllVideos();
                this.activity.rootview.postDelayed(new ProductDetailActivity$4$2(this), 500);
                return;
            }
        } else if (this.activity.getCurVideoPlayer().getCurPlayLesson().isFromDownloadPageVideoLesson) {
            this.activity.getCurVideoPlayer().setCoverThumbVisible(0);
            return;
        } else {
            int curState = this.activity.getCurVideoPlayer().getCurrentState();
            // Both paths show the no-network view after 250 ms; only states 0, 6 and 7 also
            // release the media player first.
            if (curState == 0 || curState == 6 || curState == 7) {
                GSYVideoManager.instance().releaseMediaPlayer();
                GSYVideoManager.releaseAllVideos();
                this.activity.getCurVideoPlayer().postDelayed(() -> this.activity.getCurVideoPlayer().showNoNet(), 250);
                return;
            }
            this.activity.getCurVideoPlayer().postDelayed(() -> this.activity.getCurVideoPlayer().showNoNet(), 250);
            return;
        }
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        this.activity.orientationUtils.setEnable(false);
        // On error the speed returns to 1.0 and the player switches to its custom normal UI, with
        // rotation already off.
        this.activity.sampleCoverVideo.getCurrentPlayer().setSpeed(1.0f);
        this.activity.sampleCoverVideo.changeUI2CustomNormal();
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        UmenMobclickAgentUtils.onEvent(this.activity.mContext, "event_6_fullScreen");
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the back button shows only in fullscreen
        // and keeps its space while hidden.
        this.activity.sampleCoverVideo.getBackButton().setVisibility(0);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        this.activity.sampleCoverVideo.getBackButton().setVisibility(4);
        // On exit, the switch control is visible only when the course has audio.
        this.activity.getCurVideoPlayer().setSwitchVideoVis(this.activity.initProductDetailBean.data.isHasAudioCourse());
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
        super.onTouchScreenSeekVolume(url, objects);
        // Skipped when no lesson is playing. The event name depends on the lesson type and carries
        // the volume value held in UmenMobclickAgentUtils.
        if (this.activity.sampleCoverVideo.getCurPlayLesson() != null) {
            if (this.activity.isVideoLesson(this.activity.sampleCoverVideo.getCurPlayLesson())) {
                UmenMobclickAgentUtils.onEvent(this.activity, "event_v_vol", "bt_vol", "" + UmenMobclickAgentUtils.volume);
            } else {
                UmenMobclickAgentUtils.onEvent(this.activity, "event_a_vol", "bt_vol", "" + UmenMobclickAgentUtils.volume);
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
        // Clearing the reference after hiding means later taps skip this block until a new detail
        // view is set.
        if (this.activity.curShowLessonDetailView != null && this.activity.curShowLessonDetailView.isShowing()) {
            this.activity.curShowLessonDetailView.hide();
            this.activity.curShowLessonDetailView = null;
        }
    }

    @Override
    public void onClickThumbCover(String url, Object... objects) {
        super.onClickThumbCover(url, objects);
        // Same close-on-tap rule as `onClickBlank`, applied to taps on the cover thumbnail.
        if (this.activity.curShowLessonDetailView != null && this.activity.curShowLessonDetailView.isShowing()) {
            this.activity.curShowLessonDetailView.hide();
            this.activity.curShowLessonDetailView = null;
        }
    }
}
