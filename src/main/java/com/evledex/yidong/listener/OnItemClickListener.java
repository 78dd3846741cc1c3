/*
 * Callback that receives a clicked view together with its position in a list.
 */
package com.evledex.yidong.listener;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
