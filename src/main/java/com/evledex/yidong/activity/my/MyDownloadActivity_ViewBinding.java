/*
 * Binds MyDownloadActivity's layout views to the activity's fields and hooks four click targets to
 * target.onViewClicked(View) through ButterKnife. The constructor assigns the fields in lookup
 * order and keeps each clickable view in a view field of its own. unbind() reverses both steps and
 * can run only once; a second call throws.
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

public class MyDownloadActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null afterwards marks the bindings as cleared.
   */
  private MyDownloadActivity target;

  /**
   * Holds watching_history_btm_checked, which also backs target.mWatchingHistoryBtmChecked; the
   * next three fields hold watching_history_btm_checked_tv, watching_history_btm_bt and
   * header_back in the same way, so that unbind() can detach their listeners.
   */
  private View view2131296606;

  private View view2131296607;

  private View view2131296604;

  private View view2131296364;

  @UiThread
  public MyDownloadActivity_ViewBinding(MyDownloadActivity target) {
    // Looks the views up from the window's decor view, so the activity's content view has to be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDownloadActivity_ViewBinding(final MyDownloadActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderRight = Utils.findRequiredViewAsType(source, R.id.header_right, "field 'mHeaderRight'", TextView.class);
    target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // Bound as a plain View with no cast, so any view type is accepted for this id; it is still
    // required and throws IllegalStateException when missing.
    target.mWatchingHistoryLine = Utils.findRequiredView(source, R.id.watching_history_line, "field 'mWatchingHistoryLine'");
    // The checked icon, its label and the bottom button all send clicks to the same handler, and
    // the debouncing listener ignores a tap while an earlier one is still pending.
    view = Utils.findRequiredView(source, R.id.watching_history_btm_checked, "field 'mWatchingHistoryBtmChecked' and method 'onViewClicked'");
    target.mWatchingHistoryBtmChecked = Utils.castView(view, R.id.watching_history_btm_checked, "field 'mWatchingHistoryBtmChecked'", ImageView.class);
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.watching_history_btm_checked_tv, "field 'mWatchingHistoryBtmCheckedTv' and method 'onViewClicked'");
    target.mWatchingHistoryBtmCheckedTv = Utils.castView(view, R.id.watching_history_btm_checked_tv, "field 'mWatchingHistoryBtmCheckedTv'", TextView.class);
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.watching_history_btm_bt, "field 'mWatchingHistoryBtmBt' and method 'onViewClicked'");
    target.mWatchingHistoryBtmBt = Utils.castView(view, R.id.watching_history_btm_bt, "field 'mWatchingHistoryBtmBt'", Button.class);
    view2131296604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mWatchingHistoryBtmLl = Utils.findRequiredViewAsType(source, R.id.watching_history_btm_ll, "field 'mWatchingHistoryBtmLl'", LinearLayout.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.mEmptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'mEmptyTitle'", TextView.class);
    // header_back gets only a click binding with no target field, so this object's view field is
    // the only reference to it kept here.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onViewClicked'");
    view2131296364 = view;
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
    MyDownloadActivity target = this.target;
    // A second unbind() fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTitle = null;
    target.mHeaderRight = null;
    target.mHeaderRoot = null;
    target.recyclerview = null;
    target.mWatchingHistoryLine = null;
    target.mWatchingHistoryBtmChecked = null;
    target.mWatchingHistoryBtmCheckedTv = null;
    target.mWatchingHistoryBtmBt = null;
    target.mWatchingHistoryBtmLl = null;
    target.mEmptyLl = null;
    target.mEmptyTitle = null;

    // Clearing the listeners releases the anonymous listeners that capture the activity.
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296604.setOnClickListener(null);
    view2131296604 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
  }
}
