/*
 * Shows the about screen and fills its version text from PrayerConstant.Global.VERSION; the base
 * class handles layout setup and the order of the hooks.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PrayerConstant;
import com.qualator.global.prayer.ui.BaseActivity;

public class PrayerAboutActivity extends BaseActivity {
	private TextView mVersion;

	/**
	 * Starts the screen with a plain intent and no flags.
	 */
	public static void launch(Context context) {
    	Intent intent = new Intent(context, PrayerAboutActivity.class);
    	context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
    }

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initialView() {
		mVersion = (TextView) findViewById(R.id.activity_about_version);
	}


	@Override
	protected void setListener() {
	}

	@Override
	protected void initialData() {
		// The version is formatted into the prayer_about_content_version string resource, so that
		// resource must take one format argument.
		mVersion.setText(getString(R.string.prayer_about_content_version, PrayerConstant.Global.VERSION));
	}
	
}
