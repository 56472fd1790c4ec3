// Stand-in for the com.youth.banner library, written for this app; only the members the app calls.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Shows the images one at a time, turning every delay while attached; a tap reports the shown position. */
public class Banner extends FrameLayout {
    private final ImageView imageView;
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true, started;
    private int delayTime = 2000, current;
    private final Runnable turn = () -> {
        if (canTurn()) {
            current = (current + 1) % images.size();
            show();
        }
        schedule();
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Images change only by the timer here. The library's Banner pages through a ViewPager
        // that the user can swipe, and this one cannot be swiped.
        setOnClickListener(v -> {
            if (listener != null && current < images.size()) {
                listener.OnBannerClick(current);
            }
        });
    }

    // No indicator, no page animation.
    public Banner setBannerStyle(int bannerStyle) { return this; }
    public Banner setBannerAnimation(Class<?> transformer) { return this; }
    public Banner setIndicatorGravity(int gravity) { return this; }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the first image and (re)starts autoplay. */
    public Banner start() {
        started = true;
        current = 0;
        show();
        schedule();
        return this;
    }

    public int getCurrentItem() {
        return current;
    }

    private void show() {
        if (imageLoader != null && current < images.size()) {
            imageLoader.displayImage(getContext(), images.get(current), imageView);
        }
    }

    private boolean canTurn() {
        return started && autoPlay && images.size() > 1 && isAttachedToWindow();
    }

    private void schedule() {
        removeCallbacks(turn);
        if (canTurn()) {
            postDelayed(turn, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
