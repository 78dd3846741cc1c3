/*
 * Loads an image path into an ImageView as a circle with Glide: it center-crops and then applies
 * GlideCircleTransform, caches the source on disk, and shows the avatar placeholder while loading,
 * for a null path through fallback, and on error.
 */
package com.evledex.yidong.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evledex.yidong.R;

public class ImageLoadUtils {
    /**
     * 加载圆形图片
     * @param context
     * @param path
     * @param img
     */
    public static void loadCirclrImg(Context context, String path, ImageView img) {
        Glide .with(context) // context
                .load(path) // 加载图片的路径
                .diskCacheStrategy(DiskCacheStrategy.SOURCE) // 磁盘缓存原图
                .centerCrop()
                .placeholder(R.drawable.icon_avatar_placeholder)
                .fallback(R.drawable.icon_avatar_placeholder)
                .error(R.drawable.icon_avatar_placeholder)
                .transform( new GlideCircleTransform(context))// 转换
                .into(img); // 将图片加载到ImageView中去
    }

}
