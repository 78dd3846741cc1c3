package com.evledex.yidong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evledex.yidong.Host;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.bean.TransEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.audioService();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    @Test
    public void linksOpenTheVideoOrAudioCoursePageWithTheIds() {
        // No screen of the app open: the page opens in a new task, above the main screen.
        Host.onTop(SwitchActivity.class);
        SwitchActivity fromBrowser = Robolectric.buildActivity(SwitchActivity.class,
                link("yidong://switch?courseId=201&lessonId=20102&isVideo=1")).setup().get();
        // The link screen finishes itself and starts two screens: the course page, then
        // MainActivity with FLAG_ACTIVITY_NEW_TASK as the page's parent.
        assertTrue(fromBrowser.isFinishing());
        assertOpens(ProductDetailActivity.class, "201", "20102", shadowOf(fromBrowser).getNextStartedActivity());
        Intent parent = shadowOf(fromBrowser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), parent.getComponent().getClassName());
        assertTrue((parent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The app open: the page opens from the screen on top.
        Host.onTop(MainActivity.class);
        // MainActivity is built and given time to load before the link arrives, so that it is the
        // screen the page opens from.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.advance(500);
        Host.onTop(EmptyActivity.class);
        EmptyActivity fromLink = Robolectric.buildActivity(EmptyActivity.class,
                link("yidong://empty?courseId=103&lessonId=10302&isVideo=0")).setup().get();
        assertTrue(fromLink.isFinishing());
        // The start is recorded on MainActivity, not on EmptyActivity, which only finishes.
        assertOpens(AudioProductActivity.class, "103", "10302", shadowOf(main.get()).getNextStartedActivity());

        // A link handed to the running main screen.
        Host.onTop(MainActivity.class);
        // newIntent hands the link to the already running activity, as the system does for a
        // screen on top.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yidong://main?courseId=201&lessonId=20101&isVideo=1")));
        assertOpens(ProductDetailActivity.class, "201", "20101", shadowOf(main.get()).getNextStartedActivity());
    }

    /** The link as the system hands it to the activity whose intent filter takes it. */
    private static Intent link(String uri) {
        // The BROWSABLE category matches how a browser sends the link. If no filter takes it,
        // resolveActivity returns null and the test fails on activityInfo.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The component is set from the resolved class, so the intent names the activity the
        // system would pick.
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    private static void assertOpens(Class<? extends Activity> page, String courseId, String lessonId, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        TransEntity entity = (TransEntity) intent.getSerializableExtra("EXTRA_LESSONDETAIL");
        assertEquals(courseId, entity.courseId);
        assertEquals(lessonId, entity.lessonId);
    }
}
