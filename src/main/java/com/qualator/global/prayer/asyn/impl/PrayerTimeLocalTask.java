/*
 * Builds today's prayer schedule offline from the stored country and coordinates, then publishes
 * it as the shared CityAndTimeBean instance. The constructor starts the loading indicator.
 * doInBackground calls setBean, which computes the day's times and turns each "name-time" entry
 * into a PrayerTime with ring and running flags. onPostExecute stops the indicator, replaces the
 * singleton and notifies the callback, which must be set before the task runs.
 */
package com.qualator.global.prayer.asyn.impl;

import android.content.Context;
import android.text.TextUtils;

import com.qualator.global.prayer.asyn.PrayerSimpleAsyncTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;
import com.qualator.global.prayer.widget.PrayerTimeItemTitle;
import com.qualator.global.prayer.widget.PublicLoadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据
 */
public class PrayerTimeLocalTask extends PrayerSimpleAsyncTask<CityAndTimeBean> {
	/**
	 * Points at the bean from CityAndTimeBean.getInstance(), so setBean changes the shared
	 * instance in place before onPostExecute sets it again.
	 */
	private CityAndTimeBean mCityAndBean = null;
	private PrayerCityAndTimeTask.PrayerTimeCallBack mCallBack;

	private PublicLoadLayout mPublicLoadLayout;

	private Context context;

	public PrayerTimeLocalTask(Context context, PublicLoadLayout publicLoadLayout) {
		super(context);
		mPublicLoadLayout = publicLoadLayout;
		this.context = context;
		// The layout may be null. Loading starts at construction rather than at execution, and
		// onPostExecute ends it.
		if (mPublicLoadLayout != null) {
			mPublicLoadLayout.loading();
		}
	}

	/**
	 * 加载祷告时间数据
	 */
	private List<String[]> getPrayerTimesList() {
        String country = PreferencesManager.getInstance().getCurrentCountry();
		String myLatitude = "";
		String myLongitude = "";
		double myTimezone = 0;

		// 格式：纬度|经度|时区
		String[] arr = PreferencesManager.getInstance().getCurrentLatlnginfo().split("\\|");
		// The stored string is "latitude|longitude|timezone". The timezone keeps any fraction, so
		// "5.5" gives 5.5.
		myLatitude = arr[0];
		// The stored string needs at least three fields, or these array reads throw on the
		// background thread.
		myLongitude = arr[1];
		myTimezone = Double.parseDouble(arr[2]);
        // The returned list is indexed at 1 by getCurrentTimesToShow.
        return PrayerTimeCalculator.getInstance().getDatePrayerTimes(country, Double.parseDouble(myLatitude), Double.parseDouble(myLongitude), myTimezone);

	}

	/**
	 * 获取当天时间
	 */
	private String[] getCurrentTimesToShow(List<String[]> prayerTimesList) {
		// 当天的祷告时间
		// Index 1 holds today's times, so the list must have at least two entries.
		return prayerTimesList.get(1);

	}

	private CityAndTimeBean setBean() {
		// 当前城市
		mCityAndBean = CityAndTimeBean.getInstance();
        // Today's entries come from index 1 of the calculator list.
        String[] times = getCurrentTimesToShow(getPrayerTimesList());

		CityAndTimeBean.PrayerTimeInfo paryerTimeInfo = new CityAndTimeBean.PrayerTimeInfo();
		List<CityAndTimeBean.PrayerTime> mPrayerTimes = new ArrayList<CityAndTimeBean.PrayerTime>();
		List<CityAndTimeBean.PrayerTimeInfo> mListPrayerTimes = new ArrayList<CityAndTimeBean.PrayerTimeInfo>();
		// When there are no times, the bean is returned without a new list, so any list it already
		// held stays.
		if (times != null && times.length > 0) {
			List<PrayerTimeItemTitle> list = new ArrayList<PrayerTimeItemTitle>();
			for (int i = 0; i < times.length; i++) {
				// Null entries are skipped, so the schedule can have fewer items than the array.
				if (times[i] != null){
					// 格式：名称-时间
					String[] str = times[i].split("-");
					PrayerTimeItemTitle item = new PrayerTimeItemTitle(context);

					CityAndTimeBean.PrayerTime mBean = new CityAndTimeBean.PrayerTime();
					// Given "Fajr-05:12", split("-") gives name "Fajr" at index 0 and time "05:12"
					// at index 1.
					mBean.setPrayerTime(str[1]);
					mBean.setPrayerName(str[0]);

					setRingStatus(mBean);

					mPrayerTimes.add(mBean);
					// The bean is already in the list, so clearing running here still shows in the
					// published schedule.
					if(PrayerTimeManager.getTimeDifference(PrayerTimeManager.getTimeFormat(str[1]),0) == -1){
						mBean.setRunning(false);
					}

				}
			}
			// One PrayerTimeInfo, dated with the phone's date, becomes the only entry of the
			// bean's list.
			paryerTimeInfo.setPrayerDate(PrayerTimeCalculator.getPhoneYYMMDD());
			paryerTimeInfo.setmPrayerTimes(mPrayerTimes);
			mListPrayerTimes.add(paryerTimeInfo);
			mCityAndBean.setmListPrayerTimes(mListPrayerTimes);
		}
		return mCityAndBean;
	}
	
	/**
	 * Ring is on only when the stored ring-name string is non-empty and contains the ring name
	 * mapped from this prayer's name. contains is a substring test over the whole stored string.
	 */
	private void setRingStatus(CityAndTimeBean.PrayerTime prayerTimeItem){
		boolean isRing=true;
		
		String ringNameAll = PreferencesManager.getInstance().getRingNameAll();
		
		if(!TextUtils.isEmpty(ringNameAll)){
			if(!ringNameAll.contains(SettingsManager.getRingName(prayerTimeItem.getPrayerName()))){
				isRing=false;
			}
		}else{
			isRing = false;
		}
		
		prayerTimeItem.setRing(isRing);
	}
	@Override
	public CityAndTimeBean doInBackground() {
		mCityAndBean = setBean();
		return mCityAndBean;
	}

	@Override
	public void onPostExecute(CityAndTimeBean result) {
		// The indicator is finished even when the result is null, but the singleton and callback
		// are touched only for a non-null result.
		if (mPublicLoadLayout != null) {
			mPublicLoadLayout.finish();
		}
		if (result != null) {
			CityAndTimeBean.setInstance(result);
			if (mCallBack != null) {
				mCallBack.onFinish(PrayerCityAndTimeTask.PrayerTimeCallBack.FINISHED);
			}
		}
	}

	public void setmCallBack(PrayerCityAndTimeTask.PrayerTimeCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

}
