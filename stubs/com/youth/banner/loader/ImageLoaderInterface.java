// Stand-in for the banner library (com.youth.banner, not served by Maven Central): only the members this app uses.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes the banner's pages: createImageView builds the page for one item, displayImage loads the
 * item's picture into it.
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context, Object path, int position);
}
