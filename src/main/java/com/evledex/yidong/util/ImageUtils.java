/*
 * Loads an image URL into an ImageView through Glide, with a crop and then a rounding transform.
 */
package com.evledex.yidong.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evledex.yidong.other.GlideRoundTransform;

/**
 * 图片加载
 */
public class ImageUtils {

    /**
     * 加载圆角图片: the image cropped to fill the view, with rounded corners.
     */
    public static void showImgRound(Context context, String url, ImageView imageView) {
        // SOURCE keeps only the downloaded original on disk, so both transforms run again on each
        // load; CenterCrop is listed first so the corners are rounded after the crop.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new CenterCrop(context), new GlideRoundTransform(context))
                .into(imageView);
    }
}
