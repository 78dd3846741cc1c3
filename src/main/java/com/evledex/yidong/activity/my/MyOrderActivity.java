/*
 * Shows the user's orders in a ViewPager with a TabLayout, one OrderStatusFragment per status
 * title, and reports resume and pause to UmenMobclickAgentUtils under the page title. initView
 * sets the layout, binds the views with ButterKnife and builds the title and fragment lists. It
 * then attaches the adapter and the tabs, and an optional "str" extra picks the starting page.
 */
package com.evledex.yidong.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.adapter.OrderStatusViewPagerAdapter;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.fragment.OrderStatusFragment;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.my_order_tablayout)
    TabLayout mMyOrderTablayout;
    @BindView(R.id.my_order_viewpager)
    ViewPager mMyOrderViewpager;
    @BindView(R.id.header_root)
    FrameLayout mHeaderRoot;
    private Context mContext;
    /**
     * Kept parallel to mDatas: fragment i is built from title i, and both lists go to the adapter.
     */
    private List<OrderStatusFragment> mFragment;
    private List<String> mDatas;
    private OrderStatusViewPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmenMobclickAgentUtils.onUmenResume(this,"我的订单");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this,"我的订单");
    }

    private void initView() {
        setContentView(R.layout.activity_my_order);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // layout that was just set.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, 0, 0);
        StatusBarUtil.setDarkMode(this);
        mHeaderTitle.setText("我的订单");
        mHeaderRoot.setBackgroundColor(getResources().getColor(R.color.color_677FAF));
        mContext = this;
        mDatas = new ArrayList<>();
        mFragment = new ArrayList<>();
        // Both lists must be filled before the adapter is built from them.
        initDatas();
        adapter = new OrderStatusViewPagerAdapter(getSupportFragmentManager(), mContext, mDatas, mFragment);
        mMyOrderViewpager.setAdapter(adapter);
        mMyOrderViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager builds the tabs from the adapter's pages, so it comes after
        // setAdapter.
        mMyOrderTablayout.setupWithViewPager(mMyOrderViewpager);//将TabLayout和ViewPager关联起来。

        if (getIntent() != null) {
            // The "str" extra is a page index written as text and must parse as an integer, since
            // Integer.valueOf throws NumberFormatException otherwise; with the single page built
            // in initDatas, index 0 is the only page.
            if (AppUtils.notIsEmpty(getIntent().getStringExtra("str")))
                mMyOrderViewpager.setCurrentItem(Integer.valueOf(getIntent().getStringExtra("str")));
        } else {
            mMyOrderViewpager.setCurrentItem(0);
        }

    }

    private void initDatas() {
        // There is only one status title, so the loop creates one fragment; each title added here
        // adds one tab and one page.
        mDatas.add("已付款");
        for (int i = 0; i < mDatas.size(); i++) {
            mFragment.add(OrderStatusFragment.getInstance(mDatas.get(i)));
        }
    }

    @OnClick(R.id.header_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * A new intent always returns to the first page, whatever "str" extra it carries.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mMyOrderViewpager.setCurrentItem(0);
    }
}
