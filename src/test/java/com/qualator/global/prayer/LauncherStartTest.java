/*
 * Starts the app through the launcher intent under Robolectric and checks that the splash opens
 * the right screen after two seconds. launchAndFollow builds WelcomeActivity from that intent,
 * saves a screenshot, advances the main looper clock by two seconds, reads the started intent,
 * builds that activity and saves it too. A first start must lead to PrayerLocationActivity and
 * send an analytics hit, a shortcut broadcast, statistics and a start-up request; a user with
 * stored coordinates goes to MainActivity.
 */
package com.qualator.global.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.analytics.Tracker;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.PrayerLocationActivity;
import com.qualator.global.prayer.ui.activity.WelcomeActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app started as the launcher starts it; also the README's start command, which saves a PNG
 * of the splash and of the screen it opens under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {

    /**
     * Returns the screen opened by the splash, after checking the launcher intent names
     * WelcomeActivity, that nothing starts before two seconds, and that the class started then is
     * expected.
     */
    private Activity launchAndFollow(String splashName, Class<? extends Activity> expected,
            String nextName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher intent", launch);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its delayed
        // start is already posted to the looper.
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        TestSupport.saveScreen(splash, splashName);
        assertNull("the splash stays for two seconds", shadowOf(splash).peekNextStartedActivity());
        // Runs only the main looper tasks due within the next two seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens a screen after two seconds", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        // Lets tasks posted during the new screen's setup run before the screenshot.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.saveScreen(screen, nextName);
        return screen;
    }

    @Test
    public void firstStartShowsSplashThenLocationScreen() throws Exception {
        final StandInServer server = TestSupport.server();
        // Counts log events already stored, since the server is shared, so only new statistics
        // satisfy the wait below.
        final int before = server.getLogEvents().size();
        launchAndFollow("splash-first-start", PrayerLocationActivity.class, "location");
        // sentHits is read while holding its lock so hits added from another thread cannot change
        // it mid-check.
        synchronized (Tracker.sentHits) {
            assertFalse("app-start hit sent", Tracker.sentHits.isEmpty());
        }
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        boolean shortcut = false;
        // Any broadcast with the launcher's install-shortcut action counts, in any position.
        for (Intent i : broadcasts) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction());
        }
        assertTrue("first start of a version asks for the home-screen shortcut", shortcut);
        TestSupport.idleUntil("start-up statistics", () -> server.getLogEvents().size() > before);
        TestSupport.idleUntil("start-up request",
                () -> server.getRequestCount("api.prayer.example/api.php") > 0);
    }

    @Test
    public void returningUserGoesToMainScreen() throws Exception {
        TestSupport.server();
        // A stored latitude|longitude value is what makes the splash choose MainActivity over the
        // location screen.
        PreferencesManager.getInstance().setCurrentLatlnginfo("21.4225|39.8262|3");
        launchAndFollow("splash-returning", MainActivity.class, "main");
    }
}
