// Stand-in for the tab layout library (org.sltpaya.tablayout, not served by Maven Central): only the members this app uses.
package org.sltpaya.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An XTabLayout built from (status, view) pairs: each view becomes a tab, and its first ImageView
 * and first TextView show the status's icon, title and colour, the select ones while the tab is
 * selected and the normal ones otherwise. changeTabStatus sets a tab's look directly.
 */
public class TabLayoutBuilder extends XTabLayout {

    public static class ItemStatus {
        String title;
        final int normalResId;
        final int selectResId;
        final int normalColor;
        final int selectColor;

        public ItemStatus(String title, int normalResId, int selectResId, int normalColor, int selectColor) {
            this.title = title;
            this.normalResId = normalResId;
            this.selectResId = selectResId;
            this.normalColor = normalColor;
            this.selectColor = selectColor;
        }
    }

    private final List<ItemStatus> itemStatuses = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private boolean statusListenerAdded = false;

    private final OnTabSelectedListener statusListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            showStatus(tab.getPosition(), true);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            showStatus(tab.getPosition(), false);
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    };

    public TabLayoutBuilder(Context context) {
        super(context);
    }

    public TabLayoutBuilder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutBuilder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Queues a tab; build() makes the tabs. */
    public void addTab(ItemStatus status, View view) {
        itemStatuses.add(status);
        itemViews.add(view);
    }

    public void removeAllItemViews() {
        itemStatuses.clear();
        itemViews.clear();
    }

    /** Makes one tab per queued pair, in order, replacing any tabs there were. */
    public void build() {
        removeAllTabs();
        for (View view : itemViews) {
            addTab(view);
        }
        if (!statusListenerAdded) {
            // Added first, so the look is switched before the app's listeners hear of a selection.
            addOnTabSelectedListener(statusListener);
            statusListenerAdded = true;
        }
    }

    public void changeTabStatus(String title, String text, int resId, int color, int position) {
        if (position < 0 || position >= itemViews.size()) {
            return;
        }
        itemStatuses.get(position).title = title;
        View view = itemViews.get(position);
        ImageView image = findFirst(view, ImageView.class);
        if (image != null) {
            image.setImageResource(resId);
        }
        TextView textView = findFirst(view, TextView.class);
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(color);
        }
    }

    public void changeTabStatus(String title, String text, int resId, int position) {
        if (position < 0 || position >= itemViews.size()) {
            return;
        }
        itemStatuses.get(position).title = title;
        View view = itemViews.get(position);
        ImageView image = findFirst(view, ImageView.class);
        if (image != null) {
            image.setImageResource(resId);
        }
        TextView textView = findFirst(view, TextView.class);
        if (textView != null) {
            textView.setText(text);
        }
    }

    private void showStatus(int position, boolean selected) {
        if (position < 0 || position >= itemViews.size()) {
            return;
        }
        ItemStatus status = itemStatuses.get(position);
        View view = itemViews.get(position);
        ImageView image = findFirst(view, ImageView.class);
        if (image != null) {
            image.setImageResource(selected ? status.selectResId : status.normalResId);
        }
        TextView textView = findFirst(view, TextView.class);
        if (textView != null) {
            textView.setText(status.title);
            textView.setTextColor(selected ? status.selectColor : status.normalColor);
        }
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
