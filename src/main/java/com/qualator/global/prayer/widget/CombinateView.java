/*
 * Draws a compass face with a needle on top. The constructor decodes the compass image at half
 * size into the first bitmap slot. onDraw paints it at the origin, then draws the needle drawable
 * rotated by a fixed -87 degrees around the bitmap's centre.
 */
package com.qualator.global.prayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.qualator.global.prayer.R;

import java.io.IOException;
import java.io.InputStream;

public class CombinateView extends ImageView {

    /**
     * Only slot 0 is ever filled.
     */
    private Bitmap[] mBitmapArray = new Bitmap[2];
    private Paint mPaint;
    private Drawable mPointer;
    private InputStream is;

    public CombinateView(Context context) {
        super(context);
        mPaint = new Paint();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // A sample size of 2 halves each dimension, so a 400x400 image decodes to 200x200, a
        // quarter of the memory.
        opts.inSampleSize = 2;
        setBitmapArray(0, opts, R.drawable.prayer_direction_compass);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The pivot is the bitmap centre, (width/2, height/2).
        int bm0Width = mBitmapArray[0].getWidth();
        int bm0Height = mBitmapArray[0].getHeight();
        // The needle is loaded once. Its bounds are 4px wide and 218px tall, ending at the centre.
        // For a 200x200 bitmap that is (96, -118, 100, 100), so it points straight up before
        // rotation.
        if (mPointer == null) {
            mPointer = getResources().getDrawable(R.drawable.prayer_direction_needle);
            mPointer.setBounds(bm0Width / 2 - 4, bm0Height / 2 - 218, bm0Width / 2, bm0Height / 2);
        }

        // 去锯齿
        mPaint.setAntiAlias(true);

        // 图形合成
        canvas.save();
        // The filter turns on anti-aliasing and bitmap filtering for everything drawn until
        // restore.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mBitmapArray[0], 0, 0, mPaint);// 画位图0
        // 旋转画布
        canvas.rotate(-87f, bm0Width / 2, bm0Height / 2);
        // 画指针（图形旋转）
        mPointer.draw(canvas);
        // Pairs with save so the rotation and draw filter do not carry over to later drawing on
        // this canvas.
        canvas.restore();
    }

    /**
     * Decodes a raw resource into the given slot and closes the stream afterwards; a failure to
     * close is ignored.
     */
    private void setBitmapArray(int index, BitmapFactory.Options opts, int idDrawable) {
        is = getResources().openRawResource(idDrawable);
        mBitmapArray[index] = BitmapFactory.decodeStream(is, null, opts);
        try {
            is.close();
        } catch (IOException e) {
        }
    }
}
