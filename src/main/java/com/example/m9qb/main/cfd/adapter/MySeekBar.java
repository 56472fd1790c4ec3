/*
 * A SeekBar subclass whose drawing, layout and measuring overrides only call super, so it behaves
 * as a plain SeekBar. Because it has only the one-argument constructor, it can be created in code
 * but not inflated from XML.
 */
package com.example.m9qb.main.cfd.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {

    SeekBar seekBar;
    Context mConext;

    public MySeekBar(Context mConext) {
        super(mConext);
        this.mConext = mConext;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
