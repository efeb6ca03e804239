/*
 * Holds the names shared by SQLiteDataBase and MuslimContentProvider. For each of six tables, a
 * nested class gives its UriMatcher code and its table name, which is also the URI path segment. A
 * nested Cursor class inside it lists the column names. Renaming a string here changes both the
 * SQL schema and the public URIs.
 */
package com.qualator.global.prayer.db;

public class SQLiteStaticsTools {

	public final static class CityTable {
		
		/**
		 * The codes 0 to 5 must stay distinct and must not equal UriMatcher.NO_MATCH (-1), since
		 * the provider picks a table by comparing the match result against them in order.
		 */
		public final static int MATCHER_ID = 0;
		
		/**
		 * A changed table or column name reaches only new installs and the two tables onUpgrade
		 * rebuilds; an existing city_info keeps its old columns.
		 */
		public final static String TABLE_NAME = "city_info";
		
		public final static class Cursor {
			
			public final static String CITY_ID = "city_id";
			
			public final static String CITY_NAME = "city_name";
			
			public final static String CITY_VERSION = "city_version";
		}
	}
	
	public final static class PrayerTimeTable {
		
		public final static int MATCHER_ID = 1;
		
		public final static String TABLE_NAME = "prayer_time";
		
		public final static class Cursor {
			
			public final static String PRAYER_ID = "prayer_id";
			
			public final static String PRAYER_TIME = "prayer_time";
			
			public final static String PRAYER_NAME = "prayer_name";
			
			public final static String PRAYER_DATE = "prayer_date";
			
			public final static String PRAYER_YL_DATE = "prayer_yl_date";
			
			public final static String PRAYER_RING_STATUS = "prayer_ring_status";	
		}
	}
	
	public final static class PrayerDirectionTable {
		
		public final static int MATCHER_ID = 2;
		
		public final static String TABLE_NAME = "prayer_direction";
		
		public final static class Cursor {
			
			public final static String DIRECTION_ID = "direction_id";
			
			public final static String DIRECTION_LONGITUDE = "direction_longitude";
			
			public final static String DIRECTION_LATITUDE = "direction_latitude";
		}
	}
	
	public final static class PrayerKoranCatalog {
		
		public final static int MATCHER_ID = 3;
		
		public final static String TABLE_NAME = "prayer_koran";
		
		public final static class Cursor {
			
			public final static String KORAN_ID = "koran_id";
			
			public final static String KORAN_NAME = "koran_name";
			
			public final static String KORAN_ID_NAME = "koran_id_name";
			
			public final static String KORAN_PATH = "koran_path";
			
			public final static String KORAN_ORDER_MAPPING = "koran_order_mapping";
		}
	}
	
	public final static class PrayerKoranChapter {
		
		public final static int MATCHER_ID = 4;
		
		public final static String TABLE_NAME = "prayer_koran_chapter";
		
		public final static class Cursor {
			
			public final static String KORAN_CHAPTER_ID = "koran_chapter_id";
			
			public final static String KORAN_CHAPTER_NAME = "koran_chapter_name";
			
			public final static String KORAN_CHAPTER_ID_NAME = "koran_chapter_id_name";
			
			public final static String KORAN_CHAPTER_ORDER = "koran_chapter_order";
			
			/**
			 * The constant's name says catalog, but the column it names is
			 * koran_chapter_order_mapping, and raw SQL or projections must use that string.
			 */
			public final static String KORAN_CHAPTER_CATALOG_MAPPING = "koran_chapter_order_mapping";
		}
	}
	
	public final static class PrayerMultiThreadInfo {
		
		public final static int MATCHER_ID = 5;
		
		public final static String TABLE_NAME = "prayer_download_info";
		
		public final static class Cursor {
			
			/**
			 * These columns have no table prefix, unlike the other tables, so the bare names id
			 * and url must be qualified in any SQL that joins this table with another.
			 */
			public final static String PRAYER_MULTI_ID = "id";
			
			public final static String PRAYER_MULTI_THREAD_ID = "thread_id";
			
			public final static String PRAYER_MULTI_START_POS = "start_pos";
			
			public final static String PRAYER_MULTI_END_POS = "end_pos";
			
			public final static String PRAYER_MULTI_COMPELETE_SIZE = "compelete_size";
			
			public final static String PRAYER_MULTI_URL = "url";
		}
	}
}
