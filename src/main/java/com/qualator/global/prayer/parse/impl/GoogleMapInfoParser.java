/*
 * Reads a Google geocoding response and turns its results into city locations on the LocationBean
 * singleton. canParse requires the top-level status "OK", reports error 256 for any other status,
 * and getData passes the whole object on. In parse, each result that has a locality or
 * colloquial_area component becomes a city with a name, formatted address, lower-case country code
 * and a "lat|lng|zone" point. When positive is true, every match goes into the city list; when
 * false, only the first match is stored as the GPS city.
 */
package com.qualator.global.prayer.parse.impl;

import com.qualator.global.http.parse.MuslimPrayerMainParser;
import com.qualator.global.prayer.bean.LocationBean;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: google图解析转经纬度
 */
public class GoogleMapInfoParser extends MuslimPrayerMainParser {

    public interface STATE {

        /**
         * 返回成功
         */
        String SUCCESS = "OK";

        /**
         * 返回无结果
         */
        String EMPTY = "ZERO_RESULTS";
    }

    protected final String RESULT = "results";
    protected final String STATUS = "status";
    protected final String BODY = "content";

    private boolean positive;

    /**
     * Set by canParse; getData reads it, so canParse must run first on this instance.
     */
    private String status;

    public GoogleMapInfoParser(boolean positive) {
        this.positive = positive;
    }

    @Override
    protected boolean canParse(String data) {
        try {
            JSONObject responseJSON = new JSONObject(data);
            if (responseJSON.has(STATUS)) {
                status = responseJSON.getString(STATUS);
                if (status.equals(STATE.SUCCESS)) {
                    return true;
                } else {
                    // Any status other than OK, including ZERO_RESULTS, is treated as an error.
                    setErrorMsg(256);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected Object getData(String data) throws Exception {
        JSONObject responseJSON = null;
        if (status.equals(STATE.SUCCESS)) {
            responseJSON = new JSONObject(data);
        }
        return responseJSON;
    }

    @Override
    public LocationBean parse(Object data) throws Exception {
        LocationBean locationBean = LocationBean.getInstance();
        JSONObject dataJSON = (JSONObject) data;
        JSONArray results = dataJSON.getJSONArray(RESULT);
        // 从 results 中解出位置信息
        // 关注 types==locality 或 colloquial_area
        List<LocationBean.CityLocation> cityList = new ArrayList<LocationBean.CityLocation>();
        boolean flag = false;
        for (int i = 0; i < results.length(); i++) {
            JSONObject address = (JSONObject) results.get(i);
            JSONArray addressComponents = address.getJSONArray("address_components");
            JSONObject geometry = address.getJSONObject("geometry");

            String formatName = null;
            String name = null;
            String country = null;
            String point = null;
            // Marks that this result had a city component; a result without one is skipped, even
            // if it has a country.
            boolean info = false;

            for (int j = 0; j < addressComponents.length(); j++) {
                JSONObject component = (JSONObject) addressComponents.get(j);
                JSONArray types = component.getJSONArray("types");
                // Only the first type of each component is checked, and a later matching component
                // overwrites the name and point set by an earlier one.
                if (types.get(0).equals("locality") || types.get(0).equals("colloquial_area")) {
                    name = component.getString("long_name");// city name
                    formatName = address.getString("formatted_address");// format city name

                    String latitude = geometry.getJSONObject("location").getString("lat");
                    String longitude = geometry.getJSONObject("location").getString("lng");

                    // The zone comes from longitude alone, through PrayerTimeCalculator; with lat
                    // "21.42", lng "39.82" and a computed zone z, the point becomes
                    // "21.42|39.82|z".
                    int time_zone = PrayerTimeCalculator.getInstance().CalculateTimeZone(
                            Double.parseDouble(longitude));

                    point = latitude + "|" + longitude + "|" + time_zone;
                    info = true;
                }

                if (types.get(0).equals("country")) {
                    // Taken from any component of the same result, before or after the city
                    // component; for example "SA" becomes "sa".
                    country = component.getString("short_name").toLowerCase();
                }
            }
            if (info) {
                if (positive) {
                    LocationBean.CityLocation city = new LocationBean.CityLocation(name, point, formatName, country);
                    cityList.add(city);
                } else {
                    LocationBean.GPSCityLocation city = new LocationBean.GPSCityLocation(name, point, country);
                    locationBean.setGPSCityLocation(city);
                    flag = true;
                }

            }

            // flag is set only in GPS mode, so positive mode scans every result.
            if (flag) {
                break;
            }
        }

        // In GPS mode the singleton's city list is left untouched; in positive mode it is
        // replaced, with an empty list when nothing matched.
        if (positive) {
            locationBean.setCityInfo(cityList);
        }

        return locationBean;
    }
}
