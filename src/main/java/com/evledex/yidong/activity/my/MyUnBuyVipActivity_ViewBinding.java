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

/**
 * Binds MyUnBuyVipActivity: thirteen fields and nine click sources, all routed to
 * onViewClicked(View).
 */
public class MyUnBuyVipActivity_ViewBinding implements Unbinder {
  private MyUnBuyVipActivity target;

  private View view2131296482;

  private View view2131296483;

  private View view2131296479;

  private View view2131296480;

  private View view2131296485;

  private View view2131296486;

  private View view2131296321;

  private View view2131296322;

  private View view2131296364;

  @UiThread
  public MyUnBuyVipActivity_ViewBinding(MyUnBuyVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyUnBuyVipActivity_ViewBinding(final MyUnBuyVipActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
    target.mMyUnBuyVipImg = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_img, "field 'mMyUnBuyVipImg'", ImageView.class);
    target.mMyUnBuyVipName = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_name, "field 'mMyUnBuyVipName'", TextView.class);
    target.mMyUnBuyVipStatus = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_status, "field 'mMyUnBuyVipStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_checked, "field 'mMyUnBuyVipChecked' and method 'onViewClicked'");
    target.mMyUnBuyVipChecked = Utils.castView(view, R.id.my_un_buy_vip_checked, "field 'mMyUnBuyVipChecked'", TextView.class);
    view2131296482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_checked_tv, "field 'mMyUnBuyVipCheckedTv' and method 'onViewClicked'");
    target.mMyUnBuyVipCheckedTv = Utils.castView(view, R.id.my_un_buy_vip_checked_tv, "field 'mMyUnBuyVipCheckedTv'", TextView.class);
    view2131296483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMyUnBuyVipRecyclerview = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_recyclerview, "field 'mMyUnBuyVipRecyclerview'", RecyclerView.class);
    target.mMyUnBuyPayCb1 = Utils.findRequiredViewAsType(source, R.id.my_un_buy_pay_cb1, "field 'mMyUnBuyPayCb1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_un_buy_pay_ll1, "field 'mMyUnBuyPayLl1' and method 'onViewClicked'");
    target.mMyUnBuyPayLl1 = Utils.castView(view, R.id.my_un_buy_pay_ll1, "field 'mMyUnBuyPayLl1'", LinearLayout.class);
    view2131296479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMyUnBuyPayCb2 = Utils.findRequiredViewAsType(source, R.id.my_un_buy_pay_cb2, "field 'mMyUnBuyPayCb2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_un_buy_pay_ll2, "field 'mMyUnBuyPayLl2' and method 'onViewClicked'");
    target.mMyUnBuyPayLl2 = Utils.castView(view, R.id.my_un_buy_pay_ll2, "field 'mMyUnBuyPayLl2'", LinearLayout.class);
    view2131296480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMyUnBuyVipRecyclerview1 = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_recyclerview1, "field 'mMyUnBuyVipRecyclerview1'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_help, "method 'onViewClicked'");
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_pay, "method 'onViewClicked'");
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_bt1, "method 'onViewClicked'");
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_bt2, "method 'onViewClicked'");
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    MyUnBuyVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTitle = null;
    target.mHeaderRoot = null;
    target.mMyUnBuyVipImg = null;
    target.mMyUnBuyVipName = null;
    target.mMyUnBuyVipStatus = null;
    target.mMyUnBuyVipChecked = null;
    target.mMyUnBuyVipCheckedTv = null;
    target.mMyUnBuyVipRecyclerview = null;
    target.mMyUnBuyPayCb1 = null;
    target.mMyUnBuyPayLl1 = null;
    target.mMyUnBuyPayCb2 = null;
    target.mMyUnBuyPayLl2 = null;
    target.mMyUnBuyVipRecyclerview1 = null;

    view2131296482.setOnClickListener(null);
    view2131296482 = null;
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
    view2131296479.setOnClickListener(null);
    view2131296479 = null;
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
  }
}
