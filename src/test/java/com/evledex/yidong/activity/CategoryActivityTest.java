/*
 * Tests the category page against a local test server that is started before each test and stopped
 * after it. The first test opens the page with a category extra and waits for the list to fill. It
 * then checks the banner, the texts of each course row, and which screen each click starts. The
 * second test runs offline and checks that the loading overlay ends up hidden. row() scrolls a row
 * into view before its texts are read, and started() takes the next started intent and returns its
 * course extra.
 */
package com.evledex.yidong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.ui.FloatActivityManager;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
// a phone's proportions: rows are sized from the screen height, and at the default 470dp they clip the counts line
@Config(qualifiers = "w360dp-h640dp")
public class CategoryActivityTest {

    /**
     * The server is started and the activity is marked as on top before any test builds the page,
     * so the page's first requests have something to answer them.
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.onTop(CategoryActivity.class);
        Host.audioService();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /** Scrolls the page to the row and returns it. */
    private static View row(CategoryActivity page, RecyclerView list, int position) {
        // This throws a NullPointerException if the row is not bound yet. The list sits inside the
        // page's NestedScrollView, so the outer view is scrolled to the row's top, and the short
        // advance lets layout settle before the row is read.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        ((NestedScrollView) page.findViewById(R.id.scrollView)).scrollTo(0, row.getTop());
        Host.advance(100);
        return row;
    }

    private static TransEntity started(CategoryActivity page, Class<?> expected) {
        // getNextStartedActivity takes the queued intent, so each call checks a new start. If
        // nothing was started, the intent is null and the test fails on getComponent.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (TransEntity) intent.getSerializableExtra("EXTRA_LESSONDETAIL");
    }

    /** Opens the 北京名师 category as the home page's "more" on its rail starts it. */
    private static CategoryActivity open() {
        // Only the id and name are set. The page reads its category from the same
        // "EXTRA_LESSONDETAIL" key the other screens use, and setup() takes the activity through
        // create, start and resume.
        TransEntity category = new TransEntity();
        category.categoryId = "c02";
        category.categoryName = "北京名师";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("EXTRA_LESSONDETAIL", category);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @Test
    public void categoryPageListsItsCoursesWithPriceLabels() {
        CategoryActivity page = open();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Five items are expected: the banner row at position 0 and four course rows at positions
        // 1 to 4.
        Host.waitFor("category rows", () -> list.getAdapter().getItemCount() == 5);
        Host.advance(100);
        assertEquals("北京名师", ((TextView) page.findViewById(R.id.category_name)).getText().toString());

        // the category banners (bannerType 02), then the category's courses with their labels
        Banner banner = (Banner) ((ViewGroup) row(page, list, 0)).getChildAt(0);
        // Three banner children are expected, and clicking the first one opens course 202, the
        // same course that row 2 opens.
        assertEquals(3, banner.getChildCount());
        banner.getChildAt(0).performClick();
        assertEquals("202", started(page, ProductDetailActivity.class).courseId);
        // The four rows cover each price label: free, a sale price with its original price, a sale
        // price alone for an audio-only course, and VIP with both video and audio counts.
        assertEquals(List.of("名师驾到：语文七年级上", "讲师——陈立新", "免费", "共6视频  2100人已学习"),
                Host.texts(row(page, list, 1)));
        assertEquals(List.of("初中数学思维课", "讲师——赵敏", "售价", "39.9元", "原价￥59.9", "共10视频  760人已学习"),
                Host.texts(row(page, list, 2)));
        assertEquals(List.of("英语听力训练", "讲师——Grace Liu", "售价", "19.9元", "共8音频  410人已学习"),
                Host.texts(row(page, list, 3)));
        assertEquals(List.of("物理实验课堂", "讲师——赵敏", "VIP", "共6视频  6音频  350人已学习"),
                Host.texts(row(page, list, 4)));

        // a video course opens the course page, an audio one the audio page; the event names the category
        ((ViewGroup) row(page, list, 2)).getChildAt(0).performClick();
        assertEquals("202", started(page, ProductDetailActivity.class).courseId);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("UMCount");
        // Only the newest UMCount log line is checked, so it must come from the row-2 click. An
        // empty log fails here with an index error.
        assertTrue(events.get(events.size() - 1).msg.contains("title=北京名师"));
        ((ViewGroup) row(page, list, 3)).getChildAt(0).performClick();
        assertEquals("203", started(page, AudioProductActivity.class).courseId);
    }

    @Test
    public void failedBannerStillEndsTheLoading() {
        // offline, the banner request fails: the course request still runs, and its failure hides the overlay
        Host.offline();
        ViewGroup content = open().findViewById(android.R.id.content);
        Host.advance(100);
        // The content view's children are scanned for the overlay. The test ends at the first
        // overlay found and fails if there is none.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatActivityManager) {
                assertFalse(((FloatActivityManager) content.getChildAt(i)).isShowing());
                return;
            }
        }
        fail("no loading overlay");
    }
}
