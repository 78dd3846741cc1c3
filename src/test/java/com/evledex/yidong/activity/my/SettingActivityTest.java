/*
 * Robolectric tests for the settings screen, each run against a stub server that setUp starts and
 * tearDown stops. The first test covers the notification switch, the cache size and clearing it,
 * and the pages the rows open. The second signs in, seeds watch history, opens settings from the
 * main screen and signs out. It checks that prefs and history are emptied, the pager is back on
 * its first tab and the server rejects the old session. The third runs the version row against
 * served versions: no update, then a download handed to the installer, then an APK of another
 * package that is deleted and never installed.
 */
package com.evledex.yidong.activity.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MainActivity;
import com.evledex.yidong.bean.WatchHistoryBean;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.DownloadProgressDialog;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import stubserver.TestAccess;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; it holds the copied APK
     * and the aapt-built foreign package.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept from setUp so the sign-out test can call the server's base URL directly with the old
     * session.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be up before any activity is built, because activities send their
        // requests during setup.
        server = Host.startServer();
        Host.onTop(SettingActivity.class);
        Host.audioService();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    @Test
    public void pageShowsStateClearsCacheAndOpensPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With notifications disabled, the switch at iv_check is expected to show the off icon.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        File glide = Glide.getPhotoCacheDir(app);
        // 2048 zero bytes in Glide's photo cache directory are expected to show as 2048 / 1024 =
        // "2.0KB".
        Files.write(new File(glide, "photo.0").toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // getCreatedFromResId reports which resource the drawable was loaded from, so this checks
        // the icon chosen rather than its pixels.
        assertEquals(R.mipmap.icon_switch_false, shadowOf(((ImageView) settings.findViewById(R.id.iv_check))
                .getDrawable()).getCreatedFromResId());
        assertEquals("2.0KB", text(settings, R.id.tv_cache_size));
        // No signIn is called in this test, so the exit button stays hidden.
        assertFalse(settings.findViewById(R.id.btn_exit).isShown());     // nobody signed in

        settings.findViewById(R.id.layout_clear_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您是否要清除缓存?", text(ask, R.id.content));
        // The dialog's btn_cancel is the confirming button; tapping it clears the cache.
        ask.findViewById(R.id.btn_cancel).performClick();                 // 确定
        // The size label is checked right after the click, while the file removal is awaited
        // separately below because it may finish later.
        assertEquals("0.0B", text(settings, R.id.tv_cache_size));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        Host.waitFor("disk cache cleared", () -> !new File(glide, "photo.0").exists());

        settings.findViewById(R.id.iv_check).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the call at the
        // about row sees only the intent that row starts.
        Intent notify = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notify.getAction());
        assertEquals("com.evledex.yidong", notify.getStringExtra("android.provider.extra.APP_PACKAGE"));

        settings.findViewById(R.id.layout_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The about page is built from the captured intent, so it receives whatever extras the
        // settings screen set.
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("版本号：1.0"));
    }

    @Test
    public void signOutEndsTheSessionClearsTheUserAndHistoryAndReturnsHome() throws Exception {
        // Signing in stores a session in prefs, which is read back just below and used as the
        // history key.
        Host.signIn("13800138000");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(app);
        String session = prefs.getYiDongSession();
        WatchHistoryBean.Data seen = new WatchHistoryBean.Data();
        seen.courseId = "1";
        // History is stored under both the session key and the guest key "ProductDetailActivity",
        // so the test can check that sign-out empties both.
        SPUtils.setDataList(session, "VIDEOHISTORY", Collections.singletonList(seen));
        SPUtils.setDataList("ProductDetailActivity", "VIDEOHISTORY", Collections.singletonList(seen));
        Host.onTop(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of the clock passes before the tab tap.
        Host.advance(1000);
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        // Tapping the third tab child moves the pager to page 2; after sign-out it must be back at
        // 0.
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.iv_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The settings screen is built from the intent the main screen's setting button started,
        // as the app would open it.
        Host.onTop(SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        settings.findViewById(R.id.btn_exit).performClick();
        // Sign-out ends by finishing the settings screen, so isFinishing marks the point after
        // which prefs are checked.
        Host.waitFor("signed out", settings::isFinishing);
        assertNull(prefs.getYiDongSession());
        assertNull(prefs.getUserInfo());
        assertTrue(SPUtils.getDataList(session, "VIDEOHISTORY", null).isEmpty());
        assertTrue(SPUtils.getDataList("ProductDetailActivity", "VIDEOHISTORY", null).isEmpty());
        // The main pager is checked only after 100 ms more of the clock.
        Host.advance(100);
        assertEquals(0, pager.getCurrentItem());
        // The old session is sent raw to app/me; a reply containing "登录已失效" shows the server ended
        // the session, not only the app's prefs. Try-with-resources closes the response.
        try (Response me = new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "app/me")
                .header(DataConstant.Net.KEY_SESSION, session).build()).execute()) {
            assertTrue(me.body().string().contains("登录已失效"));
        }
    }

    @Test
    public void versionRowDownloadsTheNewerVersionForTheInstallerAndRefusesAForeignApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // External storage must read as mounted for the app to save the download under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host: the installed app is signed with the release key.
        Signature release = new Signature("30820102030405060708");
        // Sets the signatures of the installed package info, so the installed app reports the
        // release signer.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{release};
        File own = tmp.newFile("yidong-2.apk");
        // The archive at target/app.ap_ is copied into the temp folder and served as the newer
        // version of this app's own package.
        Files.copy(Paths.get("target/app.ap_"), own.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The path the app is expected to save the download to; compared byte for byte after the
        // install intent and checked absent after the refusal.
        File saved = new File(Environment.getExternalStorageDirectory(), "yidong/yidong.apk");

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // Half a second lets the version check made during setup answer before the labels are
        // read.
        Host.advance(500);
        assertEquals("1.0", text(settings, R.id.tv_version_num));
        assertEquals("暂无更新", text(settings, R.id.tv_update_state));
        settings.findViewById(R.id.layout_app_version).performClick();
        // While the server reports the installed version, tapping the row only shows this toast.
        Host.waitFor("same version", () -> "已是最新版本无需更新".equals(ShadowToast.getTextOfLatestToast()));

        // Version 2 with the flag true; the dialog below then shows no second button.
        TestAccess.setVersion(server, 2, "1. 新增离线下载", true);
        TestAccess.setApk(server, own);
        // Registered before the tap, so the parsed archive info for the saved path is ready when
        // the app inspects the downloaded file.
        platformReads(pm, own, saved, release);
        settings.findViewById(R.id.layout_app_version).performClick();
        Host.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("1. 新增离线下载", text(ask, R.id.content));
        assertFalse(ask.findViewById(R.id.btn_ok).isShown());           // forced: no 取消
        // btn_cancel is labelled "更新" here and starts the download.
        assertEquals("更新", text(ask, R.id.btn_cancel));
        ask.findViewById(R.id.btn_cancel).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog && progress.isShowing());
        // The progress dialog must already be dismissed once the installer intent is queued.
        Host.waitFor("installer", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file provider URI maps the saved file under the "external" root of the app's
        // provider authority.
        assertEquals("content://com.evledex.yidong.fileprovider/external/yidong/yidong.apk",
                install.getData().toString());
        // The installer can read the content URI only if the intent grants read permission.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Identical bytes show the whole served file was saved.
        assertArrayEquals(Files.readAllBytes(own.toPath()), Files.readAllBytes(saved.toPath()));
        // Pausing and resuming refreshes the state label, which now shows "有新版本".
        controller.pause().resume();
        assertEquals("有新版本", text(settings, R.id.tv_update_state));

        // A newer version whose APK is another package's: deleted, "下载失败", never installed.
        Host.advance(5000);
        // Built with aapt, so it declares a package other than the app's.
        File foreign = foreignApk();
        TestAccess.setVersion(server, 3, "2. 修复已知问题", false);
        TestAccess.setApk(server, foreign);
        // The saved path reports the foreign package with the same release signer, so the refusal
        // can only come from the package name.
        platformReads(pm, foreign, saved, release);
        settings.findViewById(R.id.layout_app_version).performClick();
        // Waits until the latest dialog is the same instance as before, shown again: the screen
        // reuses its update dialog.
        Host.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() == ask && ask.isShowing());
        ask.findViewById(R.id.btn_cancel).performClick();
        Host.waitFor("refusal", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saved.exists());
        // Null means no installer intent was queued after the refusal.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /**
     * The platform's reading of the APK the app saved: Robolectric parses an archive but collects no
     * certificates, so the host answers for the saved file as the platform would for the served one.
     */
    private static void platformReads(PackageManager pm, File served, File saved, Signature signer) {
        // Flags 0 parse the served file's package info; Robolectric leaves its signatures empty.
        PackageInfo info = pm.getPackageArchiveInfo(served.getPath(), 0);
        // Adds the signer the platform would have found on a signed archive.
        info.signatures = new Signature[]{signer};
        // Registered under the saved path, so the app's query for the downloaded file gets the
        // served file's info.
        shadowOf(pm).setPackageArchiveInfo(saved.getPath(), info);
    }

    /** An APK of another package, as aapt makes it. */
    private File foreignApk() throws Exception {
        // A fresh folder per call keeps the manifest and output apart from other temp files.
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        // The manifest only declares the package com.example.other, which is enough for aapt to
        // build an archive.
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.other\"/>\n");
        File apk = new File(dir, "other.apk");
        // -f overwrites, -M names the manifest and -F the output file; aapt must be on the PATH.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-F", apk.getPath())
                .redirectErrorStream(true).start();
        // The merged output is read to the end so the process cannot block on a full pipe before
        // waitFor returns.
        aapt.getInputStream().readAllBytes();
        // Exit code 0 means aapt built the archive; anything else fails the test here.
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /**
     * Casts the view to TextView; an id that is not a TextView throws ClassCastException and a
     * missing id throws NullPointerException.
     */
    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup for dialog views, such as the dialog's content and buttons.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
