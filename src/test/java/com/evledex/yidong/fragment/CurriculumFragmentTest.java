/*
 * Robolectric tests of the second tab of MainActivity, which lists recommended courses and the
 * signed-in user's own courses. Each test starts the server through Host, registers MainActivity
 * and the audio service, and only then builds the activity; tearDown stops the server, so every
 * test begins with fresh server data. The first test saves watch history over HTTP, then checks
 * the recommended list, the paging of the user's courses, refresh, and which screen a tapped
 * course opens. The second test checks that a guest is kept on the home tab and that a user with
 * no courses sees the empty layout.
 */
package com.evledex.yidong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MainActivity;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The 2000dp-tall screen lets every row of both lists be laid out at once, which titles() depends
 * on because it reads only attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CurriculumFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.onTop(MainActivity.class);
        Host.audioService();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Built from the launcher intent; child 1 of tab_layout is the course tab, and the advance
     * lets the first loads settle before the tap.
     */
    private static MainActivity courseTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup().get();
        Host.advance(1000);
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        return main;
    }

    /**
     * Reads tv_title from each laid-out child in screen order. Rows scrolled out of view would be
     * missed, so the counts asserted below rely on the tall screen.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /** A user who studied one lesson of eleven courses (on another device): eleven of my courses, two pages. */
    @Test
    public void signedInUserSeesRecommendedAndMyCoursesAndPageTwoAppends() throws Exception {
        Host.signIn("13800000081");
        // The session the app stored at sign-in goes in the YI-DONG-SESSION header, so the server
        // saves the history for this user without going through the app's UI.
        String session = new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getYiDongSession();
        OkHttpClient client = new OkHttpClient();
        // One lesson from each of eleven courses; with ten per page this gives ten rows on page
        // one and one on page two.
        String[] lessons = {"10101", "10201", "10301", "10401", "20101", "20201", "20301", "20401", "30101", "30201", "30301"};
        for (String lessonId : lessons) {
            client.newCall(new Request.Builder().url(Host.server.getBaseUrl() + "app/WatchHistory/saveHistory")
                    .header("YI-DONG-SESSION", session)
                    .post(RequestBody.create(MediaType.parse("application/json"), "{\"lessonId\":\"" + lessonId + "\",\"watchTime\":5}"))
                    .build()).execute().close();
            Thread.sleep(2); // one after the other: the newest comes first
        }

        MainActivity main = courseTab();
        RecyclerView recommend = main.findViewById(R.id.rv_recommend);
        RecyclerView mine = main.findViewById(R.id.rv_my);
        // Host.waitFor polls until the first page is in the adapter.
        Host.waitFor("my courses", () -> mine.getAdapter().getItemCount() > 0);
        Host.advance(600);

        assertEquals(List.of("《论语》精读", "《红楼梦》人物谈", "名师驾到：语文七年级上", "初中数学思维课", "新高考政策解读"),
                titles(recommend));
        List<String> page1 = titles(mine);
        // Ten of the eleven courses arrive on the first page.
        assertEquals(10, page1.size());
        // Each title is also among the texts under the refresh layout, so the list sits inside the
        // view whose pull gestures are tested below.
        assertTrue(Host.texts(main.findViewById(R.id.refre_curriculum)).containsAll(page1));
        assertTrue(!main.findViewById(R.id.layoout_my_empty).isShown());

        ((TwinklingRefreshLayout) main.findViewById(R.id.refre_curriculum)).startLoadMore();
        // startLoadMore asks for page two, and the wait ends once the adapter holds more than ten
        // rows.
        Host.waitFor("page 2", () -> mine.getAdapter().getItemCount() > 10);
        Host.advance(600);
        List<String> both = titles(mine);
        assertEquals(11, both.size());
        // Page two is appended, so the first ten rows keep their order.
        assertEquals(page1, both.subList(0, 10));
        // Newest history comes first: lesson 30301 was saved last and its course heads the list,
        // while 10101, saved first, ends up eleventh.
        assertEquals("中考改革问答", both.get(0));
        assertEquals("《论语》精读", both.get(10));

        // A pull down loads page 1 again in place of what is shown.
        ((TwinklingRefreshLayout) main.findViewById(R.id.refre_curriculum)).startRefresh();
        // A refresh replaces the rows instead of appending to them, so the count drops from 11
        // back to 10.
        Host.waitFor("page 1 again", () -> mine.getAdapter().getItemCount() == 10);
        Host.advance(600);
        assertEquals(page1, titles(mine));

        // A video course opens the course page, an audio-only one the audio page.
        mine.getChildAt(page1.indexOf("初中数学思维课")).performClick();
        assertEquals(ProductDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.getChildAt(page1.indexOf("《西游记》导读")).performClick();
        assertEquals(AudioProductActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest stays on the home tab; once signed in, a user with no courses sees the empty layout. */
    @Test
    public void guestStaysOnHomeAndNewUserSeesNoCourses() throws Exception {
        // A signed-out user who taps the course tab leaves the pager on item 0, the home tab.
        MainActivity main = courseTab();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.home_viewpager)).getCurrentItem());

        // Once signed in, the same tap opens the tab. The wait needs both the recommendations and
        // the empty layout, since the two requests can finish in either order.
        Host.signIn("13800000083");
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        RecyclerView recommend = main.findViewById(R.id.rv_recommend);
        Host.waitFor("courses answered", () -> recommend.getAdapter().getItemCount() > 0
                && main.findViewById(R.id.layoout_my_empty).isShown());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_my)).getAdapter().getItemCount());
        assertTrue(Host.texts(main.findViewById(R.id.layoout_my_empty)).contains("暂无课程，去看看推荐课程吧"));
    }
}
