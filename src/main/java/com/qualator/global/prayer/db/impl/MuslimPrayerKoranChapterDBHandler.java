/*
 * Stores Koran chapter lists in groups, each keyed by an integer order_mapping, and reads one
 * group back in order. A group is written at most once: saving asks isExistCatalogInfor whether
 * any row already carries that key and skips the whole list if so. Each chapter's list index
 * becomes koran_chapter_order, which is the sort column when a group is read.
 */
package com.qualator.global.prayer.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.qualator.global.prayer.bean.KoranChapterBean;
import com.qualator.global.prayer.db.BaseDBHandler;
import com.qualator.global.prayer.db.MuslimContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 古兰经章节数据表操作类
 * 
 */
public class MuslimPrayerKoranChapterDBHandler extends BaseDBHandler {

	public synchronized void saveKoranChapterTable(
			List<KoranChapterBean> chapterList, int order_mapping) {
		if (chapterList != null && chapterList.size() > 0) {
			try {
				// The key is bound as a string selection argument; for example, order_mapping 5
				// becomes "5".
				if (!isExistCatalogInfor(String.valueOf(order_mapping))) {
					for (int i = 0; i < chapterList.size(); i++) {
						KoranChapterBean bean = chapterList.get(i);
						ContentValues cv = new ContentValues();
						cv.put("koran_chapter_name",
								bean.getKoran_chapter_name());
						cv.put("koran_chapter_id_name",
								bean.getKoran_chapter_id_name());
						// The index restarts at 0 for every group, so the order value is unique
						// only together with the mapping key.
						cv.put("koran_chapter_order", i);
						// Every row from this call gets the same key, and both the existence check
						// and the read filter on this key.
						cv.put("koran_chapter_order_mapping",
								order_mapping);
						// Inserts happen one by one. A failure partway keeps the earlier rows, and
						// because the key now exists, a retry with the same key is skipped.
						mContext.getContentResolver().insert(
								MuslimContentProvider.URI_PRAYER_KORAN_CHAPTER,
								cv);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public synchronized boolean isExistCatalogInfor(String order_mapping) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_PRAYER_KORAN_CHAPTER,
					new String[] { "koran_chapter_order_mapping" },
					"koran_chapter_order_mapping= ?",
					new String[] { order_mapping }, null);
			return cursor.getCount() > 0;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Returns one group's chapters sorted by koran_chapter_order; a key with no rows gives an
	 * empty list.
	 */
	public synchronized List<KoranChapterBean> getKoranChapterInfor(
			int order_mapping) {
		List<KoranChapterBean> mList = null;
		Cursor cursor = null;
		try {
			// The list exists before the query, and the exception below is ignored, so a failure
			// quietly returns whatever had been read so far.
			mList = new ArrayList<KoranChapterBean>();
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_PRAYER_KORAN_CHAPTER,
					null,
					"koran_chapter_order_mapping= ?",
					new String[] { String.valueOf(order_mapping) },
					"koran_chapter_order");
			while (cursor.moveToNext()) {
				KoranChapterBean bean = new KoranChapterBean();
				bean.setKoran_chapter_name(cursor.getString(cursor
						.getColumnIndex("koran_chapter_name")));
				bean.setKoran_chapter_id_name(cursor
						.getString(cursor
								.getColumnIndex("koran_chapter_id_name")));
				bean.setKoran_chapter_order(cursor.getInt(cursor
						.getColumnIndex("koran_chapter_order")));
				// The catalog key is taken from the argument rather than the cursor; it equals the
				// stored value because the query filters on it.
				bean.setKoran_chapter_catalog_mapping(order_mapping);
				mList.add(bean);
			}
		} catch (Exception e) {
		} finally {
			closeCursor(cursor);
		}
		return mList;
	}

	/**
	 * Deletes the chapters of every group at once.
	 */
	public void clearAllKoranChapterTable() {
		mContext.getContentResolver().delete(
				MuslimContentProvider.URI_PRAYER_KORAN_CHAPTER, null, null);
	}
}
