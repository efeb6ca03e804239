/*
 * Handles ring sounds with the same paired-array layout as countries. Even entries form the name
 * list, and a lookup maps a value to its neighbour entry. getRawId turns a ring name into a raw
 * resource id in the client package.
 */
package com.qualator.global.prayer.ui.manager;

import android.text.TextUtils;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PrayerTools;

import java.util.ArrayList;
import java.util.List;

public class PrayerMusicManager {

    public static List<String> getAllMusicName() {
        List<String> list = new ArrayList<String>();
        try {
            String[] strArray = MuslimPrayerApplication.getContext().getResources()
                    .getStringArray(R.array.prayer_music_name);
            if (strArray != null && strArray.length > 0) {
                for (int i = 0; i < strArray.length; i++) {
                    // Even indices only, so [A, a, B, b] lists [A, B].
                    if (i % 2 == 0) {
                        list.add(strArray[i]);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unreadable array still yields one default ring name, so the list always has
        // at least one name.
        if (list.size() <= 0) {
            list.add(MuslimPrayerApplication.getContext().getString(R.string.prayer_ring_name_one));
        }
        return list;
    }

    /**
     * Looks up replaceName in the paired music array.
     * isGetRealName=true returns the entry after the match,
     * isGetRealName=false returns the entry before it.
     * An empty replaceName selects the first pair.
     */
    public static String getCurrentMusicRealName(String replaceName, boolean isGetRealName) {
        String realMusicName = "";
        try {
            String[] strArray = MuslimPrayerApplication.getContext().getResources()
                    .getStringArray(R.array.prayer_music_name);
            if (strArray != null && strArray.length > 0) {
                if (!TextUtils.isEmpty(replaceName)) {
                    // Matches at any index and stops at the first hit. Without a match the result
                    // stays the empty string.
                    for (int i = 0; i < strArray.length; i++) {
                        if (strArray[i].equals(replaceName)) {
                            if (isGetRealName) {
                                realMusicName = strArray[i + 1];
                            } else {
                                realMusicName = strArray[i - 1];
                            }
                            break;
                        }
                    }
                } else {
                    if (isGetRealName) {
                        realMusicName = strArray[1];
                    } else {
                        realMusicName = strArray[0];
                    }
                }
            }
        } catch (Exception e) {
            // Any exception leaves realMusicName as the empty string.
            e.printStackTrace();
        }
        return realMusicName;
    }

    /**
     * Resources.getIdentifier returns 0 when the package from PrayerTools.getClientPkgName() has
     * no raw resource with that name, so callers should treat 0 as not found.
     */
    public static int getRawId(String ringName) {

        return MuslimPrayerApplication.getContext().getResources()
                .getIdentifier(ringName, "raw", PrayerTools.getClientPkgName());
    }
}
