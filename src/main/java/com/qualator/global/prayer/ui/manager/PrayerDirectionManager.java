package com.qualator.global.prayer.ui.manager;

public class PrayerDirectionManager {

    /**
     * Inputs are in degrees. Returns the initial great-circle bearing from the point to the city,
     * clockwise from north, in -180..180.
     */
    public static double gps2d(double latPoint, double lngPoint, double latCity, double lngCity) {
        double PI = Math.PI;
        double lat_a = PI * latPoint / 180;
        double lng_a = PI * lngPoint / 180;
        double lat_b = PI * latCity / 180;
        double lng_b = PI * lngCity / 180;
        double y = Math.cos(lat_b) * Math.sin(lng_b - lng_a);
        double x = Math.cos(lat_a) * Math.sin(lat_b)
                - Math.sin(lat_a) * Math.cos(lat_b) * Math.cos(lng_b - lng_a);
        return Math.atan2(y, x) * 180 / PI;
    }

}
