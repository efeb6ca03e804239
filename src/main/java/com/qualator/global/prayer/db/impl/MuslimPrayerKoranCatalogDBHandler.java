/*
 * Writes the Koran catalog list into the catalog table once and reads it back in the saved order.
 * Each bean's position in the input list is stored as koran_order_mapping, and the read sorts by
 * that column. All methods except the clear method are synchronized on the handler.
 */
package com.qualator.global.prayer.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.qualator.global.prayer.bean.KoranCatalogBean;
import com.qualator.global.prayer.db.BaseDBHandler;
import com.qualator.global.prayer.db.MuslimContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 古兰经目录数据表操作类
 * 
 */
public class MuslimPrayerKoranCatalogDBHandler extends BaseDBHandler {

	public synchronized void saveKoranCatalogTable(
			List<KoranCatalogBean> catalogList) {
		// A null or empty list writes nothing.
		if (catalogList != null && catalogList.size() > 0) {
			try {
				// Rows are inserted only while the table is empty, so a later save with a
				// different list is ignored until clearAllKoranCatalogTable runs.
				if (!isHasKoranCatalogInfor()) {
					for (int i = 0; i < catalogList.size(); i++) {
						KoranCatalogBean mKoranCatalogBean = catalogList.get(i);
						ContentValues cv = new ContentValues();
						cv.put("koran_name",
								mKoranCatalogBean.getKoran_name());
						cv.put("koran_id_name",
								mKoranCatalogBean.getId_name());
						cv.put("koran_path",
								mKoranCatalogBean.getKoran_path());
						// This is the bean's index in the input list; for example, the third bean
						// gets 2.
						cv.put("koran_order_mapping", i);
						// Rows are inserted one at a time. If an exception stops the loop, the
						// earlier rows stay, and later saves then skip because the table is no
						// longer empty.
						mContext.getContentResolver().insert(
								MuslimContentProvider.URI_PRAYER_KORAN_CATALOG,
								cv);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Any row at all counts. The finally block closes the cursor even though the result is
	 * returned from inside the try.
	 */
	public synchronized boolean isHasKoranCatalogInfor() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_PRAYER_KORAN_CATALOG, null, null,
					null, null);
			return cursor.getCount() > 0;
		} finally {
			closeCursor(cursor);
		}

	}

	public synchronized List<KoranCatalogBean> getAllKoranCatalogTable() {
		List<KoranCatalogBean> mList = null;
		Cursor cursor = null;
		try {
			// The list is created before the query, so a failing query returns an empty or partial
			// list rather than null.
			mList = new ArrayList<KoranCatalogBean>();
			cursor = mContext.getContentResolver().query(
					MuslimContentProvider.URI_PRAYER_KORAN_CATALOG, null, null,
					null, "koran_order_mapping");
			while (cursor.moveToNext()) {
				KoranCatalogBean bean = new KoranCatalogBean();
				bean.setKoran_name(cursor.getString(cursor
						.getColumnIndex("koran_name")));
				bean.setId_name(cursor.getString(cursor
						.getColumnIndex("koran_id_name")));
				bean.setKoran_path(cursor.getString(cursor
						.getColumnIndex("koran_path")));
				bean.setKoran_order_mapping(cursor.getInt(cursor
						.getColumnIndex("koran_order_mapping")));
				mList.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return mList;
	}

	public void clearAllKoranCatalogTable() {
		mContext.getContentResolver().delete(
				MuslimContentProvider.URI_PRAYER_KORAN_CATALOG, null, null);
	}
}
