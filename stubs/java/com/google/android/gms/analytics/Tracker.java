// Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): logs each hit it is sent and
// keeps them in sentHits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    private final String trackingId;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("&aip", String.valueOf(!enabled));
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        hit.put("&tid", trackingId);
        synchronized (sentHits) {
            sentHits.add(hit);
        }
        GoogleAnalytics.getInstance(null).getLogger().log("hit sent: " + hit);
    }
}
