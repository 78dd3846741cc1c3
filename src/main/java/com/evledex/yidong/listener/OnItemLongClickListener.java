/*
 * Callback that receives a long-pressed view together with its position in a list.
 */
package com.evledex.yidong.listener;

import android.view.View;

public interface OnItemLongClickListener {
    public void onItemLongClick(View view, int position);
}
