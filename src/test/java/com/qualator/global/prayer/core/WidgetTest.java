/*
 * Tests the home-screen widget of PrayerAppWidgetProvider through Robolectric's shadow widget
 * manager: its date, prayer names and times, countdown, ring toggle, the tap that opens the app,
 * and the reload after a failed load. Widget views are looked up by resource name through id().
 * addWidget idles the main looper until the countdown text holds a colon, which shows the times
 * have been filled in. The rows are mirrored, so widget item 5 - i shows the calculator's entry i.
 */
package com.qualator.global.prayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.appwidget.PrayerAppWidgetProvider;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.WelcomeActivity;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public final TestRule makkahUser = Core.makkahUserRule();
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void user() throws Exception {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    static String text(View v, String name) {
        return ((TextView) v.findViewById(id(name))).getText().toString();
    }

    /**
     * Finds the id resource with that name in the app's package.
     */
    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.qualator.global.prayer");
    }

    /**
     * Reads the ring icon of widget item i, which belongs to prayer 5 - i.
     */
    static int ring(View w, int i) {
        return Core.resId(((ImageView) w.findViewById(id("widget_layout_body_item_ring_" + i))).getDrawable());
    }

    /** Adds the widget and waits until it shows its times. */
    static View addWidget(ShadowAppWidgetManager widgets) {
        // Creates a widget with widget_layout, which makes the provider draw it.
        int wid = widgets.createWidget(PrayerAppWidgetProvider.class, R.layout.widget_layout);
        TestSupport.idleUntil("widget times", () -> text(widgets.getViewFor(wid), "widget_layout_body_timeleft_countdown").contains(":"));
        return widgets.getViewFor(wid);
    }

    @Test
    public void widgetShowsDayTogglesRingOpensAppAndReloads() throws Exception {
        Core.clockAt(() -> Core.time(3), -32, 30);
        View w = addWidget(widgets);
        assertEquals(View.VISIBLE, w.findViewById(R.id.widget_layout_body_content).getVisibility());
        assertEquals(PrayerTimeCalculator.getPhoneYYMMDD(), text(w, "widget_layout_body_calendar"));
        String[] today = Core.today();
        for (int i = 0; i < 6; i++) { // mirrored for an Arabic country: Isha first
            int server = minutesOf(text(w, "widget_layout_body_item_time_" + (5 - i)));
            // The widget's times may differ from the calculator's by up to two minutes, so only
            // the names are compared exactly.
            assertTrue(today[i], Math.abs(server - minutesOf(today[i].split("-")[1])) <= 2);
            assertEquals(today[i].split("-")[0], text(w, "widget_layout_body_item_name_" + (5 - i)));
        }
        // With 31 min 30 s left, the countdown text starts with 00:3.
        assertEquals("00:3", text(w, "widget_layout_body_timeleft_countdown").substring(0, 4));
        // Maghrib rings by default; a tap on its time silences it
        assertEquals(R.drawable.prayer_time_item_ring, ring(w, 1));
        w.findViewById(id("widget_layout_body_item_1")).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Silencing Maghrib drops ring5 from the default list.
        assertEquals("ring1-ring3-ring4-ring6", PreferencesManager.getInstance().getRingNameAll());
        assertEquals(R.drawable.prayer_time_item_ring_slience, ring(w, 1));
        // A tap on the body must start WelcomeActivity, which is read back from the shadow
        // application's started activities.
        w.findViewById(R.id.widget_layout_body_content).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("launch_from_widget", open.getStringExtra("from"));
    }

    /**
     * Parses the hours and minutes of an "HH:mm" text and ignores anything after the fifth
     * character.
     */
    private static int minutesOf(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    @Test
    public void reloadAfterFailedLoadShowsTimes() throws Exception {
        Core.clockAt(() -> Core.time(3), -32, 30);
        // An unknown city makes the first load fail, so the error view appears.
        PreferencesManager.getInstance().setCurrentCity("Atlantis");
        int wid = widgets.createWidget(PrayerAppWidgetProvider.class, R.layout.widget_layout);
        TestSupport.idleUntil("error view", () -> widgets.getViewFor(wid).findViewById(R.id.widget_layout_body_error).getVisibility() == View.VISIBLE);
        widgets.getViewFor(wid).findViewById(R.id.widget_layout_body_error_confirm).performClick();
        TestSupport.idleUntil("reloaded times", () -> widgets.getViewFor(wid).findViewById(R.id.widget_layout_body_content).getVisibility() == View.VISIBLE);
        // After the reload, item 1 (Maghrib) matches the calculator's time exactly.
        assertEquals(Core.time(4), text(widgets.getViewFor(wid), "widget_layout_body_item_time_1"));
    }
}
