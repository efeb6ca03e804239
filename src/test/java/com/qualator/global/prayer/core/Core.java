package com.qualator.global.prayer.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.TestSupport;
import com.qualator.global.prayer.appwidget.PrayerAppWidgetProvider;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.db.MuslimContentProvider;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesInterface;
import com.qualator.global.prayer.tools.PreferencesManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Fixture of the core tests: a user in Makkah (Umm al-Qura), a phone clock set to a time of day,
 * and the system's part of running the services the app starts.
 */
public final class Core {
    public static final TimeZone REAL = TimeZone.getDefault();
    private static final Map<String, ServiceController<?>> SERVICES = new HashMap<>();

    private Core() {
    }

    /** Shifts the phone's zone so that its clock reads h:m:s now. */
    public static void clockAt(int h, int m, int s) {
        long now = System.currentTimeMillis() % 86400000L;
        zone((int) Math.floorMod((h * 3600L + m * 60 + s) * 1000 - now + 43200000L, 86400000L) / 1000 - 43200);
    }

    private static void zone(int off) {
        // an id java.time can read too (the stand-in server dates its replies by it)
        String id = String.format("GMT%s%02d:%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 3600, Math.abs(off) / 60 % 60, Math.abs(off) % 60);
        TimeZone.setDefault(new SimpleTimeZone(off * 1000, id));
    }

    /**
     * Sets the clock to the "HH:mm" time the call gives plus the given minutes and seconds. The
     * shift can change the phone's day, so the time is read again on the day the clock then shows.
     */
    static void clockAt(Supplier<String> hhmm, int plusMin, int plusSec) {
        String first = hhmm.get();
        int t = seconds(first) + plusMin * 60 + plusSec + 86400;
        clockAt(t / 3600 % 24, t / 60 % 60, t % 60);
        zone(TimeZone.getDefault().getRawOffset() / 1000 + seconds(hhmm.get()) - seconds(first));
    }

    private static int seconds(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 3600 + Integer.parseInt(hhmm.substring(3)) * 60;
    }

    /** Today's six "name-time" entries as the calculator gives them. */
    static String[] today() {
        return PrayerTimeCalculator.getInstance().getDatePrayerTimes("sa", 21.4225, 39.8262, 3).get(1);
    }

    static String time(int i) {
        return today()[i].split("-")[1];
    }

    /** A fresh process: clears what the app keeps in statics and preferences, and saves a Makkah user. */
    /** A Makkah user before each test, and the real time zone back after it. */
    static TestRule makkahUserRule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                makkahUser();
            }

            @Override
            protected void after() {
                TimeZone.setDefault(REAL);
            }
        };
    }

    static void makkahUser() throws Exception {
        TestSupport.server();
        SERVICES.clear();
        CityAndTimeBean.setInstance(null);
        Field map = PrayerAppWidgetProvider.class.getDeclaredField("map"); // widgets of an earlier test
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
        Field f = PreferencesInterface.class.getDeclaredField("mContext");
        f.setAccessible(true);
        Context c = (Context) f.get(PreferencesManager.getInstance());
        c.getSharedPreferences("muslimprayer", 0).edit().clear().commit();
        c.getSharedPreferences("prayer_settings", 0).edit().clear().commit();
        PreferencesManager p = PreferencesManager.getInstance();
        p.setCurrentCountry("sa");
        p.setCurrentCity("Mecca");
        p.setCurrentLatlnginfo("21.4225|39.8262|3");
        PrayerTimeCalculator.getInstance().setCalcMethod(4);
    }

    /** Does the system's part for every service the app started: one instance per class. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static void runServices() throws Exception {
        Intent i;
        for (int n = 1; n < 50 && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; n++) {
            String name = i.getComponent().getClassName();
            ServiceController sc = SERVICES.get(name);
            if (sc == null) {
                sc = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
                SERVICES.put(name, sc);
            }
            sc.withIntent(i).startCommand(0, n);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int resId(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** prayer_ring_status of the stored row of that prayer (0 rings, 1 silent), -1 when none. */
    static int dbRing(String prayer) {
        Cursor c = MuslimPrayerApplication.getContext().getContentResolver().query(MuslimContentProvider.URI_PRAYER_TIME,
                null, "prayer_name=?", new String[] { prayer }, null);
        try {
            return c != null && c.moveToFirst() ? c.getInt(c.getColumnIndex("prayer_ring_status")) : -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
