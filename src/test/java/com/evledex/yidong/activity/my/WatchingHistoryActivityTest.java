/*
 * Robolectric tests for the watch-history list, with the stub server backing signed-in users and a
 * local list in SPUtils backing guests. For signed-in users, history is saved through the same
 * HTTP API with the current session header. The tests then check list order, the "played to"
 * label, opening a lesson at its position, and a delete that fails offline and then succeeds. They
 * also check deleting every row, then reloading from the empty view without stale selected ids.
 * For guests the list is seeded in SPUtils under "ProductDetailActivity"/"VIDEOHISTORY", shown
 * newest first, and deleted locally.
 */
package com.evledex.yidong.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class WatchingHistoryActivityTest {
    /**
     * One client serves every direct server call within a test.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.audioService();
        Host.onTop(WatchingHistoryActivity.class);
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Read on each call so it reflects a signIn made earlier in the test; a guest has no stored
     * session.
     */
    private String session() {
        return new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getYiDongSession();
    }

    /**
     * Sends a POST when json is given and OkHttp's default GET otherwise, always with the session
     * header, and returns the body as a string.
     */
    private String call(String path, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(Host.server.getBaseUrl() + path).header(DataConstant.Net.KEY_SESSION, session());
        if (json != null) {
            // The charset in the media type makes OkHttp encode the lesson names as UTF-8.
            b.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        }
        try (Response r = client.newCall(b.build()).execute()) {
            return r.body().string();
        }
    }

    /** A lesson watched to the given second, saved on the server as the player's saveHistory sends it. */
    private void watched(String courseId, String lessonId, String name, boolean video, int seconds) throws Exception {
        String media = Host.server.getBaseUrl() + "media/";
        // For example ("101", "10101", "第一讲：学而", true, 65) saves lessonVideo
        // media/video/10101.m3u8 and watchTime 65, shown later as "播放至01:05" (1 min 5 s). A lesson
        // that is not a video saves an empty lessonVideo.
        call("app/WatchHistory/saveHistory", "{\"courseId\":\"" + courseId + "\",\"lessonId\":\"" + lessonId
                + "\",\"lessonName\":\"" + name + "\",\"remark\":\"备注" + lessonId + "\",\"videoImg\":\"" + media
                + "img/lesson-" + lessonId + ".png\",\"lessonVideo\":\"" + (video ? media + "video/" + lessonId + ".m3u8" : "")
                + "\",\"lessonAudio\":\"" + media + "audio/" + lessonId + ".wav\",\"totalTime\":300000,\"watchTime\":" + seconds + "}");
        Thread.sleep(5); // distinct dates: the server lists newest first
    }

    private WatchingHistoryActivity open() {
        return Robolectric.buildActivity(WatchingHistoryActivity.class).setup().get();
    }

    private static void confirmDelete(WatchingHistoryActivity activity) {
        Host.advance(0); // lets the bar's debounced click listener take the next tap
        // The bottom bar button opens the confirmation dialog.
        activity.findViewById(R.id.watching_history_btm_bt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content check makes sure the delete dialog is the one being confirmed.
        assertEquals("您确认要删除?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick(); // labelled "确定"
    }

    @Test
    public void signedInListOpensLessonAtPositionAndDeletesSelectedRow() throws Exception {
        Host.signIn("13800000013");
        // 10301 is saved after 10101, so with the server listing newest first it is the first row.
        watched("101", "10101", "第一讲：学而", true, 65);
        watched("103", "10301", "第一回：石猴出世", false, 30);
        WatchingHistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.watching_history_recyclerview);
        Host.waitFor("history", () -> list.getChildCount() == 2);
        // Host.texts gives each row's name, remark and "played to" label in row order.
        assertEquals(List.of("第一回：石猴出世", "备注10301", "播放至00:30", "第一讲：学而", "备注10101", "播放至01:05"),
                Host.texts(list));

        // Row 1 is the older 10101 record; it opens the product detail screen with the saved
        // watchTime of 65 s.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        TransEntity lesson = (TransEntity) started.getSerializableExtra("EXTRA_LESSONDETAIL");
        assertEquals("10101", lesson.lessonId);
        assertEquals(65, lesson.watchTime);

        // After header_right, tapping row 0 selects 10301 instead of opening it.
        activity.findViewById(R.id.header_right).performClick();
        list.getChildAt(0).performClick();
        // The offline attempt must fail with "网络不可用" and keep the selection, so the second attempt
        // after wifi deletes the same row.
        Host.offline();
        confirmDelete(activity);
        Host.waitFor("failed delete", () -> "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
        Host.wifi();
        confirmDelete(activity);
        Host.waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("第一讲：学而", "备注10101", "播放至01:05"), Host.texts(list));
        // A GET of selectHistory confirms the delete reached the server, not only the list.
        String left = call("app/WatchHistory/selectHistory", null);
        assertTrue(left.contains("10101"));
        assertFalse(left.contains("10301"));
    }

    @Test
    public void emptyViewAfterDeletingAllReloadsWithoutStaleIds() throws Exception {
        // A different account from the first test, so history saved there does not show here.
        Host.signIn("13800000014");
        watched("101", "10101", "第一讲：学而", true, 65);
        WatchingHistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.watching_history_recyclerview);
        Host.waitFor("history", () -> list.getChildCount() == 1);
        activity.findViewById(R.id.header_right).performClick();
        // With a single row, the bar's check toggle selects it, so the delete removes every row.
        activity.findViewById(R.id.watching_history_btm_checked).performClick();
        confirmDelete(activity);
        View empty = activity.findViewById(R.id.empty_ll);
        Host.waitFor("empty view", empty::isShown);

        // A new record is saved while the empty view shows; tapping the empty view must reload
        // from the server.
        watched("101", "10102", "第二讲：为政", true, 12);
        empty.performClick();
        Host.waitFor("reloaded", list::isShown);
        // Only 10102 is listed, so the deleted 10101 did not come back.
        assertEquals(List.of("第二讲：为政", "备注10102", "播放至00:12"), Host.texts(list));
        assertFalse(empty.isShown());
        activity.findViewById(R.id.header_right).performClick();
        // Same pause before the bar's tap as in confirmDelete.
        Host.advance(0);
        activity.findViewById(R.id.watching_history_btm_bt).performClick();
        // Nothing is selected after the reload, so ids chosen before the reload were dropped.
        assertEquals("请先选择一条记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestListsLocalHistoryNewestFirstAndDeletesLocally() {
        // Three guest records, all with date 1 and watchTime 61 (shown as "播放至01:01").
        List<WatchHistoryBean.Data> saved = new ArrayList<>();
        for (String id : new String[]{"10101", "10102", "10301"}) {
            WatchHistoryBean.Data d = new WatchHistoryBean.Data();
            // The course id is the lesson id's first three digits, e.g. "101" for "10101".
            d.courseId = id.substring(0, 3);
            d.lessonId = id;
            d.lessonName = "第" + id + "讲";
            d.remark = "备注" + id;
            d.watchTime = 61;
            d.date = 1;
            d.lessonVideo = id.startsWith("101") ? "v.m3u8" : "";
            saved.add(d);
        }
        // No signIn is made, so the screen lists the guest key's records; they are stored oldest
        // first.
        SPUtils.setDataList("ProductDetailActivity", "VIDEOHISTORY", saved);
        WatchingHistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.watching_history_recyclerview);
        // Every date is 1, so the reversed order shown follows the stored positions, last stored
        // first.
        Host.advance(100);
        assertEquals(List.of("第10301讲", "备注10301", "播放至01:01", "第10102讲", "备注10102", "播放至01:01",
                "第10101讲", "备注10101", "播放至01:01"), Host.texts(list));

        // the kept rows are stored oldest first again, so the next visit keeps the order
        activity.findViewById(R.id.header_right).performClick();
        // Row 1 is 10102, the middle record.
        list.getChildAt(1).performClick();
        confirmDelete(activity);
        Host.advance(100);
        assertEquals(List.of("第10301讲", "备注10301", "播放至01:01", "第10101讲", "备注10101", "播放至01:01"),
                Host.texts(list));
        List<WatchHistoryBean.Data> left = SPUtils.getDataList("ProductDetailActivity", "VIDEOHISTORY", null);
        // Two records are left, stored oldest first as the comment above says.
        assertEquals(2, left.size());
        assertEquals("10101", left.get(0).lessonId);
        assertEquals("10301", left.get(1).lessonId);
    }
}
