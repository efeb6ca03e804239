/*
 * Fetches a city's prayer times for one date from the server and hands the bean to a callback,
 * without saving it or stamping the request time. Empty city and country fall back to the stored
 * current city and country, and the loading view starts during construction. doInBackground
 * requests through PrayerHttpApi once per task object, caching the hull. The superclass then calls
 * onPostExecute or a failure hook, which ends the loading view and reports onSuccess, or onFailed
 * with DATA_NULL or NET_ERROR.
 */
package com.qualator.global.prayer.asyn.impl;

import android.content.Context;
import android.text.TextUtils;

import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.prayer.asyn.PrayerHttpAsyncTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.fun.manager.PrayerHttpApi;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.widget.PublicLoadLayout;

/**
 * Requests the prayer times of a city for a given date from the server
 * 
 */
public class PrayerCityAndTimeTaskByDate extends PrayerHttpAsyncTask<CityAndTimeBean> {

    private MuslimPrayerDataHull<CityAndTimeBean> mCityAndTimeHull = null;
    private PublicLoadLayout mPublicLoadLayout;
    private String cityName = "";
    private String countryName = "";
    private PrayerTimeCallBack mCallBack;
    private String date;

	public PrayerCityAndTimeTaskByDate(Context context, String cityName,
			String countryName, PublicLoadLayout loadLayout, String date) {
		super(context);
		this.cityName = cityName;
		this.countryName = countryName;
		this.mPublicLoadLayout = loadLayout;
		// Fallback order for the city is the given value, then the stored current city, then "".
		if (TextUtils.isEmpty(cityName)) {
			String currentCity = PreferencesManager.getInstance().getCurrentCity();
			if (!TextUtils.isEmpty(currentCity)) {
                this.cityName = currentCity;
            } else {
                this.cityName = "";
            }
		}
		// The country has no "" fallback, so it is whatever the preferences return.
		if (TextUtils.isEmpty(countryName)) {
			this.countryName = PreferencesManager.getInstance()
					.getCurrentCountry();
		}
		if (mPublicLoadLayout != null) {
			mPublicLoadLayout.loading();
		}
		// The date string is kept as given and passed unchanged to the request.
		this.date = date;
	}

    /**
     * Passes "" for both names, so city and country both come from preferences.
     */
    public PrayerCityAndTimeTaskByDate(Context context, PublicLoadLayout loadLayout, String date) {
        this(context, "", "", loadLayout, date);
    }

	@Override
	public MuslimPrayerDataHull<CityAndTimeBean> doInBackground() {
		// The cached hull means a second run of this object makes no new request.
		if (mCityAndTimeHull == null) {
			PreferencesManager.getInstance().setRequestServerCity(cityName);
			mCityAndTimeHull = PrayerHttpApi.requestCityAndTimeDataByDate(cityName,
					countryName , date);
		}
		return mCityAndTimeHull;
	}

	@Override
	public void onPostExecute(int dataType, CityAndTimeBean dataEntity) {
		if (mPublicLoadLayout != null) {
			mPublicLoadLayout.finish();
		}
		// The loading view is finished before this check, so it stops even without a callback.
		if (mCallBack == null) {
			return;
		}
		if (dataEntity != null) {
            mCallBack.onSuccess(dataEntity);
		} else {
            // A null entity reaching here is reported the same way as the dataNull hook.
            mCallBack.onFailed(PrayerTimeCallBack.DATA_NULL);
		}
	}

	@Override
	public void dataNull(int dataType, String errMsg) {
		super.dataNull(dataType, errMsg);
		if (mPublicLoadLayout != null) {
			mPublicLoadLayout.dataNull();
		}
		if (mCallBack != null) {
			mCallBack.onFailed(PrayerTimeCallBack.DATA_NULL);
		}
	}

	@Override
	public void netNull() {
		super.netNull();
		// Both network hooks update the view only when nothing is cached, and both report
		// NET_ERROR.
		if (mPublicLoadLayout != null&&mCityAndTimeHull==null) {
			mPublicLoadLayout.netNull();
		}
        if (mCallBack != null) {
            mCallBack.onFailed(PrayerTimeCallBack.NET_ERROR);
        }

	}

	@Override
	public void netErr(int dataType, String errMsg) {
		super.netErr(dataType, errMsg);
		if (mPublicLoadLayout != null&&mCityAndTimeHull==null) {
			mPublicLoadLayout.netErr();
		}
        if (mCallBack != null) {
            mCallBack.onFailed(PrayerTimeCallBack.NET_ERROR);
        }
	}

	public void setmCallBack(PrayerTimeCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public interface PrayerTimeCallBack {
        int DATA_NULL = 1;
        int NET_ERROR = 2;

        void onSuccess(CityAndTimeBean bean);

        void onFailed(int type);
	}

}
