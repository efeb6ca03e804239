/*
 * Checks the month calendar. It is launched through PrayerCalendarActivity.launch, rebuilt from
 * the started intent, and each shown month's 42 cells are compared with a grid computed from
 * java.time. The test pages forward past the next leap February, back fourteen months, then taps
 * the 15th and compares the listed times with PrayerTimeCalculator for that day. Two more tests
 * build PrayerCalendarAdapter directly: one for stepping a year with neighbour month names, one
 * for marking today under an Arabic default locale.
 */
package com.qualator.global.prayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.adapter.PrayerCalendarAdapter;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.PrayerCalendarActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month calendar opened from its launch(): grid layout, month paging, a tapped day's times. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Every call requires the flipper to hold a single visible grid, so paging must replace the
     * grid rather than add one.
     */
    private static GridView grid(Activity a) {
        ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
        assertEquals(1, flipper.getChildCount());
        assertEquals("the month grid is shown", View.VISIBLE, flipper.getChildAt(0).getVisibility());
        return (GridView) flipper.getChildAt(0);
    }

    /** The 42 cells a month grid must show: tail of the month before, the month, head of the next. */
    private static List<String> expectedCells(LocalDate first) {
        List<String> cells = new ArrayList<String>();
        // DayOfWeek numbers Monday 1 to Sunday 7, so % 7 makes Sunday 0 and gives the cells before
        // day 1 in a Sunday-first week; a month starting on Wednesday gets 3.
        int lead = first.getDayOfWeek().getValue() % 7;
        int prevLen = first.minusMonths(1).lengthOfMonth();
        for (int i = 0; i < lead; i++) {
            // The lead cells are the previous month's last days: with lead 3 after a 30-day month
            // they read 28, 29, 30.
            cells.add(String.valueOf(prevLen - lead + 1 + i));
        }
        for (int d = 1; d <= first.lengthOfMonth(); d++) {
            cells.add(String.valueOf(d));
        }
        // The next month's first days fill the grid to 42 cells, six rows of seven.
        for (int d = 1; cells.size() < 42; d++) {
            cells.add(String.valueOf(d));
        }
        return cells;
    }

    private static void assertMonth(Activity a, LocalDate first) {
        PrayerCalendarAdapter adapter = (PrayerCalendarAdapter) grid(a).getAdapter();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only dayNumber is compared, and the title check below just looks for the year.
            shown.add(adapter.getItem(i).dayNumber);
        }
        assertEquals(first.toString(), expectedCells(first), shown);
        String title = ((TextView) a.findViewById(R.id.currentMonth)).getText().toString();
        assertTrue(title, title.contains(String.valueOf(first.getYear())));
    }

    private static List<String> shownTimes(Activity a) {
        GridView list = (GridView) a.findViewById(R.id.wrapperLeft);
        ListAdapter adapter = list.getAdapter();
        List<String> times = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            times.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.calendar_time_item_detail))
                    .getText().toString());
        }
        return times;
    }

    @Test
    public void monthGridPagingAndTappedDayTimes() {
        PreferencesManager.getInstance().setCurrentCountry("id");
        // Location is latitude|longitude|zone, and the same three values are passed to the
        // calculator for the expected times below.
        PreferencesManager.getInstance().setCurrentLatlnginfo("51.5|-0.1|0");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PrayerCalendarActivity.launch(from, "tools");
        // launch only starts an intent, so the activity is built from that intent to let its
        // extras reach creation.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrayerCalendarActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(PrayerCalendarActivity.class, intent).setup().get();
        // Idling runs posted work so the grid and the day's times are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        LocalDate month = LocalDate.now().withDayOfMonth(1);
        assertMonth(a, month);
        List<String> today = shownTimes(a);
        // Six entries, one per prayer from Fajr to Isha, matching what the calculator returns.
        assertEquals(6, today.size());

        // Forward across a year end and past the next leap February, then back one month.
        LocalDate leapFeb = LocalDate.of(month.getYear() + 4 - month.getYear() % 4, 2, 1);
        // Stops once the shown month is the March after that February, which crosses at least one
        // year end.
        while (month.isBefore(leapFeb.plusMonths(1))) {
            a.findViewById(R.id.nextMonth).performClick();
            month = month.plusMonths(1);
            assertMonth(a, month);
        }
        a.findViewById(R.id.prevMonth).performClick();
        month = month.minusMonths(1);
        assertMonth(a, month);
        // Thirteen more steps back, fourteen in all, cross a year end in reverse.
        for (int i = 0; i < 13; i++) {
            a.findViewById(R.id.prevMonth).performClick();
            month = month.minusMonths(1);
            assertMonth(a, month);
        }

        // Tapping the 15th shows that day's times.
        GridView g = grid(a);
        // The 1st sits at the lead offset and the 15th 14 cells later: a month starting on Sunday
        // puts it at 14, one starting on Wednesday at 17.
        int pos = month.getDayOfWeek().getValue() % 7 + 14;
        g.performItemClick(g.getChildAt(pos), pos, pos);
        // Expected times use country "id" and the preference location. Each entry is "Name-HH:MM",
        // and only the time part is kept.
        String[] expected = PrayerTimeCalculator.getInstance().getDatePrayerTimes("id",
                month.getYear(), month.getMonthValue(), 15, 51.5, -0.1, 0);
        List<String> times = new ArrayList<String>();
        for (String e : expected) {
            times.add(e.split("-")[1]);
        }
        assertEquals(times, shownTimes(a));
        assertNotEquals(today, times);
        assertTrue(((PrayerCalendarAdapter) g.getAdapter()).getItem(pos).isSelected);
    }

    @Test
    public void adapterStepsYearsAndNamesNeighbourMonths() {
        Application app = RuntimeEnvironment.getApplication();
        // The adapter steps one year past a January base, so the shown year is the base plus one,
        // the month stays 1, and the neighbour names wrap to December and February.
        PrayerCalendarAdapter adapter = new PrayerCalendarAdapter(app, app.getResources(), 0, 1, 2030, 1, 15);
        assertEquals("2031", adapter.getShowYear());
        assertEquals("1", adapter.getShowMonth());
        assertEquals("December", adapter.getPrevMonthName());
        assertEquals("February", adapter.getNextMonthName());
    }

    @Test
    public void todayIsMarkedUnderNativeDigitLocale() {
        Locale real = Locale.getDefault();
        // Locale.setDefault is global to the JVM, so the previous default is put back in finally.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            LocalDate today = LocalDate.now();
            Application app = RuntimeEnvironment.getApplication();
            PrayerCalendarAdapter adapter = new PrayerCalendarAdapter(app, app.getResources(), 0, 0,
                    today.getYear(), today.getMonthValue(), today.getDayOfMonth());
            // Today's cell is the start position plus the day of the month minus 1; with start 3,
            // day 10 is position 12.
            assertTrue(adapter.isCurrentDay(adapter.getStartPositon() + today.getDayOfMonth() - 1));
        } finally {
            Locale.setDefault(real);
        }
    }
}
