package com.evledex.yidong;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's Toast.makeText takes a null text (the app passes null, then calls setText);
 * Robolectric's shadow throws on it. This one lets it through as the device does.
 * Registered for every test in robolectric.properties.
 */
@Implements(Toast.class)
public class HostToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
