/*
 * Checks how the app handles the start-up reply the server sends: an update offer with its
 * download, the rating dialog, and the upgrade row in Settings. Each test sets the server's answer
 * through setUpdate and setAppraise, and @After sets both back, because TestSupport keeps one
 * server for every test. Each test starts from a user with Riyadh already stored, so the main
 * screen opens directly. The rating counters are reset and StartUpBean is cleared, so the reply is
 * fetched again. openMain waits until StartUpBean holds the version reply, and dialogs are then
 * found through the shadow alert dialog.
 */
package com.qualator.global.prayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.qualator.global.prayer.bean.StartUpBean;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.MainActivity;
import com.qualator.global.prayer.ui.activity.SettingsActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The update reply: update dialog and download, rating dialog, Settings' online upgrade. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUpgradeTest {
    private StandInServer server;

    @Before
    public void newUser() {
        server = TestSupport.server();
        NetworkLocationTest.fresh();
        PreferencesManager p = PreferencesManager.getInstance();
        p.setCurrentCountry("sa");
        p.setCurrentCity("Riyadh");
        p.setCurrentLatlnginfo("24.713|46.675|3");
        p.setAppraiseLastTime("0000-00-00");
        p.setAppraiseDailyTimesDate("0000-00-00");
        p.setAppraiseDailyTimes(0);
        // Clearing the singleton makes the next screen fetch the reply instead of reusing one from
        // an earlier test.
        StartUpBean.setInstance(null);
    }

    @After
    public void noUpdate() {
        // Puts back the reply the other tests expect, since the server outlives this test.
        server.setUpdate(0, "2.0");
        server.setAppraise(1, 7, 6);
    }

    /** Opens the main screen as the app does and waits for its update check. */
    private static MainActivity openMain() {
        MainActivity.launch(NetworkLocationTest.caller());
        MainActivity m = NetworkLocationTest.openMain();
        // The version reply is only set once the answer has arrived; the extra idle then runs any
        // dialog the screen posts in response.
        TestSupport.idleUntil("update reply", () -> StartUpBean.getInstance().getmVersionControl() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /** Settings, opened from the main screen once the app's start-up check has run. */
    private static SettingsActivity openSettings() {
        openMain().findViewById(R.id.main_setting_enter).performClick();
        return NetworkLocationTest.open(SettingsActivity.class);
    }

    private static AlertDialog dialogSaying(final String text) {
        // Matching on the message text keeps an older dialog, still held as the latest, from
        // counting.
        TestSupport.idleUntil("dialog " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void mainScreenOffersTheUpdateAndOkDownloadsIt() throws Exception {
        // With this reply the main screen offers the update, and the positive button starts the
        // download.
        server.setUpdate(1, "9.9");
        openMain();
        AlertDialog d = dialogSaying("Version 9.9 is available.");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The download shows a ProgressDialog, and it must already be showing when the wait on its
        // progress begins.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        TestSupport.idleUntil("download", () -> ((ProgressDialog) progress).getProgress() == 100);
        // The file lands in the app's private update directory. Its bytes must equal what the
        // server serves under UPGRADE_URL with its first seven characters dropped.
        File apk = new File(RuntimeEnvironment.getApplication().getDir("update", Context.MODE_PRIVATE), "MuslimPrayer.apk");
        assertArrayEquals(server.getFile(StandInServer.UPGRADE_URL.substring(7)), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void settingsOpenedBeforeAnyCheckOffersTheUpdateOnClick() {
        server.setUpdate(1, "9.9");
        // Settings is built directly, before any start-up reply exists, so it makes its own check;
        // the badge turning visible shows that check has returned.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final View badge = s.findViewById(R.id.prayer_setting_upgrade_new);
        TestSupport.idleUntil("badge", () -> badge.getVisibility() == View.VISIBLE);
        s.findViewById(R.id.settings_upgrade_layout).performClick();
        dialogSaying("Version 9.9 is available.");
    }

    @Test
    public void withNoUpdateTheRatingDialogFollowsItsCounters() {
        server.setAppraise(1, 1, 2);
        openMain(); // fetches the reply; the rating settings are read by the screens after it
        openMain();
        assertNull("the second visit of the day", ShadowAlertDialog.getLatestAlertDialog());
        openMain();
        assertEquals("Rate us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // reset clears the latest dialog, so the next null check can only fail on a new one.
        ShadowAlertDialog.reset();
        openMain();
        assertNull("once a day at most", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutNetworkOrServerTheCheckShowsNothing() throws Exception {
        // The first visit runs with requests refused and the second with no network. In both cases
        // the reply stays unset and no dialog appears.
        NetworkLocationTest.serverDown(() -> {
            MainActivity.launch(NetworkLocationTest.caller());
            NetworkLocationTest.openMain();
        });
        NetworkLocationTest.offline();
        MainActivity.launch(NetworkLocationTest.caller());
        NetworkLocationTest.openMain();
        assertNull(StartUpBean.getInstance().getmVersionControl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsOnlineUpgradeShowsTheForcedDialogOrSaysUpToDate() {
        // With update code 2 the dialog can't be cancelled and its negative button reads as the
        // exit label, as asserted below.
        server.setUpdate(2, "9.9");
        SettingsActivity s = openSettings();
        final View badge = s.findViewById(R.id.prayer_setting_upgrade_new);
        TestSupport.idleUntil("badge", () -> badge.getVisibility() == View.VISIBLE);
        s.findViewById(R.id.settings_upgrade_layout).performClick();
        AlertDialog d = dialogSaying("Version 9.9 is available.");
        assertFalse("a forced update can't be dismissed", shadowOf(d).isCancelable());
        assertEquals(s.getString(R.string.udpate_version_exit), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        server.setUpdate(0, "2.0");
        // Cleared so the second Settings visit fetches the no-update reply instead of reusing the
        // forced one.
        StartUpBean.setInstance(null);
        final SettingsActivity s2 = openSettings();
        s2.findViewById(R.id.settings_upgrade_layout).performClick();
        // With no update the click only shows the up-to-date toast, and the badge stays gone.
        TestSupport.idleUntil("up to date", () -> s2.getString(R.string.prayer_upgrade_tips).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, s2.findViewById(R.id.prayer_setting_upgrade_new).getVisibility());
    }
}
