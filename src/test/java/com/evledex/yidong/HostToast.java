package com.evledex.yidong;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The platform's Toast as a device has it: {@code Toast.makeText(context, null, duration)} followed
 * by {@code setText(...)} is allowed there (BaseActivity.showToase does so), while Robolectric's
 * ShadowToast throws on the null text.
 */
@Implements(Toast.class)
public class HostToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
