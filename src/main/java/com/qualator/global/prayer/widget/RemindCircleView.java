/*
 * Draws a white circle centred in the view, as a 1-pixel outline by default or filled once
 * setSelect has been called. The two setters flip the flag and invalidate, so the next onDraw
 * picks the style.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RemindCircleView extends View {

    private int cx;
    private int cy;

    private boolean selected;

    public RemindCircleView(Context context) {
        super(context);
        selected = false;
    }

    public RemindCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selected = false;
    }

    public RemindCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selected = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint is built on every draw, so nothing about the style carries over between
        // frames except the selected flag.
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        int height = getHeight();
        int width = getWidth();
        cx = width / 2;
        cy = height / 2;

        if (selected) {
            mPaint.setStyle(Paint.Style.FILL);
        }

        // The radius comes from the width only. For a 40-pixel-wide view the centre is (20,
        // height/2) and the radius is 19, which keeps the 1-pixel stroke inside the horizontal
        // bounds.
        canvas.drawCircle(cx, cy, width / 2 - 1, mPaint);
    }

    public void setSelect() {
        this.selected = true;
        this.invalidate();
    }

    public void setUnSelect() {
        this.selected = false;
        this.invalidate();
    }
}
