/*
 * Tests that a prayer's adhan toggle stays in step across the time page, the ring status screen,
 * the widget and the stored prayer rows. The enabled prayers are kept as a dash-joined list of
 * "ringN" names, with N the prayer's index plus one: Maghrib (index 4) is ring5 and Asr (index 3)
 * is ring4. Turning a prayer on appends its name at the end. Each change is made in one place and
 * then checked in the others, waiting with idleUntil where a redraw or database write happens
 * later on the main looper.
 */
package com.qualator.global.prayer.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.PrayerRingStatusActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** A prayer's adhan turned on or off from the time page, the ring status screen and the widget. */
@RunWith(RobolectricTestRunner.class)
public class RingToggleTest {
    @Rule
    public final TestRule makkahUser = Core.makkahUserRule();

    /**
     * Reads the ring icon's resource id from row i of the time page, after openTimePage has waited
     * for all six rows.
     */
    private static int rowRing(ActivityController<MainActivity> main, int i) {
        View row = TodayTimesTest.openTimePage(main.get()).getChildAt(i);
        return Core.resId(((ImageView) row.findViewById(R.id.prayer_time_ring)).getDrawable());
    }

    @Test
    public void ringToggledFromPageStatusScreenAndWidgetIsStoredAndRedrawnEverywhere() throws Exception {
        Core.clockAt(() -> Core.time(3), -32, 30);
        PreferencesManager p = PreferencesManager.getInstance();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        View widget = WidgetTest.addWidget(widgets); // mirrored: Maghrib is item 1, Asr item 2
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // By default Maghrib's row shows the ringing icon.
        assertEquals(R.drawable.btn_ring_using, rowRing(main, 4));
        // the page: Maghrib off
        TodayTimesTest.openTimePage(main.get()).getChildAt(4).findViewById(R.id.prayer_time_ring).performClick();
        assertEquals("ring1-ring3-ring4-ring6", p.getRingNameAll());
        assertEquals(R.drawable.btn_ring_normal, rowRing(main, 4));
        // The widget is redrawn from the main looper, so the looper is idled before the widget
        // icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.prayer_time_item_ring_slience, WidgetTest.ring(widget, 1));
        // The database row changes later than the preference, hence the wait. In that column 1
        // means silent.
        TestSupport.idleUntil("Maghrib row silenced", () -> Core.dbRing("Maghrib") == 1);
        // the ring status screen shows it and turns Asr off
        main.pause().stop();
        PrayerRingStatusActivity status = Robolectric.buildActivity(PrayerRingStatusActivity.class).setup().get();
        // Switch numbers follow ring numbers: switch_5 is Maghrib and switch_4 is Asr.
        // switch_background is the off drawable and switch_background_green the on drawable.
        CheckBox maghrib = (CheckBox) status.findViewById(R.id.ring_status_switch_5);
        assertEquals(R.drawable.switch_background, Core.resId(maghrib.getButtonDrawable()));
        CheckBox asr = (CheckBox) status.findViewById(R.id.ring_status_switch_4);
        assertEquals(R.drawable.switch_background_green, Core.resId(asr.getButtonDrawable()));
        asr.performClick();
        assertEquals(R.drawable.switch_background, Core.resId(asr.getButtonDrawable()));
        assertEquals("ring1-ring3-ring6", p.getRingNameAll());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.prayer_time_item_ring_slience, WidgetTest.ring(widget, 2));
        TestSupport.idleUntil("Asr row silenced", () -> Core.dbRing("Asr") == 1);
        main.restart().resume();
        // The page shows the change made on the status screen only after it resumes, and the
        // redraw may take more looper turns.
        TestSupport.idleUntil("Asr row redrawn", () -> rowRing(main, 3) == R.drawable.btn_ring_normal);
        // the widget turns Maghrib on again
        widget.findViewById(WidgetTest.id("widget_layout_body_item_1")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ring1-ring3-ring6-ring5", p.getRingNameAll());
        assertEquals(R.drawable.prayer_time_item_ring, WidgetTest.ring(widget, 1));
        // A pause and resume makes the page read the stored list again.
        main.pause().resume();
        TestSupport.idleUntil("Maghrib row redrawn", () -> rowRing(main, 4) == R.drawable.btn_ring_using);
    }
}
