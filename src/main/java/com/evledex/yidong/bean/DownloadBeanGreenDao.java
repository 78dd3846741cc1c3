/*
 * Describes one downloaded or downloading lesson file: lesson and course identity, media URLs,
 * byte counts, progress, status, final and temporary file paths, and a selection flag. The full
 * constructor and copyDao set the same twenty fields, while isSelected is left out of both, so it
 * stays false after construction and keeps its own value through copyDao. Most fields have getters
 * and setters; isSelected has none and, like every field here, is public and can be assigned
 * directly.
 */
package com.evledex.yidong.bean;

public class DownloadBeanGreenDao  {

    /**
     * Not set by either constructor nor copied by copyDao; starts false and changes only by direct
     * assignment.
     */
    public boolean isSelected;
    /**
     * Boxed Long, so unlike the primitive fields it can be null; get_id returns it as is, null
     * included.
     */
    public Long _id;
    public String lessonId; // 课时ID
    public String lessonName; // 课时名称
    public String courseId; // 课程ID
    public String courseName; // 课程名称
    public String imgUrl; // 封面图片
    public boolean isVideo; // 是否是视频
    public String title; // 标题
    public String content; // 内容
    public String downloadUrl; // 下载地址
    public long fileSize; // 文件总大小
    public long storeSize; // 已下载大小
    /**
     * fileSize, storeSize and progress are stored separately; no method here computes progress
     * from the byte counts, so whoever updates one must keep the others in step.
     */
    public long progress; // 下载进度
    public long date; // 下载日期
    /**
     * Kept apart from status, which also has a completed value 2; the class does not tie the two
     * together.
     */
    public boolean isComplete; // 是否下载完成
    public String filePath; // 文件路径，使用绝对路径，用于验证文件是否存在
    public int status;//0 未下载，1下载 ，2已完成
    public boolean isDelete;
    public String audioBgUrl;// 音频的视频背景图
    public String tempPath;//视频已下载完成前的播放临时地址

    /**
     * Takes id first, then the fields in an order that differs from their declaration (audioBgUrl
     * after imgUrl, tempPath after filePath), so argument lists must follow this signature
     * exactly.
     */
    public DownloadBeanGreenDao(Long id, String lessonId, String lessonName, String courseId, String courseName, String imgUrl, String audioBgUrl,
                                String downloadUrl, boolean isVideo, String title, String content,
                                long fileSize, long storeSize, long progress, long date,
                                boolean isComplete, String filePath, String tempPath, int status, boolean isDelete) {
        this._id = id;
        this.lessonId = lessonId;
        this.lessonName = lessonName;
        this.courseId = courseId;
        this.courseName = courseName;
        this.imgUrl = imgUrl;
        this.audioBgUrl = audioBgUrl;
        this.downloadUrl = downloadUrl;
        this.isVideo = isVideo;
        this.title = title;
        this.content = content;
        this.fileSize = fileSize;
        this.storeSize = storeSize;
        this.progress = progress;
        this.date = date;
        this.isComplete = isComplete;
        this.filePath = filePath;
        this.tempPath = tempPath;
        this.status = status;
        this.isDelete = isDelete;
    }

    /**
     * Leaves every field at its default: null references, 0 numbers, false flags.
     */
    public DownloadBeanGreenDao() {
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean getIsVideo() {
        return this.isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getStoreSize() {
        return storeSize;
    }

    public void setStoreSize(long storeSize) {
        this.storeSize = storeSize;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; values outside 0 to 2 are stored as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Long get_id() {
        return _id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    // 拷贝另一条下载记录的字段
    public void copyDao(DownloadBeanGreenDao bean){
        // Starts with _id, so both objects end up with the same id; a null bean throws
        // NullPointerException here before any field changes.
        this._id = bean._id;
        this.lessonId = bean.lessonId;
        this.lessonName = bean.lessonName;
        this.courseId = bean.courseId;
        this.courseName = bean.courseName;
        this.imgUrl = bean.imgUrl;
        this.audioBgUrl = bean.audioBgUrl;
        this.downloadUrl = bean.downloadUrl;
        this.isVideo = bean.isVideo;
        this.title = bean.title;
        this.content = bean.content;
        this.fileSize = bean.fileSize;
        this.storeSize = bean.storeSize;
        this.progress = bean.progress;
        this.date = bean.date;
        this.isComplete = bean.isComplete;
        this.filePath = bean.filePath;
        this.tempPath = bean.tempPath;
        this.status = bean.status;
        this.isDelete = bean.isDelete;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getAudioBgUrl() {
        return audioBgUrl;
    }

    public void setAudioBgUrl(String audioBgUrl) {
        this.audioBgUrl = audioBgUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }
}
