/*
 * Loads a course's audio lesson list page by page and caches it for the audio playback service. A
 * load runs as a chain: initAudioAlbumData decides whether to reuse the cache or reset,
 * initGetSwitch stores the member config, initGetUserVip stores the VIP info, and
 * requestAudioLessonData fetches a page and reports it to the listener. Pages after the first are
 * appended into the same cached bean, whose bgServiceRequestPageNumber counts the loaded pages. A
 * generation counter, bumped by each reset, lets late responses from an earlier load be ignored.
 */
package com.evledex.yidong.audio.service;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.evledex.yidong.audio.base.service.BaseService;
import com.evledex.yidong.audio.impl.OnRequestAudioLessonDataCompleteListener;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.UserVipBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.LessonVideoPermissionCheckUtil;

import java.util.HashMap;

/**
 * audioPlayer and application are not declared here and come from BaseService.
 */
public abstract class RequestService extends BaseService {
    //初始化的课程列表数据,每次课程切换时更新数据源
    protected AudioProductDetailBean initAudioProductDetailBean;

    /**
     * Filled in order by the initGetSwitch and then the initGetUserVip callbacks, cleared by every
     * reset, and passed unchanged to the listener with the first page.
     */
    protected MemberConfigBean appMemberConfigBean;
    protected UserVipBean      appUserVipBean;

    /**
     * The course and lesson being loaded; set on the first call and replaced on each new load, but
     * resetRequestData never clears it, so it stays non-null once set.
     */
    protected TransEntity transEntity;

    //每次重置时递增,用于丢弃重置前发出的请求结果
    private int requestGeneration;

    public RequestService() {

    }

    /**
     * The cache is reused only when isForce is false, data is loaded and courseId matches; every
     * other case resets and reruns the full chain. Example: with course A cached at page 2, a call
     * for A with an empty lessonId answers at once with the playing lesson (or the first one) and
     * page number 2, with no network request.
     */
    public void initAudioAlbumData(@NonNull TransEntity result, @NonNull OnRequestAudioLessonDataCompleteListener listener,boolean isForce) {
        if (transEntity == null) {
            transEntity = result;
            initGetSwitch(listener);
        } else if (isForce) {
            // Resetting first bumps the generation, so a page still in flight for the old entity
            // is dropped when it arrives.
            resetRequestData();
            transEntity = result;
            initGetSwitch(listener);
        } else {
            if (isEmptyAudioAlbumData()) {//当前没有数据
                resetRequestData();
                transEntity = result;
                initGetSwitch(listener);
            } else {
                if (TextUtils.equals(transEntity.courseId, result.courseId)) {//同一个课程切换
                    AudioLesson audioLesson;
                    if (TextUtils.isEmpty(result.lessonId)) {
                        if (audioPlayer.getCurrentPlayingAudioLesson() == null) {
                            audioLesson = initAudioProductDetailBean.data.lessonResponseList.get(0);
                        } else {
                            audioLesson = audioPlayer.getCurrentPlayingAudioLesson();
                        }
                    } else {
                        // With a lessonId, the playing lesson is kept only if its id matches;
                        // otherwise the id is looked up among the loaded lessons, which gives null
                        // if that lesson is not in the pages fetched so far.
                        if (audioPlayer.getCurrentPlayingAudioLesson() == null) {
                            audioLesson = getAudioLessonById(result.lessonId);
                        } else {
                            audioLesson = audioPlayer.getCurrentPlayingAudioLesson();
                            if (!TextUtils.equals(result.lessonId, audioLesson.lessonId)) {
                                audioLesson = getAudioLessonById(result.lessonId);
                            }
                        }
                    }
                    listener.onRequestInitAudioLessonDataComplete(initAudioProductDetailBean, audioLesson, initAudioProductDetailBean.data.bgServiceRequestPageNumber, appMemberConfigBean, appUserVipBean);
                } else {//新的课程初始化
                    resetRequestData();
                    transEntity = result;
                    initGetSwitch(listener);
                }
            }
        }
    }

    /**
     * Precondition: a load has already set transEntity. A request for a different course is
     * ignored without calling the listener.
     */
    public void requestAudioAlbumMoreData(TransEntity result, OnRequestAudioLessonDataCompleteListener listener) {
        if (TextUtils.equals(transEntity.courseId, result.courseId)) {
            requestAudioLessonData(listener);
        }
    }

    protected void initGetSwitch(@NonNull OnRequestAudioLessonDataCompleteListener listener) {
        application.initGetSwitch(() -> {
            appMemberConfigBean = application.getMemberConfig();
            initGetUserVip(listener);
        });
    }

    protected void initGetUserVip(@NonNull OnRequestAudioLessonDataCompleteListener listener) {
        application.initGetUserVip(() -> {
            appUserVipBean = application.getUserVipBean();
            requestAudioLessonData(listener);
        });
    }

    /**
     * transEntity is left as is, so callers assign the new one after this.
     */
    protected void resetRequestData() {
        requestGeneration++;
        initAudioProductDetailBean = null;
        appMemberConfigBean = null;
        appUserVipBean = null;
    }

