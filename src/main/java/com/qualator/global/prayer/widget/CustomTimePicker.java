/*
 * Time picker dialog for the prayer reminder whose title view holds a button to switch the
 * reminder off. That button clears the remind flag in PreferencesManager, then sends the local
 * broadcast that the time page listens for, then closes the dialog without calling the time-set
 * listener.
 */
package com.qualator.global.prayer.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.fragment.PrayerTimeFragment;

/**
 * "Remind me" picker. Its title carries a button that cancels the running reminder and tells the
 * time page, which stops RemindService.
 */
public class CustomTimePicker extends TimePickerDialog {

	public CustomTimePicker(final Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
		// Inflated with no parent because the view is handed to setCustomTitle, which places it.
		View title = LayoutInflater.from(getContext()).inflate(R.layout.timepicker_title, null);
		title.findViewById(R.id.timepicker_cancle_remind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is stored before the broadcast so that receivers reading
				// PreferencesManager see the reminder already off.
				PreferencesManager.getInstance().setIsRemind(false);
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(PrayerTimeFragment.PRAYER_TIME_REMIND_CHANGED));
				// dismiss() skips the OnTimeSetListener, so cancelling sets no new time.
				dismiss();
			}
		});
		setCustomTitle(title);
	}
}
