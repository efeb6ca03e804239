/*
 * Tests the reminder button on the main time page. Each call to lastServiceStart drains every
 * queued service start, so the next call sees only newer starts. Picking 1:30 must send a start
 * intent for about 90 minutes, show a countdown and let RemindService arm a matching alarm. The
 * picker's cancel button must send a stop intent, reset the label and, once the service handles
 * it, clear the stored reminder.
 */
package com.qualator.global.prayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.service.RemindService;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.widget.CustomTimePicker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** "Remind me" on the time page: the picker arms RemindService, its cancel button stops it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Returns the last RemindService start, or null; starts of other services are dropped.
     */
    private static Intent lastServiceStart(Application app) {
        Intent last = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (RemindService.class.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        return last;
    }

    @Test
    public void setAndCancelReminder() {
        Application app = RuntimeEnvironment.getApplication();
        // With no reminder stored, the button shows the "remind me" text.
        PreferencesManager.getInstance().setIsRemind(false);
        Activity main = MainScreenTest.openMain("id");
        TextView button = (TextView) main.findViewById(R.id.time_reminder);
        String remindMe = main.getString(R.string.prayer_time_txt_remindme);
        assertEquals(remindMe, button.getText().toString());
        // Drops the starts queued while the main screen opened.
        lastServiceStart(app);

        button.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof CustomTimePicker && picker.isShowing());
        ((TimePickerDialog) picker).updateTime(1, 30);
        ((TimePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second lets the countdown tick, so the label reads 1:29:ss or 1:30:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent start = lastServiceStart(app);
        assertEquals("start", start.getAction());
        long delay = start.getLongExtra("time", 0);
        // The picker's hours and minutes are a duration: 1:30 is 90 × 60000 = 5,400,000 ms, with 5
        // s of slack.
        assertTrue("1:30 is a duration of 90 minutes: " + delay, Math.abs(delay - 90 * 60000L) < 5000);
        // A leading minus, hour 01, then 29 minutes with any seconds, or exactly 30:00.
        assertTrue(button.getText().toString(), button.getText().toString().matches("-01:(29:[0-5]\\d|30:00)"));
        // The service is built from the recorded start intent, since the start was only recorded,
        // not run.
        ServiceController<RemindService> service = Robolectric.buildService(RemindService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("RemindService armed an alarm", alarm);
        // The alarm should fire about now plus the delay, within 5 s.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - delay) < 5000);

        button.performClick();
        picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.timepicker_cancle_remind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        Intent stop = lastServiceStart(app);
        assertEquals("stop", stop.getAction());
        assertEquals(remindMe, button.getText().toString());
        // The same service instance handles the stop intent as start id 2, and then the remind
        // flag and the stored time must both be cleared.
        service.withIntent(stop).startCommand(0, 2);
        assertFalse(PreferencesManager.getInstance().getIsRemind());
        assertEquals(0, PreferencesManager.getInstance().getRemindRealTime());
    }
}
