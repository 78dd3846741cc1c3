/*
 * Handles a launch from a link: reads courseId, lessonId and isVideo from the URI query and packs
 * the first two into a TransEntity marked as a wake-up. isVideo then picks the video or audio
 * course screen. When the application reports a parent activity, the screen opens through
 * TransUtils; otherwise a fresh task stack is built, and the activity finishes either way.
 */
package com.evledex.yidong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.util.TransUtils;

/**
 * 通过链接唤起应用并跳转到课程详情
 */
public class EmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extra = getIntent();
        Uri uri = extra.getData();
        // With no URI data nothing opens, and the activity just finishes.
        if (uri != null) {
            String courseId = uri.getQueryParameter("courseId");
            String lessonId = uri.getQueryParameter("lessonId");
            String isVideo = uri.getQueryParameter("isVideo"); //1为视频课程，其他为音频课程
            TransEntity entity = new TransEntity();
            entity.courseId = courseId;
            entity.lessonId = lessonId;
            entity.isWakeApp = true;

            // When getParentActivity returns an activity, the target is started from it through
            // TransUtils instead of through a new task stack.
            BaseActivity ba = application.getParentActivity(this);
            if (ba != null) {
                // Only the exact string "1" selects video; a missing parameter gives null, which
                // TextUtils.equals does not match, so it goes to audio.
                if (TextUtils.equals(isVideo, "1")) {
                    TransUtils.trans2ProductDetail(ba, entity);
                } else {
                    TransUtils.trans2AudioProductActivity(ba, entity);
                }
            } else {
                if (TextUtils.equals(isVideo, "1")) {
                    // The stack puts AudioProductActivity's declared parent stack under the
                    // target. Both branches use that same parent stack and differ only in the
                    // target class.
                    TaskStackBuilder tsb = TaskStackBuilder.create(context);
                    tsb.addParentStack(AudioProductActivity.class);
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_LESSONDETAIL", entity);
                    tsb.addNextIntent(intent);
                    tsb.startActivities();
                } else {
                    TaskStackBuilder tsb = TaskStackBuilder.create(context);
                    tsb.addParentStack(AudioProductActivity.class);
                    Intent intent = new Intent(context, AudioProductActivity.class);
                    intent.putExtra("EXTRA_LESSONDETAIL", entity);
                    tsb.addNextIntent(intent);
                    tsb.startActivities();
                }
            }
        }
        // Called after every path, so this activity does not remain once it has dispatched the
        // link.
        finish();
    }
}
