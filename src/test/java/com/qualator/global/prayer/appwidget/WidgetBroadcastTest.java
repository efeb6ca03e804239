/*
 * Places a PrayerAppWidgetProvider widget through the shadow AppWidgetManager and checks that it
 * is drawn again in three cases: when a prayer's ring changes in Settings, when the app's reload
 * broadcast is sent, and when PrayerService starts with the intent of its next scheduled alarm.
 * The shadow is told to recreate views on each update, so a redraw shows up as a new view object
 * whose calendar line holds today's date. The provider's static map of per-widget holders is read
 * by reflection. It shows that a holder is rebuilt after the service restart and released once the
 * widget is deleted.
 */
package com.qualator.global.prayer.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.PreferencesStateTest;
import com.qualator.global.prayer.ui.activity.SettingsActivity;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** A home-screen widget redrawn on the app's ring change, data reload and the service's restart notice. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBroadcastTest {
    @Rule
    public final TestRule ownPreferences = PreferencesStateTest.ownPreferences();

    private ShadowAppWidgetManager widgets;
    /**
     * The id of the widget placeWidget creates; redrawn and the assertions read its current view
     * by it.
     */
    private int id;

    /** Waits until the widget is drawn again, with today's times. */
    private View redrawn(final View before) {
        final String today = LocalDate.now().toString();
        // The identity check works because views are recreated on every update, so any redraw
        // yields a new object. The date check rejects a draw without today's times;
        // LocalDate.toString gives the ISO year-month-day form.
        TestSupport.idleUntil("widget redrawn", () -> widgets.getViewFor(id) != before && today.equals(
                ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_layout_body_calendar)).getText().toString()));
        return widgets.getViewFor(id);
    }

    /** Whether the first prayer's ring icon (its place follows the layout direction) is the drawable. */
    private static boolean fajrRing(View view, int drawable) {
        Context c = view.getContext();
        // Six item slots are searched because the first prayer need not sit in slot 0. Their ids
        // are numbered, so they are resolved by name.
        for (int i = 0; i < 6; i++) {
            TextView name = (TextView) view.findViewById(c.getResources().getIdentifier("widget_layout_body_item_name_" + i, "id", c.getPackageName()));
            if (c.getString(R.string.prayer_time_name_one).contentEquals(name.getText())) {
                Drawable d = ((ImageView) view.findViewById(c.getResources().getIdentifier("widget_layout_body_item_ring_" + i, "id", c.getPackageName()))).getDrawable();
                // getCreatedFromResId tells which drawable resource the icon was loaded from.
                return shadowOf(d).getCreatedFromResId() == drawable;
            }
        }
        throw new AssertionError("no first prayer on the widget");
    }

    /** Places a widget for a stored Makkah; returns the provider's holders, cleared beforehand. */
    private Map<?, ?> placeWidget() {
        TestSupport.server();
        // The holders map is static and keeps entries from earlier widgets; clearing it lets the
        // counts below start from zero.
        Map<?, ?> holders = ReflectionHelpers.getStaticField(PrayerAppWidgetProvider.class, "map");
        holders.clear();
        PreferencesManager.getInstance().setCurrentLatlnginfo("21.4225|39.8262|3");
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Every update then builds fresh views, which redrawn's identity check relies on.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        id = widgets.createWidget(PrayerAppWidgetProvider.class, R.layout.widget_layout);
        return holders;
    }

    @Test
    public void widgetRedrawsOnRingChangeReloadAndServiceRestart() {
        Map<?, ?> holders = placeWidget();
        Application app = RuntimeEnvironment.getApplication();
        View view = redrawn(null);

        // Records whether Fajr's ring was on before the click, since the toggle's result depends
        // on it.
        boolean running = !fajrRing(view, R.drawable.prayer_time_item_ring_disable);
        Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.prayer_settings_ring_box_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame("redrawn on the ring change", view, widgets.getViewFor(id));
        view = widgets.getViewFor(id);
        // The icon must show silent exactly when the ring was on before the click.
        assertEquals(running, fajrRing(view, R.drawable.prayer_time_item_ring_slience));

        PrayerTools.sendReloadDataBroadcast(app, true);
        view = redrawn(view);

        // Emptying the holders first means the later size of 1 can only come from the restart
        // rebuilding them.
        holders.clear();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent carries the intent the service would receive,
        // so starting the service with it acts as that alarm firing.
        Intent tick = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(PrayerService.class, tick).create().startCommand(0, 1);
        redrawn(view);
        assertEquals("the restart notice rebuilds the widget's holder", 1, holders.size());
    }

    @Test
    public void removedWidgetIsReleasedAndAnUpdateWithoutWidgetsIsIgnored() {
        Map<?, ?> holders = placeWidget();
        Application app = RuntimeEnvironment.getApplication();
        redrawn(null);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, PrayerAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the removed widget's holder is released", holders.isEmpty());

        // An update request reaching the service with no widget left must not create a holder.
        Robolectric.buildService(PrayerService.class, new Intent(PrayerAppWidgetProvider.AppWidgetUpdate)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holders.isEmpty());
    }
}
