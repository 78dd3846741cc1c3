/*
 * Serves a fixed set of fragments to a ViewPager: the page count comes from the fragment list, and
 * each title from the title at the same index. Both lists are kept as passed, so titles must have
 * at least as many entries as fragments, or getPageTitle throws IndexOutOfBoundsException.
 */
package com.evledex.yidong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evledex.yidong.fragment.OrderStatusFragment;

import java.util.List;

/**
 * 我的订单: one OrderStatusFragment per tab; the tab titles come from getPageTitle.
 */
public class OrderStatusViewPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    private List<OrderStatusFragment> mFragments;

    /**
     * titles.get(i) is the title of fragments.get(i).
     */
    public OrderStatusViewPagerAdapter(FragmentManager fm, Context context, List<String> titles, List<OrderStatusFragment> fragments) {
        super(fm);
        this.mTitles = titles;
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
