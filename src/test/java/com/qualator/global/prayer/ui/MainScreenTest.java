/*
 * Opens MainActivity with a country and location preset and checks its two-page pager. For "id"
 * the time page comes first; for "sa" or no country the order is reversed and the pager opens on
 * index 1. assertPages also checks that the tab underline follows selection while switching both
 * ways. The other tests check the settings entry, the two-press Back exit that kills the process,
 * and the three tool buttons that start the Koran, Qibla and calendar screens.
 */
package com.qualator.global.prayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.PrayerCalendarActivity;
import com.qualator.global.prayer.ui.activity.PrayerDirectionActivity;
import com.qualator.global.prayer.ui.activity.PrayerKoranActivity;
import com.qualator.global.prayer.ui.activity.SettingsActivity;
import com.qualator.global.prayer.ui.fragment.PrayerTimeFragment;
import com.qualator.global.prayer.ui.fragment.PrayerToolsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen: page order by layout direction, tabs, settings, double Back; the tools page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The server and preferences are set before the activity is built, so the screen sees them on
     * creation. Idling then runs its posted work.
     */
    static Activity openMain(String country) {
        TestSupport.server();
        PreferencesManager.getInstance().setCurrentCountry(country);
        PreferencesManager.getInstance().setCurrentLatlnginfo("-6.2|106.8|7");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static boolean tabShown(Activity main, int tab) {
        View layout = main.findViewById(tab);
        // Each tab shows selection twice, by isSelected and by its tagged underline's visibility,
        // and the assert requires both to agree.
        boolean line = layout.findViewWithTag("activity_main_selector_line").getVisibility() == View.VISIBLE;
        assertEquals(layout.isSelected(), line);
        return line;
    }

    private static void assertPages(Activity main, Class<?> first, Class<?> second, int timeIndex) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        // Items are checked by adapter position, so right-to-left order shows as reversed classes.
        assertTrue(first.isInstance(pages.getItem(0)) && second.isInstance(pages.getItem(1)));
        assertEquals("opens on the time page", timeIndex, pager.getCurrentItem());
        assertTrue(tabShown(main, R.id.layout_time));
        assertFalse(tabShown(main, R.id.layout_tools));

        main.findViewById(R.id.layout_tools).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tools page is the other index: 1 when the time page is 0, and 0 when it is 1.
        assertEquals(1 - timeIndex, pager.getCurrentItem());
        assertTrue(tabShown(main, R.id.layout_tools));
        assertFalse(tabShown(main, R.id.layout_time));

        main.findViewById(R.id.layout_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(timeIndex, pager.getCurrentItem());
        assertTrue(tabShown(main, R.id.layout_time));
    }

    @Test
    public void mainScreenLeftToRight() {
        Activity main = openMain("id");
        assertPages(main, PrayerTimeFragment.class, PrayerToolsFragment.class, 0);

        main.findViewById(R.id.main_setting_enter).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Clears recorded kills so that wasKilled below reflects only this Back sequence.
        ShadowProcess.clearKilledProcesses();
        // The first Back is consumed and only shows the exit toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.activity_main_exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse("one Back stays", main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue("second Back within two seconds leaves", main.isFinishing());
        // Leaving also kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void mainScreenRightToLeftForArabOrNoCountry() {
        // An Arab country and an empty one both give the reversed order.
        assertPages(openMain("sa"), PrayerToolsFragment.class, PrayerTimeFragment.class, 1);
        assertPages(openMain(""), PrayerToolsFragment.class, PrayerTimeFragment.class, 1);
    }

    @Test
    public void toolsPageOpensKoranQiblaAndCalendar() {
        Activity main = openMain("id");
        main.findViewById(R.id.layout_tools).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Class<?>[] opened = {PrayerKoranActivity.class, PrayerDirectionActivity.class, PrayerCalendarActivity.class};
        int[] buttons = {R.id.tools_quran, R.id.tools_direction, R.id.tools_calendar};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes each started intent off the queue, so every button is
            // matched to its own screen in order.
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
