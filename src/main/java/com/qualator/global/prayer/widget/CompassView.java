package com.qualator.global.prayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Compass dial: draws its image turned about the centre by the last direction given.
 */
public class CompassView extends ImageView {
	private float mDirection = 0f;

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateDirection(float direction) {
		mDirection = direction;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(mDirection, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
