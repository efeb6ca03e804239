/*
 * Provides time arithmetic for prayer countdowns, text formatting of durations, and day counts
 * between dates. It also has UI helpers that pick backgrounds and tab icons. Times of day are
 * parsed without a date, so both values fall on the same base day, and day offsets are added as
 * whole 24-hour blocks. Date gaps first try a "yyyy-MM-dd" parse and fall back to splitting on
 * "-". Backgrounds come from a five-column resource array, with the top image URL chosen by screen
 * density.
 */
package com.qualator.global.prayer.ui.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.tools.PrayerConstant;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StaticPool;
import com.xl.cache.CacheMannager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrayerTimeManager {

    private static final int HOURS_PER_DAY = 24;

    /**
     * Returns seconds from now until prayTime (HH:mm:ss) plus dayTimes whole days. Example:
     * prayTime "05:00:00", now 23:00:00, dayTimes 1 gives 5h + 24h - 23h = 6h, i.e. 21600. A parse
     * failure returns 0.
     */
    public static long getTimeDifference(String prayTime, int dayTimes) {
        long result = 0;
        DateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            Date timeOne = format.parse(prayTime);
            // Formatting now and parsing it back drops the date, so both values sit on the same
            // base day and can be subtracted directly.
            Date currentTime = format.parse(format.format(new Date()));
            result = (timeOne.getTime() + dayTimes * HOURS_PER_DAY * 3600 * 1000)
                    - currentTime.getTime();

            // A target at or before now returns -1, never zero or a negative count.
            if (result <= 0) {
                return -1;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result / 1000;
    }

    /**
     * Seconds from prayTimeOne to prayTimeTwo (both HH:mm), with dayTimes days added. Example:
     * "19:30" to "04:30" with dayTimes 1 gives 9h, i.e. 32400. The result is not checked for sign.
     * A parse failure returns 0.
     */
    public static long getTotalDifference(String prayTimeOne, String prayTimeTwo, int dayTimes) {
        long result = 0;
        DateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date timeOne = format.parse(prayTimeOne);
            Date timeTwo = format.parse(prayTimeTwo);
            result = timeTwo.getTime() + dayTimes * HOURS_PER_DAY * 3600 * 1000
                    - timeOne.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result / 1000;
    }

    /**
     * Takes milliseconds and keeps only the part within one day, with a leading "-". Example:
     * 3,723,000 ms gives "-01:02:03", and 90,000,000 ms gives "-01:00:00".
     */
    public static String getCommonHHMMSS(long mss) {
        String result = "-";
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        result = result + getTimeFormat(hours) + ":" + getTimeFormat(minutes) + ":"
                + getTimeFormat(seconds);
        return result;
    }

    /**
     * Takes seconds, and hours are not capped at 24. Example: 3661 gives "01:01:01", and 90000
     * gives "25:00:00".
     */
    public static String getHHMMSS(long mms) {
        String result = "";
        long hh = mms / 3600;
        long mm = (mms % 3600) / 60;
        long ss = mms % 60;
        result = getTimeFormat(hh) + ":" + getTimeFormat(mm) + ":" + getTimeFormat(ss);
        return result;
    }

    public static String getHHMM(long mms) {
        String result = "";
        long hh = mms / 3600;
        // Adds one to the minute, so a partial minute rounds up. Example: 150 s becomes 2 + 1,
        // giving "00:03". Exact minutes also gain one: 120 s gives "00:03".
        long mm = (mms % 3600) / 60 + 1;
        // Prevents 60 in the minute field. Example: 3599 s gives 59 + 1 = 60, which drops back to
        // 59 for "00:59".
        if (mm >= 60) {
            mm--;
        }
        result = getTimeFormat(hh) + ":" + getTimeFormat(mm);
        return result;
    }

    /**
     * Zero and negative values print as "00", 1 to 9 get a leading zero, and larger values print
     * unchanged.
     */
    private static String getTimeFormat(long mms) {
        String result = "";
        if (mms <= 0) {
            result = "00";
        } else if (mms < 10) {
            result = result + "0" + mms;
        } else {
            result = result + mms;
        }
        return result;
    }

    /**
     * Appends a seconds field to an HH:mm string. A null or empty input gives "00:00:00".
     */
    public static String getTimeFormat(String timeStr) {
        String result = "00:00:00";
        if (!TextUtils.isEmpty(timeStr)) {
            result = timeStr + ":00";
        }
        return result;
    }

    public static boolean isExistCurrentCity() {

        String cityName = PreferencesManager.getInstance().getCurrentCity();
        if (!TextUtils.isEmpty(cityName)) {
            return true;
        }
        return false;
    }

    public static void setCurrentCity(String cityName) {
        PreferencesManager.getInstance().setCurrentCity(cityName);
    }

    /**
     * Days from today to apiDate: positive when apiDate is later, negative when it is earlier. A
     * null or empty apiDate gives -1.
     */
    public static int getDateGapCount(String apiDate) {
        int result = -1;
        if (!TextUtils.isEmpty(apiDate)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date_start = null;
                try {
                    date_start = sdf.parse(apiDate);
                    Date date_end = sdf.parse(PrayerTools.getCurrentDate());
                    if (date_start != null && date_end != null) {
                        result = getGapCount(date_end, date_start);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    result = specialDateFormat(apiDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = specialDateFormat(apiDate);
            }
        }
        return result;
    }

    private static int specialDateFormat(String apiDate) {
        int result = -1;
        Date date_start;
        try {
            date_start = setCalendar(apiDate);
            Date date_end = setCalendar(PrayerTools.getCurrentDate());
            if (date_start != null && date_end != null) {
                result = getGapCount(date_end, date_start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fields go to Calendar.set unchanged, and that method's month argument counts from 0. The
     * time of day stays at the current time until getGapCount clears it. With fewer than three
     * fields, the calendar stays at now.
     */
    private static Date setCalendar(String apiDate) {
        Calendar cal = Calendar.getInstance();
        try {
            String[] str = apiDate.split("-");
            if (str != null && str.length > 2) {
                cal.set(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal.getTime();
    }

    /**
     * Both dates are moved to midnight first, so the time of day does not affect the count.
     * Rounding the span to whole days keeps a daylight-saving hour from dropping a day.
     */
    private static int getGapCount(Date startDate, Date endDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24D));
    }

    /**
     * Reads strArray in rows of five. Column 0 is the key matched against changeBg. Columns 2 to 4
     * name the drawables for the bottom background, top mask and bottom mask, and column 1 is not
     * read here. Row index i also selects the top image URL from the StaticPool arrays.
     */
    public static void setPrayerTimeBg(String changeBg, ImageView topBg, ViewGroup bottomBg,
            ImageView topMask, ImageView bottomMask, Runnable loadedCallback) {
        try {
            String[] strArray = MuslimPrayerApplication.getContext().getResources()
                    .getStringArray(R.array.prayer_time_bg);
            for (int i = 0; i < strArray.length / 5; i++) {
                if (!TextUtils.isEmpty(changeBg) && changeBg.equals(strArray[i * 5])) {

                    String topBgUrl = "";
                    // Low and medium density use the MDPI list, and high uses HDPI. Every other
                    // density, including those above xhdpi, uses the XHDPI list.
                    switch (PrayerConstant.Global.DISPLAY_METRICS.densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                    case DisplayMetrics.DENSITY_MEDIUM:
                        topBgUrl = StaticPool.PRAYER_TIME_TOP_BGS_MDPI[i];
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        topBgUrl = StaticPool.PRAYER_TIME_TOP_BGS_HDPI[i];
                        break;
                    default:
                        topBgUrl = StaticPool.PRAYER_TIME_TOP_BGS_XHDPI[i];
                        break;
                    }
                    CacheMannager.getInstance().loadImage(topBgUrl, topBg);
                    bottomBg.setBackgroundResource(getDrawableId(strArray[i * 5 + 2]));
                    topMask.setBackgroundResource(getDrawableId(strArray[i * 5 + 3]));
                    bottomMask.setBackgroundResource(getDrawableId(strArray[i * 5 + 4]));
                    // The callback runs right after loadImage is requested and the three
                    // backgrounds are set.
                    if (loadedCallback != null) {
                        loadedCallback.run();
                    }
                    // Only the first matching row is applied. With no match, the views stay
                    // unchanged and the callback never runs.
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same paired lookup as the country and music managers: true returns the entry after the
     * match, false the entry before it, and an empty name picks the first pair.
     */
    public static String getCurrentBgRealName(String replaceName, boolean isGetRealName) {
        String realBgName = "";
        try {
            String[] strArray = MuslimPrayerApplication.getContext().getResources()
                    .getStringArray(R.array.prayer_time_real_bg);
            if (strArray != null && strArray.length > 0) {
                if (!TextUtils.isEmpty(replaceName)) {
                    for (int i = 0; i < strArray.length; i++) {
                        if (strArray[i].equals(replaceName)) {
                            if (isGetRealName) {
                                realBgName = strArray[i + 1];
                            } else {
                                realBgName = strArray[i - 1];
                            }
                            break;
                        }
                    }
                } else {
                    if (isGetRealName) {
                        realBgName = strArray[1];
                    } else {
                        realBgName = strArray[0];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realBgName;
    }

    private static int getDrawableId(String drawableName) {

        // Returns 0 when no drawable with that name exists in the client package.
        return MuslimPrayerApplication.getContext().getResources()
                .getIdentifier(drawableName, "drawable", PrayerTools.getClientPkgName());
    }

    public static void setTabBg(View view, boolean showSelect) {

        if (showSelect) {
            view.setBackgroundResource(R.drawable.activity_main_navigation_selected);
        } else {
            view.setBackgroundResource(R.drawable.activity_main_navigation_bar);
        }
    }

    public static void setPrayerKoran(ImageView iv, boolean showSelect) {
        if (showSelect) {
            iv.setImageResource(R.drawable.activity_main_prayer_koran_selected);
        } else {
            iv.setImageResource(R.drawable.activity_main_prayer_koran);
        }
    }

    public static void setPrayerDirection(ImageView iv, boolean showSelect) {

        if (showSelect) {
            iv.setImageResource(R.drawable.activity_main_prayer_direction_selected);
        } else {
            iv.setImageResource(R.drawable.activity_main_prayer_direction);
        }
    }

    public static void setPrayerTime(ImageView iv, boolean showSelect) {

        if (showSelect) {
            iv.setImageResource(R.drawable.activity_main_prayer_time_selected);
        } else {
            iv.setImageResource(R.drawable.activity_main_prayer_time);
        }
    }

    /**
     * Substring test: true when the stored combined ring-name string contains the ring name mapped
     * from this prayer's name. An empty stored string gives false.
     */
    public static boolean isSettingsRingStatus(CityAndTimeBean.PrayerTime prayerTime) {
        String ringNameAll = PreferencesManager.getInstance().getRingNameAll();
        if (!TextUtils.isEmpty(ringNameAll)) {
            if (ringNameAll.contains(SettingsManager.getRingName(prayerTime.getPrayerName()))) {
                return true;
            }
        }
        return false;
    }

    public static void sendRingStatusTips(Context context, boolean showSilenceIcon) {
        // false shows the "silence close" text and true the "silence open" text.
        if (!showSilenceIcon) {
            Toast.makeText(context,
                    context.getString(R.string.prayer_time_ring_silence_close), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(context,
                    context.getString(R.string.prayer_time_ring_silence_open), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Only the entry at index 1 of the prayer time name array counts as sunrise. Any error,
     * including a shorter array, gives false.
     */
    public static boolean isSunRiseTime(String timeName) {
        try {
            String[] strArray = MuslimPrayerApplication.getContext().getResources()
                    .getStringArray(R.array.prayer_time_name);
            if (strArray != null && strArray.length > 0) {
                if (!TextUtils.isEmpty(timeName) && timeName.equals(strArray[1])) {
                    return true;
                }
            }
        } catch (Exception e) {
            // this exception can be ignored
        }
        return false;
    }
}
