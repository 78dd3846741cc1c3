/*
 * Binds the four views the order list fragment needs by resource ID. Each lookup is required:
 * ButterKnife throws if a view is missing or of the wrong type. unbind clears the fields again so
 * the fragment's null checks can detect a destroyed view.
 */
package com.evledex.yidong.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.evledex.yidong.R;

public class OrderStatusFragment_ViewBinding implements Unbinder {
  private OrderStatusFragment target;

  @UiThread
  public OrderStatusFragment_ViewBinding(OrderStatusFragment target, View source) {
    this.target = target;

    target.mOrderStatusRecyclerview = Utils.findRequiredViewAsType(source, R.id.order_status_recyclerview, "field 'mOrderStatusRecyclerview'", RecyclerView.class);
    target.mOrderStatusRefreshLayout = Utils.findRequiredViewAsType(source, R.id.order_status_refresh_layout, "field 'mOrderStatusRefreshLayout'", TwinklingRefreshLayout.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.mEmptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'mEmptyTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderStatusFragment target = this.target;
    // A second unbind on the same binding throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields become null here; the fragment's reply handler checks the refresh layout and
    // empty view for null before using them.
    target.mOrderStatusRecyclerview = null;
    target.mOrderStatusRefreshLayout = null;
    target.mEmptyLl = null;
    target.mEmptyTitle = null;
  }
}
