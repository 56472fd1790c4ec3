// Stand-in for the com.youth.banner library, written for this app; only the members the app calls.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images one at a time in one ImageView (child 0), filled through the ImageLoader.
 * While autoplay is on and the view is attached to a window, it turns to the next image every
 * delay; a tap reports the shown position to the OnBannerListener.
 */
public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private List<Object> images = new ArrayList<Object>();
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;
    private boolean started;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!canTurn()) {
                return;
            }
            current = (current + 1) % images.size();
            show();
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && current < images.size()) {
                    listener.OnBannerClick(current);
                }
            }
        };
        imageView.setOnClickListener(click);
        setOnClickListener(click);
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setBannerAnimation(Class<?> transformer) {
        return this;
    }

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

    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images == null ? new ArrayList<Object>() : new ArrayList<Object>(images);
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

    /** The position of the image shown now. */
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
        handler.removeCallbacks(turn);
        if (canTurn()) {
            handler.postDelayed(turn, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
