// Stand-in for the banner library (com.youth.banner, not served by Maven Central): only the members this app uses.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transitions for Banner.setBannerAnimation.
 */
public class Transformer {

    /** Pages simply replace each other. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
