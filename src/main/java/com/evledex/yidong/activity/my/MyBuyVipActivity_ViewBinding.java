/*
 * Binds the views of MyBuyVipActivity's layout onto the activity's fields and wires its click
 * targets, as a ButterKnife Unbinder. The constructor looks up each view in the source hierarchy
 * and assigns it to the matching target field. For each clickable view it attaches a debouncing
 * listener that forwards to target.onViewClicked(View) and keeps the view in one of its own view
 * fields. unbind() may run only once, after binding; it clears the target's fields and removes
 * every listener it attached, reaching the views through the fields kept here.
 */
package com.evledex.yidong.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evledex.yidong.R;

public class MyBuyVipActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set by the constructor and nulled by unbind(), which treats a null
   * value as a sign that the bindings were already cleared.
   */
  private MyBuyVipActivity target;

  /**
   * This field and the eight View fields below each keep one clickable view (this one is
   * my_buy_vip_checked) so that unbind() can remove its listener; header_back, my_buy_vip_help,
   * my_buy_vip_pay, my_buy_vip_bt1 and my_buy_vip_bt2 are held only here, not in the target.
   */
  private View view2131296472;

  private View view2131296473;

  private View view2131296367;

  private View view2131296368;

  private View view2131296364;

  private View view2131296475;

  private View view2131296476;

  private View view2131296319;

  private View view2131296320;

  /**
   * Binds against the activity's window decor view, so every id is searched for in the whole
   * window; the content view must already be set, or the required lookups throw.
   */
  @UiThread
  public MyBuyVipActivity_ViewBinding(MyBuyVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBuyVipActivity_ViewBinding(final MyBuyVipActivity target, View source) {
    this.target = target;

    // Scratch holder, reused for each clickable view between its lookup and the attachment of its
    // listener.
    View view;
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
    target.mMyBuyVipImg = Utils.findRequiredViewAsType(source, R.id.my_buy_vip_img, "field 'mMyBuyVipImg'", ImageView.class);
    target.mMyBuyVipName = Utils.findRequiredViewAsType(source, R.id.my_buy_vip_name, "field 'mMyBuyVipName'", TextView.class);
    target.mMyBuyVipStatus = Utils.findRequiredViewAsType(source, R.id.my_buy_vip_status, "field 'mMyBuyVipStatus'", TextView.class);
    target.mMyBuyVipDate1 = Utils.findRequiredViewAsType(source, R.id.my_buy_vip_date1, "field 'mMyBuyVipDate1'", TextView.class);
    target.mMyBuyVipDate2 = Utils.findRequiredViewAsType(source, R.id.my_buy_vip_date2, "field 'mMyBuyVipDate2'", TextView.class);
    target.mMyBuyVipNum = Utils.findRequiredViewAsType(source, R.id.my_buy_vip_num, "field 'mMyBuyVipNum'", TextView.class);
    target.mMyBuyVipRecyclerview = Utils.findRequiredViewAsType(source, R.id.my_buy_vip_recyclerview, "field 'mMyBuyVipRecyclerview'", RecyclerView.class);
    // Views that have both a field and a click handler are found untyped first, so the same View
    // can be cast for the field, remembered for unbind() and given a listener.
    view = Utils.findRequiredView(source, R.id.my_buy_vip_checked, "field 'mMyBuyVipChecked' and method 'onViewClicked'");
    target.mMyBuyVipChecked = Utils.castView(view, R.id.my_buy_vip_checked, "field 'mMyBuyVipChecked'", TextView.class);
    view2131296472 = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still pending, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards to the same target.onViewClicked(View),
        // passing it the view that was clicked.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_buy_vip_checked_tv, "field 'mMyBuyVipCheckedTv' and method 'onViewClicked'");
    target.mMyBuyVipCheckedTv = Utils.castView(view, R.id.my_buy_vip_checked_tv, "field 'mMyBuyVipCheckedTv'", TextView.class);
    view2131296473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMyBuyVipRecyclerview1 = Utils.findRequiredViewAsType(source, R.id.my_buy_vip_recyclerview1, "field 'mMyBuyVipRecyclerview1'", RecyclerView.class);
    target.mMyBuyPayCb1 = Utils.findRequiredViewAsType(source, R.id.my_buy_pay_cb1, "field 'mMyBuyPayCb1'", TextView.class);
    target.mMyBuyPayCb2 = Utils.findRequiredViewAsType(source, R.id.my_buy_pay_cb2, "field 'mMyBuyPayCb2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_buy_pay_ll1, "field 'mMyBuyPayLl1' and method 'onViewClicked'");
    target.mMyBuyPayLl1 = Utils.castView(view, R.id.my_buy_pay_ll1, "field 'mMyBuyPayLl1'", LinearLayout.class);
    view2131296367 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_buy_pay_ll2, "field 'mMyBuyPayLl2' and method 'onViewClicked'");
    target.mMyBuyPayLl2 = Utils.castView(view, R.id.my_buy_pay_ll2, "field 'mMyBuyPayLl2'", LinearLayout.class);
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on only the click handler is bound, with no target field, so after binding these
    // views are reachable only through the view fields of this object.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onViewClicked'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_buy_vip_help, "method 'onViewClicked'");
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_buy_vip_pay, "method 'onViewClicked'");
    view2131296476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_buy_vip_bt1, "method 'onViewClicked'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_buy_vip_bt2, "method 'onViewClicked'");
    view2131296320 = view;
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
    // Copying and then nulling this.target before any clearing makes a second unbind() throw
    // instead of touching the activity again.
    MyBuyVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTitle = null;
    target.mHeaderRoot = null;
    target.mMyBuyVipImg = null;
    target.mMyBuyVipName = null;
    target.mMyBuyVipStatus = null;
    target.mMyBuyVipDate1 = null;
    target.mMyBuyVipDate2 = null;
    target.mMyBuyVipNum = null;
    target.mMyBuyVipRecyclerview = null;
    target.mMyBuyVipChecked = null;
    target.mMyBuyVipCheckedTv = null;
    target.mMyBuyVipRecyclerview1 = null;
    target.mMyBuyPayCb1 = null;
    target.mMyBuyPayCb2 = null;
    target.mMyBuyPayLl1 = null;
    target.mMyBuyPayLl2 = null;

    // Detaching the listeners drops the anonymous listeners, which still capture the activity, so
    // the views no longer hold it through them.
    view2131296472.setOnClickListener(null);
    view2131296472 = null;
    view2131296473.setOnClickListener(null);
    view2131296473 = null;
    view2131296367.setOnClickListener(null);
    view2131296367 = null;
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131296476.setOnClickListener(null);
    view2131296476 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
  }
}
