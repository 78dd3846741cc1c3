// Stand-in for AutoLayout (com.zhy.autolayout, not served by Maven Central): only the members this app uses.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Height of the system status bar in pixels, from the platform's status_bar_height dimension;
     * 0 where the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
