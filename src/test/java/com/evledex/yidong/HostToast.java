package com.evledex.yidong;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's Toast.makeText accepts a null text (the app's BaseActivity.showToase makes the toast
 * with null, then sets the text); Robolectric's throws. Tests that reach it use
 * {@code @Config(shadows = HostToast.class)}.
 */
@Implements(Toast.class)
public class HostToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
