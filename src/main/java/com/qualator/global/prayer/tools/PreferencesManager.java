/*
 * Typed getters and setters over the app's key-value preferences, provided through a single
 * PreferencesManager built once when the class loads. Keys are split between the store named
 * "muslimprayer" (three-argument calls) and the base class's default store (two-argument calls),
 * so a key must always be read through the same form it was written with. Several values act as
 * flags tied to the app version: they compare a stored version code with
 * PrayerConstant.Global.VERSION_CODE so that a one-time action happens again after an upgrade.
 */
package com.qualator.global.prayer.tools;

import android.content.Context;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.ui.manager.PrayerMusicManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;

public class PreferencesManager extends PreferencesInterface {
    
    /**
     * Created from the application context during class initialization, so
     * MuslimPrayerApplication.getContext() must already be set when this class is first touched.
     */
    private static PreferencesManager instance = new PreferencesManager(
            MuslimPrayerApplication.getContext());

    public static synchronized PreferencesManager getInstance() {
        return instance;
    }
    
    private final String SETTINGS_RING_NAME_ALL = "settings_ring_collection";
    private final String SETTINGS_NOTIFICATION = "settings_notification";
    private final String MUSIC_DEFAULT_RING = "music_default_ring";
    private final String SUBMIT_LOG_TIME = "submit_log_time";
    private final String REQUEST_SERVER_TIME = "request_server_time";
    private final String REQUEST_SERVER_CITY = "request_server_city";
    private final String FIRST_ENTER_APP = "first_enter";
    private final String FIRST_ENTER_APP_TIME = "first_enter_app_time";
    private final String FIRST_PRAYER_TIME_GUIDE = "prayer_time_guide";
    private final String VERSION_RECORD = "version_record";
    private final String DID = "device_id";
    private final String APPRISE_DIALOG_LAST_TIME = "appraise_dialog_last_time";
    private final String APPRISE_DIALOG_DAILY_TIMES_DATE = "appraise_dialog_daily_times_date";
    private final String APPRISE_DIALOG_DAILY_TIMES = "appraise_dialog_daily_times";
    private final String CURRENT_CITY = "current_city";
    private final String CURRENT_COUNTRY = "current_country";
    private final String CURRENT_LATLNGINFO = "current_latlnginfo";
    private final String ISREMIND = "prayer_time_isremind";
    private final String REMIND_TIME = "remind_time";
    private final String REMIND_REAL_TIME = "remind_real_time";
    private final String PRAYER_ALGORITHM = "prayer_algorithm";
    private final String PRAYER_TIME_BG_NAME = "prayer_time_bg_name";
    
    private final String MUSLIMPRAYER = "muslimprayer";

    private PreferencesManager(Context context) {
        super(context);
    }

    public void setAlgorithmId(int id) {
        setInt(MUSLIMPRAYER, PRAYER_ALGORITHM, id);
    }

    public int getAlgorithmId() {
        // Defaults to 5 when no algorithm has been saved.
        return getInt(MUSLIMPRAYER, PRAYER_ALGORITHM, 5);
    }

    /**
     * 设置每日祷告信息
     */
    public void setCheck(String date, int position) {
        // clamp the index so at most "p5" is stored
        if (position > 5) {
            position = 5;
        }
        String dp = getString(MUSLIMPRAYER, date, "");
        String flag = "p" + position;

        if (dp.contains(flag)) {
            dp = dp.replace(flag, "");
        } else {
            dp += flag;
        }
        setString(MUSLIMPRAYER, date, dp);
    }

    /**
     * 是否闹钟
     */
    public boolean isCheck(String date, int position) {
        String dp = getString(MUSLIMPRAYER, date, "");
        String flag = "p" + position;
        return dp.contains(flag);
    }

    public String getRemindTime() {
        // Defaults to "0-0" when no remind time has been saved.
        return getString(MUSLIMPRAYER, REMIND_TIME, "0-0");
    }

    public void setRemindTime(String times) {
        setString(MUSLIMPRAYER, REMIND_TIME, times);
    }
    
    public void setRemindRealTime(long time){
        setLong(MUSLIMPRAYER, REMIND_REAL_TIME, time);
    }
    
    public long getRemindRealTime(){
        return getLong(MUSLIMPRAYER, REMIND_REAL_TIME, 0);
    }

    public boolean getIsRemind() {
        return getBoolean(MUSLIMPRAYER, ISREMIND, false);
    }

    public void setIsRemind(boolean b) {
        setBoolean(MUSLIMPRAYER, ISREMIND, b);
    }

    public String getRingNameAll() {
        // The default from SettingsManager.getInitialData() is computed on every call, even when a
        // value is stored.
        return getString(MUSLIMPRAYER, SETTINGS_RING_NAME_ALL, SettingsManager.getInitialData());
    }
    
    public void setRingNameAll(String name) {  
        setString(MUSLIMPRAYER, SETTINGS_RING_NAME_ALL, name);
    }
    
    public String getRequestServerTime() {
        return getString(REQUEST_SERVER_TIME, "");
    }

