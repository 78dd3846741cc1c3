/*
 * Finds the image, title, remark text and root layout of one VIP video row by resource id and
 * assigns them to the holder's fields. Unbind nulls those fields so the holder no longer refers to
 * the row's views. Binding happens in the constructor, and unbind may be called once: a second
 * call throws because the target reference was already cleared.
 */
package com.evledex.yidong.adapter.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evledex.yidong.R;

public class MyVipVideoAdapter$MyVipVideoViewHolder_ViewBinding implements Unbinder {
  private MyVipVideoAdapter.MyVipVideoViewHolder target;

  @UiThread
  public MyVipVideoAdapter$MyVipVideoViewHolder_ViewBinding(MyVipVideoAdapter.MyVipVideoViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of a different class, makes the lookup throw with the quoted field
    // name in the message.
    target.mItemMyVipVideoImg = Utils.findRequiredViewAsType(source, R.id.item_my_vip_video_img, "field 'mItemMyVipVideoImg'", ImageView.class);
    target.mItemMyVipVideoTitle = Utils.findRequiredViewAsType(source, R.id.item_my_vip_video_title, "field 'mItemMyVipVideoTitle'", TextView.class);
    target.mItemMyVipVideoLect = Utils.findRequiredViewAsType(source, R.id.item_my_vip_video_lect, "field 'mItemMyVipVideoLect'", TextView.class);
    target.mItemMyVipVideoRoot = Utils.findRequiredViewAsType(source, R.id.item_my_vip_video_root, "field 'mItemMyVipVideoRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVipVideoAdapter.MyVipVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemMyVipVideoImg = null;
    target.mItemMyVipVideoTitle = null;
    target.mItemMyVipVideoLect = null;
    target.mItemMyVipVideoRoot = null;
  }
}
