// Stand-in for AutoLayout (com.zhy.autolayout, not served by Maven Central): only the members this app uses.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Converts the app's design-draft sizes to screen pixels. The app gives sizes in units of a
 * 750 x 1334 design draft (its banner is 458 high, its cards 288 and 392 wide); a size scales
 * with the screen's width or height against the draft's.
 */
public class AutoUtils {

    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;

    /**
     * Sizes inside the app's layouts are already device units, so the view is left as laid out.
     */
    public static void auto(View view) {
    }

    /** Design height units to pixels, scaled by screen height / design height. */
    public static int getPercentHeightSize(int val) {
        return (int) ((long) val * screenHeight() / DESIGN_HEIGHT);
    }

    /** Design width units to pixels, scaled by screen width / design width. */
    public static int getPercentWidthSize(int val) {
        return (int) ((long) val * screenWidth() / DESIGN_WIDTH);
    }

    /** Design width units to pixels, the larger of the width-scaled and height-scaled sizes. */
    public static int getPercentWidthSizeBigger(int val) {
        return Math.max(getPercentWidthSize(val), getPercentHeightSize(val));
    }

    private static int screenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    private static int screenHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.heightPixels;
    }
}
