/*
 * Robolectric tests of the home tab of MainActivity against the server that Host starts. The home
 * list holds 13 rows: a banner row and twelve course rails, each rail a horizontal RecyclerView of
 * lesson cards. row() and card() scroll the outer and inner lists so that a given view holder
 * exists, and started() checks the next started intent and returns the TransEntity it carries. The
 * tests cover banners, rail contents and labels, routing to video or audio pages, refresh after a
 * purchase, the category page, and the offline retry.
 */
package com.evledex.yidong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.CMPayActivity;
import com.evledex.yidong.activity.CategoryActivity;
import com.evledex.yidong.activity.MainActivity;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.util.DataConstant;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {

    /**
     * Set by home() or by the offline test; started() and the tab lookups read it.
     */
    private MainActivity main;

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

    /** The launcher screen with the home tab shown; waits for banner + 12 course rows. */
    private RecyclerView home() {
        // Built without the launcher intent, unlike the other tab tests.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_recyclerview);
        // 13 is one banner row plus twelve course rails.
        Host.waitFor("home rows", () -> list.getAdapter().getItemCount() == 13);
        return list;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * scroll and the advance must come first or itemView would throw.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The same scroll-then-advance step, applied to the horizontal card list inside a rail.
     */
    private static View card(View row, int position) {
        RecyclerView horizon = row.findViewById(R.id.horizon);
        horizon.scrollToPosition(position);
        Host.advance(100);
        return horizon.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity the app asked for, and the TransEntity it carries. */
    private static TransEntity started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (TransEntity) intent.getSerializableExtra("EXTRA_LESSONDETAIL");
    }

    @Test
    public void homeShowsServerBannerAndRailsAndCourseTapOpensCoursePage() {
        RecyclerView list = home();
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        ImageView courseTab = tabs.getChildAt(1).findViewById(R.id.layout_tab_img);
        ImageView meTab = tabs.getChildAt(2).findViewById(R.id.layout_tab_img);
        // With the home tab selected, the course tab (child 1) and the me tab (child 2) show their
        // normal icons.
        assertEquals(R.drawable.icon_tab_lesson_normal, shadowOf(courseTab.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_tab_me_normal, shadowOf(meTab.getDrawable()).getCreatedFromResId());

        // banner: the three home banners (bannerType 01) in the server's order, each on its colour
        Banner banner = (Banner) ((ViewGroup) row(list, 0)).getChildAt(0);
        assertEquals(3, banner.getChildCount());
        ColorDrawable bg = (ColorDrawable) banner.getChildAt(1).findViewById(R.id.banner_color_bg_layout).getBackground();
        // The second banner view carries the colour the server sends for it.
        assertEquals(Color.parseColor("#6FB39A"), bg.getColor());

        // first rail: category header, the course cover (VIP) and its first lesson card
        View first = row(list, 1);
        // Host.texts gives the rail's texts in view order: category header, its more link, the
        // course's VIP badge, then the first card's texts.
        assertEquals(List.of("名著精讲", "更多", "VIP", "第一讲", "第一讲：学而", "《论语》精读 · 学而", "已97人学习", "试看"),
                Host.texts(first));
        // the next categories head their first course's rail
        assertEquals("北京名师", Host.texts(row(list, 5)).get(0));
        assertEquals("政策解读", Host.texts(row(list, 9)).get(0));

        // The first card of the first rail opens the course page at course 101, lesson 10101.
        card(row(list, 1), 0).performClick();
        TransEntity course = started(main, ProductDetailActivity.class);
        assertEquals("101", course.courseId);
        assertEquals("10101", course.lessonId);
    }

    @Test
    public void lessonLabelsAudioTapsAndBannerLinks() {
        RecyclerView list = home();
        // lesson labels: "01" 试看 on video / 试听 on audio, "02" VIP, "03" hidden
        assertEquals("VIP", Host.texts(card(row(list, 1), 4)).get(4));
        View paid = card(row(list, 2), 3);
        // A lesson with status 03 keeps its label hidden.
        assertFalse(paid.findViewById(R.id.course_lesson_price).isShown());
        View audioRail = row(list, 3);
        // Row 3 is an audio course, so its free lesson is labelled 试听 rather than 试看.
        assertEquals("试听", Host.texts(card(audioRail, 2)).get(4));

        // an audio course's lesson opens the audio page at that lesson
        card(audioRail, 2).performClick();
        TransEntity lesson = started(main, AudioProductActivity.class);
        assertEquals("103", lesson.courseId);
        assertEquals("10302", lesson.lessonId);
        // Opened from home, not from downloads.
        assertFalse(lesson.isFromDownloadPage);

        // banner: linkType 02 opens the course (audio here), 01 the link page
        Banner banner = (Banner) ((ViewGroup) row(list, 0)).getChildAt(0);
        // Banner 1 links to course 103 and opens the audio page because that course is audio-only.
        // Banner 2 is a link banner and opens CMPayActivity with the URL.
        banner.getChildAt(1).performClick();
        assertEquals("103", started(main, AudioProductActivity.class).courseId);
        banner.getChildAt(2).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(CMPayActivity.class.getName(), link.getComponent().getClassName());
        String url = Host.server.getBaseUrl() + "share/index.html#/download";
        assertEquals(url, link.getStringExtra(DataConstant.Net.KEY_LINKURL));
        // Building the link page from the same intent shows that its web view loads the URL passed
        // in.
        CMPayActivity page = Robolectric.buildActivity(CMPayActivity.class, link).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.cmpay_webview)).getLastLoadedUrl());
    }

    @Test
    public void pullToRefreshReloadsAndShowsBoughtCourse() throws Exception {
        RecyclerView list = home();
        // A signed-out user sees no badge on the first card of row 6.
        assertEquals(List.of(), Host.texts(card(row(list, 6), 0)));

        Host.signIn("13800000005");
        Host.buyCourse("202");
        ((TwinklingRefreshLayout) main.findViewById(R.id.refreshlayout)).startRefresh();
        // row() and card() run again on every poll, because refresh rebuilds the view holders.
        Host.waitFor("bought badge", () -> Host.texts(card(row(list, 6), 0)).equals(List.of("已购买")));

        // "more" on the rail opens that category's page, where the course is bought too
        row(list, 5).findViewById(R.id.section_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        TransEntity category = (TransEntity) more.getSerializableExtra("EXTRA_LESSONDETAIL");
        assertEquals("c02", category.categoryId);
        assertEquals("北京名师", category.categoryName);
        Host.onTop(CategoryActivity.class);
        CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class, more).setup().get();
        RecyclerView courses = page.findViewById(R.id.recyclerView);
        // The category page lists five courses, and the one at position 2 shows as bought.
        Host.waitFor("category rows", () -> courses.getAdapter().getItemCount() == 5);
        assertTrue(Host.texts(courses.findViewHolderForAdapterPosition(2).itemView).contains("已购买"));
    }

    @Test
    public void offlineShowsNetErrorLayoutAndTapRetries() {
        // With no network the net-error layout shows and the list stays empty.
        Host.offline();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.advance(500);
        View netError = main.findViewById(R.id.layout_net_error);
        assertTrue(netError.isShown());
        RecyclerView list = main.findViewById(R.id.fragment_recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());

        Host.wifi();
        // Once back on wifi, tapping the error layout hides it and loads the 13 rows again.
        netError.performClick();
        assertFalse(netError.isShown());
        Host.waitFor("home rows", () -> list.getAdapter().getItemCount() == 13);
    }
}
