// Stand-in for EToast2 (com.mic.etoast2, not served by Maven Central): only the members this app uses.
package com.mic.etoast2;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message shown over the given activity, handed on to the platform's Toast. Without a
 * context there is nothing to show it on, and show() does nothing.
 */
public class EToast2 {

    private final Toast toast;

    private EToast2(Toast toast) {
        this.toast = toast;
    }

    /** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static EToast2 makeText(Context context, String text, int duration) {
        return new EToast2(context == null ? null : Toast.makeText(context, text, duration));
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
