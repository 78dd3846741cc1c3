/*
 * ScrollView that, while canScroll is false, neither intercepts nor handles touches, so user drags
 * do not scroll it and the touch goes back up to its parent.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling by the user can be switched off (setCanScroll(false)).
 */
public class NoScrollView extends ScrollView {

    private boolean canScroll = true;

    public NoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while scrolling is disabled the superclass method is never
        // called for the event.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
