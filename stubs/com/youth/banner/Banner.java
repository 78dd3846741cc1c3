// Stand-in for the banner library (com.youth.banner, not served by Maven Central): only the members this app uses.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.List;

/**
 * A row of pages, one per item of setImages, each made by the image loader (createImageView, then
 * displayImage). One page shows at a time; with auto play on, the banner moves to the next page
 * every delay time (back to the first after the last) while it is attached. A tap on a page tells
 * the OnBannerListener its item position; page changes go to the OnPageChangeListener. It draws
 * no indicator and no page transition.
 */
public class Banner extends FrameLayout {

    private ImageLoaderInterface imageLoader;
    private List<?> images;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int currentItem = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                showPage((currentItem + 1) % getChildCount());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerStyle(int bannerStyle) {
    }

    public void setIndicatorGravity(int indicatorGravity) {
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> imageUrls) {
        images = imageUrls;
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformerClass) {
    }

    public void isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Builds the pages from the items set, and shows the first. */
    @SuppressWarnings("unchecked")
    public void start() {
        for (int i = 0; i < images.size(); i++) {
            Object item = images.get(i);
            View page = imageLoader.createImageView(getContext(), item, i);
            imageLoader.displayImage(getContext(), item, page);
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerListener.OnBannerClick(position);
                }
            });
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showPage(0);
    }

    private void showPage(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, 0f, 0);
            pageChangeListener.onPageSelected(position);
            pageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
