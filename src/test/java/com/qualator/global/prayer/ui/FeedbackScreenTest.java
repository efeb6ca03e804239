/*
 * Drives the feedback screen against the server from TestSupport. It checks the character counter,
 * then three rejected sends, each with its own toast and nothing recorded: a blank e-mail, a
 * 101-character e-mail, and no active network. With the network restored, an empty message is
 * refused and leaves the error panel on an open form. A real message is then recorded by the
 * server, finishes the screen and shows the success toast.
 */
package com.qualator.global.prayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.ui.activity.PrayerFeedBackActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The feedback form: its e-mail and network checks, and a valid message reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {

    /**
     * Sets the e-mail, presses confirm and idles so the toast is posted before the latest toast is
     * compared.
     */
    private static void send(Activity a, String email, int toast) {
        ((EditText) a.findViewById(R.id.feed_back_email)).setText(email);
        a.findViewById(R.id.feed_back_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksThenSendsFeedback() {
        final StandInServer server = TestSupport.server();
        // The feedback list is counted first, so later indexes are relative to whatever earlier
        // tests sent.
        final int before = server.getFeedbacks().size();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PrayerFeedBackActivity.launch(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(PrayerFeedBackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) a.findViewById(R.id.feed_back_content)).setText("Times are right");
        // "Times are right" has 15 characters.
        assertEquals("15", ((TextView) a.findViewById(R.id.feed_back_words_num)).getText().toString());
        send(a, "  ", R.string.feed_back_email_null);
        StringBuilder longMail = new StringBuilder("@example.org");
        // Prefixes 'a' until the address reaches 101 characters.
        while (longMail.length() <= 100) {
            longMail.insert(0, 'a');
        }
        send(a, longMail.toString(), R.string.feed_back_email_too_long);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the sends below.
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the screen must report no connection instead of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(a, "user@example.org", R.string.feed_back_no_net);
        assertEquals("nothing sent yet", before, server.getFeedbacks().size());

        shadowOf(cm).setActiveNetworkInfo(net);
        // A message the server refuses leaves the form open with the error panel.
        ((EditText) a.findViewById(R.id.feed_back_content)).setText("");
        a.findViewById(R.id.feed_back_confirm).performClick();
        final View err = a.findViewById(R.id.public_layout_err);
        TestSupport.idleUntil("refusal shown", () -> err.isShown());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.feed_back_content)).setText("Times are right");
        a.findViewById(R.id.feed_back_confirm).performClick();
        TestSupport.idleUntil("feedback reply", a::isFinishing);
        // The refused empty message took index before, so the accepted one sits at before + 1.
        Map<String, String> sent = server.getFeedbacks().get(before + 1);
        assertEquals("Times are right", sent.get("description"));
        assertEquals("user@example.org", sent.get("email"));
        assertEquals(a.getString(R.string.feed_back_success_tips), ShadowToast.getTextOfLatestToast());
    }
}
