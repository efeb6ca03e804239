/*
 * Shows or removes an ongoing notification with the current and next prayer times and a check
 * button. resetService starts the service only once a stored location string exists. Each start
 * command rebuilds the notification from preferences and PrayerTimeCalculator. Pressing the button
 * broadcasts INITIAL_DNotification; NotificationReceiver saves the check and calls resetService,
 * which leads back to initialDNotification. Cancel and notify both use id 0, so each rebuild
 * replaces the previous notification.
 */
package com.qualator.global.prayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.WelcomeActivity;

public class NotificationService extends Service {

    /**
     * The button's broadcast, NotificationReceiver's action check and its local rebroadcast all
     * use this string, so changing it changes all three.
     */
    public static String INITIAL_DNotification = "initial_Notification";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Without a stored location there are no prayer times to show, so nothing is started.
     */
    public static void resetService() {
        String text = PreferencesManager.getInstance().getCurrentLatlnginfo();
        if (!TextUtils.isEmpty(text)) {
            Context context = MuslimPrayerApplication.getContext();
            Intent i = new Intent();
            i.setClass(context, NotificationService.class);
            context.startService(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        super.onStartCommand(intent, flag, startId);
        initialDNotification();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void initialDNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // With reminders turned off, the notification is removed instead of rebuilt.
        if (!PreferencesManager.getInstance().isNotiRemind()) {
            nm.cancel(0);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction("action_notification_enter");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);

            Intent intentButton = new Intent(INITIAL_DNotification);
            PendingIntent pendButtonIntent = PendingIntent.getBroadcast(this, 0, intentButton, 0);

            PrayerTimeCalculator.TempTimeObject current = PrayerTimeCalculator.getInstance().getCurrentPrayerTimeInfo();
            String cTime = current.getTime();
            String cName = current.getName();
            PrayerTimeCalculator.TempTimeObject next = PrayerTimeCalculator.getInstance().getNextPrayerTimeInfo();
            String nTime = next.getTime();
            String nName = next.getName();

            // Sets the button icon: a checked prayer shows btn_checkin, any other shows
            // btn_nocheck.
            boolean isChecked = PreferencesManager.getInstance().isCheck(current.getDate(), current.getIndex());
            Notification notify = new Notification();
            // FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
            notify.flags = Notification.FLAG_ONGOING_EVENT;
            notify.defaults = Notification.DEFAULT_LIGHTS;
            notify.icon = R.drawable.notification_logo;
            notify.ledOffMS = 0;
            notify.ledOnMS = 1;

            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_layout);
            rv.setTextViewText(R.id.notification_cur, cName + " " + cTime);
            rv.setTextViewText(R.id.notification_next, nName + " " + nTime);
            rv.setImageViewResource(R.id.notification_check, isChecked ? R.drawable.btn_checkin : R.drawable.btn_nocheck);
            rv.setOnClickPendingIntent(R.id.notification_check, pendButtonIntent);
            notify.contentView = rv;

            notify.contentIntent = pi;
            nm.notify(0, notify);
        }
    }

}
