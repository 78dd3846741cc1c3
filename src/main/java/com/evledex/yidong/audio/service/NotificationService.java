/*
 * Posts the ongoing foreground notification for audio lesson playback, layered on the
 * floating-window service. showNotification asks buildNotification for a notification through a
 * callback. That method loads the current lesson's cover image with Glide when the network is
 * available and otherwise uses a bundled placeholder. Both paths end in buildAudioNotification,
 * which assembles a media-style notification whose previous, play/pause, next and delete actions
 * are PendingIntents aimed at AudioService. onCreate must run first because it sets up the
 * manager, the channel and notificationId, and mNotificationPostTime is shared state that
 * cancelNotification resets.
 */
package com.evledex.yidong.audio.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.audio.util.AudioUtil;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.util.FunctionUtils;

public abstract class NotificationService extends FloatingWindowService {

    protected NotificationManagerCompat mNotificationManager;
    /**
     * Set in onCreate from this service's hashCode. cancelNotification cancels by this id, so
     * showNotification must be given the same id for a later cancel to remove what it posted.
     */
    protected int notificationId = 0;

    protected boolean isUserCancle = false;//用户是否主动取消通知
    /**
     * Cleared each time a notification is posted and set by cancelNotification, so it tells
     * whether the last step was a cancel.
     */
    protected boolean isNotificationCancel = false;//通知是否被成功取消了

