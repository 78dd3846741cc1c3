/*
 * Shares an app page to a chosen social platform through the Umeng share SDK, as a web link with a
 * title, a thumbnail and a description. The first overload builds a link to one lesson from the
 * given lesson's ids and images. The second builds a fixed promotional download link with a
 * bundled image and fixed text. Both send the link through a ShareAction and report the result to
 * the caller's listener.
 */
package com.evledex.yidong.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.lantenia.yidong.AudioLesson;

import com.evledex.yidong.R;
import com.evledex.yidong.bean.ProductDetailBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 *  分享方法类
 */

public class UmengShareUtils {

    private ProductDetailBean.Data.LessonResponseList lesson;

    /**
     * The thumbnail and the isVideo flag depend on the lesson's runtime type: an AudioLesson
     * always gets isVideo=0 and its audio image, and any other lesson gets its video image and a
     * flag from isVideoLesson().
     */
    public static void share(Activity activity, SHARE_MEDIA Platform_Default, UMShareListener shareListener, ProductDetailBean.Data.LessonResponseList lesson) {

        UMImage image;
        UMWeb web;

        if (lesson instanceof AudioLesson) {//音频课分享
            UMImage thumb = new UMImage(activity, lesson.audioImg);
            image = thumb;
            web = new UMWeb(DataConstant.Net.APP_DOMAIN_ADDRESS + "share/index.html#/?courseId=" + lesson.courseId + "&lessonId=" + lesson.lessonId + "&isVideo=0");
        } else {//视频课分享
            UMImage thumb = new UMImage(activity, lesson.lessonVideoImg);
            image = thumb;
            // For a non-audio lesson with courseId 5 and lessonId 12 that is a video lesson, the
            // link ends in share/index.html#/?courseId=5&lessonId=12&isVideo=1.
            web = new UMWeb(DataConstant.Net.APP_DOMAIN_ADDRESS + "share/index.html#/?courseId=" + lesson.courseId + "&lessonId=" + lesson.lessonId + "&isVideo=" + (lesson.isVideoLesson() ? "1" : "0"));
        }

        web.setTitle(lesson.lessonName);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(lesson.lessonRemark);//描述

        // The result of the share is reported only through shareListener; this method returns
        // before the share completes.
        new ShareAction(activity).setPlatform(Platform_Default)
                .withMedia(web).setCallback(shareListener)
                .share();

    }

    /**
     * 分享推广
     */
    public static void share(Activity activity, SHARE_MEDIA Platform_Default, UMShareListener shareListener) {

        UMImage image;
        UMWeb web;

        // The thumbnail is decoded from the packaged share_img resource on each call, not loaded
        // from the network.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_img);
        UMImage thumb = new UMImage(activity, bmp);  //缩略图
        image = thumb;
        web = new UMWeb(DataConstant.Net.APP_DOMAIN_ADDRESS + "share/index.html#/download");

        web.setTitle("易懂");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("易懂为孩子们及其家长打造的轻量级随身学习小课堂，有趣有料有亮点");//描述

        new ShareAction(activity).setPlatform(Platform_Default)
                .withMedia(web).setCallback(shareListener)
                .share();

    }


}
