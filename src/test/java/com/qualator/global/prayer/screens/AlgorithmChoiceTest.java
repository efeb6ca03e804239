/*
 * Checks the calculation-method screen. All seven rows must show their names in order with exactly
 * one row marked, and clicking a row must store its zero-based index and open the main screen. The
 * main screen's six times are then turned into minutes so that the gap between the last two can be
 * checked for the chosen method.
 */
package com.qualator.global.prayer.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.PrayerAlgorithmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing the calculation method: seven listed, the choice is stored and the main screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class AlgorithmChoiceTest {
    /**
     * Row ids and expected names share the indices 0 to 6, and those indices are also the method
     * ids that get stored.
     */
    private static final int[] ROWS = { R.id.algorithm1, R.id.algorithm2, R.id.algorithm3, R.id.algorithm4,
            R.id.algorithm5, R.id.algorithm6, R.id.algorithm7 };
    private static final int[] NAMES = { R.string.calculation_method_jafari, R.string.calculation_method_karachi,
            R.string.calculation_method_isna, R.string.calculation_method_mwl, R.string.calculation_method_makkah,
            R.string.calculation_method_egypt, R.string.calculation_method_tehran };

    /**
     * Fails unless each row's first child shows its name and only the row at index row shows the
     * view tagged algorithm_image.
     */
    private static void assertMarked(Activity screen, int row) {
        for (int i = 0; i < ROWS.length; i++) {
            View r = screen.findViewById(ROWS[i]);
            assertEquals(screen.getString(NAMES[i]), ((TextView) ((ViewGroup) r).getChildAt(0)).getText().toString());
            assertEquals("row " + (i + 1) + " marked", i == row, r.findViewWithTag("algorithm_image").isShown());
        }
    }

    /**
     * Parses an "HH:MM" text into minutes after midnight; for example "19:45" gives 19*60+45 =
     * 1185. Hours must be two digits, followed by one separator character.
     */
    private static int minutes(ViewGroup list, int row) {
        String t = ((TextView) list.getChildAt(row).findViewById(R.id.prayer_time_value)).getText().toString();
        return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(3));
    }

    @Test
    public void chosenMethodIsStoredAndMainScreenComputesWithIt() throws Exception {
        TestSupport.server();
        PreferencesManager.getInstance().setCurrentCountry("id");
        PreferencesManager.getInstance().setCurrentLatlnginfo("21.4225|39.8262|3");
        // Method 5, set through the calculator, must appear marked at row index 5 (algorithm6),
        // which shows that calculator ids and row indices match.
        PrayerTimeCalculator.getInstance().setCalcMethod(5);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity screen = EveryScreenOpensTest.follow(host, PrayerAlgorithmActivity::launch);
        assertMarked(screen, 5);

        // algorithm5 is at index 4, so the stored id becomes 4 and the mark moves to that row.
        screen.findViewById(R.id.algorithm5).performClick();
        assertEquals(4, PreferencesManager.getInstance().getAlgorithmId());
        assertMarked(screen, 4);
        Activity main = EveryScreenOpensTest.start(shadowOf(screen).getNextStartedActivity());
        assertEquals(MainActivity.class, main.getClass());
        ViewGroup list = (ViewGroup) main.findViewById(R.id.prayer_time_bottom_layout);
        // The list fills in later; six children are the day's six times, and indices 4 and 5 are
        // the last two.
        TestSupport.idleUntil("today's times", () -> list.getChildCount() == 6);
        assertEquals("Umm al-Qura: Isha 90 minutes after Maghrib", 90, minutes(list, 5) - minutes(list, 4));
    }
}
