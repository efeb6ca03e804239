/*
 * Parses the city and prayer-time payload, the content object passed on by PrayerMasterParser,
 * into a CityAndTimeBean. With cache on, which is the default, it fills the shared singleton; with
 * cache off it fills a new bean. From the data object it reads the version and country, saves
 * currentCity to preferences, and builds a city list with sequential ids. For each date it builds
 * prayer times, named from a resource array by position and marked to ring when the stored ring
 * names include that prayer. Before the first name is read, setPrayerTimeName switches the app
 * language to the parsed country.
 */
package com.qualator.global.prayer.parse.impl;

import android.text.TextUtils;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.parse.PrayerMasterParser;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: 已知区域的的穆斯林祷告时间解析
 */
public class PrayerCityAndTimeParser extends PrayerMasterParser<CityAndTimeBean> {

    /**
     * Makes the language switch happen at most once per parser instance, on the first prayer time
     * parsed.
     */
    private boolean mChangeLanguageFlag = false;
    private boolean cache = true;

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    @Override
    public CityAndTimeBean parse(JSONObject dataJSON) throws Exception {
        CityAndTimeBean cityAndTimeBean;
        // With cache on, only keys present in the response are set, so any field absent from it
        // keeps its earlier value in the singleton.
        if (isCache()) {
            cityAndTimeBean = CityAndTimeBean.getInstance();
        } else {
            cityAndTimeBean = new CityAndTimeBean();
        }


        // Null input and a payload without "data" both return null.
        if (dataJSON == null) {
            return null;
        }

        if (has(dataJSON, "data")) {

            try {

                JSONObject jsonObject = getJSONObject(dataJSON, "data");
                // A null data object returns the bean with nothing set from this response.
                if (jsonObject == null) {
                    return cityAndTimeBean;
                }

                if (has(jsonObject, "version")) {
                    String version = jsonObject.getString("version");
                    cityAndTimeBean.setVersion(version);
                }
                // parse country
                if (has(jsonObject, "country")) {
                    String country = jsonObject.getString("country");
                    cityAndTimeBean.setCountry(country);
                }
                if (has(jsonObject, "currentCity")) {
                    String currentCity = jsonObject.getString("currentCity");
                    if (!TextUtils.isEmpty(currentCity)) {
                        PreferencesManager.getInstance().setCurrentCity(currentCity);
                    }
                }
                // parse city list
                if (has(jsonObject, "cityList")) {
                    List<CityAndTimeBean.City> mListCity = new ArrayList<CityAndTimeBean.City>();
                    JSONArray cityNameArr = getJSONArray(jsonObject, "cityList");
                    if (cityNameArr != null && cityNameArr.length() > 0) {
                        // Ids count only non-empty names, so they stay consecutive: the names "A",
                        // "" and "B" get ids 0 and 1.
                        int cityId = 0;
                        for (int i = 0; i < cityNameArr.length(); i++) {
                            JSONObject cityArrJSON = (JSONObject) cityNameArr.get(i);

                            String cityName = cityArrJSON.getString("name");
                            if (!TextUtils.isEmpty(cityName)) {
                                CityAndTimeBean.City city = new CityAndTimeBean.City(cityId, cityName);
                                cityId += 1;
                                mListCity.add(city);
                            }
                        }
                        // The list is replaced only for a non-empty array, so an empty cityList
                        // keeps the earlier list; prayTime follows the same rule.
                        cityAndTimeBean.setCityNames(mListCity);
                    }
                }
                // parse prayer times
                if (has(jsonObject, "prayTime")) {
                    List<CityAndTimeBean.PrayerTimeInfo> mListPrayerTimes = new ArrayList<CityAndTimeBean.PrayerTimeInfo>();
                    JSONArray dateArray = getJSONArray(jsonObject, "prayTime");
                    if (dateArray != null && dateArray.length() > 0) {

                        for (int j = 0; j < dateArray.length(); j++) {
                            JSONObject prayItemJson = dateArray.getJSONObject(j);

                            if (prayItemJson != null) {
                                CityAndTimeBean.PrayerTimeInfo paryerTimeInfo = new CityAndTimeBean.PrayerTimeInfo();

                                List<CityAndTimeBean.PrayerTime> mPrayerTimes = new ArrayList<CityAndTimeBean.PrayerTime>();

                                // currentDate is required: org.json getString throws when the key
                                // is missing, and the catch then makes the whole parse return
                                // null.
                                String prayerDate = prayItemJson.getString("currentDate");

                                if (has(prayItemJson, "timeList")) {
                                    JSONArray dateItemArr = getJSONArray(prayItemJson, "timeList");
                                    // Index i in timeList picks name i from prayer_time_name, and
                                    // skipped empty times still use up their index, so names
                                    // follow the server's order. An index past the end of the
                                    // array leaves the name unset.
                                    for (int i = 0; i < dateItemArr.length(); i++) {
                                        JSONObject dateItemJSON = dateItemArr.getJSONObject(i);
                                        String time = dateItemJSON.getString("time");
                                        if (!TextUtils.isEmpty(time)) {
                                            CityAndTimeBean.PrayerTime prayerTime = new CityAndTimeBean.PrayerTime();
                                            prayerTime.setPrayerTime(time);
                                            setPrayerTimeName(prayerTime, i, cityAndTimeBean.getCountry());
                                            // An empty stored ring-name string means no prayer
                                            // rings; otherwise a prayer rings only when that
                                            // string contains its ring name, which is a substring
                                            // check.
                                            boolean isRing = true;
                                            String ringName = PreferencesManager.getInstance().getRingNameAll();
                                            if (!TextUtils.isEmpty(ringName)) {
                                                if (!ringName.contains(SettingsManager.getRingName(prayerTime.getPrayerName()))) {
                                                    isRing = false;
                                                }
                                            } else {
                                                isRing = false;
                                            }
                                            prayerTime.setRing(isRing);
                                            mPrayerTimes.add(prayerTime);
                                        }
                                    }
                                }
                                paryerTimeInfo.setPrayerDate(prayerDate);
                                // Required like currentDate: a missing ylDate throws and voids the
                                // whole parse.
                                String ylDate = prayItemJson.getString("ylDate");
                                if (!TextUtils.isEmpty(ylDate)) {
                                    paryerTimeInfo.setYlDate(ylDate);
                                }
                                paryerTimeInfo.setmPrayerTimes(mPrayerTimes);
                                mListPrayerTimes.add(paryerTimeInfo);
                            }
                        }
                        cityAndTimeBean.setmListPrayerTimes(mListPrayerTimes);
                    }
                }
                return cityAndTimeBean;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    private void setPrayerTimeName(CityAndTimeBean.PrayerTime prayer, int index, String coutry) {
        if (!mChangeLanguageFlag) {
            mChangeLanguageFlag = true;
            // Runs before the names are read, so the string array comes from the country's
            // language. The country is read from the bean, so with cache on it can be one left
            // over from an earlier response.
            PrayerLanguageManager.changeAppLanguage(coutry);
        }

        String[] names = MuslimPrayerApplication.getContext().getResources().getStringArray(R.array.prayer_time_name);
        if (names != null && names.length > index) {
            prayer.setPrayerName(names[index]);
        }
    }
}
