/*
 * Tests, under Robolectric with a Makkah user set up before each test, that marking the current
 * prayer as prayed from the time page or from the ongoing notification's button stores a check for
 * that prayer's index and date and switches the notification's check icon. It also tests that
 * turning the notification setting off removes the notification. Each test first moves the phone
 * clock to 31 min 30 s before Asr, so Dhuhr (index 2) is current. Started services do nothing
 * until Core.runServices hands their intents to service instances, so every assertion on the
 * notification follows such a call.
 */
package com.qualator.global.prayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.SettingsActivity;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Marking a prayer as prayed, and the ongoing notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Before each test the rule clears stored preferences, widget state and started services, and
     * saves Mecca with calculation method 4. After the test it restores the real time zone.
     */
    @Rule
    public final TestRule makkahUser = Core.makkahUserRule();
    private Context app;

    @Before
    public void user() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the notification posted with id 0 from the shadow manager. It is null once the
     * notification has been cancelled, which the last assertion of the second test relies on.
     */
    private Notification ongoing() {
        return shadowOf((NotificationManager) app.getSystemService(Service.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /**
     * Inflates the notification's RemoteViews into a view tree, so its texts and icons can be read
     * and its buttons clicked.
     */
    private View notificationView() {
        return ongoing().contentView.apply(app, null);
    }

    private int checkIcon() {
        return Core.resId(((ImageView) notificationView().findViewById(R.id.notification_check)).getDrawable());
    }

    @Test
    public void checkMarksCurrentPrayerOnPageAndNotification() throws Exception {
        // Asr's time minus 32 minutes plus 30 seconds puts the clock 31 min 30 s before Asr,
        // inside Dhuhr.
        Core.clockAt(() -> Core.time(3), -32, 30);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dhuhr = TodayTimesTest.openTimePage(main).getChildAt(2);
        // Runs the services MainActivity started, so the notification exists before its icon is
        // read.
        Core.runServices();
        assertEquals(R.drawable.btn_nocheck, checkIcon());
        main.findViewById(R.id.time_check).performClick();
        assertEquals(View.VISIBLE, dhuhr.findViewById(R.id.prayer_time_check).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.time_checked).getVisibility());
        assertEquals("", ((TextView) main.findViewById(R.id.time_check)).getText().toString());
        assertTrue(PreferencesManager.getInstance().isCheck(PrayerTimeCalculator.getPhoneYYMMDD(), 2));
        // The stored check reaches the notification only after the services run again. Reading the
        // icon before this call would still give btn_nocheck.
        Core.runServices();
        assertEquals(R.drawable.btn_checkin, checkIcon());
    }

    @Test
    public void notificationShowsPrayersItsButtonChecksAndSettingRemovesIt() throws Exception {
        Core.clockAt(() -> Core.time(3), -32, 30);
        com.qualator.global.prayer.service.NotificationService.resetService();
        Core.runServices();
        View v = notificationView();
        assertEquals("Dhuhr " + Core.time(2), ((TextView) v.findViewById(R.id.notification_cur)).getText().toString());
        assertEquals("Asr " + Core.time(3), ((TextView) v.findViewById(R.id.notification_next)).getText().toString());
        assertTrue((ongoing().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        v.findViewById(R.id.notification_check).performClick();
        // The button's intent is handled on the main looper, so the check is stored only after the
        // looper idles.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(PreferencesManager.getInstance().isCheck(PrayerTimeCalculator.getPhoneYYMMDD(), 2));
        Core.runServices();
        assertEquals(R.drawable.btn_checkin, checkIcon());
        // the check is keyed by the current prayer's own date: before Fajr that is yesterday's Isha
        Core.clockAt(() -> Core.time(0), -60, 0);
        notificationView().findViewById(R.id.notification_check).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(PreferencesManager.getInstance().isCheck(PrayerTimeCalculator.getPhoneYYMMDD(-1), 5));
        assertFalse(PreferencesManager.getInstance().isCheck(PrayerTimeCalculator.getPhoneYYMMDD(), 5));
        // Back to 31 min 30 s before Asr, so the notification shows Dhuhr again before the
        // settings screen opens.
        Core.clockAt(() -> Core.time(3), -32, 30);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Core.runServices();
        // Turns the notification setting off. The services must run again before the notification
        // is cancelled.
        settings.findViewById(R.id.settings_noti_layout).performClick();
        Core.runServices();
        assertFalse(PreferencesManager.getInstance().isNotiRemind());
        assertNull("turning the setting off removes the notification", ongoing());
    }
}
