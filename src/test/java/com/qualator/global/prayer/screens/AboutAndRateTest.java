/*
 * Checks two settings features under Robolectric. The about screen's version line must come from
 * the package manager's versionName. The rate row must start an ACTION_VIEW intent for the store
 * page, aimed at the store app when it is installed and left open to any handler when it is not.
 * Screens are reached through EveryScreenOpensTest.follow, which runs a launch method and builds
 * the activity that it started.
 */
package com.qualator.global.prayer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.PrayerAboutActivity;
import com.qualator.global.prayer.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About shows the manifest's version; rating opens the store app's page, or the web page without it. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndRateTest {
    /**
     * The same page address is expected in both cases; only the intent's target package changes.
     */
    private static final String PAGE = "https://play.google.com/store/apps/details?id=com.qualator.global.prayer";

    @Test
    public void aboutShowsVersionName() throws Exception {
        PreferencesManager.getInstance().setCurrentCountry("id");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity about = EveryScreenOpensTest.follow(host, PrayerAboutActivity::launch);
        // The expected text is built from the installed package's versionName, so the test holds
        // whatever version the manifest declares.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) about.findViewById(R.id.activity_about_version)).getText().toString());
    }

    /**
     * Clicks the rate row and takes the intent it started from the settings shadow's queue.
     */
    private static Intent rate(Activity settings) {
        settings.findViewById(R.id.settings_appraise_layout).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rateOpensStorePageOrWebPage() throws Exception {
        TestSupport.server();
        PreferencesManager.getInstance().setCurrentCountry("id");
        PreferencesManager.getInstance().setCurrentLatlnginfo("21.4225|39.8262|3");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity settings = EveryScreenOpensTest.follow(host, SettingsActivity::launch);
        // Clears the intents queued while settings was opening, so rate reads only the intent from
        // its own click.
        shadowOf(settings).clearNextStartedActivities();

        Intent web = rate(settings);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(PAGE, web.getDataString());
        assertNull("any browser may open it", web.getComponent());

        // Registering a package named com.android.vending with the shadow package manager makes
        // the same click target that package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(settings.getPackageManager()).installPackage(store);
        Intent page = rate(settings);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(PAGE, page.getDataString());
        assertEquals("the store app opens it", "com.android.vending", page.getComponent().getPackageName());
    }
}
