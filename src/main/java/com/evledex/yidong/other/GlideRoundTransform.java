/*
 * Glide transformation that copies a bitmap into a same-sized ARGB_8888 bitmap and paints it
 * through a shader as a rounded rectangle, so the corners become transparent. The output keeps the
 * source size and ignores outWidth and outHeight. The radius is fixed when the object is built.
 */
package com.evledex.yidong.other;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片: draws the image with rounded corners (4 dp), keeping its size. Put it after
 * CenterCrop so the corners are those of the final picture.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final int DEFAULT_RADIUS_DP = 4;
    private final float radius;

    public GlideRoundTransform(Context context) {
        super(context);
        // Uses the system display density, not the context's. At density 3 the radius is 3 × 4 =
        // 12 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * DEFAULT_RADIUS_DP;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The pool may have no free bitmap of this size and config, so a new one is created.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses the id to tell cached results apart, so it includes the rounded radius. For
        // example, 12.0 px gives the class name followed by "12".
        return getClass().getName() + Math.round(radius);
    }
}
