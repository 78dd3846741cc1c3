package com.evledex.yidong.audio.util;

import android.graphics.Bitmap;

/**
 * 图片模糊: a blur of a Bitmap in plain Java. Three box-blur passes (each across, then down) of
 * half the radius together come close to a Gaussian blur of the given radius.
 */
public class FastBlurUtil {

    /**
     * @param sentBitmap       picture to blur
     * @param radius           blur radius in pixels
     * @param canReuseInBitmap the callers pass false: a copy is blurred
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int boxRadius = Math.max(1, radius / 2);
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, temp, h, w, w, 1, boxRadius); // rows
            blur(temp, pixels, w, 1, h, w, boxRadius); // columns
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Each of the lines (line k starts at k * lineStep; its len pixels are step apart) becomes in
     * dst the mean of the 2r+1 pixels around each pixel; pixels past the edge count as the edge
     * pixel.
     */
    private static void blur(int[] src, int[] dst, int lines, int lineStep, int len, int step, int r) {
        int div = 2 * r + 1;
        for (int k = 0; k < lines; k++) {
            int start = k * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int out = src[start + clamp(i - r, len) * step];
                int in = src[start + clamp(i + r + 1, len) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
