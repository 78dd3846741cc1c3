package com.evledex.yidong.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with no content of its own, in the given theme; the caller sets the content view
 * (BaseActivity's loading view).
 */
public class DialogEmptyUtils extends Dialog {

    public DialogEmptyUtils(Context context, int themeResId) {
        super(context, themeResId);
    }
}
