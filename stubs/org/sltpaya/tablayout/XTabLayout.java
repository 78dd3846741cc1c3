// Stand-in for the tab layout library (org.sltpaya.tablayout, not served by Maven Central): only the members this app uses.
package org.sltpaya.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of equally wide tabs, each showing a custom view. A tap on a tab selects it;
 * selecting tells every OnTabSelectedListener (in the order they were added) which tab was
 * unselected and which selected, or that the selected tab was chosen again. A linked ViewPager
 * selects the tab of the page it moves to.
 */
public class XTabLayout extends LinearLayout {

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private Tab selectedTab;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Tab {
        private final XTabLayout parent;
        private final int position;

        Tab(XTabLayout parent, int position) {
            this.parent = parent;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            parent.selectTab(this, true);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListeners.add(listener);
    }

    /** Adds a tab at the end showing the given view; a tap on it selects it. */
    protected void addTab(View customView) {
        LinearLayout tabView = new LinearLayout(getContext());
        tabView.setGravity(Gravity.CENTER_HORIZONTAL);
        tabView.addView(customView);
        final Tab tab = new Tab(this, tabs.size());
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        tabs.add(tab);
        addView(tabView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
        selectedTab = null;
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    public void selectTab(Tab tab, boolean updateIndicator) {
        Tab previous = selectedTab;
        if (tab == previous) {
            for (OnTabSelectedListener l : selectedListeners) {
                l.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        if (previous != null) {
            for (OnTabSelectedListener l : selectedListeners) {
                l.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener l : selectedListeners) {
            l.onTabSelected(tab);
        }
    }

    /** Links the pager: when it moves to a page, the tab at that position is selected. */
    public void setupWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != selectedTab) {
                    selectTab(tab, true);
                }
            }
        });
    }
}
