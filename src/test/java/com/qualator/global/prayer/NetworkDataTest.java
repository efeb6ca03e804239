/*
 * Drives PrayerCountryActivity and PrayerService against the test server and checks the prayer
 * times stored in the database and preferences. openCountry starts from fresh state with Saudi
 * Arabia stored and selects Iraq; the tests then confirm with the server up, down and offline.
 * startService stores a city and request date, restarts PrayerService and waits for its alarm, so
 * the service tests can compare request counts to see whether a refresh was fetched.
 */
package com.qualator.global.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.PrayerCountryActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Prayer data from the server: a country's default city and times, and the service's refresh. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDataTest {
    /**
     * Path on the test server counted by requests() to tell whether prayer data was asked for.
     */
    private static final String API = "api.prayer.example/api.php";
    private final PreferencesManager prefs = PreferencesManager.getInstance();

    /**
     * Shared setup: Saudi Arabia and Riyadh coordinates stored, the country screen opened from
     * settings, and Iraq picked but not yet confirmed.
     */
    private PrayerCountryActivity openCountry() {
        TestSupport.server();
        NetworkLocationTest.fresh();
        prefs.setCurrentCountry("sa");
        prefs.setCurrentLatlnginfo("24.713|46.675|3");
        PrayerCountryActivity.launch(NetworkLocationTest.caller(), PrayerCountryActivity.FROM_SETTINGS);
        PrayerCountryActivity a = NetworkLocationTest.open(PrayerCountryActivity.class);
        a.findViewById(R.id.activity_country_iq).performClick();
        return a;
    }

    /**
     * True only if the latest toast shows exactly that string resource.
     */
    private static boolean toast(Context c, int text) {
        return c.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private static int requests() {
        return TestSupport.server().getRequestCount(API);
    }

    /**
     * The stored table must hold seven days starting today with six times on the last day, the
     * given number of city names, the given current city, and today as the request date.
     */
    private void assertSaved(String city, int cities) {
        CityAndTimeBean db = DBManager.getInstance().getMuslimPrayerHandler().getAllPrayerTimeTable();
        assertEquals(7, db.getmListPrayerTimes().size());
        assertEquals(PrayerTools.getCurrentDate(), db.getmListPrayerTimes().get(0).getPrayerDate());
        assertEquals(6, db.getmListPrayerTimes().get(6).getmPrayerTimes().size());
        assertEquals(cities, db.getCityNames().size());
        assertEquals(city, prefs.getCurrentCity());
        assertEquals(PrayerTools.getCurrentDate(), prefs.getRequestServerTime());
    }

    @Test
    public void confirmingACountryFetchesItsDefaultCityAndSevenDays() {
        PrayerCountryActivity a = openCountry();
        a.findViewById(R.id.prayer_dialog_confirm).performClick();
        View load = a.findViewById(R.id.activity_country_loading_layout);
        // The loading view shows at once after confirm, before any reply arrives.
        assertEquals(View.VISIBLE, load.findViewById(R.id.public_loading_layout).getVisibility());
        // Waits for the success toast, after which the loading layout is gone, the activity is
        // finishing and Iraq is stored.
        TestSupport.idleUntil("success", () -> toast(a, R.string.prayer_country_update_data_success));
        assertEquals(View.GONE, load.getVisibility());
        assertTrue(a.isFinishing());
        assertEquals("iq", prefs.getCurrentCountry());
        // The country's default city as the server names it, with three city names stored.
        assertSaved("بغداد", 3);
    }

    @Test
    public void aServerFailureShowsTheErrorViewKeepsTheCountryAndWithoutNetworkNothingIsAsked() throws Exception {
        PrayerCountryActivity a = openCountry();
        View load = a.findViewById(R.id.activity_country_loading_layout);
        // The confirm runs while the server fails, so the fail toast and the error view come from
        // the server reply.
        NetworkLocationTest.serverDown(() -> {
            a.findViewById(R.id.prayer_dialog_confirm).performClick();
            TestSupport.idleUntil("failure", () -> toast(a, R.string.prayer_country_update_data_fail));
        });
        assertEquals(View.VISIBLE, load.findViewById(R.id.public_layout_err).getVisibility());
        assertEquals(View.GONE, load.findViewById(R.id.public_loading_layout).getVisibility());
        // No request date is saved on failure, and the country stays "sa".
        assertEquals("", prefs.getRequestServerTime());
        assertEquals("the old country stays until the new one's data is fetched", "sa", prefs.getCurrentCountry());
        int before = requests();
        // With no network a second confirm sends nothing: the request count, the country and the
        // hidden loading view are unchanged and the activity stays open.
        NetworkLocationTest.offline();
        a.findViewById(R.id.prayer_dialog_confirm).performClick();
        // Drains posted work so a request the confirm might queue would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sa", prefs.getCurrentCountry());
        assertEquals(before, requests());
        assertEquals(View.GONE, load.findViewById(R.id.public_loading_layout).getVisibility());
        assertFalse(a.isFinishing());
    }

    /** Whether PrayerService was started since the last call (the fetch task restarts it once saved). */
    private static boolean prayerServiceStarted() {
        // Takes each started-service intent from the queue, so the next call only sees starts made
        // after this one.
        boolean found = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            found |= PrayerService.class.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    /** Starts the service as the app does once a city is stored, and waits for its next alarm. */
    private ShadowAlarmManager startService(String requestCity, String requestDate) {
        TestSupport.server();
        NetworkLocationTest.fresh();
        prefs.setCurrentCountry("sa");
        prefs.setCurrentCity("Riyadh");
        prefs.setCurrentLatlnginfo("24.713|46.675|3");
        prefs.setRequestServerCity(requestCity);
        prefs.setRequestServerTime(requestDate);
        // Empties the queue first so the assertion below only sees the start made by resetService.
        prayerServiceStarted();
        PrayerService.resetService();
        assertTrue(prayerServiceStarted());
        Robolectric.buildService(PrayerService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Waits until the service has scheduled an alarm, after any refresh it decided to run.
        TestSupport.idleUntil("the next prayer alarm", () -> alarms.peekNextScheduledAlarm() != null);
        return alarms;
    }

    @Test
    public void serviceRefreshesSevenDaysWhenTheCityChangedAndSetsTheAlarm() {
        int before = requests();
        // A request city of Jeddah differs from the current Riyadh, so the service fetches again
        // even though the date is today.
        ShadowAlarmManager alarms = startService("Jeddah", PrayerTools.getCurrentDate());
        TestSupport.idleUntil("refresh saved", () -> prayerServiceStarted());
        assertEquals(before + 1, requests());
        assertSaved("Riyadh", 4);
        // The next alarm lies ahead of now and within 24 hours.
        long in = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(in > 0 && in < 24 * 3600 * 1000L);
    }

    @Test
    public void serviceRefreshesOnlyWhenTheStoredDateIsPast() throws Exception {
        int before = requests();
        startService("Riyadh", PrayerTools.getCurrentDate());
        // Gives a refresh time to happen; none must, since both city and date already match.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, requests());
        // Yesterday's date with the same city must trigger exactly one more request.
        startService("Riyadh", LocalDate.parse(PrayerTools.getCurrentDate()).minusDays(1).toString());
        TestSupport.idleUntil("refresh saved", () -> prayerServiceStarted());
        assertEquals(before + 1, requests());
    }
}
