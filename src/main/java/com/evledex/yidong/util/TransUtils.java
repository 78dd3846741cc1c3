/*
 * Static navigation helpers that start app screens with explicit intents, most passing a
 * TransEntity under the extra key "EXTRA_LESSONDETAIL" so each target reads it from the same key.
 * All but trans2TestActivity add no task flags, so the context passed in should be an Activity.
 */
package com.evledex.yidong.util;

import android.content.Context;
import android.content.Intent;

import com.evledex.yidong.activity.CategoryActivity;
import com.evledex.yidong.activity.LessonDetailActivity;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.activity.PubWebViewActivity;
import com.evledex.yidong.activity.TestActivity;
import com.evledex.yidong.activity.my.MyDownloadActivity;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.bean.TransEntity;

public class TransUtils {
    public static void trans2LessonDetail(Context activity, TransEntity transEntity){
        Intent intent = new Intent(activity, LessonDetailActivity.class);
        intent.putExtra("EXTRA_LESSONDETAIL", transEntity);
        activity.startActivity(intent);
    }

    public static void trans2ProductDetail(Context activity, TransEntity transEntity){
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("EXTRA_LESSONDETAIL", transEntity);
        activity.startActivity(intent);
    }

    /**
     * Opens PubWebViewActivity without any extras.
     */
    public static void trans2LoginDetail(Context activity){
        new SharedPreferencesUtils(activity);
        Intent intent = new Intent(activity, PubWebViewActivity.class);
        activity.startActivity(intent);
    }
    public static void trans2AudioProductActivity(Context activity, TransEntity transEntity){
        // Same as resuming the audio screen with the floating-window flag false.
        resumeAudioProductActivity(activity, transEntity, false);
    }
    //恢复播放界面
    public static void resumeAudioProductActivity(Context activity, TransEntity transEntity, boolean isFroFloatingwindow){
        Intent intent = new Intent(activity, AudioProductActivity.class);
        // Tells AudioProductActivity whether it is being reopened from the floating window; the
        // lesson extra is sent either way.
        intent.putExtra("com.yidong.audio.extra.AUDIO.LESSON.IS.FROM.FLOATINGWINDOW", isFroFloatingwindow);
        intent.putExtra("EXTRA_LESSONDETAIL", transEntity);
        activity.startActivity(intent);
    }

    public static void trans2CategoryActivity(Context activity,TransEntity transEntity){
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra("EXTRA_LESSONDETAIL", transEntity);
        activity.startActivity(intent);
    }
    /**
     * Only builds the intent, with no extras, and leaves starting it to the caller.
     */
    public static Intent getNowPlayingIntent(Context activity){
        Intent intent = new Intent(activity, AudioProductActivity.class);
        return intent;
    }

    public static void trans2TestActivity(Context context){
        Intent intent = new Intent(context, TestActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void trans2DownloadActivity(Context context){
        Intent intent = new Intent(context, MyDownloadActivity.class);
        context.startActivity(intent);
    }
}
