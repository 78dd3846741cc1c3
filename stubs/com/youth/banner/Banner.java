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

import java.util.ArrayList;
import java.util.List;

/**
 * A row of pages, one per item of setImages, each made by the image loader (createImageView, then
 * displayImage). One page shows at a time; with auto play on, start() moves to the next page every
 * delay time (back to the first after the last) while the banner is attached. A tap on a page
 * tells the OnBannerListener its item position; page changes go to the OnPageChangeListener.
 */
public class Banner extends FrameLayout {

    private int bannerStyle;
    private int indicatorGravity;
    private ImageLoaderInterface imageLoader;
    private final List<Object> images = new ArrayList<>();
    private ViewPager.PageTransformer transformer;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final List<View> pages = new ArrayList<>();
    private int currentItem = 0;
    private boolean started = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                showPage((currentItem + 1) % pages.size());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Indicator style; this plain banner draws no indicator, so it is only kept. */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    /** Indicator position; this plain banner draws no indicator, so it is only kept. */
    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformerClass) {
        try {
            transformer = transformerClass.newInstance();
        } catch (Exception e) {
            transformer = null;
        }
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

    /** Builds the pages from the items set so far, shows the first and starts auto play. */
    @SuppressWarnings("unchecked")
    public void start() {
        stopAutoPlay();
        removeAllViews();
        pages.clear();
        currentItem = 0;
        for (int i = 0; i < images.size(); i++) {
            Object item = images.get(i);
            View page = imageLoader == null ? null : imageLoader.createImageView(getContext(), item, i);
            if (page != null) {
                imageLoader.displayImage(getContext(), item, page);
            } else {
                // No page for this item: an empty one keeps positions in step with the list.
                page = new View(getContext());
            }
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showPage(0);
        started = true;
        startAutoPlay();
    }

    public void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && isAttachedToWindow()) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    private void showPage(int position) {
        if (pages.isEmpty()) {
            return;
        }
        currentItem = position;
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.get(i);
            page.setVisibility(i == position ? VISIBLE : INVISIBLE);
            if (transformer != null) {
                transformer.transformPage(page, i - position);
            }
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
        if (started) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
