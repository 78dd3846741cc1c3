/*
 * Robolectric tests of the audio lesson page, driven together with the AudioService from
 * Host.audioService against the stub server on wifi. setUp pauses the choreographer, so time
 * passes only through Host.advance and the player's position can be checked to the millisecond.
 * The tests cover the lesson name, status label and notification, and progress on the seek bar.
 * They also cover notification actions that move to the next lesson, a member lesson's 30-second
 * trial, paging lessons with pull-up, and seeking past the trial. The rest check pause and the
 * speed cycle, the floating window once the page is left, and a destroyed service ignoring a
 * broadcast command. Player state is read as raw numbers from the service.
 */
package com.evledex.yidong.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MainActivity;
import com.evledex.yidong.audio.service.AudioService;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.ui.MyProgress;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioProductActivityTest {

    /**
     * The same service instance the page binds to, queried for state and position and sent
     * commands directly.
     */
    private AudioService service;

    @Before
    public void setUp() throws Exception {
        // Frames come only as the clock is advanced: the cover's endless rotation would otherwise
        // run the clock on (and the player with it) whenever the main looper idles.
        ShadowChoreographer.setPaused(true);
        Host.startServer();
        Host.wifi();
        service = Host.audioService();
        Host.onTop(AudioProductActivity.class);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /** The intent TransUtils.trans2AudioProductActivity starts. */
    private static Intent audioIntent(String courseId, String lessonId) {
        // The intent carries only the course and lesson ids and a false floating-window flag.
        Application app = RuntimeEnvironment.getApplication();
        TransEntity entity = new TransEntity();
        entity.courseId = courseId;
        entity.lessonId = lessonId;
        return new Intent(app, AudioProductActivity.class)
                .putExtra("com.yidong.audio.extra.AUDIO.LESSON.IS.FROM.FLOATINGWINDOW", false)
                .putExtra("EXTRA_LESSONDETAIL", entity);
    }

    private static AudioProductActivity open(String courseId, String lessonId) {
        return Robolectric.buildActivity(AudioProductActivity.class, audioIntent(courseId, lessonId)).setup().get();
    }

    /**
     * Counts as playing only with state 2 and a current lesson of the given id; a null current
     * lesson gives false.
     */
    private boolean playing(String lessonId) {
        return service.getAudioPlayerState() == 2 && service.getCurrentPlayingAudioLesson() != null
                && lessonId.equals(service.getCurrentPlayingAudioLesson().lessonId);
    }

    private static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until one notification is posted, then uses the first.
        Host.until("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** The system delivers a notification action's intent to the service. */
    private void tapNotificationAction(int index) {
        // getSavedIntent gives the intent inside the action's PendingIntent. It is handed straight
        // to onStartCommand with flags 0 and start id 2, as the system would deliver it.
        Intent action = shadowOf(notification().actions[index].actionIntent).getSavedIntent();
        service.onStartCommand(action, 0, 2);
    }

    private static void touch(View view, float x) {
        // A DOWN then an UP at the same x (and y 5), i.e. a tap at that horizontal point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void freeLessonPlaysNotificationNextAndTrialStops() {
        AudioProductActivity page = open("104", "10401");
        Host.until("first lesson playing", () -> playing("10401"));
        TextView name = page.findViewById(R.id.audio_name);
        assertEquals("第一讲：静夜思", name.getText().toString());
        // While playing, the status label shows "暂停", the action the button would take.
        assertEquals("暂停", ((TextView) page.findViewById(R.id.audio_status_tv)).getText().toString());
        Notification shown = notification();
        assertEquals("YIDONG_CHANNEL_01", shown.getChannelId());
        assertEquals("第一讲：静夜思", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // 15 s of the 75 s lesson reach the page's bar as 20 %.
        Host.advance(15000);
        IndicatorSeekBar bar = page.findViewById(R.id.percent_indicator);
        // The bar's update is awaited because it follows the service's position.
        Host.waitFor("progress on the page", () -> bar.getProgress() == 20);

        // The lecturer tab lists the course's lecturers.
        page.findViewById(R.id.tablayout_tab2).performClick();
        ((NestedScrollView) page.findViewById(R.id.scrollView)).scrollTo(0, 400);
        // The scroll brings the lecturer list into view before waiting for a lecturer's name in
        // the pager.
        Host.until("lecturers", () -> Host.texts(page.findViewById(R.id.viewpager)).contains("王志远"));

        // Action index 2 moves to the next lesson, here 10401 to 10402.
        tapNotificationAction(2);
        Host.until("second lesson playing", () -> playing("10402"));
        assertEquals("第二讲：春晓", name.getText().toString());

        // The third lesson is for members: a guest gets a trial of the free time (30 s).
        tapNotificationAction(2);
        View trial = page.findViewById(R.id.audio_vip_layout);
        Host.until("trial offered", () -> trial.getVisibility() == View.VISIBLE);
        TextView tryListen = page.findViewById(R.id.audio_try_listen);
        // The label text is the assertion message, so a failure shows what was offered.
        assertTrue(tryListen.getText().toString(), tryListen.getText().toString().startsWith("免费试听30秒"));
        tryListen.performClick();
        Host.until("trial playing", () -> playing("10403"));
        assertEquals(View.GONE, trial.getVisibility());
        // 31 s passes the 30 s free time by one second, so the trial must stop.
        Host.advance(31000);
        Host.waitFor("trial ended", () -> trial.getVisibility() == View.VISIBLE && service.getAudioPlayerState() == 0);
        // After the trial ends, the offer reads "继续试听".
        assertTrue(tryListen.getText().toString().startsWith("继续试听"));
    }

    @Test
    public void pullUpLoadsTheNextPagesOfLessons() {
        AudioProductActivity page = open("101", "10101");
        // initProductDetailBean is set once the first page arrives, holding 10 lessons.
        Host.until("first page", () -> page.initProductDetailBean != null);
        assertEquals(10, page.initProductDetailBean.data.lessonResponseList.size());
        // Each pull-up adds a page: 10 to 20, then 5 more to 25, with 10125 last.
        page.refreshLayout.autoLoadMore();
        Host.until("second page", () -> page.initProductDetailBean.data.lessonResponseList.size() == 20);
        Host.advance(600); // the footer closes half a second after the page
        page.refreshLayout.autoLoadMore();
        Host.until("last page", () -> page.initProductDetailBean.data.lessonResponseList.size() == 25);
        assertEquals("10125", page.initProductDetailBean.data.lessonResponseList.get(24).lessonId);
    }

    @Test
    public void dragPastTheTrialPointEndsTheTrial() {
        AudioProductActivity page = open("104", "10403");
        View trial = page.findViewById(R.id.audio_vip_layout);
        Host.until("trial offered", () -> trial.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.audio_try_listen).performClick();
        Host.until("trial playing", () -> playing("10403"));

        // 40 s lesson, 30 s free: the middle (20 s) lies inside the trial, the end does not.
        MyProgress progress = page.findViewById(R.id.audio_progress);
        // Half the width of the 40 s lesson is 20 s (20000 ms), inside the 30 s trial, so playback
        // continues from there.
        touch(progress, progress.getWidth() / 2f);
        assertTrue(playing("10403"));
        assertEquals(20000, service.getCurrentPlayPosition());
        // The full width is 40 s, past the trial point, so the player stops at state 0 and the
        // offer shows again.
        touch(progress, progress.getWidth());
        assertEquals(0, service.getAudioPlayerState());
        assertEquals(View.VISIBLE, trial.getVisibility());
    }

    @Test
    public void playPauseAndSpeedCycleActOnTheServicePlayer() {
        AudioProductActivity page = open("103", "10301");
        Host.until("lesson playing", () -> playing("10301"));
        View play = page.findViewById(R.id.audio_play);
        play.performClick();
        // The first tap pauses (state 5) and the label changes to "播放".
        assertEquals(5, service.getAudioPlayerState());
        assertEquals("播放", ((TextView) page.findViewById(R.id.audio_status_tv)).getText().toString());
        int paused = service.getCurrentPlayPosition();
        Host.advance(2000);
        // With the player paused, 2 s of the clock leave the position unchanged.
        assertEquals(paused, service.getCurrentPlayPosition());
        play.performClick();
        // A second tap resumes, back to state 2.
        assertEquals(2, service.getAudioPlayerState());

        View speed = page.findViewById(R.id.audio_speed_layout);
        TextView label = page.findViewById(R.id.audio_speed_label);
        speed.performClick();
        assertEquals("1.25X", label.getText().toString());
        int before = service.getCurrentPlayPosition();
        Host.advance(4000);
        // At 1.25X, 4000 ms of the clock move the position 4000 × 1.25 = 5000 ms.
        assertEquals(5000, service.getCurrentPlayPosition() - before);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            speed.performClick();
            labels.add(label.getText().toString());
        }
        // The cycle climbs in steps of 0.25 and wraps from 2.0X back to 1.0X.
        assertEquals(List.of("1.5X", "1.75X", "2.0X", "1.0X"), labels);
    }

    @Test
    public void leavingShowsTheFloatingWindowOnTheParentAndItsTapReturns() {
        // Overlay permission is granted so the service may add its floating window.
        ShadowSettings.setCanDrawOverlays(true);
        Host.onTop(MainActivity.class);
        // The main screen is built from Host.launcher() and paused, as if the audio page opened
        // over it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup();
        main.pause();
        Host.onTop(AudioProductActivity.class);
        ActivityController<AudioProductActivity> page = Robolectric.buildActivity(AudioProductActivity.class,
                audioIntent("103", "10302")).setup();
        Host.until("lesson playing", () -> playing("10302"));

        // Back, pausing the page, resuming main and then stopping and destroying the page follow
        // the order of a return to main.
        page.get().onBackPressed();
        page.pause();
        Host.onTop(MainActivity.class);
        main.resume();
        page.stop().destroy();
        Host.until("floating window", () -> service.isFloatingWindowShowing());
        assertTrue(playing("10302"));

        // The service's own window manager is the one that adds the floating window.
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View window = null;
        // Among the views added to the window manager, the one holding R.id.avatar is taken as the
        // floating window.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.avatar) != null) {
                window = v;
            }
        }
        // A tap on the window starts the audio page from the main screen, read from main's started
        // activities.
        touch(window, 5);
        Intent back = shadowOf(main.get()).getNextStartedActivity();
        Host.onTop(AudioProductActivity.class);
        AudioProductActivity again = Robolectric.buildActivity(AudioProductActivity.class, back).setup().get();
        TextView name = again.findViewById(R.id.audio_name);
        Host.until("page shows the playing lesson", () -> "第二讲：大闹天宫".equals(name.getText().toString()));
        // Opening the course page hides the window again, while playback of 10302 continues.
        Host.until("window hidden on the course page", () -> !service.isFloatingWindowShowing());
        assertTrue(playing("10302"));
    }

    @Test
    public void aDestroyedServiceTakesNoMoreCommands() {
        open("104", "10401");
        Host.until("first lesson playing", () -> playing("10401"));
        // Called directly, as the system would when ending the service.
        service.onDestroy(); // the system ends the service
        // The next-lesson broadcast arrives after the destroy; 3 s later the first lesson still
        // plays, so it was ignored.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.yidong.audio.command.course.LESSON.NEXT"));
        Host.advance(3000);
        assertTrue(playing("10401"));
    }
}
