package com.evledex.yidong.activity;

import android.support.annotation.CallSuper;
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
  private CreateOrderActivity target;

  private View view2131296364;

  private View view2131296342;

  private View view2131296341;

  @UiThread
  public CreateOrderActivity_ViewBinding(CreateOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateOrderActivity_ViewBinding(final CreateOrderActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onViewClicked'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_order_pay, "method 'onViewClicked'");
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_order_cancel, "method 'onViewClicked'");
    view2131296341 = view;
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
    CreateOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTitle = null;
    target.mHeaderRoot = null;

    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
