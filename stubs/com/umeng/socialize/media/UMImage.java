// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by Maven Central): only the members this app uses.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** A picture to share: an image URL or a bitmap. Nothing is sent here, so it holds neither. */
public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
