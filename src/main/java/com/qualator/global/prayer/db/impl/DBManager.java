/*
 * Lazily creates and caches one instance each of five table handlers behind a single shared
 * DBManager, so callers obtain every handler through getInstance. Only getInstance is
 * synchronized; each handler getter builds its object on the first call and returns the same
 * cached object after that.
 */
package com.qualator.global.prayer.db.impl;

/**
 * 数据库管理类，所有需要调用数据库相关的方法可通过此类的单例模式获得相应的dbhandler。
 * 
 */
public class DBManager {

	/**
	 * Created by the first getInstance call and kept for the life of the class.
	 */
	private static DBManager mInstance;

	/**
	 * Each handler field stays null until its getter first runs.
	 */
	private MuslimPrayerTimeDBHandler mMuslimCity = null;
	private MuslimPrayerDirectionDBHandler mMuslimDirection = null;
	private MuslimPrayerKoranCatalogDBHandler mMuslimKoranCatalog = null;
	private MuslimPrayerKoranChapterDBHandler mMuslimKoranChapter = null;
	private MuslimPrayerMultiThreadDBHandler mMuslimMultiThead = null;

	public synchronized static DBManager getInstance() {
		if (mInstance == null) {
			mInstance = new DBManager();
		}

		return mInstance;
	}

	public MuslimPrayerTimeDBHandler getMuslimPrayerHandler() {
		if (mMuslimCity == null) {
			mMuslimCity = new MuslimPrayerTimeDBHandler();
		}
		return mMuslimCity;
	}

	public MuslimPrayerDirectionDBHandler getMuslimPrayerDirectionHandler() {
		if (mMuslimDirection == null) {
			mMuslimDirection = new MuslimPrayerDirectionDBHandler();
		}
		return mMuslimDirection;
	}

	public MuslimPrayerKoranCatalogDBHandler getMuslimKoranCatalogHandler() {
		if (mMuslimKoranCatalog == null) {
			mMuslimKoranCatalog = new MuslimPrayerKoranCatalogDBHandler();
		}
		return mMuslimKoranCatalog;
	}

	public MuslimPrayerKoranChapterDBHandler getMuslimKoranChapterHandler() {
		if (mMuslimKoranChapter == null) {
			mMuslimKoranChapter = new MuslimPrayerKoranChapterDBHandler();
		}
		return mMuslimKoranChapter;
	}

	public MuslimPrayerMultiThreadDBHandler getMuslimMultiThread() {
		if (mMuslimMultiThead == null) {
			mMuslimMultiThead = new MuslimPrayerMultiThreadDBHandler();
		}
		return mMuslimMultiThead;
	}
}
