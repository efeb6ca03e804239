/*
 * Creates and versions the SQLite file muslim_prayer.db that MuslimContentProvider reads and
 * writes. On a fresh install, onCreate builds all six tables from the names in SQLiteStaticsTools.
 * Each table comes from a private method that assembles a CREATE TABLE statement with a
 * StringBuilder. When the stored version is 1, onUpgrade rebuilds only the two Koran tables and
 * leaves the others and their data in place.
 */
package com.qualator.global.prayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDataBase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "muslim_prayer.db";
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open.
	 * onUpgrade acts only when oldVersion is 1, so any later version needs its own branch there,
	 * or installed tables stay as they are.
	 */
	private static final int DATABASE_VERSION = 2;
	
	public SQLiteDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so schema changes made here reach
		// installed databases only if onUpgrade repeats them.
		createPrayerCityTable(db);
		createPrayerTimeTable(db);
		createPrayerDirectionTable(db);
		createPrayerKoranCatalogTable(db);
		createPrayerKoranChapterTable(db);
		createPrayerMultiThreadInfo(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Going from 1 to 2 drops and recreates prayer_koran and prayer_koran_chapter, losing
		// their rows; city, prayer time, direction and download rows survive.
		if(oldVersion == 1){
			// The drop must come before the create because the create methods use plain CREATE
			// TABLE, which fails when the table already exists.
			db.execSQL("drop table if exists " + SQLiteStaticsTools.PrayerKoranCatalog.TABLE_NAME);
			createPrayerKoranCatalogTable(db);
			
			db.execSQL("drop table if exists " + SQLiteStaticsTools.PrayerKoranChapter.TABLE_NAME);
			createPrayerKoranChapterTable(db);
		}
	}
	
	/**
	 * Produces CREATE TABLE city_info(city_id INTEGER PRIMARY KEY AUTOINCREMENT,city_name
	 * TEXT,city_version TEXT); every column but the last ends its type with a comma, and the
	 * closing parenthesis is appended separately, so adding a column means adding a comma to the
	 * previous type.
	 */
	private void createPrayerCityTable(SQLiteDatabase db){
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.append(
				"CREATE TABLE " + SQLiteStaticsTools.CityTable.TABLE_NAME)
			.append("(" + SQLiteStaticsTools.CityTable.Cursor.CITY_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(SQLiteStaticsTools.CityTable.Cursor.CITY_NAME)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.CityTable.Cursor.CITY_VERSION)
			.append(" TEXT");
		createTableSql.append(");");
		db.execSQL(createTableSql.toString());
	}
	
	/**
	 * Time and both date columns are TEXT and prayer_ring_status is INTEGER, so callers supply and
	 * parse their own date and time formats.
	 */
	private void createPrayerTimeTable(SQLiteDatabase db){
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.append(
				"CREATE TABLE " + SQLiteStaticsTools.PrayerTimeTable.TABLE_NAME)
			.append("(" + SQLiteStaticsTools.PrayerTimeTable.Cursor.PRAYER_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(SQLiteStaticsTools.PrayerTimeTable.Cursor.PRAYER_TIME)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerTimeTable.Cursor.PRAYER_NAME)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerTimeTable.Cursor.PRAYER_DATE)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerTimeTable.Cursor.PRAYER_YL_DATE)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerTimeTable.Cursor.PRAYER_RING_STATUS)
			.append(" INTEGER");
		createTableSql.append(");");
		db.execSQL(createTableSql.toString());
	}
	
	/**
	 * Longitude and latitude are TEXT columns, so a cursor returns them as the strings that were
	 * stored unless they are read with a numeric getter.
	 */
	private void createPrayerDirectionTable(SQLiteDatabase db){
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.append(
				"CREATE TABLE " + SQLiteStaticsTools.PrayerDirectionTable.TABLE_NAME)
			.append("(" + SQLiteStaticsTools.PrayerDirectionTable.Cursor.DIRECTION_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(SQLiteStaticsTools.PrayerDirectionTable.Cursor.DIRECTION_LONGITUDE)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerDirectionTable.Cursor.DIRECTION_LATITUDE)
			.append(" TEXT");
		createTableSql.append(");");
		db.execSQL(createTableSql.toString());
	}
	
	/**
	 * Also called from onUpgrade, so its column list defines the catalog schema for both new and
	 * upgraded installs.
	 */
	private void createPrayerKoranCatalogTable(SQLiteDatabase db){
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.append(
				"CREATE TABLE " + SQLiteStaticsTools.PrayerKoranCatalog.TABLE_NAME)
			.append("(" + SQLiteStaticsTools.PrayerKoranCatalog.Cursor.KORAN_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(SQLiteStaticsTools.PrayerKoranCatalog.Cursor.KORAN_NAME)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerKoranCatalog.Cursor.KORAN_ID_NAME)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerKoranCatalog.Cursor.KORAN_PATH)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerKoranCatalog.Cursor.KORAN_ORDER_MAPPING)
			.append(" INTEGER");
		createTableSql.append(");");
		db.execSQL(createTableSql.toString());
	}
	
	/**
	 * Also rebuilt by onUpgrade; the catalog-mapping column is created under the string held by
	 * KORAN_CHAPTER_CATALOG_MAPPING, which is koran_chapter_order_mapping.
	 */
	private void createPrayerKoranChapterTable(SQLiteDatabase db){
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.append(
				"CREATE TABLE " + SQLiteStaticsTools.PrayerKoranChapter.TABLE_NAME)
			.append("(" + SQLiteStaticsTools.PrayerKoranChapter.Cursor.KORAN_CHAPTER_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(SQLiteStaticsTools.PrayerKoranChapter.Cursor.KORAN_CHAPTER_NAME)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerKoranChapter.Cursor.KORAN_CHAPTER_ID_NAME)
			.append(" TEXT,")
			.append(SQLiteStaticsTools.PrayerKoranChapter.Cursor.KORAN_CHAPTER_ORDER)
			.append(" INTEGER,")
			.append(SQLiteStaticsTools.PrayerKoranChapter.Cursor.KORAN_CHAPTER_CATALOG_MAPPING)
			.append(" INTEGER");
		createTableSql.append(");");
		db.execSQL(createTableSql.toString());
	}
	
	/**
	 * Every column except url is INTEGER; SQLite stores integers in up to 64 bits, so positions
	 * and sizes past the int range fit if read with getLong.
	 */
	private void createPrayerMultiThreadInfo(SQLiteDatabase db){
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.append(
				"CREATE TABLE " + SQLiteStaticsTools.PrayerMultiThreadInfo.TABLE_NAME)
			.append("(" + SQLiteStaticsTools.PrayerMultiThreadInfo.Cursor.PRAYER_MULTI_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(SQLiteStaticsTools.PrayerMultiThreadInfo.Cursor.PRAYER_MULTI_THREAD_ID)
			.append(" INTEGER,")
			.append(SQLiteStaticsTools.PrayerMultiThreadInfo.Cursor.PRAYER_MULTI_START_POS)
			.append(" INTEGER,")
			.append(SQLiteStaticsTools.PrayerMultiThreadInfo.Cursor.PRAYER_MULTI_END_POS)
			.append(" INTEGER,")
			.append(SQLiteStaticsTools.PrayerMultiThreadInfo.Cursor.PRAYER_MULTI_COMPELETE_SIZE)
			.append(" INTEGER,")
			.append(SQLiteStaticsTools.PrayerMultiThreadInfo.Cursor.PRAYER_MULTI_URL)
			.append(" TEXT");
		createTableSql.append(");");
		db.execSQL(createTableSql.toString());
	}

}
