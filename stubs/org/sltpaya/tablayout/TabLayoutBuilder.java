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
        final String title;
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

    public TabLayoutBuilder(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /** Makes one tab per queued pair, in order. */
    public void build() {
        for (View view : itemViews) {
            addTab(view);
        }
        // Added first, so the look is switched before the app's listeners hear of a selection.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                ItemStatus status = itemStatuses.get(tab.getPosition());
                show(tab.getPosition(), status.title, status.selectResId, status.selectColor);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                ItemStatus status = itemStatuses.get(tab.getPosition());
                show(tab.getPosition(), status.title, status.normalResId, status.normalColor);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /** title names the tab (the app passes the tab's own); text and colour are shown. */
    public void changeTabStatus(String title, String text, int resId, int color, int position) {
        show(position, text, resId, color);
    }

    /** As above, keeping the text colour. */
    public void changeTabStatus(String title, String text, int resId, int position) {
        View view = itemViews.get(position);
        findFirst(view, ImageView.class).setImageResource(resId);
        findFirst(view, TextView.class).setText(text);
    }

    private void show(int position, String text, int resId, int color) {
        changeTabStatus(null, text, resId, position);
        findFirst(itemViews.get(position), TextView.class).setTextColor(color);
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
