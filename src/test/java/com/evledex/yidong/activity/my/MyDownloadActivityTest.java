/*
 * Tests for lesson downloads: starting them from the video and audio course pages, the download
 * list, the limit on concurrent tasks, stopping and resuming, deleting, and records left running
 * by an earlier run. The tests inspect shared state in MyApplication: the lesson cache manager's
 * records (status, progress, isComplete, filePath) and the lesson cache directory where files
 * land. TestAccess.holdMedia on the stub server freezes or releases media responses, so a download
 * can be caught mid-way. As the asserts show, status 1 appears for a waiting task (等待中), 2 for a
 * running one (正在下载) and 3 for a stopped one (已暂停).
 */
package com.evledex.yidong.activity.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MainActivity;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.audio.player.GsyAudioPlayer;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.fragment.AudioCoursePage;
import com.evledex.yidong.fragment.CoursePage;
import com.evledex.yidong.ui.SampleCoverVideo;
import com.evledex.yidong.util.LessonVideoPermission;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.TestAccess;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.audioService();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    private static MyApplication app() {
        return MyApplication.getApplication();
    }

    /** A course page as the course links open it, once its lesson list is shown. */
    private static <A extends FragmentActivity> A open(Class<A> page, String courseId) {
        // Host.onTop is called before building each page, the same order every test here uses.
        Host.onTop(page);
        TransEntity entity = new TransEntity();
        entity.courseId = courseId;
        // Only courseId is filled in. The download list later sends the same "EXTRA_LESSONDETAIL"
        // key when it opens a lesson.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("EXTRA_LESSONDETAIL", entity);
        A activity = Robolectric.buildActivity(page, intent).setup().get();
        // The wait ends once the adapter holds any lesson. The extra 500 ms then lets the rows
        // finish binding before positions are used.
        Host.until("lessons listed", () -> lessons(activity).getAdapter().getItemCount() > 0);
        Host.advance(500);
        return activity;
    }

    private static RecyclerView lessons(FragmentActivity page) {
        // The lesson list lives in a fragment's view, not the activity's own layout. The first
        // CoursePage or AudioCoursePage found supplies it, and a page with neither fails the test.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CoursePage || f instanceof AudioCoursePage) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no lesson list");
    }

    private static View lessonRow(FragmentActivity page, int position) {
        RecyclerView list = lessons(page);
        // Scrolling binds the row first. findViewHolderForAdapterPosition returns null for a row
        // that is not bound, and the next call would then throw.
        list.scrollToPosition(position);
        Host.advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the download button of a lesson row. */
    private static void download(FragmentActivity page, int position) {
        lessonRow(page, position).findViewById(R.id.file_sys_layout).performClick();
        Host.advance(100);
    }

    private static boolean downloaded(FragmentActivity page, int position) {
        // isShown is true only when the local-file mark and all its ancestors are visible and
        // attached, so a row that is not shown reads as not downloaded.
        return lessonRow(page, position).findViewById(R.id.download_audio_local).isShown();
    }

    /** Answers the open question dialog with 确定. */
    private static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checking the message makes sure the open dialog is the expected question, not some other
        // dialog.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick(); // labelled "确定"
    }

    private static DownloadBeanGreenDao record(String lessonId) {
        return app().getLessonCacheManager().queryCacheListId(lessonId);
    }

    private static boolean complete(String lessonId) {
        // A missing record counts as not complete, which lets Host.until poll before the task has
        // written anything.
        return record(lessonId) != null && record(lessonId).isComplete;
    }

    private static File cached(String name) {
        // A cached file is named by lesson id plus an extension (.ts for video, .3gp for audio)
        // inside the app's lesson cache directory.
        return new File(app().getLessonCacheDir(), name);
    }

    private static MyDownloadActivity downloadList() {
        Host.onTop(MyDownloadActivity.class);
        // The list is built with no extras. The short advance lets it load the records before rows
        // are read.
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        Host.advance(100);
        return downloads;
    }

    private static View row(MyDownloadActivity downloads, int position) {
        return ((RecyclerView) downloads.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(MyDownloadActivity downloads, int position) {
        return Host.texts(row(downloads, position));
    }

    @Test
    public void videoAndAudioLessonsDownloadFromTheCoursePagesAndPlayOffline() throws Exception {
        // video page, on mobile data: a VIP lesson is refused to a guest, a free one asks first
        ProductDetailActivity video = open(ProductDetailActivity.class, "101");
        // No test here signs in. Position 3 of course 101 is a VIP lesson, so the guest gets the
        // membership toast and no download starts.
        download(video, 3);
        assertEquals("请先购买会员", ShadowToast.getTextOfLatestToast());
        download(video, 1);
        confirm("您在非WI-FI环境，继续下载会消耗流量哦！");
        Host.until("video downloaded", () -> complete("10102"));
        // The video's segments end up in one .ts file, whose path is stored on the record. The
        // progress is then 100.
        assertEquals(cached("10102.ts").getAbsolutePath(), record("10102").filePath);
        assertEquals(100, record("10102").progress);
        assertTrue(downloaded(video, 1));

        // audio page, on Wi-Fi: no question
        Host.wifi();
        AudioProductActivity audio = open(AudioProductActivity.class, "103");
        download(audio, 1);
        // The latest dialog here is still the one answered above, now closed. So no new question
        // was raised on Wi-Fi.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Host.until("audio downloaded", () -> complete("10302"));
        try (Response wav = new OkHttpClient().newCall(new Request.Builder()
                .url(Host.server.getBaseUrl() + "media/audio/10302.wav").build()).execute()) {
            // The local .3gp file must equal the server's .wav byte for byte, which shows the
            // audio is stored as downloaded, without conversion.
            assertArrayEquals(wav.body().bytes(), Files.readAllBytes(cached("10302.3gp").toPath()));
        }
        assertTrue(downloaded(audio, 1));

        // the download list, newest first, both finished
        MyDownloadActivity downloads = downloadList();
        // Newest first: the audio lesson, downloaded last, is row 0. A finished row shows title,
        // course · lesson, and total size.
        assertEquals(List.of("第二讲：大闹天宫", "《西游记》导读 · 大闹天宫", "937.54KB"), texts(downloads, 0));
        assertEquals(List.of("第二讲：为政", "《论语》精读 · 为政", "16.16KB"), texts(downloads, 1));

        // offline, a tap opens the lesson in its course page, which plays the local file
        Host.offline();
        row(downloads, 1).performClick();
        Intent started = shadowOf(downloads).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        TransEntity entity = (TransEntity) started.getSerializableExtra("EXTRA_LESSONDETAIL");
        // The intent marks the lesson as coming from the download page and gives it FREE
        // permission. That is what the course page gets when it plays the lesson offline.
        assertTrue(entity.isFromDownloadPage);
        assertEquals(LessonVideoPermission.FREE, entity.filter.getPermission());
        Host.onTop(ProductDetailActivity.class);
        SampleCoverVideo player = Robolectric.buildActivity(ProductDetailActivity.class, started).setup().get().getCurVideoPlayer();
        Host.until("video playing", () -> player.getCurrentState() == SampleCoverVideo.CURRENT_STATE_PLAYING);
        // The player's data source is the cached file's absolute path, not a server URL, which is
        // why it still plays with the network off.
        assertEquals(cached("10102.ts").getAbsolutePath(), GSYVideoManager.instance().getMediaPlayer().getDataSource());
        assertEquals(80000, player.getDuration()); // the joined segments hold the whole lesson
        Host.advance(5000);
        // Advancing the clock by 5000 ms must move the playing position at least that far.
        assertTrue(player.getCurrentPositionWhenPlaying() >= 5000);

        row(downloads, 0).performClick();
        started = shadowOf(downloads).getNextStartedActivity();
        assertEquals(AudioProductActivity.class.getName(), started.getComponent().getClassName());
        Host.onTop(AudioProductActivity.class);
        // frames only as the clock is advanced: the audio page's endless cover rotation would run it on
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(AudioProductActivity.class, started).setup();
        // The audio page plays through this player, so it is polled until it plays and its media
        // source is the cached .3gp file.
        GsyAudioPlayer audioPlayer = GsyAudioPlayer.instance(app());
        Host.until("audio playing", () -> audioPlayer.isPlaying()
                && cached("10302.3gp").getAbsolutePath().equals(GSYVideoManager.instance().getMediaPlayer().getDataSource()));
        assertEquals(120000, audioPlayer.getAudioDuration());
        // The position is read first because playback already started during the wait. The check
        // is 3000 ms relative to that reading.
        int position = audioPlayer.getCurrentPositionWhenPlaying();
        Host.advance(3000);
        assertTrue(audioPlayer.getCurrentPositionWhenPlaying() >= position + 3000);
    }

    @Test
    public void twoDownloadsRunTheThirdWaitsAndStartsWhenOneEnds() {
        Host.wifi();
        // While held, the tasks start but receive no media, as the "0B/0B" rows below show.
        TestAccess.holdMedia(Host.server, 0);
        ProductDetailActivity video = open(ProductDetailActivity.class, "201");
        download(video, 2); // 20103: 4 segments
        Host.until("first running", () -> record("20103") != null && record("20103").status == 2);
        download(video, 1); // 20102: 15 segments
        Host.until("second running", () -> record("20102") != null && record("20102").status == 2);
        download(video, 3); // 20104: 7 segments
        Host.until("third added", () -> record("20104") != null);
        Host.advance(500);
        // The third task stays at status 1 with an empty file while the other two run. Only two
        // downloads run at once.
        assertEquals(1, record("20104").status);
        assertEquals(0, cached("20104.ts").length());

        MyDownloadActivity downloads = downloadList();
        // Newest first: 20104, added last, is row 0 and shows only "等待中". The two running rows
        // show a speed and received/total bytes.
        assertEquals(List.of("第四讲：秋天的怀念", "等待中"), texts(downloads, 0));
        assertEquals(List.of("第二讲：济南的冬天", "正在下载", "0KB/s", "0B/0B"), texts(downloads, 1));
        assertEquals(List.of("第三讲：雨的四季", "正在下载", "0KB/s", "0B/0B"), texts(downloads, 2));

        // a tap stops a running download; the others finish, the waiting one once a slot is free
        row(downloads, 1).performClick();
        TestAccess.holdMedia(Host.server, -1);
        Host.until("others downloaded", () -> complete("20103") && complete("20104"));
        Host.advance(500);
        // The stopped task keeps status 3 and is not complete, even after the held media is
        // released and the others finish.
        assertEquals(3, record("20102").status);
        assertFalse(record("20102").isComplete);
        // The waiting task 20104 got a slot when one ran out and then finished; finished rows
        // switch to the course line and size.
        assertEquals(List.of("第四讲：秋天的怀念", "名师驾到：语文七年级上 · 秋天的怀念", "13.22KB"), texts(downloads, 0));
        assertEquals(List.of("第二讲：济南的冬天", "正在下载", "已暂停", "0B/0B"), texts(downloads, 1));
        assertEquals(List.of("第三讲：雨的四季", "名师驾到：语文七年级上 · 雨的四季", "8.08KB"), texts(downloads, 2));

        // a tap resumes it; the row follows the running task
        TestAccess.holdMedia(Host.server, 0);
        row(downloads, 1).performClick();
        Host.until("resumed", () -> record("20102").status == 2);
        TestAccess.holdMedia(Host.server, 2);
        Host.until("two segments in", () -> texts(downloads, 1).contains("2.02kb/s"));
        // After two of 20102's segments arrive the row reads 4.04KB of 30.29KB: 4136 bytes / 1024
        // ≈ 4.04, and the whole file 31020 / 1024 ≈ 30.29. The same two sizes are seeded by hand
        // in the last test.
        assertEquals(List.of("第二讲：济南的冬天", "正在下载", "2.02kb/s", "4.04KB/30.29KB"), texts(downloads, 1));
        TestAccess.holdMedia(Host.server, -1);
        Host.until("resumed download done", () -> complete("20102"));
        Host.advance(500);
        assertEquals(List.of("第二讲：济南的冬天", "名师驾到：语文七年级上 · 济南的冬天", "30.29KB"), texts(downloads, 1));
        // The video page still open from the start updates its row once the resumed download
        // completes.
        assertTrue(downloaded(video, 1));
    }

    @Test
    public void unboughtLessonsAreRefusedAndDeleteStopsTasksAndRemovesRecordsAndFiles() {
        Host.wifi();
        download(open(ProductDetailActivity.class, "102"), 2);
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next assert depend on the audio page's own toast, not the
        // identical one from the video page.
        ShadowToast.reset();
        download(open(AudioProductActivity.class, "203"), 0);
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        // A refused download leaves no record behind.
        assertNull(record("20301"));

        ProductDetailActivity video = open(ProductDetailActivity.class, "201");
        download(video, 1);
        Host.until("downloaded", () -> complete("20102"));
        TestAccess.holdMedia(Host.server, 0);
        download(video, 2);
        // This leaves one finished and one running download, so the delete below has to handle
        // both kinds.
        Host.until("running", () -> record("20103") != null && record("20103").status == 2);
        assertTrue(downloaded(video, 1));

        MyDownloadActivity downloads = downloadList();
        TextView edit = downloads.findViewById(R.id.header_right);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        Host.advance(100);
        // The header toggles between 编辑 and 取消, and edit mode shows the bottom bar with select-all
        // and delete.
        assertEquals("取消", edit.getText().toString());
        View bar = downloads.findViewById(R.id.watching_history_btm_ll);
        assertEquals(List.of("全选", "删除"), Host.texts(bar));
        row(downloads, 0).performClick();
        row(downloads, 1).performClick();
        // In edit mode a row tap selects it instead of opening the lesson, and the delete button
        // shows the count, here 2.
        assertEquals(List.of("全选", "删除（2）"), Host.texts(bar));
        downloads.findViewById(R.id.watching_history_btm_bt).performClick();
        confirm("您确认要删除?");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(downloads.findViewById(R.id.empty_ll).isShown());

        // the stopped task's last word does not bring its record back
        TestAccess.holdMedia(Host.server, -1);
        // The task map empties only once the stopped task has finished. Only after that are the
        // records and files checked, so a late write would be caught.
        Host.waitFor("task stopped", () -> app().getDownloadManager().getAllTaskMap().isEmpty());
        assertTrue(app().getLessonCacheManager().queryCacheList().isEmpty());
        assertFalse(cached("20102.ts").exists());
        assertFalse(cached("20103.ts").exists());
        // The running video's segments sit under m3u8temp in a folder named by lesson id, and
        // delete removes it as well.
        assertFalse(new File(cached("m3u8temp"), "20103").exists());
        assertFalse(downloaded(video, 1));
    }

    @Test
    public void downloadsLeftRunningByTheLastRunAreStoppedAtStart() {
        // The record is shaped like one saved mid-download: 4136 of 31020 bytes, progress 13,
        // status 2 (running) with no task behind it.
        DownloadBeanGreenDao left = new DownloadBeanGreenDao();
        left.lessonId = "20102";
        left.courseId = "201";
        left.title = "第二讲：济南的冬天";
        left.isVideo = true;
        left.downloadUrl = Host.server.getBaseUrl() + "media/video/20102.m3u8";
        left.filePath = cached("20102.ts").getAbsolutePath();
        left.fileSize = 31020;
        left.storeSize = 4136;
        left.progress = 13;
        left.status = 2;
        app().getLessonCacheManager().insertCache(left);

        Host.onTop(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup();
        // Creating MainActivity alone turns the left-over running record into a stopped one
        // (status 3).
        assertEquals(3, record("20102").status);

        MyDownloadActivity downloads = downloadList();
        // The stopped row keeps the stored sizes, 4136 and 31020 bytes, shown as 4.04KB and
        // 30.29KB.
        assertEquals(List.of("第二讲：济南的冬天", "正在下载", "已暂停", "4.04KB/30.29KB"), texts(downloads, 0));
        row(downloads, 0).performClick();
        Host.until("resumed download done", () -> complete("20102"));
        // Resuming ends with a file of exactly the recorded size, 31020 bytes.
        assertEquals(31020, cached("20102.ts").length());
    }
}
