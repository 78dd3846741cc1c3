/*
 * Binds MyUnBuyVipActivity when it is constructed, in the order of the ids below. Plain fields are
 * fetched with findRequiredViewAsType. Views that are both field and click source are fetched once
 * with findRequiredView and then cast, and pure click sources get only a listener. Every lookup is
 * required, so the first missing id or wrong type throws and stops binding there, with the fields
 * above it already set.
 */
package com.evledex.yidong.activity.my;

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
  @UiThread
  public MyUnBuyVipActivity_ViewBinding(final MyUnBuyVipActivity target, View source) {
    View view;
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
    target.mMyUnBuyVipImg = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_img, "field 'mMyUnBuyVipImg'", ImageView.class);
    target.mMyUnBuyVipName = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_name, "field 'mMyUnBuyVipName'", TextView.class);
    target.mMyUnBuyVipStatus = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_status, "field 'mMyUnBuyVipStatus'", TextView.class);
    // The description names both the field and the method, so a missing id reports both uses of
    // the view.
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_checked, "field 'mMyUnBuyVipChecked' and method 'onViewClicked'");
    // castView reuses the view found above instead of searching again, and throws if it is not a
    // TextView.
    target.mMyUnBuyVipChecked = Utils.castView(view, R.id.my_un_buy_vip_checked, "field 'mMyUnBuyVipChecked'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each listener passes its own view, which onViewClicked needs to tell the nine sources
        // apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_checked_tv, "field 'mMyUnBuyVipCheckedTv' and method 'onViewClicked'");
    target.mMyUnBuyVipCheckedTv = Utils.castView(view, R.id.my_un_buy_vip_checked_tv, "field 'mMyUnBuyVipCheckedTv'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMyUnBuyVipRecyclerview = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_recyclerview, "field 'mMyUnBuyVipRecyclerview'", RecyclerView.class);
    // This text has no listener of its own; taps on the first pay option reach onViewClicked
    // through its row my_un_buy_pay_ll1, bound next.
    target.mMyUnBuyPayCb1 = Utils.findRequiredViewAsType(source, R.id.my_un_buy_pay_cb1, "field 'mMyUnBuyPayCb1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_un_buy_pay_ll1, "field 'mMyUnBuyPayLl1' and method 'onViewClicked'");
    target.mMyUnBuyPayLl1 = Utils.castView(view, R.id.my_un_buy_pay_ll1, "field 'mMyUnBuyPayLl1'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same split as the first option: the text is only a field, and its row my_un_buy_pay_ll2
    // takes the click.
    target.mMyUnBuyPayCb2 = Utils.findRequiredViewAsType(source, R.id.my_un_buy_pay_cb2, "field 'mMyUnBuyPayCb2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_un_buy_pay_ll2, "field 'mMyUnBuyPayLl2' and method 'onViewClicked'");
    target.mMyUnBuyPayLl2 = Utils.castView(view, R.id.my_un_buy_pay_ll2, "field 'mMyUnBuyPayLl2'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A second list, bound only as a field; neither RecyclerView gets a listener here.
    target.mMyUnBuyVipRecyclerview1 = Utils.findRequiredViewAsType(source, R.id.my_un_buy_vip_recyclerview1, "field 'mMyUnBuyVipRecyclerview1'", RecyclerView.class);
    // help, pay, bt1, bt2 and header_back are click sources only, with no field in the activity.
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_pay, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_bt1, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_un_buy_vip_bt2, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // header_back comes last, so if any earlier id is missing this listener is never set.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onViewClicked'");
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
