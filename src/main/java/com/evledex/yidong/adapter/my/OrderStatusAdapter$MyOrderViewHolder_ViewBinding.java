/*
 * Binds the ten views of one order row, from its cover image and texts to its root layout and
 * action button, to the holder's fields by resource id, and clears them again on unbind. The
 * constructor does every lookup at once, so a layout lacking any of these ids fails as soon as the
 * holder is built. After unbind the binding drops its target, and a second call throws
 * IllegalStateException.
 */
package com.evledex.yidong.adapter.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evledex.yidong.R;

public class OrderStatusAdapter$MyOrderViewHolder_ViewBinding implements Unbinder {
  private OrderStatusAdapter.MyOrderViewHolder target;

  @UiThread
  public OrderStatusAdapter$MyOrderViewHolder_ViewBinding(OrderStatusAdapter.MyOrderViewHolder target,
      View source) {
    this.target = target;

    // Each call checks both that the id exists under source and that the view is of the given
    // class. If either check fails, the error names the quoted field.
    target.mItemOrderStatusImg = Utils.findRequiredViewAsType(source, R.id.item_order_status_img, "field 'mItemOrderStatusImg'", ImageView.class);
    target.mItemOrderStatusPlay = Utils.findRequiredViewAsType(source, R.id.item_order_status_play, "field 'mItemOrderStatusPlay'", ImageView.class);
    target.mItemOrderStatusTitle = Utils.findRequiredViewAsType(source, R.id.item_order_status_title, "field 'mItemOrderStatusTitle'", TextView.class);
    target.mItemOrderStatusPrice = Utils.findRequiredViewAsType(source, R.id.item_order_status_price, "field 'mItemOrderStatusPrice'", TextView.class);
    target.mItemOrderStatusName = Utils.findRequiredViewAsType(source, R.id.item_order_status_name, "field 'mItemOrderStatusName'", TextView.class);
    target.mItemOrderStatusDate = Utils.findRequiredViewAsType(source, R.id.item_order_status_date, "field 'mItemOrderStatusDate'", TextView.class);
    target.mItemOrderStatusTv = Utils.findRequiredViewAsType(source, R.id.item_order_status_tv, "field 'mItemOrderStatusTv'", TextView.class);
    target.mItemOrderStatusNo = Utils.findRequiredViewAsType(source, R.id.item_order_status_no, "field 'mItemOrderStatusNo'", TextView.class);
    target.mItemOrderStatusRoot = Utils.findRequiredViewAsType(source, R.id.item_order_status_root, "field 'mItemOrderStatusRoot'", LinearLayout.class);
    target.mItemOrderStatusBt = Utils.findRequiredViewAsType(source, R.id.item_order_status_bt, "field 'mItemOrderStatusBt'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderStatusAdapter.MyOrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes this the only call that succeeds. The holder's fields are then
    // nulled so the row's views are no longer referenced through it.
    this.target = null;

    target.mItemOrderStatusImg = null;
    target.mItemOrderStatusPlay = null;
    target.mItemOrderStatusTitle = null;
    target.mItemOrderStatusPrice = null;
    target.mItemOrderStatusName = null;
    target.mItemOrderStatusDate = null;
    target.mItemOrderStatusTv = null;
    target.mItemOrderStatusNo = null;
    target.mItemOrderStatusRoot = null;
    target.mItemOrderStatusBt = null;
  }
}
