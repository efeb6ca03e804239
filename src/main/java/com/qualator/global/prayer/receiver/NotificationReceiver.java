/*
 * Handles the check-button broadcast from the ongoing prayer notification. It records the current
 * prayer, by date and index, as checked. It then restarts NotificationService so the notification
 * redraws with the checked icon, and rebroadcasts the same action through LocalBroadcastManager to
 * listeners inside the app. Other actions are ignored.
 */
package com.qualator.global.prayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.qualator.global.prayer.service.NotificationService;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(NotificationService.INITIAL_DNotification)) {
            PrayerTimeCalculator.TempTimeObject current = PrayerTimeCalculator.getInstance().getCurrentPrayerTimeInfo();
            PreferencesManager.getInstance().setCheck(current.getDate(), current.getIndex());

            NotificationService.resetService();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(NotificationService.INITIAL_DNotification));
        }
    }
}
