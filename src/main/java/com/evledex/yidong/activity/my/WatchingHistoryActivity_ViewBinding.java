/*
 * Binds the watching-history screen's views into the activity's fields and routes clicks on four
 * views to the activity's single onViewClicked method, then undoes all of that in unbind. The
 * one-argument constructor searches from the window's decor view, so the activity's content must
 * be set before it runs. Each required lookup throws if its id is missing or the view has the
 * wrong type, and the message names the field or method. The four clickable views are also kept
 * here so unbind can detach their listeners. unbind may run once only: it clears target, and a
 * second call throws.
 */
package com.evledex.yidong.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evledex.yidong.R;

public class WatchingHistoryActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    private WatchingHistoryActivity target;

    /**
     * These clickable views are kept only so unbind can remove their listeners. The header back
     * view has no field on the target, so this is the only reference to it.
     */
    private View viewBtmChecked;
    private View viewBtmCheckedTv;
    private View viewBtmBt;
    private View viewHeaderBack;

    @UiThread
    public WatchingHistoryActivity_ViewBinding(WatchingHistoryActivity target) {
        // The decor view holds the whole window, so any id in the activity's layout can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WatchingHistoryActivity_ViewBinding(final WatchingHistoryActivity target, View source) {
        this.target = target;

        target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
        target.mHeaderRight = Utils.findRequiredViewAsType(source, R.id.header_right, "field 'mHeaderRight'", TextView.class);
        target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
        target.mWatchingHistoryRecyclerview = Utils.findRequiredViewAsType(source, R.id.watching_history_recyclerview, "field 'mWatchingHistoryRecyclerview'", RecyclerView.class);
        target.mWatchingHistoryLine = Utils.findRequiredView(source, R.id.watching_history_line, "field 'mWatchingHistoryLine'");
        // The description names both the field and the click method, so an error for a missing
        // view reports both uses.
        View view = Utils.findRequiredView(source, R.id.watching_history_btm_checked, "field 'mWatchingHistoryBtmChecked' and method 'onViewClicked'");
        target.mWatchingHistoryBtmChecked = Utils.castView(view, R.id.watching_history_btm_checked, "field 'mWatchingHistoryBtmChecked'", ImageView.class);
        viewBtmChecked = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread, so a quick double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view calls the same handler, so the activity must tell them
                // apart by the view it is passed.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.watching_history_btm_checked_tv, "field 'mWatchingHistoryBtmCheckedTv' and method 'onViewClicked'");
        target.mWatchingHistoryBtmCheckedTv = Utils.castView(view, R.id.watching_history_btm_checked_tv, "field 'mWatchingHistoryBtmCheckedTv'", TextView.class);
        viewBtmCheckedTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.watching_history_btm_bt, "field 'mWatchingHistoryBtmBt' and method 'onViewClicked'");
        target.mWatchingHistoryBtmBt = Utils.castView(view, R.id.watching_history_btm_bt, "field 'mWatchingHistoryBtmBt'", Button.class);
        viewBtmBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mWatchingHistoryBtmLl = Utils.findRequiredViewAsType(source, R.id.watching_history_btm_ll, "field 'mWatchingHistoryBtmLl'", LinearLayout.class);
        target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'mEmptyLl'", LinearLayout.class);
        target.mEmptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'mEmptyTitle'", TextView.class);
        // Only the click listener is needed here, so the view is neither cast nor stored on the
        // target.
        view = Utils.findRequiredView(source, R.id.header_back, "method 'onViewClicked'");
        viewHeaderBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WatchingHistoryActivity target = this.target;
        // Stops a second unbind from clearing the fields of an activity that has already been
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the check above fails on any later call.
        this.target = null;

        target.mHeaderTitle = null;
        target.mHeaderRight = null;
        target.mHeaderRoot = null;
        target.mWatchingHistoryRecyclerview = null;
        target.mWatchingHistoryLine = null;
        target.mWatchingHistoryBtmChecked = null;
        target.mWatchingHistoryBtmCheckedTv = null;
        target.mWatchingHistoryBtmBt = null;
        target.mWatchingHistoryBtmLl = null;
        target.mEmptyLl = null;
        target.mEmptyTitle = null;

        // Listeners are removed as well as the references, because each anonymous listener holds
        // the activity and the views may outlive this binding.
        viewBtmChecked.setOnClickListener(null);
        viewBtmChecked = null;
        viewBtmCheckedTv.setOnClickListener(null);
        viewBtmCheckedTv = null;
        viewBtmBt.setOnClickListener(null);
        viewBtmBt = null;
        viewHeaderBack.setOnClickListener(null);
        viewHeaderBack = null;
    }
}
