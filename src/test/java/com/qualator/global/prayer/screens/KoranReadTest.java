/*
 * Drives the Koran screens end to end under Robolectric. Both Koran tables are emptied first, then
 * the catalog screen is opened from a blank host activity and every catalog row is compared with
 * the bundled "catalog" JSON asset. Next, the row at position 111 is tapped twice. Each tap opens
 * a new chapter screen whose verses are compared with the "112" asset. After each opening, the
 * chapter table must hold exactly as many rows as that asset has verses. The asset, loaded and
 * text helpers serve both phases.
 */
package com.qualator.global.prayer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.bean.KoranChapterBean;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.activity.PrayerKoranActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/** Reading the Koran: the catalog lists the 114 surahs by number, a tap opens the chapter, the second opening reads the database. */
@RunWith(RobolectricTestRunner.class)
public class KoranReadTest {

    /**
     * Reads the whole asset as one string, since the \A delimiter matches only at the start of
     * input and so next() returns everything. It returns the array under the "catalog" key, which
     * the chapter asset is read through as well.
     */
    private static JSONArray asset(Activity a, String name) throws Exception {
        try (InputStream in = a.getAssets().open(name)) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("catalog");
        }
    }

    /**
     * Polls until the list is visible and has an adapter, looking the view up again on each poll.
     * It then idles once more so rows are laid out before callers read getChildAt.
     */
    private static ListView loaded(Activity screen, int list) {
        TestSupport.idleUntil("list", () -> screen.findViewById(list).getVisibility() == View.VISIBLE
                && ((ListView) screen.findViewById(list)).getAdapter() != null);
        EveryScreenOpensTest.idle();
        return (ListView) screen.findViewById(list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void catalogOpensChapterThenChapterComesFromDatabase() throws Exception {
        // Country "id" selects the id_name column the rows are compared against. Clearing both
        // tables makes the first opening start from an empty database, so the second opening reads
        // what the first stored.
        PreferencesManager.getInstance().setCurrentCountry("id");
        DBManager.getInstance().getMuslimKoranCatalogHandler().clearAllKoranCatalogTable();
        DBManager.getInstance().getMuslimKoranChapterHandler().clearAllKoranChapterTable();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity koran = EveryScreenOpensTest.follow(host, PrayerKoranActivity::launch);
        ListView catalog = loaded(koran, R.id.koran_catalog_list_view);
        JSONArray surahs = asset(koran, "catalog");
        // The count is fixed at 114, while the loop below runs over the asset's length, so an
        // asset of the wrong size still fails here.
        assertEquals(114, catalog.getAdapter().getCount());
        for (int i = 0; i < surahs.length(); i++) {
            View row = catalog.getAdapter().getView(i, null, catalog);
            assertEquals(surahs.getJSONObject(i).getString("ar_name"), text(row, R.id.prayer_catalog_title));
            assertEquals(surahs.getJSONObject(i).getString("id_name"), text(row, R.id.prayer_id_title));
            // Sort labels are zero-padded to three digits: position 0 shows 001, and position 111
            // shows 112.
            assertEquals(String.format("%03d", i + 1), text(row, R.id.prayer_catalog_sort));
        }

        // Al-Ikhlas, surah 112, is a shipped text past the first
        View row = catalog.getAdapter().getView(111, null, catalog);
        // The chapter asset is read once and reused for both openings. Each verse entry carries
        // ar_name and id_name.
        JSONArray verses = asset(koran, "112");
        for (int opening = 1; opening <= 2; opening++) {
            // The same row view is clicked in both rounds, and follow returns whichever screen
            // that click starts.
            Activity chapter = EveryScreenOpensTest.follow(koran, a -> row.performClick());
            assertEquals("112 Al-Ikhlas", text(chapter.findViewById(R.id.activity_koran_chapter_title), R.id.prayer_title));
            ListView list = loaded(chapter, R.id.koran_chapter_list_view);
            assertEquals(verses.length(), list.getAdapter().getCount());
            // Only children laid out on screen are compared, so a long chapter is checked in part.
            // The adapter count above covers every verse.
            for (int i = 0; i < list.getChildCount(); i++) {
                String verse = text(list.getChildAt(i), R.id.prayer_chapter_title);
                // The Arabic line only has to start with ar_name, but the translation must equal
                // "(n)" followed by id_name exactly, with n counted from 1.
                assertTrue(verse, verse.startsWith(verses.getJSONObject(i).getString("ar_name")));
                assertEquals("(" + (i + 1) + ")" + verses.getJSONObject(i).getString("id_name"),
                        text(list.getChildAt(i), R.id.prayer_left_title));
            }
            // The handler is asked for 111, the zero-based position, not surah number 112. The
            // count must match the asset after both openings, so the second reading neither lost
            // nor added rows.
            List<KoranChapterBean> stored = DBManager.getInstance().getMuslimKoranChapterHandler().getKoranChapterInfor(111);
            assertEquals("kept in the database after opening " + opening, verses.length(), stored.size());
        }
    }
}
