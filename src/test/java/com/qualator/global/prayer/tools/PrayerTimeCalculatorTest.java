/*
 * Runs the shared PrayerTimeCalculator for fixed coordinates, dates and time zones. Each of the
 * six returned "Name-HH:MM" entries is compared with a reference time, allowing one minute either
 * way. The second test sets custom Isha minutes and restores the static aCustom array and method 4
 * in finally, because the singleton calculator outlives each test.
 */
package com.qualator.global.prayer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Times for fixed places and dates against the published "adhan" library (npm, v4.4.6, no
 * per-method minute offsets), within a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimeCalculatorTest {

    /**
     * Splits each entry at "-" into name and time. Names must come in Fajr, Sunrise, Dhuhr, Asr,
     * Maghrib, Isha order, and the country argument is left empty.
     */
    private static void check(int method, String expected, int y, int m, int d, double lat, double lng, int tz) {
        PrayerTimeCalculator c = PrayerTimeCalculator.getInstance();
        c.setCalcMethod(method);
        String[] got = c.getDatePrayerTimes("", y, m, d, lat, lng, tz);
        String[] want = expected.split(" ");
        String[] names = { "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha" };
        for (int i = 0; i < 6; i++) {
            String[] e = got[i].split("-");
            assertEquals(names[i], e[0]);
            int diff = minutes(e[1]) - minutes(want[i]);
            assertTrue("method " + method + " " + names[i] + ": " + e[1] + " vs " + want[i], Math.abs(diff) <= 1);
        }
    }

    private static int minutes(String hhmm) {
        // Reads "HH:MM" by fixed positions, so it needs two-digit hours: "05:29" gives 5*60+29 =
        // 329.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    @Test
    public void methodsMatchPublishedTimes() {
        check(4, "05:29 06:51 12:16 15:20 17:41 19:11", 2026, 12, 16, 21.4225, 39.8262, 3); // Makkah, Umm al-Qura: Isha 90 min
        check(3, "04:47 06:02 11:54 15:16 17:47 18:58", 2026, 6, 21, -6.2, 106.8167, 7); // Jakarta, MWL
        check(5, "04:32 05:59 12:03 15:30 18:06 19:24", 2026, 3, 20, 30.0444, 31.2357, 2); // Cairo, Egyptian
        check(1, "04:55 06:13 12:32 16:01 18:51 20:09", 2026, 9, 1, 24.8607, 67.0011, 5); // Karachi
        // The method chosen through the calculator is read back from preferences, so after the
        // last call the stored id is 1.
        assertEquals("the chosen method is kept", 1, PreferencesManager.getInstance().getAlgorithmId());
    }

    @Test
    public void customIshaMinutesCountAfterMaghrib() {
        PrayerTimeCalculator c = PrayerTimeCalculator.getInstance();
        // aCustom is static and shared, so this copy is written back in finally and the Isha
        // change cannot reach later tests.
        double[] custom = PrayerTimeCalculator.aCustom.clone();
        try {
            c.setCalcMethod(0); // Jafari: Maghrib at an angle of 4 degrees
            String jafariMaghrib = c.getDatePrayerTimes("", 2026, 12, 16, 21.4225, 39.8262, 3)[4].split("-")[1];
            c.setIshaMinutes(90);
            String[] got = c.getDatePrayerTimes("", 2026, 12, 16, 21.4225, 39.8262, 3);
            String maghrib = got[4].split("-")[1];
            assertEquals("Maghrib keeps its angle", jafariMaghrib, maghrib);
            // With 90 minutes set, Isha must fall exactly 90 minutes after Maghrib; a Maghrib of
            // 17:40 gives an Isha of 19:10.
            assertEquals(minutes(maghrib) + 90, minutes(got[5].split("-")[1]));
        } finally {
            System.arraycopy(custom, 0, PrayerTimeCalculator.aCustom, 0, custom.length);
            c.setCalcMethod(4);
        }
    }
}
