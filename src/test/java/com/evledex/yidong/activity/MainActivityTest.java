/*
 * Launches MainActivity from the launcher intent, checks the three tab labels, clicks the third
 * tab, and checks that the pager moved to index 2 and that the sign-in entry shows.
 */
package com.evledex.yidong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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

    @Test
    public void launcherShowsTabsAndMePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup().get();
        Host.advance(1000);

        List<String> texts = Host.texts(main.findViewById(R.id.tab_layout));
        assertEquals(List.of("首页", "课程", "我的"), texts);

        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        Host.advance(500);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.home_viewpager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_login).isShown());
    }
}