    protected void requestAudioLessonData(@NonNull OnRequestAudioLessonDataCompleteListener listener) {
        // Example: a request sent at generation 3 whose response arrives after a reset moved the
        // counter to 4 is discarded.
        final int generation = requestGeneration;
        HandlerListener callback = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage handler) {
                if (generation != requestGeneration) {
                    return;
                }
                // Any other message, and any failed or empty page, returns without calling the
                // listener.
                if (handler.what == 10 && handler.arg1 == 1) {
                    AudioProductDetailBean temp = (AudioProductDetailBean) handler.obj;
                    if (!isEmptyAudioAlbumData(temp)) {
                        // The filter is computed from this page alone and stored on each of its
                        // lessons before merging, so every lesson carries the filter of the page
                        // it came from.
                        LessonVideoPermissionFilter filter = LessonVideoPermissionCheckUtil.checkAudioCoursePermission(temp);
                        for (AudioLesson audioLesson : temp.data.lessonResponseList) {
                            audioLesson.permissionFilter=filter;
                        }
                        // Null here means this is the first page since the last reset. The page
                        // number starts at 1, and the lesson reported is the one named by
                        // transEntity.lessonId, or the first lesson when that id is empty.
                        if (initAudioProductDetailBean == null) {
                            initAudioProductDetailBean = temp;
                            initAudioProductDetailBean.data.bgServiceRequestPageNumber = 1;
                            if (listener != null) {
                                AudioLesson audioLesson=getAudioLessonById(transEntity.lessonId);
                                listener.onRequestInitAudioLessonDataComplete(initAudioProductDetailBean, audioLesson, initAudioProductDetailBean.data.bgServiceRequestPageNumber, appMemberConfigBean, appUserVipBean);
                            }
                        } else {
                            // Appends in place to the cached list; the listener gets the merged
                            // bean plus only the new page's lessons. Example: 10 cached lessons at
                            // page 1 plus 10 more gives 20 lessons at page 2.
                            initAudioProductDetailBean.data.lessonResponseList.addAll(temp.data.lessonResponseList);
                            initAudioProductDetailBean.data.bgServiceRequestPageNumber++;
                            if (listener != null) {
                                listener.onRequestMoreAudioLessonDataComplete(initAudioProductDetailBean, temp.data.lessonResponseList, initAudioProductDetailBean.data.bgServiceRequestPageNumber);
                            }
                        }
                    }
                }
            }
        };
        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("courseId", transEntity.courseId);
        // Asks for the page after the last loaded one: 1 before any data, otherwise
        // bgServiceRequestPageNumber + 1, so 2 after the first page.
        params.put("pageNum", initAudioProductDetailBean == null ? 1 : initAudioProductDetailBean.data.bgServiceRequestPageNumber+1);
        params.put("pageSize", 10);
        getRequest.getRequest(AudioProductDetailBean.class, params, "app/getCourseAudioList/v1.2.0", 10, "YOUR_APP_CODE");
    }

    /**
     * Call only after a page has been cached, since initAudioProductDetailBean is dereferenced
     * directly. Returns true for a failed or empty result, and otherwise while fewer lessons are
     * loaded than total; e.g. 20 of 25 gives true, 25 of 25 gives false.
     */
    public boolean canRequestMoreAudioLessonData() {
        /** 首先判断数据是否存在错误
         * 成功结果中存在lessonResponseList子对象,且长度大于0
         */
        boolean canRequest = !initAudioProductDetailBean.success || initAudioProductDetailBean.data == null
                || initAudioProductDetailBean.data.lessonResponseList == null
                || initAudioProductDetailBean.data.lessonResponseList.size() <= 0
                || initAudioProductDetailBean.data.lessonResponseList.size() < initAudioProductDetailBean.data.total;
        return canRequest;
    }


    /**
     * A bean counts as empty when it is unsuccessful, has no data or list, or has zero lessons;
     * temp itself must not be null.
     */
    public boolean isEmptyAudioAlbumData(AudioProductDetailBean temp) {
        return !temp.success || temp.data == null
                || temp.data.lessonResponseList == null
                || temp.data.lessonResponseList.size() <= 0;
    }

    public boolean isEmptyAudioAlbumData() {
        return initAudioProductDetailBean == null
                || !initAudioProductDetailBean.success || initAudioProductDetailBean.data == null
                || initAudioProductDetailBean.data.lessonResponseList == null
                || initAudioProductDetailBean.data.lessonResponseList.size() <= 0;
    }

    /**
     * Returns null when nothing is cached or no lesson has that id; an empty id picks the first
     * lesson.
     */
    private AudioLesson getAudioLessonById(String id) {
        AudioLesson audioLesson = null;
        if (!isEmptyAudioAlbumData()) {
            if (TextUtils.isEmpty(id)) {
                audioLesson = initAudioProductDetailBean.data.lessonResponseList.get(0);
            } else {
                for (AudioLesson item : initAudioProductDetailBean.data.lessonResponseList) {
                    if (TextUtils.equals(id, item.lessonId)) {
                        audioLesson = item;
                        break;
                    }
                }
            }
        }
        return audioLesson;
    }

    public AudioLesson getCurrentPlayingAudioLesson() {
        return null;
    }

    public void resetAudioPlayer() {}

    public void previewAudioLesson() {}

    public void nextAudioLesson() {}

    /**
     * Any non-playing state, including paused, counts as destroyed here.
     */
    protected boolean isAudioPlayerDestroy(){
        //TODO 这里只判断了audioplayer播放器的播放状态，并未管视频的是否在播放
        return !audioPlayer.isPlaying();
    }
}
