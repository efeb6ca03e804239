/*
 * Draws a dial of 100 radial ticks around the view centre, rotating the canvas 3.6 degrees
 * counter-clockwise per tick. Ticks below index cur use the past colour and the rest are white.
 * The tick at cur is longest and gets a dot. Its neighbours one and two steps away, wrapped across
 * 0/99, are drawn progressively shorter. setCur turns a 0 to 1 fraction into cur and redraws.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.qualator.global.prayer.R;

public class CounterCircleView extends View {
    /**
     * Tick index set by setCur; 100 matches no tick, so at t = 0 every tick is coloured and none
     * is highlighted.
     */
    int cur;
    /* the index number of the counter view*/
    Paint paint, circlePaint;
    Paint tickPaint;
    int pWidth;
    int pHeight;
    /**
     * Flipped on every draw, so the highlighted line alternates between the past colour and white
     * on each redraw.
     */
    boolean flag;
    int color;
    Context context;
    View parentView;

    public CounterCircleView(Context context) {
        this(context, null);
    }

    /**
     * 绘制所使用的画笔
     */
    public CounterCircleView(Context context, AttributeSet attrs) {
        // The other constructors come here, so the paints and the context that onDraw and dip2px
        // use are always set.
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
        tickPaint = new Paint(paint);
        tickPaint.setStrokeWidth(2);
        tickPaint.setAntiAlias(true);
        circlePaint = new Paint(paint);
        circlePaint.setStrokeWidth(2);
        circlePaint.setAntiAlias(true);
        parentView = findViewById(R.id.prayer_city);
        this.context = context;
    }

    public CounterCircleView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);

    }

    /**
     * 绘制进度条
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = 100;

        pWidth = getWidth();
        pHeight = getHeight();
        canvas.translate(pWidth / 2f, pHeight / 2f);
        // Ticks start 20px inside the top edge; short, far, near and current ticks reach 13, 17,
        // 20 and 23 dp.
        float tickTop = -pHeight / 2f + 20;
        float shortTickEnd = tickTop + dip2px(13);
        float curTickEnd = tickTop + dip2px(23);
        float nearTickEnd = tickTop + dip2px(20);
        float farTickEnd = tickTop + dip2px(17);

        if (flag) {
            circlePaint.setColor(color);
        } else {
            circlePaint.setColor(Color.WHITE);
        }
        flag = !flag;
        for (int i = 0; i < count; i++) {
            if (i < cur) {
                tickPaint.setColor(color);
            } else {
                tickPaint.setColor(Color.WHITE);
            }
            if (i == cur) {
                // The dot is 4dp in radius and sits 19px past the end of the current tick.
                canvas.drawCircle(0, curTickEnd + 19, dip2px(4), tickPaint);
                canvas.drawLine(0, tickTop, 0, curTickEnd, circlePaint);
            } else {
                // formatNum wraps the neighbour index, so with cur 0 the tick at 99 still counts
                // as adjacent.
                if (formatNum(i - 1) == cur || formatNum(i + 1) == cur) {
                    canvas.drawLine(0, tickTop, 0, nearTickEnd, tickPaint);
                } else if (formatNum(i - 2) == cur || formatNum(i + 2) == cur) {
                    canvas.drawLine(0, tickTop, 0, farTickEnd, tickPaint);
                } else {
                    canvas.drawLine(0, tickTop, 0, shortTickEnd, tickPaint);
                }
            }
            /* circle ring */
            if (i % 25 == 0 || i == 0) {
                tickPaint.setColor(Color.WHITE);
                canvas.drawCircle(0, tickTop - 10, dip2px(2), tickPaint);
            }
            // Negative angle turns counter-clockwise; after 100 steps the canvas has turned a full
            // 360 degrees.
            canvas.rotate(-360f / count, 0, 0);
        }
    }

    /**
     * 设置当前进度
     * 
     * @param t
     *            进度 0 -1 之间的浮点数
     */
    public void setCur(double t) {
        // Negative input is ignored. Example: t = 0.25 gives 100 - 25 = 75, so ticks 0 to 74 are
        // coloured.
        if (t >= 0) {
            cur = 100 - (int) Math.floor(100 * t);
            invalidate();
        }
    }

    public void setPastColor(int resColor) {
        this.color = resColor;
    }

    /**
     * Corrects a single wrap only, which covers the offsets of plus or minus 2 used in onDraw.
     */
    private int formatNum(int i) {
        final int count = 100;
        int ret = i;
        if (i < 0)
            ret += count;
        else if (i >= count)
            ret -= count;
        return ret;
    }

    /**
     * Rounds to the nearest pixel: 13dp at density 2 gives 26.5, truncated to 26.
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
