/*
 * Spaces the items of a three-column grid in a RecyclerView. Each item's column comes from its
 * layout position modulo 3, and the left and right offsets are set by that column. Every item also
 * gets the same top offset.
 */
package com.evledex.yidong.other;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.evledex.yidong.R;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int topMargin;
    private int rightMargin;
    private Context mContext;
    private int dp4;
    private int dp2;

    /**
     * Reads the spacing from dimension resources and converts it to whole pixels. The top and
     * right margins both use the 8dp value.
     */
    public GridItemDecoration(Context context) {
        mContext = context;
        topMargin = (int)mContext.getResources().getDimension(R.dimen.dp8);
        rightMargin = (int)mContext.getResources().getDimension(R.dimen.dp8);
        dp4 = (int)mContext.getResources().getDimension(R.dimen.dp4);
        dp2 = (int)mContext.getResources().getDimension(R.dimen.dp2);
    }

    /**
     * Takes the margins as pixel values. dp4 and dp2 keep their default of 0 here, so the left and
     * right offsets all come out as 0.
     */
    public GridItemDecoration(Context context, int topMargin, int rightMargin) {
        mContext = context;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // Each item gets dp4 of horizontal offset in total: 0+dp4, dp2+dp2 or dp4+0. Every column
        // therefore keeps the same width, and both gaps equal dp4+dp2. Example: positions 0, 3 and
        // 6 land here, 1 and 4 in the next branch, and 2 and 5 in the last.
        if (position%3==0) {
            outRect.left = 0;
            outRect.right = dp4;
        }else if((position-1)%3==0){
            try {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    view.setForegroundGravity(Gravity.CENTER_HORIZONTAL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            outRect.left = dp2;
            outRect.right = dp2;
        }else {

            outRect.left = dp4;
            outRect.right = 0;
        }
        // Applied to every row, including the first, so the grid also starts topMargin below its
        // top edge.
        outRect.top = topMargin;
    }
}
