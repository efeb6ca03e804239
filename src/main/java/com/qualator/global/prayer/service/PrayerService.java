/*
 * Keeps an alarm set for the next prayer time and restarts the app's notification and reminder
 * services. A start command runs getPrayerTiming. When a city is set, that first loads stored
 * times through PrayerTimeLocalTask, then calls getPrayerTimingAction, which schedules an alarm
 * for the first upcoming prayer and may fetch fresh data; a finished fetch calls getPrayerTiming
 * again. The alarm broadcasts INTENT_ACTION_SCHEDULE to the receiver made in startReceiver, which
 * shows the reminder if enabled and schedules the next prayer. Widget-update starts only forward
 * throttled data broadcasts, and onDestroy starts the service again.
 */
package com.qualator.global.prayer.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.PrayerCityAndTimeTask;
import com.qualator.global.prayer.asyn.impl.PrayerTimeLocalTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.tools.PrayerConfiguration;
import com.qualator.global.prayer.tools.PrayerLogTool;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.activity.RemindActivity;
import com.qualator.global.prayer.ui.activity.WelcomeActivity;
import com.qualator.global.prayer.ui.manager.PrayerMusicManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;

import java.util.Calendar;
import java.util.List;

public class PrayerService extends Service {

    private String TAG = "PrayerService";
    /**
     * Read once when the service is created; every Log call here is gated on it.
     */
    private boolean mDebug = PrayerConfiguration.isDebug();

    /**
     * The alarm's PendingIntent and the receiver's filter both use this action; if they differ,
     * the alarm reaches nothing.
     */
    private static final String INTENT_ACTION_SCHEDULE = "intent_action_schedule";
    private static final int NOTIFICATION_ID = 0;
    /**
     * A fixed request code with FLAG_CANCEL_CURRENT makes each new alarm replace the previous one,
     * so at most one prayer alarm is pending.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 1000;
    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager mForProcessKilled;
    /**
     * The prayer entry that the pending alarm was last scheduled for.
     */
    public CityAndTimeBean.PrayerTime mPrayerTime;

    /**
     * Wall-clock millis of the last widget data broadcast, 0 until the first one.
     */
    private long mCurTime;
    /**
     * Set when onStartCommand receives a null intent, which is how the system restarts a
     * START_STICKY service after its process was killed. It lets the next widget update skip the
     * throttle.
     */
    private boolean isProcessKilled = false;
    /**
     * First widget id of the last broadcast; -1 matches no widget.
     */
    private int lastWidgetId = -1;
    /**
     * Three hours, that is 10,800,000 ms between throttled widget broadcasts.
     */
    private long REFRESH_INTERVAL = AlarmManager.INTERVAL_HOUR * 3;


    /**
     * Starts the service only when a current city exists. onDestroy also calls this, so a
     * destroyed service starts itself again while a city is set.
     */
    public static void resetService() {
        Context context = MuslimPrayerApplication.getContext();
        if(PrayerTimeManager.isExistCurrentCity()) {
            Intent i = new Intent();
            i.setClass(context, PrayerService.class);
            context.startService(i);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mDebug) {
            Log.e(TAG, "enter the oncreate");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ties the alarm receiver's lifetime to this instance.
        destroyReceiver();
        resetService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mDebug) {
            Log.e(TAG, "enter the onStartCommand");
        }

        if (intent == null) {
            isProcessKilled = true;
        }
        // Widget starts only refresh widget data. Every other start, including a system restart
        // with a null intent, reschedules the alarm and restarts the notification and reminder
        // services.
        if (intent != null && "AppWidgetUpdate".equals(intent.getAction())) {
            int[] appwidgetIDs = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            buildUpdate(appwidgetIDs);
        } else {
            getPrayerTiming();
            startReceiver();
            NotificationService.resetService(); //通知栏
            restartRemindService(); //提醒
        }
        return START_STICKY;
    }

    private void buildUpdate(int[] appwidgetIDs) {
        // mCurTime starts at 0, so the first request always passes. For example, after a send at
        // 10:00, a request for the same widget at 11:00 is skipped, but one at 13:00 goes through.
        // Only the first widget id is compared. An update without widget ids has nothing to send.
        if (appwidgetIDs == null || appwidgetIDs.length == 0) {
            return;
        }
        if (isProcessKilled || System.currentTimeMillis() - mCurTime >= REFRESH_INTERVAL) {
            isProcessKilled = false;
            mCurTime = System.currentTimeMillis();
            lastWidgetId = appwidgetIDs[0];
            PrayerTools.sendKilledDataBroadcast(MuslimPrayerApplication.getContext(), appwidgetIDs);
        } else if (appwidgetIDs != null && appwidgetIDs[0] != lastWidgetId) {
            isProcessKilled = false;
            mCurTime = System.currentTimeMillis();
            lastWidgetId = appwidgetIDs[0];
            PrayerTools.sendKilledDataBroadcast(MuslimPrayerApplication.getContext(), appwidgetIDs);
        }
    }

