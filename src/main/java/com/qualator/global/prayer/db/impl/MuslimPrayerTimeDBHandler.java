/*
 * Stores a city list and a per-date prayer schedule through MuslimContentProvider and reads them
 * back into a CityAndTimeBean. savePrayerTimeTable first replaces all city rows. Then, only if the
 * bean has schedule entries, it wipes the prayer-time table and inserts one row per prayer per
 * date; on the way out it installs the bean as CityAndTimeBean's shared instance.
 * getAllPrayerTimeTable rebuilds a bean from city rows ordered by city_id and from prayer rows
 * that getPrayerTime groups by prayer_date. The update methods rewrite prayer_ring_status either
 * for rows with a given prayer name or for every row.
 */
package com.qualator.global.prayer.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.bean.CityAndTimeBean.City;
import com.qualator.global.prayer.bean.CityAndTimeBean.PrayerTime;
import com.qualator.global.prayer.bean.CityAndTimeBean.PrayerTimeInfo;
import com.qualator.global.prayer.db.BaseDBHandler;
import com.qualator.global.prayer.db.MuslimContentProvider;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class MuslimPrayerTimeDBHandler extends BaseDBHandler {

	/**
	 * 保存所有时间表数据
	 * 
	 * @param cityTable
	 */
	public synchronized void savePrayerTimeTable(CityAndTimeBean cityTable) {
		// The return happens before the try, so a null bean leaves the shared CityAndTimeBean
		// instance unchanged.
		if (cityTable == null) {
			return;
		}
		try {
			if (!TextUtils.isEmpty(cityTable.getCountry())) {
				PreferencesManager.getInstance().setCurrentCountry(
						cityTable.getCountry());
			}
			// City rows are replaced even when the bean has no prayer times; the return below then
			// keeps the old prayer-time rows.
			updateCityData(cityTable);
			List<PrayerTimeInfo> listPrayerTime = cityTable
					.getmListPrayerTimes();
			if (null == listPrayerTime || listPrayerTime.size() <= 0) {
				return;
			}
			// The old schedule is deleted only after a non-empty date list is confirmed, so a save
			// with no dates keeps the previous schedule.
			clearAllPrayerTimeTable();
			for (PrayerTimeInfo timeInfo : listPrayerTime) {
				List<PrayerTime> listTime = timeInfo.getmPrayerTimes();
				if (null == listTime || listTime.size() <= 0) {
					continue;
				}
				for (int i = 0; i < listTime.size(); i++) {
					PrayerTime time = listTime.get(i);
					ContentValues cv = new ContentValues();
					cv.put("prayer_time",
							time.getPrayerTime());
					cv.put("prayer_name",
							time.getPrayerName());
					cv.put("prayer_date",
							timeInfo.getPrayerDate());
					cv.put("prayer_yl_date",
							timeInfo.getYlDate());
					// The stored status defaults to 1. The bean's own ring status is kept only
					// when the saved ring-name string contains this prayer's ring name, so an
					// empty preference gives 1 to every row.
					int status = 1;
					String nameAll = PreferencesManager.getInstance()
							.getRingNameAll();
					if (!TextUtils.isEmpty(nameAll)
							&& nameAll.contains(SettingsManager
									.getRingName(time.getPrayerName()))) {
						status = time.getPrayerRingStatus();
					}
					cv.put("prayer_ring_status",
							status);
					// Rows are inserted one at a time; if an insert throws, the loop stops, rows
					// already inserted stay, and the catch only prints the exception.
					mContext.getContentResolver().insert(
							MuslimContentProvider.URI_PRAYER_TIME, cv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs after the returns and exceptions inside the try, so the
			// shared instance becomes this bean even when nothing, or only part of it, was
			// written.
			CityAndTimeBean.setInstance(cityTable);
		}
	}

	/**
	 * Deletes every city row, then inserts one row per City stamped with the bean's single
	 * version. city_id is not supplied here, and a null or empty list leaves the city table empty.
	 */
	private void updateCityData(CityAndTimeBean cityTable) {
		clearAllCityTable();
		List<City> listCity = cityTable.getCityNames();
		if (null == listCity || listCity.size() <= 0) {
			return;
		}
		for (City info : listCity) {
			ContentValues cv = new ContentValues();
			cv.put("city_name",
					info.getCityName());
			cv.put("city_version",
					cityTable.getVersion());
			mContext.getContentResolver().insert(
					MuslimContentProvider.URI_CITY, cv);
		}
	}

	/**
	 * 查询全部时间表数据
	 * 
	 * @return 时间表数据
	 */
	public synchronized CityAndTimeBean getAllPrayerTimeTable() {
		Cursor cursor = null;
		// If anything throws, this partly filled bean is still returned rather than null.
		CityAndTimeBean bean = new CityAndTimeBean();
		String version = "";
		try {
			List<CityAndTimeBean.City> listCity = new ArrayList<CityAndTimeBean.City>();
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_CITY, null, null, null,
					"city_id");

			// If the query returns null, moveToNext throws, the catch prints it, and an empty bean
			// comes back.
			while (cursor.moveToNext()) {
				City info = new City(
						cursor.getInt(cursor
								.getColumnIndex("city_id")),
						cursor.getString(cursor
								.getColumnIndex("city_name")));
				listCity.add(info);
				// The version is taken from the first row with a non-empty city_version; since
				// updateCityData stamps every row with the same value, that is normally the first
				// row.
				if (TextUtils.isEmpty(version)) {
					version = cursor
							.getString(cursor
									.getColumnIndex("city_version"));
					bean.setVersion(version);
				}
			}
			bean.setCityNames(listCity);
			// Prayer times are read only after the city loop succeeds; if the city query fails,
			// the bean has no prayer list.
			List<PrayerTimeInfo> listPrayerTimeInfo = getPrayerTime();
			bean.setmListPrayerTimes(listPrayerTimeInfo);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return bean;
	}

	/**
	 * 根据城市名删除
	 * 
	 * @param cityName
	 */
	public synchronized void delete(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return;
		}
		try {
			// Removes only the city rows whose name matches exactly; prayer-time rows stay, and
			// any exception is swallowed without output.
			mContext.getContentResolver().delete(
					MuslimContentProvider.URI_CITY,
					"city_name" + "= ?",
					new String[] { cityName });
		} catch (Exception e) {

		}
	}

	/**
	 * 更新每个礼拜响铃状态
	 * 
	 * @param currentDate
	 * @param time
	 */
	public void updatePrayerTimeRing(String currentDate, PrayerTime time) {
		if (time != null) {
			try {
				ContentValues contentValues = new ContentValues();
				// The selection matches only prayer_name, so the rows for that name on every
				// stored date change, not only those for currentDate.
				contentValues.put(
						"prayer_ring_status",
						time.isRing() ? PrayerTime.PRAYER_RING_STATUS.PRAYER_RING
								: PrayerTime.PRAYER_RING_STATUS.PRAYER_SILENCE);
				mContext.getContentResolver().update(
						MuslimContentProvider.URI_PRAYER_TIME,
						contentValues,
						"prayer_name" + "=?",
						new String[] { time.getPrayerName() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 响铃设置全局开关
	 * 
	 * @param status
	 */
	public void updatePrayerTimeAllRing(int status) {
		try {
			ContentValues contentValues = new ContentValues();
			// Any nonzero status is stored as 1, and the null selection updates every prayer-time
			// row.
			contentValues
					.put("prayer_ring_status",
							status == 0 ? 0
									: 1);
			mContext.getContentResolver().update(
					MuslimContentProvider.URI_PRAYER_TIME, contentValues, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新指定礼拜的响铃状态
	 * 
	 * @param name
	 * @param bIsRing
	 */
	public void updatePrayerTimeRangeRing(String name, int bIsRing) {
		try {
			ContentValues contentValues = new ContentValues();
			// Any nonzero value becomes 1, and only the rows with this prayer name are changed.
			contentValues
					.put("prayer_ring_status",
							bIsRing == 0 ? 0
									: 1);
			mContext.getContentResolver().update(
					MuslimContentProvider.URI_PRAYER_TIME, contentValues,
					"prayer_name" + "=?",
					new String[] { name });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存城市数据删除
	 */
	public void clearAllCityTable() {
		// Exceptions are not caught here; when this runs inside savePrayerTimeTable, that method's
		// catch handles them.
		mContext.getContentResolver().delete(MuslimContentProvider.URI_CITY,
				null, null);
	}

	/**
	 * 时间表数据保存删除
	 */
	public void clearAllPrayerTimeTable() {
		mContext.getContentResolver().delete(
				MuslimContentProvider.URI_PRAYER_TIME, null, null);
	}

	/**
	 * Relies on the prayer_date ordering: consecutive rows with the same date form one
	 * PrayerTimeInfo. For example, rows (d1,Fajr), (d1,Dhuhr), (d2,Fajr) give two entries holding
	 * 2 and 1 times.
	 */
	private List<PrayerTimeInfo> getPrayerTime() {
		List<PrayerTimeInfo> listPrayerTimeInfo = new ArrayList<PrayerTimeInfo>();
		Cursor cursor = null;
		String date = "";
		List<PrayerTime> listPrayerTime = null;
		try {
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_PRAYER_TIME, null, null, null,
					"prayer_date");
			while (cursor.moveToNext()) {
				String strDate = cursor
						.getString(cursor
								.getColumnIndex("prayer_date"));
				// Because date starts as an empty string, the first row with a non-empty date
				// always opens a new group.
				if (!date.equals(strDate)) {
					date = strDate;
					PrayerTimeInfo prayerTimeInfo = new PrayerTimeInfo();
					listPrayerTime = new ArrayList<PrayerTime>();
					prayerTimeInfo.setPrayerDate(date);
					String strYlDate = cursor
							.getString(cursor
									.getColumnIndex("prayer_yl_date"));
					// The yl date comes from the first row of each date group and is set only when
					// it is non-empty.
					if(!TextUtils.isEmpty(strYlDate)){
						prayerTimeInfo.setYlDate(strYlDate);
					}
					prayerTimeInfo.setmPrayerTimes(listPrayerTime);
					listPrayerTimeInfo.add(prayerTimeInfo);
				}

				PrayerTime time = new PrayerTime();
				String prayerTime = cursor
						.getString(cursor
								.getColumnIndex("prayer_time"));
				// A row with an empty time is skipped, but its date may already have opened a
				// group, so an entry can hold an empty list.
				if (!TextUtils.isEmpty(prayerTime)) {
					time.setPrayerTime(prayerTime);
					time.setPrayerName(cursor
							.getString(cursor
									.getColumnIndex("prayer_name")));

					// The ring flag is recomputed from the ring-name preference, not from the
					// stored prayer_ring_status column; an empty preference makes it false.
					boolean bIsRing = true;
					String nameAll = PreferencesManager.getInstance()
							.getRingNameAll();
					if (!TextUtils.isEmpty(nameAll)) {
						bIsRing = nameAll.contains(SettingsManager
								.getRingName(time.getPrayerName()));
					} else {
						bIsRing = false;
					}
					time.setRing(bIsRing);
					if (listPrayerTime != null) {
						listPrayerTime.add(time);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return listPrayerTimeInfo;
	}

}
