/*
 * Converts between internal ring keys "ring1" to "ring6" and the localized prayer names held in
 * string resources. Both lookups fall back to the sixth entry for anything unmatched, null
 * included. getInitialData builds a dash-joined default list of keys.
 */
package com.qualator.global.prayer.ui.manager;

import android.content.Context;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;

public class SettingsManager {

    /**
     * Uses the application context, so it works without an Activity; any unknown or null key
     * returns the sixth name.
     */
    public static String getRingRealName(String ringName) {
        Context context = MuslimPrayerApplication.getContext();
        String name = null;
        if ("ring1".equals(ringName)) {
            name = context.getString(R.string.prayer_time_name_one);
        } else if ("ring2".equals(ringName)) {
            name = context.getString(R.string.prayer_time_name_two);
        } else if ("ring3".equals(ringName)) {
            name = context.getString(R.string.prayer_time_name_three);
        } else if ("ring4".equals(ringName)) {
            name = context.getString(R.string.prayer_time_name_four);
        } else if ("ring5".equals(ringName)) {
            name = context.getString(R.string.prayer_time_name_five);
        } else {
            name = context.getString(R.string.prayer_time_name_six);
        }
        return name;
    }

    /**
     * Matching uses the strings of the current configuration, so a name in another language does
     * not match and maps to "ring6".
     */
    public static String getRingName(String ringRealName) {
        Context context = MuslimPrayerApplication.getContext();
        String name = null;
        if (context.getString(R.string.prayer_time_name_one).equals(ringRealName)) {
            name = "ring1";
        } else if (context.getString(R.string.prayer_time_name_two).equals(ringRealName)) {
            name = "ring2";
        } else if (context.getString(R.string.prayer_time_name_three).equals(ringRealName)) {
            name = "ring3";
        } else if (context.getString(R.string.prayer_time_name_four).equals(ringRealName)) {
            name = "ring4";
        } else if (context.getString(R.string.prayer_time_name_five).equals(ringRealName)) {
            name = "ring5";
        } else {
            name = "ring6";
        }
        return name;
    }
    
    /**
     * Yields "ring1-ring3-ring4-ring5-ring6"; ring2 is left out of the defaults.
     */
    public static String getInitialData(){
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append("ring1" + "-");
        mBuffer.append("ring3" + "-");
        mBuffer.append("ring4" + "-");
        mBuffer.append("ring5" + "-");
        mBuffer.append("ring6");
        return mBuffer.toString();
    }

}
