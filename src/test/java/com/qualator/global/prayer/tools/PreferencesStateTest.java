/*
 * Checks that values written through PreferencesManager persist. restart() empties the framework's
 * shared-preferences cache and builds a new manager through its private Context constructor, so
 * every getter reads back from storage. ownManager swaps the singleton for a manager bound to the
 * current test's application and returns the old one, which putBack reinstates after emptying both
 * preference files. ownPreferences packs that pair into a rule for other test classes, and
 * emptyStores clears the files after each test here.
 */
package com.qualator.global.prayer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualator.global.prayer.ui.manager.PrayerMusicManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What PreferencesManager stores, read back by a new manager after the stores are reread from disk. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesStateTest {

    /** A new manager over this test's application, as after a restart of the process. */
    public static PreferencesManager restart() throws Exception {
        // ContextImpl keeps SharedPreferences objects in this static cache. Nulling it makes the
        // next getSharedPreferences load the file again instead of reusing the in-memory copy.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // The Context constructor is private, hence the reflection, and the manager is built over
        // the current Robolectric application.
        Constructor<PreferencesManager> c = PreferencesManager.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        return c.newInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The manager singleton keeps the context of the test that loaded it: tests that use the app
     * give it their own manager and then put the shared one back, with this test's stores emptied.
     */
    public static PreferencesManager ownManager() throws Exception {
        PreferencesManager shared = ReflectionHelpers.getStaticField(PreferencesManager.class, "instance");
        // The previous instance is returned, not the new one, so the caller can hand it to
        // putBack.
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", restart());
        return shared;
    }

    /** ownManager before each test and putBack after it. */
    public static TestRule ownPreferences() {
        return new ExternalResource() {
            private PreferencesManager shared;

            @Override
            protected void before() throws Exception {
                shared = ownManager();
            }

            @Override
            protected void after() {
                putBack(shared);
            }
        };
    }

    public static void putBack(PreferencesManager shared) {
        // Only these two files are cleared. commit writes the clearing synchronously, so the next
        // test starts from empty stores.
        for (String name : new String[] { "muslimprayer", "prayer_settings" }) {
            RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", shared);
    }

    @After
    public void emptyStores() {
        // Passing the current instance means only the clearing has an effect.
        putBack(ReflectionHelpers.<PreferencesManager>getStaticField(PreferencesManager.class, "instance"));
    }

    @Test
    public void settingsSurviveRestartAndDefaultsHoldUntilSet() throws Exception {
        // A manager over empty stores shows the defaults: method 5, reminders on, remind time
        // "0-0", and a sound name derived from an empty country.
        PreferencesManager p = restart();
        assertEquals("", p.getCurrentLatlnginfo());
        assertEquals("", p.getCurrentCity());
        assertEquals(SettingsManager.getInitialData(), p.getRingNameAll());
        assertEquals(5, p.getAlgorithmId());
        assertTrue(p.isNotiRemind());
        assertEquals("", p.getPrayerTimeBgName());
        assertEquals(PrayerMusicManager.getCurrentMusicRealName("", true), p.getMusicRingName());
        assertEquals("0-0", p.getRemindTime());
        assertFalse(p.getIsRemind());
        assertFalse(p.isCheck("2024-03-01", 2));

        // A restart follows these setters, so a value kept only in memory would fail the reads
        // below.
        p.setCurrentLatlnginfo("21.4225|39.8262|3");
        p.setCurrentCity("Mecca");
        p.setCurrentCountry("sa");
        p.setRingNameAll("ring2-ring5");
        p.setAlgorithmId(2);
        p.setNotiRemind(false);
        p.setPrayerTimeBgName("backgroud_sunrise");
        p.setMusicRingName("alarm02");
        p.setRemindTime("10-1");
        p.setRemindRealTime(1234567L);
        p.setIsRemind(true);
        p.setCheck("2024-03-01", 2);

        p = restart();
        assertEquals("21.4225|39.8262|3", p.getCurrentLatlnginfo());
        assertEquals("Mecca", p.getCurrentCity());
        assertEquals("sa", p.getCurrentCountry());
        assertEquals("ring2-ring5", p.getRingNameAll());
        assertEquals(2, p.getAlgorithmId());
        assertFalse(p.isNotiRemind());
        assertEquals("backgroud_sunrise", p.getPrayerTimeBgName());
        assertEquals("alarm02", p.getMusicRingName());
        assertEquals("10-1", p.getRemindTime());
        assertEquals(1234567L, p.getRemindRealTime());
        assertTrue(p.getIsRemind());
        assertTrue(p.isCheck("2024-03-01", 2));
        // A flag set for one date does not carry over to the next.
        assertFalse(p.isCheck("2024-03-02", 2));
    }

    @Test
    public void checksToggleAndOncePerVersionFlags() throws Exception {
        PreferencesManager p = restart();
        // setCheck toggles. Position 0 is set, then 9 is stored as position 5, and calling 0 again
        // clears it while 5 stays set.
        p.setCheck("2024-03-01", 0);
        p.setCheck("2024-03-01", 9);
        assertTrue("a position above 5 is stored as 5", p.isCheck("2024-03-01", 5));
        p.setCheck("2024-03-01", 0);
        assertFalse("a second call clears the flag", p.isCheck("2024-03-01", 0));
        assertTrue(p.isCheck("2024-03-01", 5));

        // The first-entry flag stays true until setFirstEnterApp, and a restarted manager then
        // reads false.
        assertTrue(p.isFirstEnterApp());
        p.setFirstEnterApp();
        assertFalse(restart().isFirstEnterApp());
        // The first call reports true and records the request, so a restarted manager reports
        // false.
        assertTrue("the shortcut is asked for once per version", p.isCreateShortCutIcon());
        assertFalse(restart().isCreateShortCutIcon());
    }
}
