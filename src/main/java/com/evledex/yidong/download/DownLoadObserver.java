package com.evledex.yidong.download;

import com.evledex.yidong.bean.DownloadBeanGreenDao;

/**
 * Callbacks for each stage of a download; every one receives the download entity.
 */
public interface DownLoadObserver {

    /**
     * 下载进度回调
     * @param bean 下载实体
     * @param speed 下载速度
     * @param complete 已完成
     * @param total 总量
     * @param percent 百分比进度
     */
    void onProgress(DownloadBeanGreenDao bean, String speed, String complete, String total, int percent);
    /**
     * Same event without the speed, size and percent figures, which arrive only with the longer
     * overload.
     */
    void onProgress(DownloadBeanGreenDao bean);
    /**
     * 下载出错回调
     * @param bean 下载实体
     */
    void onError(DownloadBeanGreenDao bean);
    /**
     * 下载完成
     * @param bean 下载实体
     */
    void onFinish(DownloadBeanGreenDao bean);

    /**
     * 删除下载
     * @param bean 下载实体
     */
    void onDelete(DownloadBeanGreenDao bean);

    /**
     * 停止下载
     * @param bean 下载实体
     */
    void onStop(DownloadBeanGreenDao bean);

    /**
     * 准备下载
     */
    void onPrepare(DownloadBeanGreenDao bean);

    /**
     * 开始下载
     * @param bean 下载实体
     */
    void onStart(DownloadBeanGreenDao bean);
}
