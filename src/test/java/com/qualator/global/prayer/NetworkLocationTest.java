/*
 * Walks the location screen through its three ways of choosing a city (search by name, a preset
 * country and province list, and a GPS fix) and checks what each leaves in PreferencesManager.
 * Each test starts like a first launch: openLocation points HTTP at the shared server, wipes the
 * location state with fresh, grants fine location and lets the splash run until it starts
 * PrayerLocationActivity. The package-level helpers offline, serverDown, caller, open and openMain
 * are also used by the feedback and upgrade tests. They cut the network, make requests fail, and
 * build whichever screen the app started last. Failure paths are judged by what the screen shows
 * and by the stored coordinates staying empty.
 */
package com.qualator.global.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.global.prayer.bean.LocationBean;
import com.qualator.global.prayer.tools.DefaultCityAreaInfo;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.PrayerLocationActivity;
import com.qualator.global.prayer.ui.activity.WelcomeActivity;
import com.qualator.global.prayer.widget.LocationItem;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location screen: search by name, preset cities, a location fix; each stores the city. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLocationTest {

    /**
     * Clears the shadow ConnectivityManager's active network, so code that asks for a connection
     * sees none. Nothing in these helpers turns it back on, and TestSupport.server() only touches
     * the proxy, so it holds for the rest of the test.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the action with the proxy pointed at a closed port: every request fails to connect. */
    static void serverDown(Runnable action) throws Exception {
        // Keeps the current port to put back in the finally block, so later requests reach the
        // server again even if the action throws.
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port. Closing the socket right away leaves nothing
        // listening there, so connections through the proxy are refused instead of reaching the
        // server.
        ServerSocket s = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        s.close();
        try {
            action.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A new user: nothing stored, no earlier lookups (the singletons outlive a test). */
    static void fresh() {
        PreferencesManager p = PreferencesManager.getInstance();
        p.setCurrentCountry("");
        p.setCurrentCity("");
        p.setCurrentLatlnginfo("");
        p.setRequestServerCity("");
        p.setRequestServerTime("");
        // The in-memory picked city and GPS location are nulled as well as the stored strings.
        LocationBean.getInstance().setCityInfo(null);
        LocationBean.getInstance().setGPSCityLocation(null);
    }

    /** An activity to start screens from, as the app's own screens do. */
    static Activity caller() {
        // Created but not started or resumed; it only serves as the Context that calls such as
        // MainActivity.launch start screens from.
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    /** Builds the screen the app last started. */
    static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow application's queue, so each call
        // consumes one start. The class check catches a screen that opened something other than
        // the expected one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from that same intent keeps its extras, and setup runs create, start and
        // resume.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the main screen the app started and waits for its times, so no work spills over. */
    static MainActivity openMain() {
        MainActivity m = open(MainActivity.class);
        TestSupport.idleUntil("the main screen's times", () -> m.findViewById(R.id.prayer_city).getVisibility() == View.VISIBLE);
        return m;
    }

    /** First start from the launcher: the splash opens the location screen. */
    private static PrayerLocationActivity openLocation() {
        TestSupport.server();
        fresh();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the splash starts, so the app's permission checks
        // already pass when they run.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Two seconds of looper time lets the splash's delayed work run until it starts the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return open(PrayerLocationActivity.class);
    }

    private static LinearLayout list(Activity a) {
        return (LinearLayout) a.findViewById(R.id.location_itemlist);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void search(Activity a, String name) {
        ((EditText) a.findViewById(R.id.location_searchInput)).setText(name);
        a.findViewById(R.id.location_searchBtn).performClick();
        String title = a.getString(R.string.location_search_result);
        // The list title switches to the search-result text once the reply is handled, whether or
        // not anything matched, so it marks the search as done in every case below.
        TestSupport.idleUntil("search of " + name, () -> title.equals(text(a.getWindow().getDecorView(), R.id.location_list_title)));
    }

    private static Location fixNearJakarta() {
        // The fix is stamped with the current time, like a live fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.21);
        fix.setLongitude(106.85);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static void assertStored(String country, String city, String info) {
        PreferencesManager p = PreferencesManager.getInstance();
        // Joining the three values into one string makes a failure show all of them at once.
        assertEquals(country + "/" + city + "/" + info, p.getCurrentCountry() + "/" + p.getCurrentCity() + "/" + p.getCurrentLatlnginfo());
    }

    @Test
    public void searchListsMatchesAndPickingOneStoresItAndOpensMain() {
        PrayerLocationActivity a = openLocation();
        search(a, "Riyadh");
        // Exactly one row is expected for this name, labelled with the city and country.
        assertEquals(1, list(a).getChildCount());
        assertEquals("Riyadh, Saudi Arabia", text(list(a).getChildAt(0), R.id.location_item_name));
        list(a).getChildAt(0).performClick();
        // the geocoder's country code, lowercased, is what the app keeps; 46.675 lies in zone +3
        assertStored("sa", "Riyadh", "24.713|46.675|3");
        // Picking a result closes the location screen; openMain then builds the screen it started.
        assertTrue(a.isFinishing());
        openMain();
        assertEquals("ar", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void searchThatFindsNothingShowsTheTipRow() throws Exception {
        PrayerLocationActivity a = openLocation();
        String tip = a.getString(R.string.location_search_result_tip);
        search(a, "Atlantis");
        assertEquals(tip, text(list(a).getChildAt(0), R.id.location_item_name));
        // The same tip row stands for no match, a refused connection and no network. In all three
        // cases the list keeps just that one row and no coordinates are stored.
        serverDown(() -> search(a, "Cairo"));
        assertEquals(tip, text(list(a).getChildAt(0), R.id.location_item_name));
        offline();
        search(a, "Cairo");
        assertEquals(tip, text(list(a).getChildAt(0), R.id.location_item_name));
        assertEquals(1, list(a).getChildCount());
        assertEquals("", PreferencesManager.getInstance().getCurrentLatlnginfo());
    }

    @Test
    public void presetCityIsPickedWithoutNetwork() {
        offline();
        PrayerLocationActivity a = openLocation();
        String codes = "";
        for (int i = 0; i < list(a).getChildCount(); i++) {
            codes += ((LocationItem) list(a).getChildAt(i)).getCountry() + " ";
        }
        // The preset countries appear in this order even offline, so showing them needs no
        // request; index 2 is sa.
        assertEquals("ar id sa iq tr cn ae ma ", codes);
        list(a).getChildAt(2).performClick();
        // Clicking a country swaps the list for its provinces, one row for each entry
        // DefaultCityAreaInfo holds for that code.
        assertEquals(DefaultCityAreaInfo.getProvinces("sa").size(), list(a).getChildCount());
        String city = text(list(a).getChildAt(0), R.id.location_item_name);
        list(a).getChildAt(0).performClick();
        // The expected value is the first string of that province's array, read from the same
        // table the screen uses.
        assertStored("sa", city, DefaultCityAreaInfo.getProvinces("sa").getStringArray(city)[0]);
        openMain();
    }

    @Test
    public void locationFixIsGeocodedShownAndConfirmed() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the screen opens, so it is already on when the screen
        // starts locating.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PrayerLocationActivity a = openLocation();
        Location fix = fixNearJakarta();
        shadowOf(lm).simulateLocation(fix);
        View button = a.findViewById(R.id.location_locating_image);
        // The locate button becomes visible once the fix has been turned into a city.
        TestSupport.idleUntil("the located city", () -> button.getVisibility() == View.VISIBLE);
        assertEquals("Jakarta", text(a.getWindow().getDecorView(), R.id.location_locating_tip));
        button.performClick();
        // The stored coordinates are the lookup's, not the fix's (-6.208 against -6.21). The third
        // field follows the longitude as in the Riyadh case: 106.846 / 15 ≈ 7.1 gives 7.
        assertStored("id", "Jakarta", "-6.208|106.846|7");
        openMain();
    }

    @Test
    public void failedLookupOfAFixOffersToLocateAgain() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PrayerLocationActivity a = openLocation();
        Location fix = fixNearJakarta();
        View button = a.findViewById(R.id.location_locating_image);
        // Both the fix and the wait run inside serverDown, so the lookup the fix starts meets the
        // closed port.
        serverDown(() -> {
            shadowOf(lm).simulateLocation(fix);
            TestSupport.idleUntil("the failed lookup", () -> button.getVisibility() == View.VISIBLE);
        });
        assertEquals(a.getString(R.string.location_GPS_result_tip), text(a.getWindow().getDecorView(), R.id.location_locating_tip));
        assertEquals(View.GONE, a.findViewById(R.id.location_loading_view).getVisibility());
        // Pressing the button again hides it and puts the tip back to the locating text, which
        // means a new attempt starts.
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(a.getString(R.string.location_locating), text(a.getWindow().getDecorView(), R.id.location_locating_tip));
    }
}
