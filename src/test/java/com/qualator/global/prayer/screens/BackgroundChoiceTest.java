/*
 * Checks the background picker opened from a running main screen. Nine items must show with one
 * ticked, and a click must move the tick. Confirming must store the item's name, finish the
 * picker, and change the main screen's bottom background. The main screen built first is the one
 * inspected at the end, so the change has to reach a screen that is already open.
 */
package com.qualator.global.prayer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.PrayerBackGroudActivity;
import com.qualator.global.prayer.widget.PrayerBackGroudItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing the background: nine choices, OK stores the choice and the open time screen takes it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChoiceTest {
    private static final int[] ITEMS = { R.id.prayer_backgroud_auto, R.id.prayer_backgroud_one,
            R.id.prayer_backgroud_two, R.id.prayer_backgroud_three, R.id.prayer_backgroud_four,
            R.id.prayer_backgroud_five, R.id.prayer_backgroud_six, R.id.prayer_backgroud_seven,
            R.id.prayer_backgroud_eight };

    private static void assertChosen(Activity screen, int chosen) {
        for (int i = 0; i < ITEMS.length; i++) {
            View item = screen.findViewById(ITEMS[i]);
            assertTrue(item instanceof PrayerBackGroudItem && item.isShown());
            assertEquals("choice " + i + " ticked", i == chosen, item.findViewById(R.id.prayer_time_select_icon_ar).isShown());
        }
    }

    @Test
    public void chosenBackgroundIsStoredAndShownOnTimeScreen() throws Exception {
        TestSupport.server();
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setCurrentCountry("sa");
        prefs.setCurrentLatlnginfo("21.4225|39.8262|3");
        // With an empty stored name, opening the picker must set backgroud_auto and tick item 0.
        prefs.setPrayerTimeBgName("");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = (ViewGroup) main.findViewById(R.id.prayer_time_bottom_layout);
        TestSupport.idleUntil("today's times", () -> list.getChildCount() == 6);

        Activity screen = EveryScreenOpensTest.follow(main, PrayerBackGroudActivity::launch);
        assertChosen(screen, 0);
        assertEquals("backgroud_auto", prefs.getPrayerTimeBgName());
        // prayer_backgroud_six is at index 6 in ITEMS because index 0 is the auto item.
        screen.findViewById(R.id.prayer_backgroud_six).performClick();
        assertChosen(screen, 6);
        screen.findViewById(R.id.prayer_dialog_confirm).performClick();
        assertEquals("backgroud_night_prayer", prefs.getPrayerTimeBgName());
        assertTrue(screen.isFinishing());
        // Idling lets the main screen react to the stored choice before its bottom view is read.
        // The drawable is then checked by the resource id it was created from.
        EveryScreenOpensTest.idle();
        View bottom = main.findViewById(R.id.prayer_time_bg_bottom);
        assertEquals(R.drawable.prayer_time_bottom_bg_six, shadowOf(bottom.getBackground()).getCreatedFromResId());
    }
}
