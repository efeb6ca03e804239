/*
 * Looks up a place through the geocoding web service, either forward from address text or in
 * reverse from a latitude and longitude, and reports the outcome through a one-method callback.
 * The constructor chosen sets the positive flag, which doInBackground reads to pick
 * getGoogleMapInfo or getGoogleMapInfoImpositive. Both build a GET request from a Bundle of query
 * parameters and a GoogleMapInfoParser, then pass it to the shared request helper. The resulting
 * hull is kept in a field and returned to the superclass, while the FINISHED or UNFINISHED code is
 * sent from the background method itself.
 */
package com.qualator.global.prayer.asyn.impl;

import android.content.Context;
import android.os.Bundle;

import com.qualator.global.http.MuslimPrayerHttpConstant;
import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.http.impl.MuslimPrayerHttpBaseParameter;
import com.qualator.global.http.impl.MuslimPrayerHttpParameter;
import com.qualator.global.http.impl.MuslimPrayerHttpTool;
import com.qualator.global.prayer.asyn.PrayerHttpAsyncTask;
import com.qualator.global.prayer.bean.LocationBean;
import com.qualator.global.prayer.parse.impl.GoogleMapInfoParser;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Google geocoding lookup<br>
 * Current support:<br>
 * 1. Search by address text<br>
 * 2. Search by coordinates
 *
 */
public class LocationTask extends PrayerHttpAsyncTask<LocationBean> {
	
	/**
	 * Holds the latest lookup result; each doInBackground call overwrites it.
	 */
	private MuslimPrayerDataHull<LocationBean> mLocationHull = null;
	private Context context;
	private double lat;
	private double lng;
	private String text;
	/**
	 * True selects the address-text lookup, false the coordinate lookup; only the two constructors
	 * that take query data set it.
	 */
	private boolean positive;
	private LocationSearchCallBack mCallBack;
	public static final String GOOGLE_MAP_API = "http://maps.googleapis.com/maps/api/geocode/json";
	/**
	 * Sets no query data, so positive stays false and lat and lng stay 0.0; a run of this object
	 * takes the coordinate path.
	 */
	public LocationTask(Context context) {
		super(context);
	}

    public LocationTask(Context context,double lat,double lng){
        super(context);
        this.context = context;
        this.lat = lat;
        this.lng = lng;
        positive = false;
    }

	public LocationTask(Context context,String text){
		super(context);
		this.context = context;
		this.text = text;
		positive = true;
    }


	@Override
	public MuslimPrayerDataHull<LocationBean> doInBackground() {
		if (positive) {
			mLocationHull = getGoogleMapInfo(text);
		}else{
			mLocationHull = getGoogleMapInfoImpositive(lat,lng);
		}
		// setmCallBack must be called before the task runs. Only data type 259 reports FINISHED;
		// every other type reports UNFINISHED. The result is reported from doInBackground, since
		// onPostExecute does nothing here; without a network doInBackground is skipped and netNull
		// reports UNFINISHED.
		if (mLocationHull.getDataType() == MuslimPrayerHttpConstant.DATA_TYPE_SUCCESS){
			mCallBack.onFinish(LocationSearchCallBack.FINISHED);
		}else{
			mCallBack.onFinish(LocationSearchCallBack.UNFINISHED);
		}
		return mLocationHull;
	}

	@Override
	public void onPostExecute(int dataType, LocationBean dataEntity) {
	}

	@Override
	public void netNull() {
		super.netNull();
		mCallBack.onFinish(LocationSearchCallBack.UNFINISHED);
	}

	/**
	 * Builds a new MuslimPrayerHttpTool for each request and returns its hull, typed to the
	 * parser's bean.
	 */
	private <T extends LocationBean, D> MuslimPrayerDataHull<T> request(
			MuslimPrayerHttpBaseParameter<T, D, ?> httpParameter) {
		return new MuslimPrayerHttpTool<T>().requsetData(httpParameter);
	}
	/**
	 * Search by address text
	 * @return the geocoding result
	 */
	public MuslimPrayerDataHull<LocationBean> getGoogleMapInfo(String cityName) {
		String url = GOOGLE_MAP_API;
		Bundle params = new Bundle();
		// The default locale's language code, such as "en", sent as the language parameter.
		String language = Locale.getDefault().getLanguage();
		params.putString("address", cityName);
		params.putString("language", language);
		// Use GET methods
		MuslimPrayerHttpParameter<LocationBean, JSONObject> httpParameter = new MuslimPrayerHttpParameter<LocationBean, JSONObject>(url,
				params, MuslimPrayerHttpConstant.HTTP_GET,
				new GoogleMapInfoParser(true), 0);
		// The parser is built with true here and with false in the coordinate variant, matching
		// the positive flag.
		return request(httpParameter);
	}

    /**
     * 根据位置获取信息
     * @param lat latitude
     * @param lng longitude
     * @return the geocoding result
     */
    public MuslimPrayerDataHull<LocationBean> getGoogleMapInfoImpositive(double lat,double lng){
        String url = GOOGLE_MAP_API;
        Bundle params = new Bundle();
        String language = Locale.getDefault().getLanguage();
        // The coordinates are joined as text, so lat 21.5 and lng 39.2 give "21.5,39.2"; Java's
        // double formatting applies, so a value such as 0.0001 is written as "1.0E-4".
        params.putString("latlng", lat + "," + lng);
        params.putString("language", language);
		params.putString("sensor","true");
        // Use GET methods
        MuslimPrayerHttpParameter<LocationBean, JSONObject> httpParameter = new MuslimPrayerHttpParameter<LocationBean, JSONObject>(url,
                params, MuslimPrayerHttpConstant.HTTP_GET,
                new GoogleMapInfoParser(false), 0);
        return request(httpParameter);
    }

	public void setmCallBack(LocationSearchCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * Result codes are constants of the interface, so callers compare the int against FINISHED or
	 * UNFINISHED.
	 */
	public interface LocationSearchCallBack {
		int FINISHED = 1;
		int UNFINISHED = 2;

		public void onFinish(int resultCode);
	}
}
