/*
 * Binds MyOrderActivity when it is constructed. Every lookup is required, so a missing id or a
 * view of another type throws, naming the quoted field or method. The tab bar and pager are only
 * assigned here, not connected to each other.
 */
package com.evledex.yidong.activity.my;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evledex.yidong.R;

/**
 * Binds MyOrderActivity: four fields and header_back, which calls onViewClicked().
 */
public class MyOrderActivity_ViewBinding implements Unbinder {
  @UiThread
  public MyOrderActivity_ViewBinding(final MyOrderActivity target, View source) {
    View view;
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mMyOrderTablayout = Utils.findRequiredViewAsType(source, R.id.my_order_tablayout, "field 'mMyOrderTablayout'", TabLayout.class);
    target.mMyOrderViewpager = Utils.findRequiredViewAsType(source, R.id.my_order_viewpager, "field 'mMyOrderViewpager'", ViewPager.class);
    target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onViewClicked'");
    // Debounced like the other bindings: a second tap before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked here takes no argument, so the clicked view is not passed on; header_back
        // is the only view bound to it.
        target.onViewClicked();
      }
    });
  }

  /** Nothing calls this: the activity drops the Unbinder that ButterKnife.bind returns. */
  @Override
  public void unbind() {
  }
}