    /**
     * outTime is in seconds and is cast to int: for 5400 the alarm fires 90 minutes from now. The
     * old alarm is cancelled first, and RTC_WAKEUP wakes the device at that wall-clock time.
     */
    private void scheduleAlarm(long outTime) {
        Intent i = new Intent(INTENT_ACTION_SCHEDULE);
        PendingIntent pending = PendingIntent.getBroadcast(this, NOTIFICATION_REQUEST_CODE, i, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, (int) outTime);
        AlarmManager alarm = (AlarmManager) (MuslimPrayerApplication.getContext().getSystemService(Context.ALARM_SERVICE));
        alarm.cancel(pending);
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
        if (mDebug) {
            Log.e(TAG, "enter the scheduleAlarm," + PrayerTimeManager.getHHMMSS(outTime));
        }
    }

    /**
     * Schedules the first prayer time that has not passed yet. Past dates are skipped, and
     * getTimeDifference returns -1 for a time already gone. Both loops stop at the first match.
     * Then, or at once for a missing or empty list, requestAction decides whether to ask the server.
     */
    private void getPrayerTimingAction() {
        boolean isExistFlag = false;
        CityAndTimeBean bean = CityAndTimeBean.getInstance();

        if (mDebug) {
            Log.e(TAG, "enter the getPrayerTiming,bean =" + bean);
        }

        if (bean != null) {
            List<CityAndTimeBean.PrayerTimeInfo> mListInfo = bean.getmListPrayerTimes();
            if (mListInfo != null && mListInfo.size() > 0) {
                boolean requestServerFlag = true;
                // Counts only dates not reported as past: 0 for the first such date, 1 for the
                // next, and so on. It is passed as the second argument to getTimeDifference.
                int dateCount = -1;
                for (int i = 0; i < mListInfo.size(); i++) {
                    CityAndTimeBean.PrayerTimeInfo info = mListInfo.get(i);
                    if (info != null && !TextUtils.isEmpty(info.getPrayerDate())) {
                        int day = PrayerTimeManager.getDateGapCount(info.getPrayerDate());
                        if (day >= 0) {
                            dateCount++;
                            List<CityAndTimeBean.PrayerTime> mListTime = info.getmPrayerTimes();
                            if (mListTime != null && mListTime.size() > 0) {
                                for (int j = 0; j < mListTime.size(); j++) {
                                    CityAndTimeBean.PrayerTime prayerTime = mListTime.get(j);
                                    long intervalTime = PrayerTimeManager.getTimeDifference(PrayerTimeManager.getTimeFormat(prayerTime.getPrayerTime()), dateCount);
                                    if (dateCount >= 0) {
                                        // When the last time listed for a day has passed, the
                                        // target becomes PrayerTimeCalculator's next prayer time,
                                        // with 1 as the second argument. mPrayerTime is still set
                                        // to this last listed entry.
                                        if (intervalTime == -1L && j == mListTime.size() - 1) {
                                            String t = PrayerTimeCalculator.getInstance().getNextPrayerTimeInfo().getTime();
                                            intervalTime = PrayerTimeManager.getTimeDifference(PrayerTimeManager.getTimeFormat(t), 1);
                                        }
                                        if (intervalTime != -1L) {
                                            mPrayerTime = prayerTime;
                                            scheduleAlarm(intervalTime);
                                            isExistFlag = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Once an alarm is set, later dates are not scanned.
                    if (isExistFlag) {
                        break;
                    }
                }
                // requestAction runs after every scan, whether or not an alarm was set, and
                // applies its own city and date test before fetching.
                if (requestServerFlag) {
                    requestAction();
                }
            } else {
                requestAction();
            }
        }
    }

    /**
     * With a stored city, local times load first and the scan runs only when the task reports
     * FINISHED; any other state leaves the alarm as it is. Without a city, the scan uses whatever
     * CityAndTimeBean already holds.
     */
    private void getPrayerTiming() {
        String currentCity = PreferencesManager.getInstance().getCurrentCity();
        if (!TextUtils.isEmpty(currentCity)) {
            PrayerTimeLocalTask task = new PrayerTimeLocalTask(MuslimPrayerApplication.getContext(), null);
            task.setmCallBack(new PrayerCityAndTimeTask.PrayerTimeCallBack() {

                @Override
                public void onFinish(int state) {
                    switch (state) {
                    case FINISHED:
                        getPrayerTimingAction();
                        break;

                    default:
                        break;
                    }
                }
            });
            task.start();
        } else {
            getPrayerTimingAction();
        }
    }

    /**
     * Fetches when the current city differs from the last fetched one, or when no fetch time is
     * stored. It also fetches when the city matches but getDateGapCount reports the stored fetch
     * time as a past date. Example: same city and a gap of -1 triggers a fetch; a gap of 0 does
     * not.
     */
    private void requestAction() {
        boolean requestServerFlag = false;
        String city = PreferencesManager.getInstance().getCurrentCity();
        String requestServerCity = PreferencesManager.getInstance().getRequestServerCity();
        if (!city.equals(requestServerCity)) {
            requestServerFlag = true;
        }
        String requestServerTime = PreferencesManager.getInstance().getRequestServerTime();
        if (TextUtils.isEmpty(requestServerTime)) {
            requestServerFlag = true;
        } else if (city.equals(requestServerCity)) {
            int day = PrayerTimeManager.getDateGapCount(requestServerTime);
            if (day < 0) {
                requestServerFlag = true;
            }
        }
        if (requestServerFlag) {
            city = PreferencesManager.getInstance().getCurrentCity();
            requestServerData(city);
        }
    }

    private void requestServerData(final String city) {
        PrayerCityAndTimeTask prayerTask = new PrayerCityAndTimeTask(MuslimPrayerApplication.getContext(), city, "", null,
                7);
        // On FINISHED the callback runs getPrayerTiming again, so the fetched times are scanned
        // and an alarm is scheduled from them.
        prayerTask.setmCallBack(new PrayerCityAndTimeTask.PrayerTimeCallBack() {

            @Override
            public void onFinish(int state) {
                switch (state) {
                case FINISHED:
                    getPrayerTiming();
                    break;

                default:
                    break;
                }
            }
        });
        prayerTask.start();
    }

    /**
     * Registered once and only while the service lives. destroyReceiver unregisters it.
     */
    private void startReceiver() {

        // onStartCommand calls this on every start; the null check keeps a second receiver from
        // being registered.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(INTENT_ACTION_SCHEDULE)) {
                        boolean flag = PreferencesManager.getInstance().isNotiRemind();
                        if (mDebug) {
                            Log.e(TAG, "enter the startReceiver,flag =" + flag);
                            PrayerLogTool.e(TAG, "enter the startReceiver");
                        }
                        // The log upload, reminder screen and notification refresh happen only
                        // with reminders on.
                        if (flag) {
                            sendTimingLogs();
                            RemindActivity.launch(context);
                            NotificationService.resetService(); //通知栏
                        }
                        // Runs whether or not reminders are on, so the chain moves on to the next
                        // prayer after this alarm.
                        getPrayerTiming();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(INTENT_ACTION_SCHEDULE);
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Uploads a statistics event whose "rings" field holds every ring name stored in preferences.
     */
    private void sendTimingLogs() {
        Bundle bundle = new Bundle();
        bundle.putString("rings", PreferencesManager.getInstance().getRingNameAll());
        StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(), "active",
                "main", "prayerTime", bundle, "a_p");
    }

    @SuppressWarnings("unused")
    private void showNotification() {

        if (mPrayerTime != null) {

            String name = mPrayerTime.getPrayerName();
            String time = mPrayerTime.getPrayerTime();

            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.prayer_time_noti_ticker_text);
            }
            if (!PrayerTimeManager.isSunRiseTime(name)) {
                name = getString(R.string.prayer_time_noti_ticker_text_suffix, name);
            }
            if (TextUtils.isEmpty(time)) {
                time = getString(R.string.prayer_time_noti_enter_text);
            }

            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.setAction("action_notification_enter");
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setClass(this, WelcomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notify = new Notification();
            notify.icon = R.drawable.prayer_time_noti_icon;
            notify.tickerText = getString(R.string.activity_main_prayer_direction);

            if (PrayerTimeManager.isSettingsRingStatus(mPrayerTime) || mPrayerTime.isRing()) {
                try {
                    String musicName = PreferencesManager.getInstance().getMusicRingName();
                    int id = PrayerMusicManager.getRawId(musicName);
                    notify.sound = Uri.parse("android.resource://" + getPackageName() + "/" + id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            notify.defaults = Notification.DEFAULT_LIGHTS;
            notify.ledARGB = 0xff00ff00;
            notify.ledOffMS = 0;
            notify.ledOnMS = 1;

            notify.flags = notify.flags | Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            notify.contentIntent = pi;
            notify.extras.putCharSequence(Notification.EXTRA_TITLE, name);
            notify.extras.putCharSequence(Notification.EXTRA_TEXT, time);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notify);
        }

    }

    /**
     * Clearing the field lets startReceiver register a receiver again later.
     */
    private void destroyReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * When reminders are enabled, sends RemindService a "start" intent whose "time" extra is the
     * milliseconds left until the stored remind time. Example: remind time 07:30 and now 07:00
     * gives 1,800,000; a time already passed gives a negative value.
     */
    private void restartRemindService() {
        if (PreferencesManager.getInstance().getIsRemind()) {
            long time = PreferencesManager.getInstance().getRemindRealTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            long curTime = calendar.getTimeInMillis();
            long intervalTime = time - curTime;
            Intent intent = new Intent("start");
            intent.putExtra("time", intervalTime);
            RemindService.resetService(intent);
        }
    }

}
