package com.evledex.yidong.util;

import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * Screen adaptation of views that are not inflated by an AutoLayout activity (dialogs).
 */
public class AutoViewUtils {

    /**
     * Scales the view's size, padding and margins from the design size to the screen.
     */
    public static void auto(View view) {
        AutoUtils.auto(view);
    }
}