    /**
     * The notification's when value, with zero meaning unset. buildAudioNotification stamps it
     * only while it is zero, so later rebuilds keep the first timestamp until cancelNotification
     * clears it; buildCustomNotification overwrites it on every build.
     */
    private long mNotificationPostTime = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // The manager must exist before showNotification or cancelNotification run, since both use
        // it without a null check.
        mNotificationManager = NotificationManagerCompat.from(this);
        createNotificationChannel();
        notificationId = this.hashCode();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Notification channels exist only from Android O on, so older releases skip this and the
        // channel id given to the builders goes unused there.
        if (AudioUtil.isOreo()) {
            CharSequence name = "Timber";
            // Low importance makes the ongoing playback notification appear without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This id must match the one passed to every NotificationCompat.Builder in this class,
            // or posts on Android O and later target a channel that was never created.
            NotificationChannel mChannel = new NotificationChannel("YIDONG_CHANNEL_01", name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    protected void showNotification(int id) {
        try {
            // The notification arrives asynchronously, once the cover image has loaded or the
            // placeholder is chosen. Only then is it posted and the service moved to the
            // foreground under the same id.
            buildNotification(new OnNotificationCreated() {
                @Override
                public void onCreate(Notification notification) {
                    mNotificationManager.notify(id, notification);//显示通知
                    startForeground(id, notification);
                    isNotificationCancel = false;
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the build are caught and logged here; in that
            // case nothing is posted, and failures inside later Glide callbacks do not reach this
            // catch.
            e.printStackTrace();
        }

    }

    public void cancelNotification(){
        // Drops foreground status and removes the notification together. Zeroing the post time
        // makes the next notification take a fresh timestamp.
        stopForeground(true);
        mNotificationManager.cancel(notificationId);
        mNotificationPostTime=0;
        isNotificationCancel = true;
    }

    /**
     * 创建异步通知
     */
    protected void buildCustomNotification(final OnNotificationCreated onNotificationCreated) {
        final AudioProductDetailBean course = initAudioProductDetailBean;
        final AudioLesson audioLesson = getCurrentPlayingAudioLesson();


        // Builds a RemoteViews layout instead of a media style, using the bitmap delivered by
        // FunctionUtils for the image view and the same four service PendingIntents that
        // buildAudioNotification uses.
        FunctionUtils.userGlideAndRxjavaLoadRoundImage(MyApplication.getApplication(), audioLesson.audioImg, new FunctionUtils.OnLoadImageComplete() {
            @Override
            public void onLoadImageComplete(String s, Bitmap bitmap) {
                TransEntity transEntity = new TransEntity();
                // These fields are read when the image arrives, so the lesson comes from the
                // player at that moment. The title and summary instead use the course and lesson
                // captured before the load started.
                transEntity.courseId = NotificationService.this.initAudioProductDetailBean.data.courseId;
                transEntity.courseName = NotificationService.this.initAudioProductDetailBean.data.courseName;
                AudioLesson currentLesson = audioPlayer.getCurrentPlayingAudioLesson();
                transEntity.lessonId = currentLesson.lessonId;
                transEntity.lessonName = currentLesson.lessonName;
                transEntity.audioImg = currentLesson.audioImg;
                transEntity.audioTopImg = currentLesson.audioTopImg;

                Intent audioActivityIntent = new Intent(context, AudioProductActivity.class);
                audioActivityIntent.putExtra("com.yidong.audio.extra.AUDIO.LESSON.IS.FROM.FLOATINGWINDOW", true);
                audioActivityIntent.putExtra("EXTRA_LESSONDETAIL", transEntity);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so a tap opens the lesson from the latest build.
                PendingIntent clickIntent = PendingIntent.getActivity(context, 0, audioActivityIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                PendingIntent piPre=retrievePlaybackAction("com.yidong.audio.command.course.LESSON.PREVIEW");
                PendingIntent piPlayOrPause=retrievePlaybackAction("com.yidong.audio.command.course.LESSON.TOGGLE");
                PendingIntent piNext=retrievePlaybackAction("com.yidong.audio.command.course.LESSON.NEXT");
                PendingIntent piCancel=retrievePlaybackAction("com.yidong.audio.command.course.NOTIFICATION.DELETE");

                int playPauseResId = 0;

                RemoteViews notiContent = new RemoteViews(context.getPackageName(), R.layout.notification_custom_view_layout);
                notiContent.setImageViewBitmap(R.id.iv_content, bitmap);//录音图片
                notiContent.setTextViewText(R.id.tv_title, course.data.courseName);
                notiContent.setTextViewText(R.id.tv_summery, audioLesson.lessonName);
                // State 2 shows the pause icon; state 5 and every other state show play, so the
                // button offers the opposite of the current state.
                final int state = audioPlayer.getCurrentAudioPlayerState();
                // 2: 正在播放, 显示暂停按钮
                if (state == 2) {
                    playPauseResId = R.drawable.ic_pause_white_36dp;
                } else if (state == 5) {
                    playPauseResId = R.drawable.ic_play_white_36dp;
                } else {
                    playPauseResId = R.drawable.ic_play_white_36dp;
                }
                notiContent.setImageViewBitmap(R.id.iv_play_or_pause, BitmapFactory.decodeResource(context.getResources(), playPauseResId));//播放暂停按钮
                notiContent.setOnClickPendingIntent(R.id.iv_preview,piPre);//上一条
                notiContent.setOnClickPendingIntent(R.id.iv_play_or_pause,piPlayOrPause);//播放暂停
                notiContent.setOnClickPendingIntent(R.id.iv_next,piNext);//下一条
                notiContent.setOnClickPendingIntent(R.id.iv_cancel,piCancel);//取消通知

                // Unlike buildAudioNotification, this overwrites the post time on every build.
                mNotificationPostTime = System.currentTimeMillis();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "YIDONG_CHANNEL_01")
                        .setSmallIcon(R.drawable.icon4app)
                        .setContentIntent(clickIntent)
                        .setContentTitle(course.data.courseName)
                        .setContentText(audioLesson.lessonName)
                        .setWhen(mNotificationPostTime)
                        .setOngoing(true)
                        .setShowWhen(false)
                        .setContent(notiContent);

                if (AudioUtil.isJellyBeanMR1())
                    builder.setShowWhen(false);
                if (AudioUtil.isLollipop()) {
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                }
                if (AudioUtil.isOreo())
                    builder.setColorized(true);
                Notification noti = builder.build();
                if (onNotificationCreated != null) {
                    onNotificationCreated.onCreate(noti);
                }
            }
        });

    }


    /**
     * Builds a notification synchronously, without any image: fixed title and text, action buttons
     * with no PendingIntent, and a click intent built through TaskStackBuilder.
     */
    protected Notification buildNotification() throws Exception {

        int playPauseResId;
        boolean isPlaying = audioPlayer.getCurrentAudioPlayerState() == 2;
        if (isPlaying) {
            playPauseResId = R.drawable.ic_pause_white_36dp;
        } else {
            playPauseResId = R.drawable.ic_play_white_36dp;
        }

        TransEntity transEntity = new TransEntity();
        transEntity.courseId = initAudioProductDetailBean.data.courseId;
        transEntity.courseName = initAudioProductDetailBean.data.courseName;

        // addParentStack puts the activity's declared parent activities beneath it, so Back from
        // the opened screen walks through them.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(AudioProductActivity.class);
        Intent intent = new Intent(context, AudioProductActivity.class);
        intent.putExtra("EXTRA_LESSONDETAIL", transEntity);
        taskStackBuilder.addNextIntent(intent);
        PendingIntent clickIntent = taskStackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap = null;
        int defaultColor = 0;

        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YIDONG_CHANNEL_01")
                .setSmallIcon(R.drawable.icon4app)
                .setContentIntent(clickIntent)//要执行的 PendingIntent（当点击通知时）
                .setContentTitle("音频")
                .setContentText("红楼梦")
                .setSubText("setSubText")
                .setWhen(mNotificationPostTime)
                .addAction(R.drawable.ic_skip_previous_white_36dp, "", null)
                .addAction(playPauseResId, "", null)
                .addAction(R.drawable.ic_skip_next_white_36dp, "", null)
                .addAction(R.mipmap.ic_audio_delete, "", null);

        if (AudioUtil.isJellyBeanMR1())
            builder.setShowWhen(false);
        if (AudioUtil.isLollipop()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

            MediaStyle mediaStyle = new MediaStyle();
            // Shows all four actions in the compact view, indices 0 to 3 in the order they were
            // added.
            mediaStyle = mediaStyle.setShowActionsInCompactView(0, 1, 2, 3);
            builder.setStyle(mediaStyle);
        }
        if (defaultColor != 0 && AudioUtil.isLollipop()) {
            builder.setColor(Palette.from(bitmap)
                            .generate()
                            .getVibrantColor(Color.parseColor("#403f4d"))
            );
        }
        if (AudioUtil.isOreo())
            builder.setColorized(true);

        Notification noti = builder.build();
        return noti;
    }

    /**
     * Each action becomes an explicit Intent to AudioService. With request code 0 and no flags,
     * the four PendingIntents differ only by action, which is enough for the system to keep them
     * apart.
     */
    private final PendingIntent retrievePlaybackAction(final String action) {
        final ComponentName serviceName = new ComponentName(this, AudioService.class);
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        return PendingIntent.getService(this, 0, intent, 0);
    }


    /**
     * Picks the image source. An empty audioImg or no network goes straight to the placeholder;
     * otherwise Glide loads the URL as a bitmap and its callback builds the notification. Glide
     * delivers that callback later on the main thread, so the notification is not ready when this
     * returns.
     */
    protected void buildNotification(final OnNotificationCreated onNotificationCreated) throws Exception {
        AudioLesson audioLesson = getCurrentPlayingAudioLesson();
        if (TextUtils.isEmpty(audioLesson.audioImg)) {
            postPlaceholderNotification(onNotificationCreated);
            return;
        }

        if (FunctionUtils.isNetworkAvailable(context)) {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A null or recycled bitmap ends the chain without a callback, so nothing is
                    // posted for that load.
                    if (resource == null || resource.isRecycled()) {
                        return;
                    }
                    Notification notification = null;
                    // A build failure is logged and leaves notification null, which skips the
                    // callback below.
                    try {
                        notification = buildAudioNotification(resource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (onNotificationCreated != null && notification != null) {
                        onNotificationCreated.onCreate(notification);
                    }

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    postPlaceholderNotification(onNotificationCreated);
                }
            };
            // On a failed load Glide calls onLoadFailed, which posts the notification with the
            // placeholder image instead. DiskCacheStrategy.SOURCE caches the
            // downloaded original.
            Glide.with(context).load(audioLesson.audioImg).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.icon_avatar_placeholder)
                    .error(R.drawable.icon_avatar_placeholder)
                    .into(target);
        } else {
            postPlaceholderNotification(onNotificationCreated);
        }
    }

    /**
     * Posts the notification with the portrait placeholder as its image. The placeholder must be a
     * BitmapDrawable; any other drawable type ends here with no callback, so no notification is
     * shown.
     */
    private void postPlaceholderNotification(OnNotificationCreated onNotificationCreated) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_img_placeholder_port);
        if (drawable == null) {
            return;
        }
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable dr = (BitmapDrawable) drawable;
        // The placeholder's own bitmap serves as both the large icon and the palette source.
        Bitmap bitmap = dr.getBitmap();
        Notification notification = null;
        try {
            notification = buildAudioNotification(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (onNotificationCreated != null && notification != null) {
            onNotificationCreated.onCreate(notification);
        }
    }


    /**
     * Builds the media notification that the image path and the placeholder path share. It uses
     * the given bitmap as the large icon, takes its title and text from the current lesson, wires
     * four actions to AudioService commands, and on Lollipop and later picks an accent colour from
     * the bitmap.
     */
    protected Notification buildAudioNotification(Bitmap bitmap) throws Exception {

        AudioProductDetailBean course = this.initAudioProductDetailBean;
        AudioLesson audioLesson = getCurrentPlayingAudioLesson();

        int playPauseResId = 0;
        final int state = audioPlayer.getCurrentAudioPlayerState();
        // 2: 正在播放, 显示暂停按钮
        if (state == 2) {
            playPauseResId = R.drawable.ic_pause_white_36dp;
        } else if (state == 5) {
            playPauseResId = R.drawable.ic_play_white_36dp;
        } else {
            playPauseResId = R.drawable.ic_play_white_36dp;
        }

        TransEntity transEntity = new TransEntity();
        // Each course field is read in its own try. If the course data can't be read, the id falls
        // back to the current lesson's courseId while the name stays unset; a null or empty value
        // is stored as an empty string.
        try {
            transEntity.courseId =TextUtils.isEmpty(this.initAudioProductDetailBean.data.courseId)?"":this.initAudioProductDetailBean.data.courseId;
        } catch (Exception e) {
            transEntity.courseId = getCurrentPlayingAudioLesson().courseId;
        }
        try {
            transEntity.courseName =TextUtils.isEmpty(this.initAudioProductDetailBean.data.courseName)?"":this.initAudioProductDetailBean.data.courseName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        AudioLesson lesson = audioPlayer.getCurrentPlayingAudioLesson();
        transEntity.lessonId = lesson.lessonId;
        transEntity.lessonName = lesson.lessonName;
        transEntity.audioImg = lesson.audioImg;
        transEntity.audioTopImg = lesson.audioTopImg;
        transEntity.isFromDownloadPage = lesson.isFromDownloadPageVideoLesson;

        Intent audioActivityIntent = new Intent(context, AudioProductActivity.class);
        audioActivityIntent.putExtra("com.yidong.audio.extra.AUDIO.LESSON.IS.FROM.FLOATINGWINDOW", true);
        audioActivityIntent.putExtra("EXTRA_LESSONDETAIL", transEntity);
        // Request code 0 with FLAG_UPDATE_CURRENT replaces earlier extras, so a tap always carries
        // the lesson from this build.
        PendingIntent clickIntent = PendingIntent.getActivity(this, 0, audioActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Only the first build after a cancel stamps the time, so play/pause refreshes keep the
        // same when value.
        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "YIDONG_CHANNEL_01")
                .setSmallIcon(R.drawable.icon4app)
                .setLargeIcon(bitmap)
                .setContentIntent(clickIntent)//要执行的 PendingIntent（当点击通知时）
                .setContentTitle(audioLesson.courseName)
                .setContentText(audioLesson.lessonName)
                .setWhen(mNotificationPostTime)
                .setOngoing(true)
                .setShowWhen(false)
                .addAction(R.drawable.ic_skip_previous_white_36dp, "", retrievePlaybackAction("com.yidong.audio.command.course.LESSON.PREVIEW"))
                .addAction(playPauseResId, "", retrievePlaybackAction("com.yidong.audio.command.course.LESSON.TOGGLE"))
                .addAction(R.drawable.ic_skip_next_white_36dp, "", retrievePlaybackAction("com.yidong.audio.command.course.LESSON.NEXT"))
                .addAction(R.mipmap.ic_audio_delete, "", retrievePlaybackAction("com.yidong.audio.command.course.NOTIFICATION.DELETE"));

        if (AudioUtil.isJellyBeanMR1()) {
            builder.setShowWhen(false);
        }

        if (AudioUtil.isLollipop()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

            MediaStyle mediaStyle = null;
            // A failure here is logged and leaves mediaStyle null, which is then passed to
            // setStyle.
            try {
                mediaStyle = new MediaStyle();
                // Only the first three actions (previous, play/pause, next) show in the compact
                // view; delete appears only in the expanded view.
                mediaStyle = mediaStyle.setShowActionsInCompactView(0, 1, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.setStyle(mediaStyle);
        }
        if (bitmap != null && AudioUtil.isLollipop()) {
            // Palette picks a light muted swatch from the bitmap, and #403f4d is used when the
            // palette has none.
            builder.setColor(Palette.from(bitmap)
                            .generate()
                            .getLightMutedColor(Color.parseColor("#403f4d"))
            );
        }
        if (AudioUtil.isOreo()) {
            // Asks the platform to fill the notification background with that colour where it
            // supports colorized notifications.
            builder.setColorized(true);
        }
        Notification noti = builder.build();
        return noti;
    }

    /**
     * Receives the finished notification from whichever image path completed. It is not called
     * when building throws or the loaded bitmap is null or recycled.
     */
    public interface OnNotificationCreated {
        void onCreate(Notification notification);
    }

}
