/*
 * Implements every DownLoadObserver callback as an empty method, so a subclass or anonymous
 * instance can override only the events it needs.
 */
package com.evledex.yidong.download;

import com.evledex.yidong.bean.DownloadBeanGreenDao;

public class SampleDownloadObserver implements DownLoadObserver {
    @Override
    public void onPrepare(DownloadBeanGreenDao bean) {

    }

    @Override
    public void onStart(DownloadBeanGreenDao bean) {

    }

    @Override
    public void onProgress(DownloadBeanGreenDao bean) {

    }

    /**
     * The download tasks call this five-argument overload with formatted sizes, speed and a
     * progress value.
     */
    @Override
    public void onProgress(DownloadBeanGreenDao bean, String totalSize, String currentSize, String speed, int progress) {

    }

    @Override
    public void onStop(DownloadBeanGreenDao bean) {

    }

    @Override
    public void onFinish(DownloadBeanGreenDao bean) {

    }

    @Override
    public void onError(DownloadBeanGreenDao bean) {

    }

    @Override
    public void onDelete(DownloadBeanGreenDao bean) {

    }
}
