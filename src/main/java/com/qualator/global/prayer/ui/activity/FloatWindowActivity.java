/*
 * Shows a FloatWindow panel over a background layer; the panel loads its data when the activity
 * starts and is destroyed with the activity. A tap anywhere closes the activity, and a tap on the
 * panel itself opens WelcomeActivity first.
 */
package com.qualator.global.prayer.ui.activity;

import android.view.View;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.widget.FloatWindow;

public class FloatWindowActivity extends BaseActivity implements View.OnClickListener {

	private FloatWindow mFloatWindow;
	private View mBg;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_floatwindow);
		
	}

	@Override
	protected void initialView() {
		mFloatWindow = (FloatWindow) findViewById(R.id.float_window_body);
		mBg = findViewById(R.id.floatwindow_bg_layout);
		// Sizes the panel from the base values 315 and 141 through the PrayerUIs zoom helpers.
		PrayerUIs.zoomViewWidth(315, mFloatWindow);
		PrayerUIs.zoomViewHeight(141, mFloatWindow);
	}

	@Override
	protected void setListener() {
		mFloatWindow.setOnClickListener(this);
		mBg.setOnClickListener(this);

	}

	@Override
	protected void initialData() {
		mFloatWindow.loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFloatWindow.destroy();
	}

	@Override
	public void onClick(View v) {
		if(v == mFloatWindow) {
			WelcomeActivity.launch(this);
		}
		// Runs for both views, so a tap on the background only dismisses.
		finish();
	}

}
