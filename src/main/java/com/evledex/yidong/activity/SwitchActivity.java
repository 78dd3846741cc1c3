/*
 * Opens a course page from an incoming deep link, reading courseId, lessonId and isVideo from the
 * URI query. These go into a TransEntity flagged isWakeApp. An isVideo of "1" opens
 * ProductDetailActivity, and anything else opens AudioProductActivity. When
 * application.getParentActivity returns an activity, TransUtils opens the page from it. Otherwise
 * a TaskStackBuilder rebuilds the target's parent stack so Back still works.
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

public class SwitchActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extra = getIntent();
        Uri uri = extra.getData();
        if (null != uri) {
            String courseId = uri.getQueryParameter("courseId");
            String lessonId = uri.getQueryParameter("lessonId");
            // TextUtils.equals is null-safe, so a missing isVideo parameter compares unequal to
            // "1" and opens the audio page.
            String isVideo = uri.getQueryParameter("isVideo"); //0 代表音频 1代表视频
            TransEntity entity = new TransEntity();
            entity.courseId = courseId;
            entity.lessonId = lessonId;
            entity.isWakeApp = true;
            BaseActivity ba = application.getParentActivity(this);
            if (null != ba) {
                if (TextUtils.equals(isVideo,"1")) {
                    TransUtils.trans2ProductDetail(ba, entity);
                } else {
                    TransUtils.trans2AudioProductActivity(ba, entity);
                }
            } else {
                if (TextUtils.equals(isVideo,"1")) {
                    // Both branches add the target's declared parent stack before the target
                    // itself, so startActivities launches the whole chain at once.
                    TaskStackBuilder tsb = TaskStackBuilder.create(context);
                    tsb.addParentStack(ProductDetailActivity.class);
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
        // finish runs whether or not a URI was present, so this activity leaves the back stack
        // right after routing.
        finish();
    }
}