    public void setRequestServerTime(String str) {
        setString(REQUEST_SERVER_TIME, str);
    }

    public String getSubmitLogTime() {
        return getString(SUBMIT_LOG_TIME, "");
    }
    
    public void setSubmitLogTime(String str){
        setString(SUBMIT_LOG_TIME, str);
    }
    
    public String getPrayerTimeBgName() {
        return getString(PRAYER_TIME_BG_NAME, "");
    }

    public void setPrayerTimeBgName(String str) {
        setString(PRAYER_TIME_BG_NAME, str);
    }
    
    public String getFirstEnterAppTime() {
        return getString(FIRST_ENTER_APP_TIME, "");
    }
    
    public void setFirstEnterAppTime(String str){
        setString(FIRST_ENTER_APP_TIME, str);
    }
    
    public String getRequestServerCity() {
        return getString(REQUEST_SERVER_CITY, "");
    }
    
    public void setRequestServerCity(String str) {
        setString(REQUEST_SERVER_CITY, str);
    }
    
    public String getCurrentCity(){
        return getString(MUSLIMPRAYER, CURRENT_CITY, "");
    }
    
    public void setCurrentCity(String str){
        setString(MUSLIMPRAYER, CURRENT_CITY, str);
    }
    
    public String getCurrentCountry(){
        return getString(MUSLIMPRAYER, CURRENT_COUNTRY, "");
    }
    
    public void setCurrentCountry(String str){
        setString(MUSLIMPRAYER, CURRENT_COUNTRY, str);
    }
    
    public String getCurrentLatlnginfo(){
        return getString(MUSLIMPRAYER, CURRENT_LATLNGINFO, "");
    }
    
    public void setCurrentLatlnginfo(String str){
        setString(MUSLIMPRAYER, CURRENT_LATLNGINFO, str);
    }
    
    public int getAppraiseDailyTimes(){
        return getInt(APPRISE_DIALOG_DAILY_TIMES, 0);
    }
    
    public void setAppraiseDailyTimes(int times){
        setInt(APPRISE_DIALOG_DAILY_TIMES, times);
    }
    
    public String getAppraiseDailyTimesDate(){
        return getString(APPRISE_DIALOG_DAILY_TIMES_DATE, "0000-00-00");
    }
    
    public void setAppraiseDailyTimesDate(String currentDay){
        setString(APPRISE_DIALOG_DAILY_TIMES_DATE, currentDay);
    }
    
    public String getAppraiseLastTime(){
        return getString(APPRISE_DIALOG_LAST_TIME, "0000-00-00");
    }
    
    public void setAppraiseLastTime(String date){
        setString(APPRISE_DIALOG_LAST_TIME, date);
    }
    
    public String getMusicRingName() {
        // The default name is computed through PrayerMusicManager on every call, even when a ring
        // name is stored.
        return getString(MUSIC_DEFAULT_RING, PrayerMusicManager.getCurrentMusicRealName("", true));
    }
    
    public void setMusicRingName(String str) {
        setString(MUSIC_DEFAULT_RING, str);
    }
    
    public boolean isNotiRemind() {
        // Notifications are on by default.
        return getBoolean(SETTINGS_NOTIFICATION, true);
    }
    
    public void setNotiRemind(boolean b) {
        setBoolean(SETTINGS_NOTIFICATION, b);
    }
    
    public int getFirstEnterApp(){
        return getInt(FIRST_ENTER_APP, 0);
    }
    
    public void setFirstEnterApp(){
        // Records the current version code, which makes isFirstEnterApp return false until the
        // version code rises.
        setInt(FIRST_ENTER_APP, PrayerConstant.Global.VERSION_CODE);
    }
    
    public void setPrayerTimeGuide(boolean b) {
        setBoolean(FIRST_PRAYER_TIME_GUIDE, b);
    }
    
    public boolean isFirstPrayerTimeGuide() {
        return getBoolean(FIRST_PRAYER_TIME_GUIDE, true);
    }

    /**
     * Returns true while the stored version is below the current one, so a fresh install (stored
     * 0) and each upgrade count as a first entry until setFirstEnterApp is called.
     */
    public boolean isFirstEnterApp() {
        int verStored = getFirstEnterApp();
        if (PrayerConstant.Global.VERSION_CODE > (verStored)) {
            return true;
        }
        return false;
    }
    
    public int getVersionRecord() {
        return getInt(VERSION_RECORD, 0);
    }
    
    public void setVersionRecord() {
        setInt(VERSION_RECORD, PrayerConstant.Global.VERSION_CODE);
    }
    
    public String getDevicesID() {
        // Returns null, not an empty string, when no device id has been saved.
        return getString(DID, null);
    }

    public void setDevicesID(String str) {
        setString(DID, str);
    }


    /**
     * Reads the stored version and updates it in the same call, so only the first call after an
     * install or upgrade returns true. Later calls return false, even if the shortcut was never
     * created.
     */
    public boolean isCreateShortCutIcon() {
        int verStored = getVersionRecord();
        if (PrayerConstant.Global.VERSION_CODE > (verStored)) {
            setVersionRecord();
            return true;
        }
        return false;
    }
}
