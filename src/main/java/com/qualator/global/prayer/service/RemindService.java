/*
 * Schedules a one-shot wake-up alarm a given number of milliseconds ahead and, when it fires,
 * opens the reminder screen if the reminder flag in preferences is still set. Callers go through
 * resetService, which points their intent at this service and starts it. The action "start" with a
 * "time" extra arms the alarm and registers an in-process receiver, and "stop" clears the stored
 * reminder state and unregisters that receiver. The alarm broadcast is handled only while this
 * service holds the registered receiver, and START_STICKY asks the system to recreate the service
 * after it is killed.
 */
package com.qualator.global.prayer.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.RemindActivity;

import java.util.Calendar;

public class RemindService extends Service {
	private static final int REMIND_REQUEST_CODE = 1100;
	private static final String INTENT_ACTION_REMIND = "intent_action_remind";

	private BroadcastReceiver mReceiver;

	/**
	 * The caller's intent must already carry the action ("start" or "stop") and any extras; only
	 * its target class is set here, using the application context so any caller can use it.
	 */
	public static void resetService(Intent intent) {
		Context context = MuslimPrayerApplication.getContext();
		intent.setClass(context, RemindService.class);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent, which is ignored so no alarm is set and no
		// preferences change.
		if (intent != null) {
			String action = intent.getAction();
			if (action.equals("start")) {
				// "time" is a delay from now, not an absolute time; a missing extra gives 0, which
				// schedules the alarm for the current moment.
				long time = intent.getLongExtra("time", 0);
				scheduleAlarm(time);
				startReceiver();
			} else if (action.equals("stop")) {
				// Resets the stored reminder to its idle state and detaches the receiver, so later
				// remind broadcasts find no receiver while the service stays in this state.
				PreferencesManager.getInstance().setRemindTime("");
				PreferencesManager.getInstance().setRemindRealTime(0);
				PreferencesManager.getInstance().setIsRemind(false);
				destroyReceiver();
			}
		}
		return START_STICKY;
	}

	/**
	 * The same request code with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, and
	 * cancel before set keeps at most one remind alarm; for example, time = 600000 fires ten
	 * minutes after this call, waking the device if needed.
	 */
	private void scheduleAlarm(long time) {
		Intent intent = new Intent(INTENT_ACTION_REMIND);
		// Create pending intent and attach with calendar
		PendingIntent pending = PendingIntent.getBroadcast(this,
				REMIND_REQUEST_CODE, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		AlarmManager alarm = (AlarmManager) MuslimPrayerApplication.getContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pending);
		// set alarm to next remind time
		alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
				+ time, pending);

	}

	/**
	 * The null check keeps repeated "start" commands from registering a second receiver.
	 */
	private void startReceiver() {
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(INTENT_ACTION_REMIND)) {
						boolean flag = PreferencesManager.getInstance()
								.getIsRemind();
						// Clearing the flag and real time before launching marks the reminder as
						// used, so a repeated broadcast does not open the screen again; if the
						// flag was already off, the broadcast is dropped.
						if (flag) {
							PreferencesManager.getInstance().setIsRemind(false);
							PreferencesManager.getInstance().setRemindRealTime(
									0);
							RemindActivity.launch(context);
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(INTENT_ACTION_REMIND);
			registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Safe to call repeatedly; clearing the field lets startReceiver register a new receiver, and
	 * onDestroy calls it so the receiver does not outlive the service.
	 */
	private void destroyReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

}
