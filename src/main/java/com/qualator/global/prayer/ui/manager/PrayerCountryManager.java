/*
 * Reads the country string array as consecutive pairs: an entry at an even index followed by its
 * partner at the next odd index. One method lists the even entries. The other maps a value to its
 * neighbour entry. Both methods catch resource errors and fall back: the list to a single default
 * string resource, the lookup to an empty string.
 */
package com.qualator.global.prayer.ui.manager;

import android.text.TextUtils;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;

import java.util.ArrayList;
import java.util.List;

public class PrayerCountryManager {

    public static List<String> getAllCountryName() {
        List<String> list = new ArrayList<String>();
        try {
            String[] strArray = MuslimPrayerApplication.getContext().getResources()
                    .getStringArray(R.array.prayer_country_name);
            if (strArray != null && strArray.length > 0) {
                for (int i = 0; i < strArray.length; i++) {
                    // Only even indices are kept, so an array [A, a, B, b] yields [A, B].
                    if (i % 2 == 0) {
                        list.add(strArray[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unreadable array still yields one default entry, so callers always get at
        // least one name.
        if (list.size() <= 0) {
            list.add(MuslimPrayerApplication.getContext().getString(R.string.prayer_country_name_ar));
        }
        return list;
    }

    /**
     * Looks up replaceName in the paired country array.
     * isGetRealName=true returns the entry after the match,
     * isGetRealName=false returns the entry before it.
     * An empty replaceName selects the first pair.
     */
    public static String getCurrentCountryRealName(String replaceName, boolean isGetRealName) {
        String realCountryName = "";
        try {
            String[] strArray = MuslimPrayerApplication.getContext().getResources()
                    .getStringArray(R.array.prayer_country_name);
            if (strArray != null && strArray.length > 0) {
                if (!TextUtils.isEmpty(replaceName)) {
                    // Any index may match, even or odd, and the first match wins. A replaceName
                    // found nowhere leaves the result as the empty string.
                    for (int i = 0; i < strArray.length; i++) {
                        if (strArray[i].equals(replaceName)) {
                            if (isGetRealName) {
                                realCountryName = strArray[i + 1];
                            } else {
                                realCountryName = strArray[i - 1];
                            }
                            break;
                        }
                    }
                } else {
                    if (isGetRealName) {
                        realCountryName = strArray[1];
                    } else {
                        realCountryName = strArray[0];
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here leaves realCountryName as the empty string.
            e.printStackTrace();
        }
        return realCountryName;
    }
}
