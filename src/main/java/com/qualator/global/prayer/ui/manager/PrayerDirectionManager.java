package com.qualator.global.prayer.ui.manager;

public class PrayerDirectionManager {

    /**
     * Inputs are in degrees. d becomes the sine of the angular distance. The result comes from
     * asin in degrees, so it lies within -90..90.
     */
    public static double gps2d(double latPoint, double lngPoint, double latCity, double lngCity) {
        double PI = Math.PI;
        double lat_a = PI * latPoint / 180;
        double lng_a = PI * lngPoint / 180;
        double lat_b = PI * latCity / 180;
        double lng_b = PI * lngCity / 180;
        double d = Math.sin(lat_a) * Math.sin(lat_b)
                + Math.cos(lat_a) * Math.cos(lat_b) * Math.cos(lng_b - lng_a);
        d = Math.sqrt(1 - d * d);
        double distance = Math.cos(lat_b) * Math.sin(lng_b - lng_a) / d;
        distance = Math.asin(distance) * 180 / PI;
        return distance;
    }

}
