/*
 * Keeps one saved longitude and latitude pair for the prayer direction in the provider's direction
 * table and reads it back. Saving deletes every row and then inserts the new pair while holding
 * the handler's lock. Reading walks the rows ordered by direction_id and returns the last one as a
 * LoacalLocationData, or null when the table has no rows.
 */
package com.qualator.global.prayer.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.qualator.global.prayer.db.BaseDBHandler;
import com.qualator.global.prayer.db.MuslimContentProvider;

/**
 * 朝拜方向数据表操作类
 * 
 */
public class MuslimPrayerDirectionDBHandler extends BaseDBHandler {
	public synchronized void savePrayerDirectionTable(double longitude,
			double latitude) {
		try {
			// Deleting first leaves only the newest pair. If the insert then throws, the table is
			// left empty and the exception is only printed.
			clearAllPrayerDirectionTable();
			ContentValues cv = new ContentValues();
			cv.put("direction_longitude", longitude);
			cv.put("direction_latitude", latitude);
			mContext.getContentResolver().insert(
					MuslimContentProvider.URI_PRAYER_DIRECTION, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized LoacalLocationData getAllPrayerDirectionTable() {
		LoacalLocationData locationData = null;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_PRAYER_DIRECTION,
					null, null, null, "direction_id");
			// With several rows, each pass overwrites locationData, so the row with the highest
			// direction_id is the one returned.
			while (cursor.moveToNext()) {
				double longitude = cursor.getDouble(cursor.getColumnIndex("direction_longitude"));
				double latitude = cursor.getDouble(cursor.getColumnIndex("direction_latitude"));
				locationData = new LoacalLocationData(longitude, latitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return locationData;

	}

	/**
	 * Not synchronized itself; savePrayerDirectionTable calls it while holding the handler lock.
	 */
	public void clearAllPrayerDirectionTable() {
		mContext.getContentResolver().delete(
				MuslimContentProvider.URI_PRAYER_DIRECTION, null, null);
	}
	
	/*
	 * 本地存储地址经纬度
	 */
	public class LoacalLocationData {
		public double longitude;
		public double latitude;
		public LoacalLocationData(double longitude, double latitude){
			this.longitude = longitude;
			this.latitude = latitude;
		}
	}
}
