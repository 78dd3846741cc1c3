/*
 * Binds the views of CreateOrderActivity when it is constructed: each Utils.findRequired lookup
 * throws if the id is missing from source or the view has the wrong type, and uses the quoted
 * field or method text in the message. The three click sources share one onViewClicked(View) that
 * gets the clicked view, so it must tell them apart by id.
 */
package com.evledex.yidong.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evledex.yidong.R;

/**
 * Binds CreateOrderActivity: two fields and three click sources, all routed to onViewClicked(View).
 */
public class CreateOrderActivity_ViewBinding implements Unbinder {
  @UiThread
  public CreateOrderActivity_ViewBinding(final CreateOrderActivity target, View source) {
    View view;
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onViewClicked'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_order_pay, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_order_cancel, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /** Nothing calls this: the activity drops the Unbinder that ButterKnife.bind returns. */
  @Override
  public void unbind() {
  }
}
