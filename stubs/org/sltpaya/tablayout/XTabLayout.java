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
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != selectedTab) {
                selectTab(tab, true);
            }
        }
    };

    public XTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public static class Tab {
        private final XTabLayout parent;
        private final int position;
        private final ViewGroup tabView;

        Tab(XTabLayout parent, int position, ViewGroup tabView) {
            this.parent = parent;
            this.position = position;
            this.tabView = tabView;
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
        if (listener != null && !selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    /** Adds a tab at the end showing the given view; a tap on it selects it. */
    protected Tab addTab(View customView) {
        LinearLayout tabView = new LinearLayout(getContext());
        tabView.setOrientation(HORIZONTAL);
        tabView.setGravity(Gravity.CENTER_HORIZONTAL);
        tabView.setClickable(true);
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        tabView.addView(customView);
        final Tab tab = new Tab(this, tabs.size(), tabView);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        tabs.add(tab);
        addView(tabView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return tab;
    }

    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
        selectedTab = null;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void selectTab(Tab tab, boolean updateIndicator) {
        Tab previous = selectedTab;
        List<OnTabSelectedListener> listeners = new ArrayList<>(selectedListeners);
        if (tab == previous) {
            if (tab != null) {
                for (OnTabSelectedListener l : listeners) {
                    l.onTabReselected(tab);
                }
            }
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            t.tabView.setSelected(t == tab);
        }
        if (previous != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabUnselected(previous);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabSelected(tab);
            }
        }
    }

    /** Links the pager: when it moves to a page, the tab at that position is selected. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
        }
    }
}
