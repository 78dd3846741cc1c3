// Stand-in for the banner library (com.youth.banner, not served by Maven Central): only the members this app uses.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A tap on the page showing item position of the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
