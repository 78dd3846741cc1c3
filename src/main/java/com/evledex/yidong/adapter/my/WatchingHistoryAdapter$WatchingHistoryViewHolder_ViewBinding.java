/*
 * Fills the row holder's seven view fields from an inflated row by resource id and clears them
 * again on unbind. The constructor looks up each view in the source and requires that it exist and
 * have the given type. The holder is kept until unbind, which nulls this binding's own reference
 * before it nulls the fields, so a second unbind throws instead of silently clearing nothing.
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

public class WatchingHistoryAdapter$WatchingHistoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private WatchingHistoryAdapter.WatchingHistoryViewHolder target;

  @UiThread
  public WatchingHistoryAdapter$WatchingHistoryViewHolder_ViewBinding(
      WatchingHistoryAdapter.WatchingHistoryViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the failure message when the id is absent from the row
    // or the view has another type.
    target.mItemWatchingHistoryChecked = Utils.findRequiredViewAsType(source, R.id.item_watching_history_checked, "field 'mItemWatchingHistoryChecked'", ImageView.class);
    target.mItemWatchingHistoryImg = Utils.findRequiredViewAsType(source, R.id.item_watching_history_img, "field 'mItemWatchingHistoryImg'", ImageView.class);
    target.mItemWatchingHistoryTitle = Utils.findRequiredViewAsType(source, R.id.item_watching_history_title, "field 'mItemWatchingHistoryTitle'", TextView.class);
    target.mItemWatchingHistoryContent = Utils.findRequiredViewAsType(source, R.id.item_watching_history_content, "field 'mItemWatchingHistoryContent'", TextView.class);
    target.mItemWatchingHistoryLenght = Utils.findRequiredViewAsType(source, R.id.item_watching_history_lenght, "field 'mItemWatchingHistoryLenght'", TextView.class);
    target.mItemWatchingHistoryRoot = Utils.findRequiredViewAsType(source, R.id.item_watching_history_root, "field 'mItemWatchingHistoryRoot'", LinearLayout.class);
    target.mItemWatchingHistoryVa = Utils.findRequiredViewAsType(source, R.id.item_watching_history_va, "field 'mItemWatchingHistoryVa'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchingHistoryAdapter.WatchingHistoryViewHolder target = this.target;
    // Reading into a local and nulling the field first lets the clearing below still work on the
    // old holder while any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference stops the holder from keeping the row's views reachable after
    // it is unbound.
    target.mItemWatchingHistoryChecked = null;
    target.mItemWatchingHistoryImg = null;
    target.mItemWatchingHistoryTitle = null;
    target.mItemWatchingHistoryContent = null;
    target.mItemWatchingHistoryLenght = null;
    target.mItemWatchingHistoryRoot = null;
    target.mItemWatchingHistoryVa = null;
  }
}
