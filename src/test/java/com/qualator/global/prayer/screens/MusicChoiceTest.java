/*
 * Checks the adhan sound picker with the shadow media player. Tapping a row must start playback of
 * the matching raw resource, and confirm must save that sound's name and finish the screen.
 * Cancel, or confirm without a tap, must leave the saved name unchanged. Each test stores a
 * starting sound before open() builds the screen, so the screen sees it on creation.
 */
package com.qualator.global.prayer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.widget.ListView;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.PrayerMusicSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Choosing the adhan sound: eight listed, a tap plays that raw sound, OK stores it. */
@RunWith(RobolectricTestRunner.class)
public class MusicChoiceTest {

    private static PrayerMusicSelectActivity open() throws Exception {
        // Raw resources reach the player as file descriptors, and this maps each one to a
        // "raw@offset" key so it can be matched to a resource's start offset. Every source then
        // gets a 3000 ms duration and no preparation delay, so playback can start at once.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        return (PrayerMusicSelectActivity) EveryScreenOpensTest.follow(host, PrayerMusicSelectActivity::launch);
    }

    @Test
    public void tappedSoundPlaysAndOkStoresIt() throws Exception {
        PreferencesManager.getInstance().setCurrentCountry("id");
        PreferencesManager.getInstance().setMusicRingName("alarm01");
        PrayerMusicSelectActivity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.prayer_music_list_view);
        // The name array holds pairs, so row i shows entry 2*i. Only the first seven of the eight
        // rows are compared.
        String[] pairs = screen.getResources().getStringArray(R.array.prayer_music_name);
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(pairs[2 * i], ((TextView) list.getChildAt(i).findViewById(R.id.prayer_music_name)).getText());
        }
        // Position 3 is the fourth row, which must play alarm04.
        list.performItemClick(list.getChildAt(3), 3, 3);
        ShadowMediaPlayer player = shadowOf(screen.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        AssetFileDescriptor alarm04 = screen.getResources().openRawResourceFd(R.raw.alarm04);
        // The expected source is built through the same "raw@offset" transform, so equality means
        // the player opened alarm04's descriptor.
        assertEquals("the fourth sound plays", DataSource.toDataSource("raw@" + alarm04.getStartOffset()), player.getDataSource());
        screen.findViewById(R.id.prayer_dialog_confirm).performClick();
        assertEquals("alarm04", PreferencesManager.getInstance().getMusicRingName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelOrOkWithoutTapKeepsStoredSound() throws Exception {
        // An empty country runs the screen with no country set. The sound tapped at position 5 is
        // only played, and cancel must not store it.
        PreferencesManager.getInstance().setCurrentCountry("");
        PreferencesManager.getInstance().setMusicRingName("alarm02");
        PrayerMusicSelectActivity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.prayer_music_list_view);
        list.performItemClick(list.getChildAt(5), 5, 5);
        screen.findViewById(R.id.prayer_dialog_cancel).performClick();
        assertEquals("alarm02", PreferencesManager.getInstance().getMusicRingName());
        // A second screen, confirmed without any tap, must leave the stored sound as it was.
        screen = open();
        screen.findViewById(R.id.prayer_dialog_confirm).performClick();
        assertEquals("alarm02", PreferencesManager.getInstance().getMusicRingName());
    }
}
