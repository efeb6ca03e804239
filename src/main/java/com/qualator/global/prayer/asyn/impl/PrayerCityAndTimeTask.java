/*
 * Fetches a city's prayer timetable from the server in the background, saves it locally on
 * success, and updates a loading view and an optional callback with the outcome. The constructor
 * normalises the city and country and starts the loading view at once. doInBackground requests the
 * data through PrayerHttpApi, records the requested city and, on success, the request date, then
 * writes the table through DBManager. The superclass then routes to onPostExecute or to one of the
 * failure hooks dataNull, netNull or netErr, each of which calls super first, then updates the
 * view and reports FINISHED or UNFINISHED.
 */
package com.qualator.global.prayer.asyn.impl;

import android.content.Context;
import android.text.TextUtils;

import com.qualator.global.http.MuslimPrayerHttpConstant;
import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.prayer.asyn.PrayerHttpAsyncTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.fun.manager.PrayerHttpApi;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.widget.PublicLoadLayout;

/**
 * Requests the prayer times of a city from the server and stores them
 * 
 */
public class PrayerCityAndTimeTask extends PrayerHttpAsyncTask<CityAndTimeBean> {

    private MuslimPrayerDataHull<CityAndTimeBean> mCityAndTimeHull = null;
    private PublicLoadLayout mPublicLoadLayout;
    private String cityName = "";
    private String countryName = "";
    private PrayerTimeCallBack mCallBack;
    /**
     * Number of days passed to the request; 0 when the four-argument constructor is used.
     */
    private int days;

	public PrayerCityAndTimeTask(Context context, String cityName, String
                                 countryName, PublicLoadLayout loadLayout) {
		super(context);
        this.cityName = cityName;
        this.countryName = countryName;
        this.mPublicLoadLayout = loadLayout;
        // A null or empty city becomes "", so the request never gets a null city; an empty country
        // is replaced by the stored current country.
        if (TextUtils.isEmpty(cityName)) {
            this.cityName = "";
        }
        if (TextUtils.isEmpty(countryName)) {
            this.countryName = PreferencesManager.getInstance()
                    .getCurrentCountry();
        }
        // The loading view starts when the task is constructed, not when it runs.
        if (mPublicLoadLayout != null) {
            mPublicLoadLayout.loading();
        }

	}

    public PrayerCityAndTimeTask(Context context, String cityName, String
            countryName, PublicLoadLayout loadLayout, int days) {
        this(context, cityName, countryName, loadLayout);
        this.days = days;
    }

	@Override
	public MuslimPrayerDataHull<CityAndTimeBean> doInBackground() {
        // The hull is cached, so running the same task object again returns the first result
        // without a new request or database write.
        if (mCityAndTimeHull == null) {
            // Stored before the request, so the city is recorded even when the request fails.
            PreferencesManager.getInstance().setRequestServerCity(cityName);
            mCityAndTimeHull = PrayerHttpApi.requestCityAndTimeData(cityName,
                    countryName, days);
            // Only a success result stamps the request date and saves the timetable; any other
            // type leaves the stored table unchanged.
            if (mCityAndTimeHull.getDataType() == MuslimPrayerHttpConstant.DATA_TYPE_SUCCESS) {
                PreferencesManager.getInstance().setRequestServerTime(
                        PrayerTools.getCurrentDate());
                DBManager
                        .getInstance()
                        .getMuslimPrayerHandler()
                        .savePrayerTimeTable(
                                mCityAndTimeHull
                                        .getDataEntity());
            }
        }
        return mCityAndTimeHull;
	}

	@Override
	public void onPostExecute(int dataType, CityAndTimeBean dataEntity) {
		if (mPublicLoadLayout != null) {
			mPublicLoadLayout.finish();
		}
		// A non-null entity counts as FINISHED and also resets PrayerService after the callback;
		// the service is reset even when no callback is set.
		if (dataEntity != null) {
            if (mCallBack != null) {
                mCallBack.onFinish(PrayerTimeCallBack.FINISHED);
            }
			PrayerService.resetService();
		} else if (mCallBack != null) {
            mCallBack.onFinish(PrayerTimeCallBack.UNFINISHED);
		}
	}

	@Override
	public void dataNull(int dataType, String errMsg) {
		super.dataNull(dataType, errMsg);
		if (mPublicLoadLayout != null) {
			mPublicLoadLayout.dataNull();
		}
		if (mCallBack != null) {
			mCallBack.onFinish(PrayerTimeCallBack.UNFINISHED);
		}
	}

	@Override
	public void netNull() {
		super.netNull();
		// The net-null view is shown only if no result was cached; the callback still gets
		// UNFINISHED either way.
		if (mPublicLoadLayout != null&&mCityAndTimeHull==null) {
			mPublicLoadLayout.netNull();
		}
        if (mCallBack != null) {
            mCallBack.onFinish(PrayerTimeCallBack.UNFINISHED);
        }
	}

	@Override
	public void netErr(int dataType, String errMsg) {
		super.netErr(dataType, errMsg);
        // Unlike netNull, the error view is shown whether or not a result is cached.
        if (mPublicLoadLayout != null) {
			mPublicLoadLayout.netErr();
		}
		if (mCallBack != null) {
			mCallBack.onFinish(PrayerTimeCallBack.UNFINISHED);
		}
	}

	public void setmCallBack(PrayerTimeCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public interface PrayerTimeCallBack {
		int FINISHED = 1;
		int UNFINISHED = 2;

		public void onFinish(int resultCode);
	}

}
