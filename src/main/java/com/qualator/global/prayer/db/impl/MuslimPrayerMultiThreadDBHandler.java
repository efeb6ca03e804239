/*
 * Keeps per-thread progress records for segmented downloads in the multi-thread table, grouped by
 * URL. Each segment is saved as a row of thread_id, start_pos, end_pos, compelete_size and url.
 * Progress is later updated by thread and URL, read back as PrayerDownLoadInfo objects, and
 * deleted by URL. Every method is synchronized on the handler, and the constructor sets mContext
 * from the application so the handler can query as soon as it is built.
 */
package com.qualator.global.prayer.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.bean.PrayerDownLoadInfo;
import com.qualator.global.prayer.db.BaseDBHandler;
import com.qualator.global.prayer.db.MuslimContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 多线程下载信息数据表操作类
 * 
 */
public class MuslimPrayerMultiThreadDBHandler extends BaseDBHandler {

	public MuslimPrayerMultiThreadDBHandler() {
		mContext = MuslimPrayerApplication.getContext();
	}

	/**
	 * Reports whether any row carries exactly this URL.
	 */
	public synchronized boolean isExistInfor(String url) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_PRAYER_MULTI_THREAD,
					new String[] { "url" },
					"url= ?", new String[] { url }, null);
			return cursor.getCount() > 0;
		} finally {
			closeCursor(cursor);
		}
	}

	public synchronized void saveInfo(List<PrayerDownLoadInfo> list) {
		// A null list does nothing, and an empty one inserts no rows.
		if (list != null) {
			try {
				for (PrayerDownLoadInfo prayerDownLoadInfo : list) {
					ContentValues cv = new ContentValues();
					cv.put("thread_id",
							prayerDownLoadInfo.getThread_id());
					cv.put("start_pos",
							prayerDownLoadInfo.getStart_pos());
					cv.put("end_pos",
							prayerDownLoadInfo.getEnd_pos());
					cv.put("compelete_size",
							prayerDownLoadInfo.getCompelete_size());
					cv.put("url", prayerDownLoadInfo.getUrl());
					// Each segment gets its own insert. An exception stops the loop and leaves the
					// rows already inserted; the exception is only printed.
					mContext.getContentResolver().insert(
							MuslimContentProvider.URI_PRAYER_MULTI_THREAD, cv);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized List<PrayerDownLoadInfo> getInfo(String url) {
		Cursor cursor = null;
		List<PrayerDownLoadInfo> list = new ArrayList<PrayerDownLoadInfo>();
		try {
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_PRAYER_MULTI_THREAD, null,
					"url= ?", new String[] { url }, null);
			while (cursor.moveToNext()) {
				// Columns are read by position rather than by name: index 0 is skipped and indices
				// 1 to 5 are passed in that order. The result therefore depends on the table's
				// column layout.
				PrayerDownLoadInfo infor = new PrayerDownLoadInfo(
						cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
						cursor.getInt(4), cursor.getString(5));
				list.add(infor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Changes only compelete_size, and only on rows matching both the thread id and the URL.
	 */
	public synchronized void updataInfos(int threadId, int compeleteSize,
			String urlstr) {
		try {
			// A null or empty URL skips the update entirely.
			if (!TextUtils.isEmpty(urlstr)) {
				ContentValues cv = new ContentValues();
				cv.put("compelete_size", compeleteSize);
				mContext.getContentResolver().update(
						MuslimContentProvider.URI_PRAYER_MULTI_THREAD, cv,
						"thread_id=? and url=?",
						new String[] { threadId + "", urlstr });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every segment row for one URL. An empty URL is ignored, and provider exceptions are
	 * swallowed without output.
	 */
	public synchronized void delete(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				mContext.getContentResolver().delete(
						MuslimContentProvider.URI_PRAYER_MULTI_THREAD,
						"url= ?", new String[] { url });
			} catch (Exception e) {
			}
		}
	}

}
