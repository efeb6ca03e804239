// Stand-in for Google Analytics' HitBuilders (see GoogleAnalytics.java): the app-view hit only.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public AppViewBuilder() {
            params.put("&t", "screenview");
        }

        public AppViewBuilder setCustomDimension(int index, String dimension) {
            params.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }
}
