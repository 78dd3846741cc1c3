/*
 * Plays lessons on the lesson page against the test server. Before each test, wifi, the audio
 * service and a signed-in user are set up. open() starts the page the way the app does:
 * TransUtils.trans2LessonDetail starts it from a blank activity, and the page is built from the
 * intent that was recorded. The tests check the intro web view and the second tab's texts, then
 * move the main looper's clock past a lesson's end. They check what follows: the next lesson
 * plays, a paid lesson that was not bought is set up but stays idle, and a VIP member goes from
 * the 10th lesson to the 11th.
 */
package com.evledex.yidong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.ui.SampleCoverVideo;
import com.evledex.yidong.util.TransUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // The user is signed in after the server starts, because the sign-in number is the account
        // the server answers for.
        Host.startServer();
        Host.onTop(LessonDetailActivity.class);
        Host.audioService();
        Host.wifi();
        Host.signIn("13800000082");
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /** Opens the lesson page the way the courses tab's lesson entry does, from an activity. */
    private static LessonDetailActivity open(String courseId, String lessonId, String lessonName) {
        TransEntity entity = new TransEntity();
        entity.courseId = courseId;
        entity.lessonId = lessonId;
        entity.lessonName = lessonName;
        // A plain Activity stands in as the caller, so the test exercises the app's own intent
        // building rather than a hand-made intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TransUtils.trans2LessonDetail(from, entity);
        return Robolectric.buildActivity(LessonDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String intro(LessonDetailActivity page) {
        // The intro is the first child of the layout inside the view pager. The shadow reports the
        // HTML last passed to loadDataWithBaseURL, and it is null if nothing was loaded.
        ViewGroup holder = page.findViewById(R.id.viewpager).findViewById(R.id.layout);
        return shadowOf((WebView) holder.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    /** Lets the current media play to its end: one clock jump, then the next lesson's answers. */
    private static void playToEnd(int seconds) {
        // idleFor moves the main looper clock by whole seconds in one jump, and the advance then
        // lets the next lesson's server answers arrive. For example, the first lesson lasts 75_000
        // ms, so playToEnd(76) lands one second past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Host.advance(600);
    }

    @Test
    public void lessonPageShowsIntroAndGanhuoPlaysTheLessonAndThenTheNext() {
        LessonDetailActivity page = open("101", "10101", "第一讲：学而");
        SampleCoverVideo video = page.findViewById(R.id.samplevideo);
        Host.waitFor("lesson playing", () -> video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);

        assertEquals("第一讲：学而", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("10101", video.getCurPlayLesson().lessonId);
        assertEquals(75_000, video.getDuration());
        assertTrue(intro(page).contains("本讲主题：学而。"));
        page.findViewById(R.id.tablayout_tab2).performClick();
        Host.advance(100);
        assertTrue(Host.texts(page.findViewById(R.id.viewpager)).toString().contains("学而的要点"));

        // 76 s passes the 75 s duration asserted above, and the next lesson, 10102, reports 80_000
        // ms.
        playToEnd(76);
        Host.waitFor("next lesson playing", () -> "10102".equals(video.getCurPlayLesson().lessonId)
                && video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        Host.waitFor("next lesson's texts", () -> Host.texts(page.findViewById(R.id.viewpager)).toString().contains("为政的要点"));
        assertEquals(80_000, video.getDuration());
        assertTrue(intro(page).contains("本讲主题：为政。"));
    }

    /** A paid lesson not bought is set up when the free one before it ends, but does not play. */
    @Test
    public void paidLessonAfterTheFreeOneIsNotPlayed() {
        LessonDetailActivity page = open("102", "10202", "第二讲：林黛玉");
        SampleCoverVideo video = page.findViewById(R.id.samplevideo);
        Host.waitFor("lesson playing", () -> video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);

        playToEnd(61);
        Host.waitFor("paid lesson set up", () -> "10203".equals(video.getCurPlayLesson().lessonId));
        Host.waitFor("its intro", () -> intro(page).contains("本讲主题：薛宝钗。"));
        // Two extra seconds give the player time to start if it were going to; the state must
        // still be NORMAL.
        Host.advance(2000);
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, video.getCurrentState());
    }

    /** A member's VIP lesson plays whole, and next after the 10th lesson loads the second page for the 11th. */
    @Test
    public void memberPlaysTheTenthVipLessonAndThenTheEleventh() throws Exception {
        Host.buyVip();
        // the member's VIP state as the app loads it: on a course page
        TransEntity course = new TransEntity();
        course.courseId = "101";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TransUtils.trans2ProductDetail(from, course);
        ActivityController<ProductDetailActivity> coursePage = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        Host.until("course page set up", () -> coursePage.get().getCurPlayLesson() != null);
        assertTrue(MyApplication.getApplication().isVipUser());
        coursePage.pause().stop().destroy();

        LessonDetailActivity page = open("101", "10110", "第十讲：乡党");
        SampleCoverVideo video = page.findViewById(R.id.samplevideo);
        Host.waitFor("lesson playing", () -> video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        playToEnd(61);
        // 10111 is on the next page of lessons after 10110, so passing this check needs that
        // second page to load.
        Host.waitFor("11th lesson playing", () -> "10111".equals(video.getCurPlayLesson().lessonId)
                && video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
    }
}
