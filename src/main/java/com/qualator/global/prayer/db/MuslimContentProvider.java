package com.qualator.global.prayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class MuslimContentProvider extends ContentProvider {

	/**
	 * Every URI below uses this as its host, so it must equal the authority the provider is
	 * registered with, or the resolver will not route these URIs here.
	 */
	private final static String AUTHORITY = "com.qualator.global.prayer.db.MuslimContentProvider";
	
	/**
	 * These are the public table URIs that clients hand to the resolver; the single path segment
	 * is the table name, so the city URI ends in /city_info.
	 */
	public final static Uri URI_CITY = Uri.parse("content://" + AUTHORITY
		+ "/" + SQLiteStaticsTools.CityTable.TABLE_NAME);
	
	public final static Uri URI_PRAYER_TIME = Uri.parse("content://" + AUTHORITY
		+ "/" + SQLiteStaticsTools.PrayerTimeTable.TABLE_NAME);
	
	public final static Uri URI_PRAYER_DIRECTION = Uri.parse("content://" + AUTHORITY
		+ "/" + SQLiteStaticsTools.PrayerDirectionTable.TABLE_NAME);
	
	public final static Uri URI_PRAYER_KORAN_CATALOG = Uri.parse("content://" + AUTHORITY
		+ "/" + SQLiteStaticsTools.PrayerKoranCatalog.TABLE_NAME);
	
	public final static Uri URI_PRAYER_KORAN_CHAPTER = Uri.parse("content://" + AUTHORITY
		+ "/" + SQLiteStaticsTools.PrayerKoranChapter.TABLE_NAME);
	
	public final static Uri URI_PRAYER_MULTI_THREAD = Uri.parse("content://" + AUTHORITY
		+ "/" + SQLiteStaticsTools.PrayerMultiThreadInfo.TABLE_NAME);
	
	/**
	 * Only bare table paths are registered, so a URI with an id appended, such as the
	 * .../city_info/7 that insert returns, matches nothing and gives NO_MATCH (-1), which equals
	 * no MATCHER_ID.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	static{
		URI_MATCHER.addURI(AUTHORITY, SQLiteStaticsTools.CityTable.TABLE_NAME, SQLiteStaticsTools.CityTable.MATCHER_ID);
		URI_MATCHER.addURI(AUTHORITY, SQLiteStaticsTools.PrayerTimeTable.TABLE_NAME, SQLiteStaticsTools.PrayerTimeTable.MATCHER_ID);
		URI_MATCHER.addURI(AUTHORITY, SQLiteStaticsTools.PrayerDirectionTable.TABLE_NAME, SQLiteStaticsTools.PrayerDirectionTable.MATCHER_ID);
		URI_MATCHER.addURI(AUTHORITY, SQLiteStaticsTools.PrayerKoranCatalog.TABLE_NAME, SQLiteStaticsTools.PrayerKoranCatalog.MATCHER_ID);
		URI_MATCHER.addURI(AUTHORITY, SQLiteStaticsTools.PrayerKoranChapter.TABLE_NAME, SQLiteStaticsTools.PrayerKoranChapter.MATCHER_ID);
		URI_MATCHER.addURI(AUTHORITY, SQLiteStaticsTools.PrayerMultiThreadInfo.TABLE_NAME, SQLiteStaticsTools.PrayerMultiThreadInfo.MATCHER_ID);
	}
	
	/**
	 * Set once in onCreate; the helper opens the database file on the first getWritableDatabase
	 * call and reuses that database afterwards.
	 */
	private SQLiteDataBase mSqliteDataBase;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		String tableName = null;
		
		// For an unmatched URI this is -1, so no branch below fires, tableName stays null, and the
		// delete is skipped with a count of 0.
		final int uriType = URI_MATCHER.match(uri);
		
		SQLiteDatabase database = mSqliteDataBase.getWritableDatabase();
		
		if(uriType == SQLiteStaticsTools.CityTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.CityTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerTimeTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerTimeTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerDirectionTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerDirectionTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerKoranCatalog.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerKoranCatalog.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerKoranChapter.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerKoranChapter.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerMultiThreadInfo.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerMultiThreadInfo.TABLE_NAME;
		}
		
		if(!TextUtils.isEmpty(tableName)){
			count = database.delete(tableName, selection, selectionArgs);
		}
		
		// Observers of the URI are notified even when no table matched or no row was removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri newUri = null;
		String tableName = null;
		Uri table_uri = null;
		
		final int uriType = URI_MATCHER.match(uri);
		
		SQLiteDatabase database = mSqliteDataBase.getWritableDatabase();
		
		if(uriType == SQLiteStaticsTools.CityTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.CityTable.TABLE_NAME;
			table_uri = URI_CITY;
		} else if(uriType == SQLiteStaticsTools.PrayerTimeTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerTimeTable.TABLE_NAME;
			table_uri = URI_PRAYER_TIME;
		} else if(uriType == SQLiteStaticsTools.PrayerDirectionTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerDirectionTable.TABLE_NAME;
			table_uri = URI_PRAYER_DIRECTION;
		} else if(uriType == SQLiteStaticsTools.PrayerKoranCatalog.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerKoranCatalog.TABLE_NAME;
			table_uri = URI_PRAYER_KORAN_CATALOG;
		} else if(uriType == SQLiteStaticsTools.PrayerKoranChapter.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerKoranChapter.TABLE_NAME;
			table_uri = URI_PRAYER_KORAN_CHAPTER;
		} else if(uriType == SQLiteStaticsTools.PrayerMultiThreadInfo.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerMultiThreadInfo.TABLE_NAME;
			table_uri = URI_PRAYER_MULTI_THREAD;
		}
		
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id produces a result
		// URI; row id 7 in city_info becomes URI_CITY with /7 appended.
		if(!TextUtils.isEmpty(tableName)){
			long cur_id = database.insert(tableName, null, values);
			if(cur_id > 0){
				newUri = ContentUris.withAppendedId(table_uri, cur_id);
			}
		}
		// Notification goes to the request URI only after a row was actually written; a failed or
		// unmatched insert returns null and notifies nobody.
		if(newUri != null){
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return newUri;
	}

	@Override
	public boolean onCreate() {
		// Building the helper does not open the database, so the schema is created or upgraded on
		// the first query or write rather than when the provider starts.
		mSqliteDataBase = new SQLiteDataBase(getContext());
		return true;
	}

	/**
	 * Returns null for an unknown URI, so callers must check before using the cursor. A null
	 * projection returns every column.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		String tableName = null;
		
		final int uriType = URI_MATCHER.match(uri);
		
		SQLiteDatabase database = mSqliteDataBase.getWritableDatabase();
		
		if(uriType == SQLiteStaticsTools.CityTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.CityTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerTimeTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerTimeTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerDirectionTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerDirectionTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerKoranCatalog.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerKoranCatalog.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerKoranChapter.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerKoranChapter.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerMultiThreadInfo.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerMultiThreadInfo.TABLE_NAME;
		}
		
		if(!TextUtils.isEmpty(tableName)){
			// No group-by or having clause is passed, so callers can only filter, project and
			// sort.
			cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
			// Ties the cursor to the request URI, so a notifyChange on that URI from insert,
			// update or delete marks it for reload; changes announced on another table URI do not
			// reach it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		String tableName = null;
		// Mirrors delete: an unmatched URI leaves tableName null, updates nothing and returns 0.
		final int uriType = URI_MATCHER.match(uri);
		
		SQLiteDatabase database = mSqliteDataBase.getWritableDatabase();
		
		if(uriType == SQLiteStaticsTools.CityTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.CityTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerTimeTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerTimeTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerDirectionTable.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerDirectionTable.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerKoranCatalog.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerKoranCatalog.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerKoranChapter.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerKoranChapter.TABLE_NAME;
		} else if(uriType == SQLiteStaticsTools.PrayerMultiThreadInfo.MATCHER_ID){
			tableName = SQLiteStaticsTools.PrayerMultiThreadInfo.TABLE_NAME;
		}
		
		if(!TextUtils.isEmpty(tableName)){
			count = database.update(tableName, values, selection, selectionArgs);
		}
		// As in delete, observers are notified whatever the row count.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
