/*
 * Drives the feedback screen and the usage log through the app's own HTTP code, with
 * TestSupport.server() pointing the JVM proxy at the shared StandInServer so every request lands
 * there. That server lives across tests, so each test first notes how many feedbacks or log events
 * it already holds and checks only the entries added after that mark. Screens are reached the way
 * the app reaches them: a Settings row click queues the next activity, and
 * NetworkLocationTest.open builds it from that intent. Waiting goes through TestSupport.idleUntil,
 * which runs the main looper until a condition holds or 20 seconds pass.
 */
package com.qualator.global.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.qualator.global.prayer.fun.manager.PrayerHttpApi;
import com.qualator.global.prayer.ui.activity.PrayerFeedBackActivity;
import com.qualator.global.prayer.ui.activity.SettingsActivity;
import com.qualator.global.prayer.ui.activity.WelcomeActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Feedback sent from its screen, and the usage events sent to the log server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkFeedbackTest {

    /**
     * The server call comes first so the proxy is set before Settings or the feedback screen make
     * any request; the click only queues the intent, which open then turns into a running
     * PrayerFeedBackActivity.
     */
    private static PrayerFeedBackActivity openFeedback() {
        TestSupport.server();
        Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.settings_feedback_layout).performClick();
        return NetworkLocationTest.open(PrayerFeedBackActivity.class);
    }

    /**
     * Both fields are filled before the confirm click, since the click handler reads them at that
     * moment.
     */
    private static void send(Activity a, String text, String email) {
        ((EditText) a.findViewById(R.id.feed_back_content)).setText(text);
        ((EditText) a.findViewById(R.id.feed_back_email)).setText(email);
        a.findViewById(R.id.feed_back_confirm).performClick();
    }

    @Test
    public void feedbackReachesTheServerAndTheScreenReportsSuccess() {
        StandInServer server = TestSupport.server();
        int before = server.getFeedbacks().size();
        PrayerFeedBackActivity a = openFeedback();
        send(a, "Adhan was late", "user@example.com");
        // The screen finishes itself once the upload is accepted, so isFinishing marks the end of
        // the round trip before the server's list is read.
        TestSupport.idleUntil("sent", () -> a.isFinishing());
        List<Map<String, String>> got = server.getFeedbacks();
        assertEquals(before + 1, got.size());
        // get(before) is the first feedback this test added, whatever earlier tests left on the
        // shared server.
        assertEquals("Adhan was late", got.get(before).get("description"));
        assertEquals("user@example.com", got.get(before).get("email"));
        assertEquals(a.getString(R.string.feed_back_success_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentWithTheCallersType() {
        StandInServer server = TestSupport.server();
        int before = server.getFeedbacks().size();
        // Calls the upload directly, without the screen. The count is checked right after the call
        // with no waiting, so the request must have reached the server by the time feedBackUpload
        // returns.
        PrayerHttpApi.feedBackUpload(0, "pray", "Adhan was late", "user@example.com", "1", "brand", "model", "2.0", "wifi");
        assertEquals(before + 1, server.getFeedbacks().size());
        // The fifth argument comes back unchanged as feedback_type.
        assertEquals("1", server.getFeedbacks().get(before).get("feedback_type"));
    }

    @Test
    public void refusedOrOfflineFeedbackKeepsTheScreen() {
        StandInServer server = TestSupport.server();
        int before = server.getFeedbacks().size();
        PrayerFeedBackActivity a = openFeedback();
        // The error view is looked up inside the loading layout, where this screen keeps it.
        View err = a.findViewById(R.id.fragment_loading_layout).findViewById(R.id.public_layout_err);
        // An empty description is still sent: the count rises by one, yet the screen shows its
        // error view instead of finishing.
        send(a, "", "user@example.com");
        TestSupport.idleUntil("refused", () -> err.getVisibility() == View.VISIBLE);
        assertEquals(before + 1, server.getFeedbacks().size());
        // Without an active network the screen sends nothing: the count stays at before + 1, a
        // no-network toast shows and the screen stays open.
        NetworkLocationTest.offline();
        send(a, "Adhan was late", "user@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.feed_back_no_net), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.getFeedbacks().size());
        assertFalse(a.isFinishing());
    }

    /**
     * Counts the log events from index from onward whose raw text contains part, using plain
     * substring matching. For example, with 5 events logged before the test, from = 5 and only the
     * new ones are scanned.
     */
    private static int count(StandInServer server, int from, String part) {
        int n = 0;
        for (String e : server.getLogEvents().subList(from, server.getLogEvents().size())) {
            n += e.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void appStartAndEachLoggedClickSendOneEvent() throws Exception {
        StandInServer server = TestSupport.server();
        int before = server.getLogEvents().size();
        Application app = RuntimeEnvironment.getApplication();
        // Starts WelcomeActivity with the launcher's own intent, the same path a first tap on the
        // app icon takes, and this start is expected to send the launch event.
        Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        TestSupport.idleUntil("launch event", () -> count(server, before, "\"event_type\":\"launch\"") > 0);
        // The feedback row is one of the logged clicks; it is expected to show up as position
        // feedback.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settings_feedback_layout).performClick();
        TestSupport.idleUntil("click event", () -> count(server, before, "\"position\":\"feedback\"") > 0);
        // The pause gives a duplicate event that arrives late time to reach the server before the
        // counts are taken. Both counts must then be exactly one.
        Thread.sleep(300);
        assertEquals(1, count(server, before, "\"event_type\":\"launch\""));
        assertEquals(1, count(server, before, "\"position\":\"feedback\""));
    }
}
