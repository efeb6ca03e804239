/*
 * Tests MainActivity's time page and the calculator behind it: today's six rows, the greying of
 * past rows, the current prayer and its countdown, and the countdown's rounding. It also covers
 * the day count across a daylight-saving change, the overnight wrap from Isha to the next Fajr,
 * and settings that persist when the activity is rebuilt. Most tests move the clock relative to a
 * prayer time the calculator gives for the Makkah user, so the expectations hold on whatever day
 * the tests run. openTimePage and text are shared with the other test classes in this package.
 */
package com.qualator.global.prayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.fragment.PrayerTimeFragment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TodayTimesTest {
    @Rule
    public final TestRule makkahUser = Core.makkahUserRule();
    /**
     * Text colour of a row whose prayer has passed, compared against each row's name view.
     */
    private static final int PAST = Color.parseColor("#bec4bc");

    /**
     * The rows are filled later on the main looper, so this idles until the list holds six
     * children before returning it.
     */
    static ViewGroup openTimePage(Activity main) {
        final ViewGroup list = (ViewGroup) main.findViewById(R.id.prayer_time_bottom_layout);
        TestSupport.idleUntil("today's times", () -> list.getChildCount() == 6);
        return list;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void timePageShowsTodaysTimesCurrentPrayerAndCountdown() throws Exception {
        Core.clockAt(() -> Core.time(3), -32, 30);
        String[] today = Core.today();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = openTimePage(main);
        for (int i = 0; i < 6; i++) {
            View row = list.getChildAt(i);
            // Each row is checked against the calculator's "name-time" entry by rebuilding that
            // string from the row's two texts.
            assertEquals(today[i], text(row, R.id.prayer_time_name) + "-" + text(row, R.id.prayer_time_value));
            assertEquals("rows before the current prayer are greyed", i < 2,
                    ((TextView) row.findViewById(R.id.prayer_time_name)).getCurrentTextColor() == PAST);
        }
        assertEquals("Dhuhr " + Core.time(2), text(main.getWindow().getDecorView(), R.id.prayer_time_top));
        // 31 min 30 s remain to Asr, and the countdown rounds up to the whole minute, giving
        // -00:32.
        assertEquals("-00:32", text(main.getWindow().getDecorView(), R.id.prayer_time_center));
        assertEquals("Mecca", text(main.getWindow().getDecorView(), R.id.prayer_city_text));
        assertEquals(PrayerTimeCalculator.getPhoneDDMMYY(),
                text(main.getWindow().getDecorView(), R.id.prayer_time_fragment_current_date));
    }

    @Test
    public void countdownRoundsMinutesUpWithinTheHour() {
        // 125 s is 2 min 5 s, which rounds up to 3 minutes. 5 h 59 min 30 s gives 05:59, so the
        // rounding does not carry into the hour.
        assertEquals("00:03", PrayerTimeManager.getHHMM(125));
        assertEquals("05:59", PrayerTimeManager.getHHMM(5 * 3600 + 59 * 60 + 30));
    }

    @Test
    public void dayCountAcrossTheSpringForwardOfTheZone() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC), change = today.plusDays(3), back = today.plusDays(100);
        // The zone starts daylight saving at 01:00 three days from now and ends it 100 days from
        // now, so a 23-hour day lies between today and the date 10 days ahead. The count must
        // still be 10.
        TimeZone.setDefault(new SimpleTimeZone(0, "GMT", change.getMonthValue() - 1, change.getDayOfMonth(), 0, 3600000,
                back.getMonthValue() - 1, back.getDayOfMonth(), 0, 3600000));
        assertEquals(10, PrayerTimeManager.getDateGapCount(today.plusDays(10).toString()));
    }

    @Test
    public void afterTheLastPrayerTheCountdownRunsToTomorrowsFirst() throws Exception {
        // Three minutes after Isha, so the next prayer is tomorrow's Fajr.
        Core.clockAt(() -> Core.time(5), 3, 0); // past Isha by the stand-in server's times too
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTimePage(main);
        // Ten seconds of looper time let the countdown timer start and tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<?> pages = ReflectionHelpers.getField(main, "mFragmentList");
        // The time page may be the first or the second entry of the fragment list, so whichever is
        // a PrayerTimeFragment is taken.
        Object page = pages.get(0) instanceof PrayerTimeFragment ? pages.get(0) : pages.get(1);
        PrayerTimeFragment.MulitiTimeCount timer = ReflectionHelpers.getField(page, "mTimeCount");
        long left = timer.getListLong();
        assertTrue("ms left of the overnight countdown: " + left, left > 3600000L && left < 86400000L);
    }

    @Test
    public void nextPrayerAcrossMidnight() throws Exception {
        PrayerTimeCalculator calc = PrayerTimeCalculator.getInstance();
        // after Isha: Isha is current, tomorrow's Fajr next, and the countdown runs past midnight
        Supplier<String> fajrTomorrow = () -> calc.getDatePrayerTimes("sa", 21.4225, 39.8262, 3).get(2)[0].split("-")[1];
        // 6 h 39 min 30 s before tomorrow's Fajr falls after today's Isha.
        Core.clockAt(fajrTomorrow, -(6 * 60 + 40), 30);
        PrayerTimeCalculator.TempTimeObject cur = calc.getCurrentPrayerTimeInfo(), next = calc.getNextPrayerTimeInfo();
        assertEquals("Isha 5 " + PrayerTimeCalculator.getPhoneYYMMDD(), cur.getName() + " " + cur.getIndex() + " " + cur.getDate());
        assertEquals("Fajr 0 " + fajrTomorrow.get() + " " + PrayerTimeCalculator.getPhoneYYMMDD(1),
                next.getName() + " " + next.getIndex() + " " + next.getTime() + " " + next.getDate());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTimePage(main);
        // The remaining 6 h 39 min 30 s round up to -06:40.
        assertEquals("-06:40", text(main.getWindow().getDecorView(), R.id.prayer_time_center));
        // before Fajr: yesterday's Isha is current, today's Fajr next
        Core.clockAt(() -> Core.time(0), -60, 0);
        cur = calc.getCurrentPrayerTimeInfo();
        next = calc.getNextPrayerTimeInfo();
        assertEquals("Isha 5 " + PrayerTimeCalculator.getPhoneYYMMDD(-1), cur.getName() + " " + cur.getIndex() + " " + cur.getDate());
        assertEquals("Fajr 0 " + PrayerTimeCalculator.getPhoneYYMMDD(), next.getName() + " " + next.getIndex() + " " + next.getDate());
    }

    @Test
    public void savedBackgroundAndDismissedGuideHoldOnReopen() throws Exception {
        Core.clockAt(() -> Core.time(3), -32, 30);
        // The background name is saved before MainActivity is built, so the first setup applies
        // it.
        PreferencesManager.getInstance().setPrayerTimeBgName("backgroud_night_prayer");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        openTimePage(first.get());
        assertNull("the saved background replaces the default one",
                first.get().findViewById(R.id.prayer_time_bg_whole_default));
        View bottom = first.get().findViewById(R.id.prayer_time_bg_bottom);
        assertEquals(R.drawable.prayer_time_bottom_bg_six, Core.resId(bottom.getBackground()));
        View guide = first.get().findViewById(R.id.prayer_time_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Tapping the guide dismisses it. A new activity instance must still hide it, so the
        // dismissal has to outlive the first instance.
        guide.performClick();
        first.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTimePage(again);
        assertNotEquals("a dismissed guide stays hidden", View.VISIBLE,
                again.findViewById(R.id.prayer_time_guide).getVisibility());
    }
}
