/*
 * Sets a drawable resource on an ImageView, choosing the lookup call by API level.
 */
package com.evledex.yidong.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

public class DrawableResUtil {
    public static void setImageRes(ImageView image, @DrawableRes int res){
        Drawable drawable;
        Context c = image.getContext();
        // Context.getDrawable exists from API 21 and applies the context's theme; older versions
        // fall back to Resources.getDrawable, which takes no theme.
        if (Build.VERSION.SDK_INT >= 21){
            drawable = image.getContext().getDrawable(res);
        }else{
            drawable = c.getResources().getDrawable(res);
        }
        image.setImageDrawable(drawable);
    }
}
