package com.evledex.yidong.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager whose swiping can be switched off (setScroll(false)); pages then change only through
 * setCurrentItem. With setCal(true) it takes the height of its tallest page instead of the height
 * its parent gives, so it can sit inside a scroll view.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean isScroll = true;
    private boolean isCal = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scroll false: the user cannot swipe between pages
     */
    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    /**
     * @param cal true: measure the pages and take the tallest one's height
     */
    public void setCal(boolean cal) {
        if (isCal != cal) {
            isCal = cal;
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isCal) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
