/*
 * Looks up the four views of one membership-plan row by resource id and stores them in the
 * holder's fields, then clears those fields on unbind. The constructor must run once with the
 * inflated row. Unbind may run only once after it, since a second call finds the target already
 * cleared and throws.
 */
package com.evledex.yidong.adapter.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evledex.yidong.R;

public class MyVipAdapter$MyVipViewHolder_ViewBinding implements Unbinder {
  private MyVipAdapter.MyVipViewHolder target;

  @UiThread
  public MyVipAdapter$MyVipViewHolder_ViewBinding(MyVipAdapter.MyVipViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent under source or the view
    // found is of another class.
    target.mItemMyVipDay = Utils.findRequiredViewAsType(source, R.id.item_my_vip_day, "field 'mItemMyVipDay'", TextView.class);
    target.mItemMyVipPrice = Utils.findRequiredViewAsType(source, R.id.item_my_vip_price, "field 'mItemMyVipPrice'", TextView.class);
    target.mItemMyVipPrice1 = Utils.findRequiredViewAsType(source, R.id.item_my_vip_price1, "field 'mItemMyVipPrice1'", TextView.class);
    target.mItemMyVipRoot = Utils.findRequiredViewAsType(source, R.id.item_my_vip_root, "field 'mItemMyVipRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVipAdapter.MyVipViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemMyVipDay = null;
    target.mItemMyVipPrice = null;
    target.mItemMyVipPrice1 = null;
    target.mItemMyVipRoot = null;
  }
}
