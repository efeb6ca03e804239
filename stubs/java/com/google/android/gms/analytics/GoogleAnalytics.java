// Stand-in for Google Analytics (com.google.android.gms.analytics), which is served only from a
// registry these machines can't reach. It keeps just the members the app calls and logs each hit.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public static class Logger {
        private int logLevel;

        public void setLogLevel(int level) {
            logLevel = level;
        }

        void log(String message) {
            Log.i("GAv4", message + " (level " + logLevel + ")");
        }
    }
}
