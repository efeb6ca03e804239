package com.qualator.global.prayer.db;

import android.content.Context;
import android.database.Cursor;

import com.qualator.global.prayer.MuslimPrayerApplication;

/**
 * Base of the table handlers, which all reach the database through MuslimContentProvider.
 */
public abstract class BaseDBHandler {

	protected Context mContext = MuslimPrayerApplication.getContext();

	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
