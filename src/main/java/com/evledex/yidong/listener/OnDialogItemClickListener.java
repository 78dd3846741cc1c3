/*
 * Callback that receives the view of a dialog item that was clicked.
 */
package com.evledex.yidong.listener;

import android.view.View;

public interface OnDialogItemClickListener {
    public void onDialogItemClick(View view);
}
