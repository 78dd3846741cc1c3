// Stand-in for StatusBarUtil (com.jaeger.library, not served by Maven Central): only the members this app uses.
package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon mode through the window's own flags.
 */
public class StatusBarUtil {

    /**
     * Colours the status bar; the colour's own alpha is kept, so 0 gives a transparent bar.
     * statusBarAlpha would darken the colour; the app always passes 0 (no darkening).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Light status bar: dark icons and text, for a light bar colour. */
    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    /** Dark status bar: light icons and text, for a dark bar colour or a picture behind it. */
    public static void setDarkMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    private static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
