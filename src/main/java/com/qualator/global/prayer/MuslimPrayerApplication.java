/*
 * Runs once at process start-up. It keeps the application context in a static field, configures
 * PrayerHttpApi with fixed PrayerConstant.Global values, resets PrayerService, and sends a single
 * app-view hit to Google Analytics tagged with the product code.
 */
package com.qualator.global.prayer;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.qualator.global.prayer.fun.manager.PrayerHttpApi;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.tools.PrayerConstant;

public class MuslimPrayerApplication extends Application {

    private static final String PROPERTY_ID = "UA-00000000-0";
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the other start-up calls, so code they reach can already use
        // getContext. Anything that calls getContext before onCreate gets null.
        mContext = this;
        PrayerHttpApi.initial(PrayerConstant.Global.PCODE, PrayerConstant.Global.VERSION, PrayerConstant.Global.DEVICEID,
                PrayerConstant.Global.MOBILE_RESOLUTION, PrayerConstant.Global.COUNTRY, PrayerConstant.Global.IMEI,
                PrayerConstant.Global.APP_NAME, PrayerConstant.Global.APP_ACT, PrayerConstant.Global.APP_JSONP);
        PrayerService.resetService();
        sendGoogleAnalytics();
    }

    public static Context getContext() {
        return mContext;
    }

    private void sendGoogleAnalytics() {
        // Get the Google Analytics instance.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.getLogger().setLogLevel(3);
        Tracker t = analytics.newTracker(PROPERTY_ID);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("APP ACCESS");
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
        // Custom dimension slot 1 carries PCODE, so the hit can be grouped by product code.
        builder.setCustomDimension(1, PrayerConstant.Global.PCODE);
        // The tracker is local, so only this one hit is sent from here.
        t.send(builder.build());
    }
}
