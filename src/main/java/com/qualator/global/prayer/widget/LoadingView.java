/*
 * Draws a still spinner of 14 radial strokes around the view centre. startAnimation attaches the
 * R.anim.loading animation to the view and stopAnimation clears it.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.qualator.global.prayer.R;

public class LoadingView extends View {
	private int	cx;
	private int	cy;
	
	private Context context;
	
	private boolean setSelect = false;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint p = new Paint();
		p.setColor(Color.parseColor("#8c8c8c"));// 画笔为灰色
		p.setStrokeWidth(1); // 设置画笔粗细
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		// Each turn rotates by -360/14, about -25.7 degrees. Strokes 0 to 5 keep the darker grey
		// and strokes 6 to 13 switch to the lighter one.
		int lines = 14;// 花瓣数

		final int h = this.getHeight();
		final int w = this.getWidth();
		cx = w / 2;
		cy = h / 2;
		canvas.translate(w / 2f, h / 2f);// 将坐标原点移到画布中心
		for (int i = 0; i < lines; i++) {
			if (i > 5) {
				p.setColor(Color.parseColor("#d1d1d1"));
			}

			// Both ends use cy, so stroke length follows the height only: at a height of 100, each
			// stroke runs from 25 to 50 pixels out from the centre.
			canvas.drawLine(0, cy / 2, 0, cy, p);
			canvas.rotate(-360f / lines);
		}
	}
	
	public void startAnimation(){
		Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
		this.setAnimation(mAnimation);
	}
	
	public void stopAnimation(){
		this.clearAnimation();
	}

}
