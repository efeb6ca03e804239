/*
 * Checks, under Robolectric, that the city-and-times task fills the city and prayer-time tables
 * served by MuslimContentProvider. It also checks that a second fetch replaces those rows instead
 * of adding to them, that a failed fetch leaves them as they were, and that a plain insert
 * followed by a projected query works. fetch runs the task and idles until its callback has given
 * a nonzero code. column reads one column from every row through the content resolver.
 */
package com.qualator.global.prayer.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.asyn.impl.PrayerCityAndTimeTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.tools.PreferencesStateTest;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** City-and-times fetched from the stand-in through the app's task, stored in city_info and prayer_time. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimeTableTest {
    @Rule
    public final TestRule ownPreferences = PreferencesStateTest.ownPreferences();

    /**
     * Returns the code passed to the task's callback. The wait ends only once that code is
     * nonzero, so 0 means no callback has arrived yet.
     */
    private static int fetch(String city, String country) {
        final AtomicInteger result = new AtomicInteger();
        PrayerCityAndTimeTask task = new PrayerCityAndTimeTask(RuntimeEnvironment.getApplication(), city, country, null, 7);
        task.setmCallBack(code -> result.set(code));
        task.start();
        TestSupport.idleUntil("city-and-times fetch", () -> result.get() != 0);
        return result.get();
    }

    /**
     * Collects the named column from every row in the given sort order, where null leaves the
     * provider's own order. The cursor is read to its end and closed before the list is returned.
     */
    private static List<String> column(android.net.Uri uri, String column, String order) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> values = new ArrayList<String>();
        Cursor c = resolver.query(uri, null, null, null, order);
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndex(column)));
        }
        c.close();
        return values;
    }

    @Test
    public void fetchReplacesCityAndTimeTables() {
        TestSupport.server();
        // An empty city with country "sa" stores 4 cities and 42 time rows. The 42 is 7 days of 6
        // times each, which the bean checks below confirm as 7 day entries of 6 times.
        assertEquals(PrayerCityAndTimeTask.PrayerTimeCallBack.FINISHED, fetch("", "sa"));
        assertEquals(4, column(MuslimContentProvider.URI_CITY, "city_name", "city_id").size());
        assertEquals(42, column(MuslimContentProvider.URI_PRAYER_TIME, "prayer_time", null).size());

        assertEquals(PrayerCityAndTimeTask.PrayerTimeCallBack.FINISHED, fetch("Jakarta", "id"));
        List<String> cities = column(MuslimContentProvider.URI_CITY, "city_name", "city_id");
        assertEquals("[Jakarta, Bandung, Surabaya, Makassar]", cities.toString());
        List<String> dates = column(MuslimContentProvider.URI_PRAYER_TIME, "prayer_date", "prayer_id");
        assertEquals("the old times are replaced, not added to", 42, dates.size());
        // Sorted by prayer_id, the replaced rows begin with today's date.
        assertEquals(LocalDate.now().toString(), dates.get(0));

        // Reads the same rows back through DBManager's handler. Its first time must equal the
        // first prayer_time row by prayer_id, so the grouping keeps the table's order.
        CityAndTimeBean stored = DBManager.getInstance().getMuslimPrayerHandler().getAllPrayerTimeTable();
        assertEquals(4, stored.getCityNames().size());
        assertEquals(7, stored.getmListPrayerTimes().size());
        assertEquals(6, stored.getmListPrayerTimes().get(0).getmPrayerTimes().size());
        assertEquals(column(MuslimContentProvider.URI_PRAYER_TIME, "prayer_time", "prayer_id").get(0),
                stored.getmListPrayerTimes().get(0).getmPrayerTimes().get(0).getPrayerTime());
    }

    @Test
    public void failedFetchKeepsStoredTables() {
        TestSupport.server();
        fetch("", "sa");
        // The second fetch must report UNFINISHED, and the counts stored by the first fetch (4
        // cities, 42 times) must still be there afterwards.
        assertEquals(PrayerCityAndTimeTask.PrayerTimeCallBack.UNFINISHED, fetch("Atlantis", "sa"));
        assertEquals(4, column(MuslimContentProvider.URI_CITY, "city_name", "city_id").size());
        assertEquals(42, column(MuslimContentProvider.URI_PRAYER_TIME, "prayer_time", null).size());
    }

    @Test
    public void queryReturnsTheChosenColumnsInOrder() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put("city_name", "Jakarta");
        resolver.insert(MuslimContentProvider.URI_CITY, row);
        // The projection order sets the cursor's column indices: 0 for city_name and 1 for
        // city_id. The city_id given to this first inserted row must be 1.
        Cursor c = resolver.query(MuslimContentProvider.URI_CITY, new String[] { "city_name", "city_id" }, null, null, null);
        c.moveToFirst();
        assertEquals("Jakarta", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
    }
}
