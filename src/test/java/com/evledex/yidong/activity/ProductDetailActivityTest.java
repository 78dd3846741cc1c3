/*
 * Robolectric tests of the course detail page against the server that Host starts before each test
 * and stops after it. Each test opens the page through open, which puts a TransEntity into the
 * intent and waits until a lesson is current. Tests then drive the player, the lesson list and the
 * overlays by clicks, and move the clock with Host.advance. What each lesson allows comes from the
 * server: a guest meets free, trial and paid lessons, and signIn and buyVip change what the same
 * course allows. Watch positions are checked in SPUtils lists and through direct HTTP calls to the
 * server's history endpoint, made with the stored session.
 */
package com.evledex.yidong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.ui.LoadMoreView;
import com.evledex.yidong.ui.SampleCoverVideo;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.SharedPreferencesUtils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /**
     * The server must be up before any page opens, because open waits for a first lesson that the
     * page loads from it.
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.wifi();
        Host.onTop(ProductDetailActivity.class);
        Host.audioService();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /** The course page as the course links open it (TransUtils.trans2ProductDetail), once lesson 0 is set up. */
    private static ActivityController<ProductDetailActivity> open(String courseId) {
        // With no lesson id, name or time, the page chooses its own first lesson.
        return open(courseId, null, null, 0);
    }

    /** The course page as the watch history opens it: a lesson, its name and the second it was left at. */
    private static ActivityController<ProductDetailActivity> open(String courseId, String lessonId, String lessonName, int watchTime) {
        TransEntity entity = new TransEntity();
        entity.courseId = courseId;
        entity.lessonId = lessonId;
        entity.lessonName = lessonName;
        entity.watchTime = watchTime;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("EXTRA_LESSONDETAIL", entity);
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        // setup returns before the course has loaded, so the page is used only once a current
        // lesson exists; the clock then moves 500 ms further before the controller is returned.
        Host.until("lesson 0 set up", () -> controller.get().getCurPlayLesson() != null);
        Host.advance(500);
        return controller;
    }

    /** Waits, without moving the clock, until the player has read its media and plays. */
    private static void playing(SampleCoverVideo player) {
        // Polling leaves the clock still, so a position read right after this is the position at
        // the start of playback.
        Host.waitFor("playing", () -> player.getCurrentState() == SampleCoverVideo.CURRENT_STATE_PLAYING);
    }

    /** A row of the 目录 list. */
    private static View lessonRow(ProductDetailActivity page, int position) {
        RecyclerView list = page.coursePage.getView().findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list scrolls to it and 100 ms of clock lets it bind.
        list.scrollToPosition(position);
        Host.advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String session() {
        return new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getYiDongSession();
    }

    /**
     * Queries the server directly, outside the app, with the session the app stored;
     * try-with-resources closes the response after its body is parsed as JSON.
     */
    private static JSONObject call(String path, String session) throws Exception {
        Request request = new Request.Builder().url(Host.server.getBaseUrl() + path).header("YI-DONG-SESSION", session).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    @Test
    public void freeLessonPlaysLimitLessonStopsAtFreeTimeBuyLessonOpensPurchaseSheet() {
        ActivityController<ProductDetailActivity> vipCourse = open("101");
        ProductDetailActivity page = vipCourse.get();
        SampleCoverVideo player = page.getCurVideoPlayer();
        assertEquals(10, ((RecyclerView) page.coursePage.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // lesson 0 is free: it plays and its position advances
        assertEquals("第一讲：学而", page.getCurPlayLesson().lessonName);
        playing(player);
        int start = player.getCurrentPositionWhenPlaying();
        Host.advance(5000);
        assertEquals(SampleCoverVideo.CURRENT_STATE_PLAYING, player.getCurrentState());
        // 5000 ms of clock should move the position by about as much; 100 ms of slack covers the
        // gap between reading start and advancing.
        assertTrue(player.getCurrentPositionWhenPlaying() >= start + 4900);

        // a VIP lesson for a guest is a trial of the free time (30 s from the server's switches)
        lessonRow(page, 3).findViewById(R.id.item_layout).performClick();
        TextView trial = player.findViewById(R.id.tryy);
        // The trial button is shown in place of playback, and the lesson is already current before
        // anything plays.
        Host.until("trial offered", trial::isShown);
        assertEquals("第四讲：里仁", page.getCurPlayLesson().lessonName);
        assertEquals("试看30秒钟", trial.getText().toString());
        trial.performClick();
        playing(player);
        // At 25 s of a 30 s trial it still plays with the button hidden; 6 s more makes 31 s, past
        // the free time, so the player returns to the normal state and the button comes back.
        Host.advance(25000);
        assertEquals(SampleCoverVideo.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertFalse(trial.isShown());
        Host.advance(6000);
        assertEquals(SampleCoverVideo.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertTrue(trial.isShown());
        assertEquals("继续试看30秒钟", trial.getText().toString());
        vipCourse.pause().stop().destroy();

        // a paid lesson: the list refuses it; reached by the next-lesson autoplay, its start opens the single-lesson sheet
        ProductDetailActivity paid = open("102").get();
        SampleCoverVideo paidPlayer = paid.getCurVideoPlayer();
        // Row 2 of course 102 is paid, so the tap only shows a toast and lesson 1 stays current.
        lessonRow(paid, 2).findViewById(R.id.item_layout).performClick();
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        assertEquals("第一讲：贾宝玉", paid.getCurPlayLesson().lessonName);
        lessonRow(paid, 1).findViewById(R.id.item_layout).performClick();
        Host.until("lesson 2 playing", () -> paid.getCurPlayLesson().lessonName.equals("第二讲：林黛玉")
                && paidPlayer.getCurrentState() == SampleCoverVideo.CURRENT_STATE_PLAYING);
        // A minute of playback carries lesson 2 to its end; autoplay sets up lesson 3, but because
        // it is paid it stays in the normal state with no sheet until start is pressed.
        Host.advance(60000);
        Host.until("next lesson set up", () -> paid.getCurPlayLesson().lessonName.equals("第三讲：薛宝钗"));
        assertEquals(SampleCoverVideo.CURRENT_STATE_NORMAL, paidPlayer.getCurrentState());
        assertFalse(Host.texts(paid.rootview).contains("单集购买"));
        paidPlayer.findViewById(R.id.start).performClick();
        Host.advance(500);
        List<String> sheet = Host.texts(paid.rootview);
        assertTrue(sheet.toString(), sheet.containsAll(List.of("单集购买", "第三讲：薛宝钗", "实付款", "3.0元", "立即支付")));
        assertEquals(SampleCoverVideo.CURRENT_STATE_NORMAL, paidPlayer.getCurrentState());
    }

    @Test
    public void vipLessonsAreTrialsUntilTheUserIsVip() throws Exception {
        Host.signIn("13800000021");
        ActivityController<ProductDetailActivity> before = open("101");
        // One signed-in course yields all four permissions across these code pairs, and the LIMIT
        // lesson carries a free time of 30 s.
        LessonVideoPermissionFilter vipLesson = before.get().getPermissionFilter("02", "00");
        assertEquals(LessonVideoPermission.LIMIT, vipLesson.getPermission());
        assertEquals(30, vipLesson.getFreeTime());
        assertEquals(LessonVideoPermission.FREE, before.get().getPermissionFilter("01", "00").getPermission());
        assertEquals(LessonVideoPermission.BUY, before.get().getPermissionFilter("03", "00").getPermission());
        assertEquals(LessonVideoPermission.PLAY, before.get().getPermissionFilter("03", "01").getPermission());
        before.pause().stop().destroy();

        // membership bought and paid (the billing side marks the order paid)
        Host.buyVip();

        ActivityController<ProductDetailActivity> member = open("101");
        ProductDetailActivity page = member.get();
        // After buyVip, the lesson that was LIMIT for the same user reports PLAY.
        assertEquals(LessonVideoPermission.PLAY, page.getPermissionFilter("02", "00").getPermission());
        lessonRow(page, 3).findViewById(R.id.item_layout).performClick();
        SampleCoverVideo player = page.getCurVideoPlayer();
        Host.until("VIP lesson playing", () -> page.getCurPlayLesson().lessonName.equals("第四讲：里仁")
                && player.getCurrentState() == SampleCoverVideo.CURRENT_STATE_PLAYING);
        // 35 s is past the 30 s a non-member may watch; a member is still playing beyond 33 s and
        // sees no trial button.
        Host.advance(35000);
        assertEquals(SampleCoverVideo.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertTrue(player.getCurrentPositionWhenPlaying() > 33000);
        assertFalse(player.findViewById(R.id.tryy).isShown());
        member.pause().stop().destroy();

        // opened from the watch history at the 10th lesson's 50th second: that lesson resumes there,
        // and next loads the second page and plays the 11th from its start
        ProductDetailActivity history = open("101", "10110", "第十讲：乡党", 50).get();
        assertEquals("第十讲：乡党", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
        SampleCoverVideo resumed = history.getCurVideoPlayer();
        playing(resumed);
        assertEquals("第十讲：乡党", history.getCurPlayLesson().lessonName);
        // watchTime is in seconds and the player position in milliseconds, so 50 becomes a
        // position of at least 50000.
        assertTrue(resumed.getCurrentPositionWhenPlaying() >= 50000);
        // 11 s more finishes lesson 10; the 11th needs the second page of the list, and it starts
        // near zero, not at the resumed 50 s.
        Host.advance(11000);
        Host.until("11th lesson playing", () -> history.getCurPlayLesson().lessonName.equals("第十一讲：先进")
                && resumed.getCurrentState() == SampleCoverVideo.CURRENT_STATE_PLAYING);
        assertTrue(resumed.getCurrentPositionWhenPlaying() < 50000);
    }

    @Test
    public void watchPositionIsKeptLocallyAndForASignedInUserOnTheServer() throws Exception {
        // guest: leaving keeps the position on the device, and the lesson resumes there
        ActivityController<ProductDetailActivity> guest = open("201");
        // A guest's history is stored under the key "ProductDetailActivity"; a signed-in user's is
        // stored under the session.
        playing(guest.get().getCurVideoPlayer());
        Host.advance(20000);
        guest.pause().stop().destroy();
        ArrayList<WatchHistoryBean.Data> local = SPUtils.getDataList("ProductDetailActivity", "VIDEOHISTORY", null);
        assertEquals(1, local.size());
        assertEquals("20101", local.get(0).lessonId);
        int kept = local.get(0).watchTime;
        // 20 s of clock is stored as 20 to 22 seconds, which leaves room for when playback began.
        assertTrue("kept " + kept, kept >= 20 && kept <= 22);
        ActivityController<ProductDetailActivity> again = open("201");
        SampleCoverVideo resumed = again.get().getCurVideoPlayer();
        playing(resumed);
        // kept is in seconds, so a stored 21 means a resume at 21000 ms or later.
        assertTrue(resumed.getCurrentPositionWhenPlaying() >= kept * 1000);
        again.pause().stop().destroy();

        // signed in: pausing saves under the session and on the server
        Host.signIn("13800000022");
        ActivityController<ProductDetailActivity> user = open("201");
        playing(user.get().getCurVideoPlayer());
        Host.advance(10000);
        // Only pause, not destroy: saving to the server has to happen on pausing alone.
        user.pause();
        // Polls the server until exactly one entry exists; a failing request is rethrown as an
        // AssertionError, which fails the test.
        Host.waitFor("history on the server", () -> {
            try {
                return call("app/WatchHistory/selectHistory", session()).getJSONArray("data").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject saved = call("app/WatchHistory/selectHistory", session()).getJSONArray("data").getJSONObject(0);
        assertEquals("20101", saved.getString("lessonId"));
        int watched = saved.getInt("watchTime");
        assertTrue("watched " + watched, watched >= 10 && watched <= 12);
        // The lesson is 90000 ms long, and the local list under the session holds the same seconds
        // value as the server.
        assertEquals(90000, saved.getLong("totalTime"));
        ArrayList<WatchHistoryBean.Data> mine = SPUtils.getDataList(session(), "VIDEOHISTORY", null);
        assertEquals(watched, mine.get(0).watchTime);

        // a lesson played to its end leaves the local list, and the next lesson plays
        user.resume();
        // About 10 s already played plus 80 s more reaches the 90 s end, so the lesson leaves the
        // local list and the next one is set up.
        Host.advance(80000);
        Host.until("next lesson", () -> user.get().getCurPlayLesson().lessonName.equals("第二讲：济南的冬天"));
        assertTrue(((ArrayList<?>) SPUtils.getDataList(session(), "VIDEOHISTORY", null)).isEmpty());
    }

    @Test
    public void lecturerTabAndLessonDetailOverlay() throws Exception {
        ProductDetailActivity page = open("101").get();
        page.findViewById(R.id.tablayout_tab2).performClick();
        Host.until("lecturers listed", () -> Host.texts(page.lectureIntroductionPage.getView()).contains("王志远"));
        page.findViewById(R.id.tablayout_tab1).performClick();
        Host.advance(500);

        // A row's detail button opens the overlay held in curShowLessonDetailView; its web view
        // gets the intro through loadDataWithBaseURL, and back then sets the field to null.
        lessonRow(page, 0).findViewById(R.id.courselesson_detailmore_layout).performClick();
        WebView intro = page.curShowLessonDetailView.findViewById(R.id.webView);
        Host.until("intro loaded", () -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
        assertTrue(page.curShowLessonDetailView.isShowing());
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("本讲主题：学而"));
        page.onBackPressed();
        Host.advance(500);
        assertNull(page.curShowLessonDetailView);

        // the server cannot be reached: the overlay stops loading
        Host.stopServer();
        lessonRow(page, 1).findViewById(R.id.courselesson_detailmore_layout).performClick();
        // With the server stopped, the overlay stays open and hides its loading view once the
        // request fails.
        Host.until("failed load", () -> page.curShowLessonDetailView.findViewById(R.id.loadingview).getVisibility() == View.GONE);
        assertTrue(page.curShowLessonDetailView.isShowing());

        // nor can more lessons be loaded: the lesson list's footer closes again
        page.onBackPressed();
        TwinklingRefreshLayout lessons = page.coursePage.getView().findViewById(R.id.refreshLayout);
        // The footer is found by type among the refresh layout's children, with the last
        // LoadMoreView kept, and then copied into a final variable for the lambda.
        View footer = null;
        for (int i = 0; i < lessons.getChildCount(); i++) {
            footer = lessons.getChildAt(i) instanceof LoadMoreView ? lessons.getChildAt(i) : footer;
        }
        View shown = footer;
        // startLoadMore shows the footer at once; the failed request has to close it again.
        lessons.startLoadMore();
        assertTrue(shown.isShown());
        Host.until("footer closed", () -> !shown.isShown());
    }
}
