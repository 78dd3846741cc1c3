/*
 * Groups course and category identity, lesson media addresses, purchase targets, the lesson being
 * played and flags for the calling page into one object. The lesson and playback fields are filled
 * only in some uses and stay null otherwise.
 */
package com.evledex.yidong.bean;

/**
 * 用于Activity之间传递数据的数据实体
 */
public class TransEntity extends BaseBean {

    /**
     * 课程ID(专辑ID )
     */
    public String courseId;
    /**
     * 课程名字
     */
    public String courseName;
    /**
     * 课程分类ID
     */
    public String categoryId;
    /**
     * 课程分类名称
     */
    public String categoryName;

    /** 以下字段是有条件使用 */
    public String lessonId;
    public String lessonName;//课程名称
    public String audioImg;//音频播放时的课程封面
    public String audioTopImg;//音频播放时的背景大图
    public String lessonVideoImg;//视频播放时的视频封面
    public String lessonVideo;//视频播放时的视频URL
    public String lessonAudio;//音频播放时的音频URL

    public String buyType;
    public ProductDetailBean buyAlbum;//课程信息
    /**
     * buyLesson and curPlayLesson share the lesson type but are separate references: the lesson to
     * buy and the lesson the player is on.
     */
    public ProductDetailBean.Data.LessonResponseList buyLesson;//课节信息
    public ProductDetailBean.Data.LessonResponseList curPlayLesson;//播放器正在播放的课节


    public LessonVideoPermissionFilter filter;

    /**
     * Starts at 0 when no watch history is set.
     */
    public int watchTime = 0;//历史观看时长

    public boolean isFromAudioPage = false;


    public boolean isWakeApp = false;
    public boolean isFromDownloadPage = false;
}
