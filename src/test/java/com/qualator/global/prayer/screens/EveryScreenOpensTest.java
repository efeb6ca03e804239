/*
 * Walks the app from its launch intent through the welcome, main, tools, Koran, qibla, calendar,
 * settings, settings sub-screens, country, remind and float-window screens, once with the "id"
 * settings and once with the "sa" settings. Each screen is saved under an ltr- or rtl- prefix.
 * start builds an activity from a started intent, and follow runs an action and then opens
 * whatever that action started. shows waits until a screen holds text and no loading panel, then
 * checks it for art and saves it. Core.clockAt fixes the clock during a walk, and the default time
 * zone is reset to Core.REAL after each test.
 */
package com.qualator.global.prayer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.core.Core;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.FloatWindowActivity;
import com.qualator.global.prayer.ui.activity.PrayerCountryActivity;
import com.qualator.global.prayer.ui.activity.RemindActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.TimeZone;
import java.util.function.Consumer;

/**
 * Every screen reached as a user reaches it, in both layout directions: it inflates with no
 * missing resource, shows text and art, and is saved as screens/DIR-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EveryScreenOpensTest {

    /**
     * Prefix for saved screen names, set at the start of each openAll run.
     */
    private String dir;

    @After
    public void realZone() {
        TimeZone.setDefault(Core.REAL);
    }

    /**
     * Runs everything queued on the main looper, so posted work and started screens settle before
     * the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity class named in the intent's component from that intent, takes it through
     * setup and idles. Fails if no screen was started.
     */
    static Activity start(Intent intent) throws Exception {
        assertNotNull("a screen is started", intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** Runs the action on the screen, then opens the screen it starts. */
    static Activity follow(Activity from, Consumer<Activity> action) throws Exception {
        action.accept(from);
        idle();
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Activity click(Activity from, int id) throws Exception {
        return follow(from, a -> a.findViewById(id).performClick());
    }

    /** Counts the shown views that hold text (or, for art, an image or a background); -1 while a loading panel shows. */
    private static int count(View v, boolean text) {
        if (!v.isShown()) {
            return 0;
        }
        // A shown loading panel adds -1000, which keeps the text count at or below zero unless
        // there are more than 1000 other text views. That makes shows keep waiting.
        if (v.getId() == R.id.public_loading_layout) {
            return -1000;
        }
        // In text mode, a view counts if it is a TextView with non-empty text. In art mode, it
        // counts if it is an ImageView with a drawable or any view with a background. Hidden
        // subtrees add 0 because the isShown check returns before recursing.
        int n = (text ? v instanceof TextView && ((TextView) v).length() > 0
                : v instanceof ImageView && ((ImageView) v).getDrawable() != null || v.getBackground() != null) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    /** Waits for the screen's loading panel to go, checks it shows text and art, and saves it. */
    private Activity shows(Activity screen, String name) throws Exception {
        View content = screen.findViewById(android.R.id.content);
        // The text count rises above 0 only once the loading panel is gone and some text shows.
        TestSupport.idleUntil(name + " loaded", () -> count(content, true) > 0);
        assertTrue(name + " shows art", count(content, false) > 0);
        TestSupport.saveScreen(screen, dir + "-" + name);
        return screen;
    }

    private void openAll(String country, String city, String latLng, String dir) throws Exception {
        this.dir = dir;
        Core.clockAt(10, 0, 0); // prayers still ahead today, so the window counts down to the next
        TestSupport.server();
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setCurrentCountry(country);
        prefs.setCurrentCity(city);
        prefs.setCurrentLatlnginfo(latLng);
        Application app = RuntimeEnvironment.getApplication();

        // The launch intent comes from the package manager, so this opens the screen the manifest
        // declares as the launcher entry.
        Activity welcome = shows(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), "welcome");
        // Two seconds of looper time let the welcome screen start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = shows(start(shadowOf(welcome).getNextStartedActivity()), "main-times");
        // The tools panel is opened on the same main activity, and two seconds pass before it is
        // checked and saved.
        main.findViewById(R.id.layout_tools).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shows(main, "main-tools");

        Activity koran = click(main, R.id.tools_quran);
        shows(koran, "koran");
        ListView list = (ListView) koran.findViewById(R.id.koran_catalog_list_view);
        // Clicks the catalog's first laid-out row, which exists because shows already waited for
        // the catalog to load.
        Activity chapter = follow(koran, a -> list.getChildAt(0).performClick());
        shows(chapter, "koran-chapter");
        // Both location providers are enabled and a network fix at -6.2, 106.8 is supplied before
        // the qibla screen opens.
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        lm.simulateLocation(fix);
        Activity qibla = click(main, R.id.tools_direction);
        shows(qibla, "qibla");
        shows(click(main, R.id.tools_calendar), "calendar");

        Activity settings = shows(click(main, R.id.main_setting_enter), "settings");
        int[] rows = {R.id.settings_country_layout, R.id.settings_ring_status_layout, R.id.settings_algorithm_layout,
                R.id.settings_ring_select_layout, R.id.settings_bg_layout, R.id.settings_feedback_layout,
                R.id.settings_about_layout};
        String[] names = {"location", "ring-status", "algorithm", "music", "background", "feedback", "about"};
        // rows and names are paired by index. Each row click must start one screen, which is
        // checked and saved under the matching name.
        for (int i = 0; i < rows.length; i++) {
            shows(click(settings, rows[i]), names[i]);
        }
        shows(follow(settings, a -> PrayerCountryActivity.launch(a, 1)), "country");
        shows(follow(settings, RemindActivity::launch), "remind");

        // The window shortcut is requested as an INSTALL_SHORTCUT broadcast. Its
        // EXTRA_SHORTCUT_INTENT is the intent a tap on the shortcut would fire, so starting that
        // intent opens the window the same way. If several such broadcasts were sent, the last one
        // wins.
        PrayerUIs.createWindowShortCutIcon(app);
        Intent shortcut = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                shortcut = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        Activity window = start(shortcut);
        assertEquals(FloatWindowActivity.class, window.getClass());
        // The window fills its texts in later, so the first text is waited for before the others
        // are checked.
        TestSupport.idleUntil("today's times",
                () -> ((TextView) window.findViewById(R.id.float_window_body_calendar)).getText().length() > 0);
        assertTrue(((TextView) window.findViewById(R.id.float_window_body_calendar_muslim)).getText().length() > 0);
        assertTrue(((TextView) window.findViewById(R.id.float_window_body_timeleft_countdown)).getText().length() > 0);
        shows(window, "float-window");
    }

    /** A launcher's favorites table that holds the app's own launcher shortcut. */
    public static class LauncherWithAppShortcut extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers with one row only when the first selection argument equals the app's name;
            // the row holds that name and a null second value. Any other name gets an empty
            // cursor. The projection must name two columns and args must hold at least one value.
            MatrixCursor c = new MatrixCursor(projection);
            if (getContext().getString(R.string.app_name).equals(args[0])) {
                c.addRow(new Object[] { args[0], null });
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void windowShortcutIsAskedForBesideTheAppShortcut() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under the com.android.launcher.settings authority before the
        // shortcut calls.
        Robolectric.buildContentProvider(LauncherWithAppShortcut.class).create("com.android.launcher.settings");
        PrayerUIs.createShortCutIcon(app);
        PrayerUIs.createWindowShortCutIcon(app);
        Intent asked = null;
        // Exactly one INSTALL_SHORTCUT broadcast is allowed. With the app shortcut already listed,
        // only the window shortcut, carrying shortcut_name, may be requested.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                assertEquals(null, asked);
                asked = i;
            }
        }
        assertNotNull("the window shortcut is asked for", asked);
        assertEquals(app.getString(R.string.shortcut_name), asked.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void everyScreenOpensLeftToRight() throws Exception {
        openAll("id", "Jakarta", "-6.2|106.8|7", "ltr");
    }

    @Test
    public void everyScreenOpensRightToLeft() throws Exception {
        openAll("sa", "Mecca", "21.4225|39.8262|3", "rtl");
    }
}
