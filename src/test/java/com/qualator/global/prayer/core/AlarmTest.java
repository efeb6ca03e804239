/*
 * Drives the prayer alarm from scheduling to the reminder screen. PrayerService schedules
 * RTC_WAKEUP alarms through the shadow AlarmManager, the test fires them by hand, and
 * RemindActivity is built from the intent that results. The clock and prayer times come from Core,
 * where Core.time(3) is shown as Asr and time(4) as the Maghrib that follows. Media players are
 * recorded as they are created, so the adhan's source and state can be checked. The reminder's
 * targets are reached by dragging from its centre circle, and each target's effect is read back
 * from PreferencesManager and from the alarm that is pending next.
 */
package com.qualator.global.prayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.RemindActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The prayer alarm, the reminder screen and its targets. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    @Rule
    public final TestRule makkahUser = Core.makkahUserRule();
    private android.app.Application app;
    private AlarmManager am;
    private ShadowAlarmManager alarms;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void user() throws Exception {
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms = shadowOf(am);
        // Every data source reports 60 s of media with no preparation delay, so any ring the app
        // picks can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Shadows are appended in creation order, so players.get(0) is the first adhan player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
    }

    /** The one pending alarm with that action, checked to fire about `minutes` from now. */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action, int minutes) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                // A second alarm with the same action fails here, so duplicate scheduling is
                // caught.
                assertNull("one " + action + " alarm", found);
                found = a;
            }
        }
        assertNotNull(action, found);
        assertEquals(AlarmManager.RTC_WAKEUP, found.type);
        long in = found.triggerAtTime - System.currentTimeMillis();
        // The window is 90 s either way: for 32 minutes, trigger times from 1,830,000 to 2,010,000
        // ms ahead pass.
        assertTrue(action + " in " + in / 1000 + " s", Math.abs(in - minutes * 60000L) < 90000);
        return found;
    }

    private Intent fire(ShadowAlarmManager.ScheduledAlarm a) throws Exception {
        // Cancelling before sending takes the alarm off the shadow's list, so a later alarm()
        // lookup only sees what the app schedules next.
        am.cancel(a.operation);
        a.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The next started activity is the one the alarm's handling opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void drag(View from, View to) {
        int[] a = new int[2], b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        // Touches go from the centre of the source view to the centre of the target, both in
        // screen coordinates.
        float x = a[0] + from.getWidth() / 2f, y = a[1] + from.getHeight() / 2f;
        float tx = b[0] + to.getWidth() / 2f, ty = b[1] + to.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One down, one move and one up, all with the same timestamp, make a single jump instead
        // of a gradual drag.
        from.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        from.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, tx, ty, 0));
        from.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RemindActivity remind(Intent launch) {
        assertEquals(RemindActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<RemindActivity> c = Robolectric.buildActivity(RemindActivity.class, launch).setup();
        c.windowFocusChanged(true);
        return c.get();
    }

    private DataSource raw(int id) {
        // The player's source is compared as an android.resource URI built from the package name
        // and the raw id.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id);
    }

    @Test
    public void alarmOpensReminderThatPlaysAdhanAndSnoozes() throws Exception {
        PreferencesManager.getInstance().setMusicRingName("alarm03");
        // The clock is set relative to Asr, and the alarm is then expected about 32 minutes out,
        // matching the -32 given here.
        Core.clockAt(() -> Core.time(3), -32, 30);
        PrayerService.resetService();
        Core.runServices();
        TestSupport.idleUntil("alarm", () -> !alarms.getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm asr = alarm("intent_action_schedule", 32);
        // The clock moves to Asr itself before firing, so the reminder shows Asr's time.
        Core.clockAt(() -> Core.time(3), 0, 5);
        RemindActivity remind = remind(fire(asr));
        assertEquals("Asr " + Core.time(3), ((android.widget.TextView) remind.findViewById(R.id.remind_prayer_time_top)).getText().toString());
        assertEquals(1, players.size());
        assertEquals(raw(R.raw.alarm03), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Core.runServices();
        TestSupport.idleUntil("alarm", () -> !alarms.getScheduledAlarms().isEmpty());
        // After Asr the next scheduled alarm is Maghrib's. For example, Asr 15:30 and Maghrib
        // 18:10 give 1090 - 930 = 160 minutes.
        int toMaghrib = minutes(Core.time(4)) - minutes(Core.time(3));
        alarm("intent_action_schedule", toMaghrib);
        // Dragging to the 15 target opens the main screen and keeps the reminder on; the service
        // then schedules a remind alarm 15 minutes ahead.
        drag(remind.findViewById(R.id.remind_center_circle), remind.findViewById(R.id.remind_15_circle_view));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferencesManager.getInstance().getIsRemind());
        Core.runServices();
        Intent again = fire(alarm("intent_action_remind", 15));
        assertEquals(RemindActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void afterIshaTheCountdownRunsOvernightAndPausesWithTheScreen() throws Exception {
        Core.clockAt(() -> Core.time(5), 3, 0); // past Isha by the stand-in server's times too
        PrayerService.resetService();
        Core.runServices();
        TestSupport.idleUntil("today's times", () -> CityAndTimeBean.getInstance().getmListPrayerTimes() != null
                && !CityAndTimeBean.getInstance().getmListPrayerTimes().isEmpty());
        ActivityController<RemindActivity> c = Robolectric.buildActivity(RemindActivity.class, new Intent(app, RemindActivity.class)).setup();
        // Ten seconds of looper time lets the countdown take its first steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The timer is read by reflection. Its remaining time must be over an hour and under a
        // day, as for a countdown running overnight.
        RemindActivity.MulitiTimeCount timer = ReflectionHelpers.getField(c.get(), "mTimeCount");
        assertTrue("ms left of the overnight countdown: " + timer.getListLong(),
                timer.getListLong() > 3600000L && timer.getListLong() < 86400000L);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Pausing must release the player and leave no step message (what = 1) queued on the
        // timer's handler.
        c.pause();
        assertEquals("the adhan player is released", ShadowMediaPlayer.State.END, players.get(0).getState());
        Handler ticks = ReflectionHelpers.getField(timer, "mHandler");
        assertFalse("no countdown step runs while paused", ticks.hasMessages(1));
        c.resume();
        // Resume creates a second player and a new timer with its step queued again.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        RemindActivity.MulitiTimeCount again = ReflectionHelpers.getField(c.get(), "mTimeCount");
        assertTrue(((Handler) ReflectionHelpers.getField(again, "mHandler")).hasMessages(1));
    }

    private static int minutes(String hhmm) {
        // Reads "HH:MM" by position: the hours come from the first two characters and the minutes
        // from after the colon, so "05:07" gives 307.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    @Test
    public void targetsStopCheckSnoozeAndSilentRing() throws Exception {
        Core.clockAt(() -> Core.time(3), 0, 5);
        PreferencesManager.getInstance().setRingNameAll("ring1-ring5");
        RemindActivity remind = remind(new Intent(app, RemindActivity.class));
        // With this ring setting Asr's ring counts as off, so no player is created.
        assertTrue("no adhan for a prayer whose ring is off", players.isEmpty());
        drag(remind.findViewById(R.id.remind_center_circle), remind.findViewById(R.id.remind_30_circle_view));
        Core.runServices();
        // The 30 target schedules a remind alarm half an hour ahead.
        alarm("intent_action_remind", 30);
        remind = remind(new Intent(app, RemindActivity.class));
        drag(remind.findViewById(R.id.remind_center_circle), remind.findViewById(R.id.remind_check_circle_view));
        // The check target records prayer 3 as checked for today's date and, as asserted below,
        // ends the reminder.
        assertTrue(PreferencesManager.getInstance().isCheck(PrayerTimeCalculator.getPhoneYYMMDD(), 3));
        Core.runServices();
        assertTrue("check ends the reminder", !PreferencesManager.getInstance().getIsRemind());
        // The remind flag is set again by hand so the stop target is tried from the same state.
        PreferencesManager.getInstance().setIsRemind(true);
        remind = remind(new Intent(app, RemindActivity.class));
        drag(remind.findViewById(R.id.remind_center_circle), remind.findViewById(R.id.remind_stop_circle_view));
        Core.runServices();
        assertTrue(!PreferencesManager.getInstance().getIsRemind());
        // Stop leaves the earlier check in place.
        assertTrue(PreferencesManager.getInstance().isCheck(PrayerTimeCalculator.getPhoneYYMMDD(), 3));
    }
}
