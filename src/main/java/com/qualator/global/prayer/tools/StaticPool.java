/*
 * Holds three fixed lists of remote image addresses for the top background of the prayer-time
 * screen, one list per screen density bucket (xhdpi, hdpi, mdpi). The lists carry the same eight
 * file names in the same order and differ only in the density folder, so one chosen index selects
 * the matching image at whichever density the caller picks.
 */
package com.qualator.global.prayer.tools;

public class StaticPool {
	/**
	 * Eight entries; keep the order and length in step with the other two arrays, since the same
	 * index then names the same file in each.
	 */
	public final static String[] PRAYER_TIME_TOP_BGS_XHDPI = { "http://static.cdn.example/app/background/xhdpi/1-1.png",
			"http://static.cdn.example/app/background/xhdpi/2-1.png", "http://static.cdn.example/app/background/xhdpi/3-1.png",
			"http://static.cdn.example/app/background/xhdpi/4-1.png", "http://static.cdn.example/app/background/xhdpi/5-1.png",
			"http://static.cdn.example/app/background/xhdpi/7-1-1.png", "http://static.cdn.example/app/background/xhdpi/8-1-1.png",
			"http://static.cdn.example/app/background/xhdpi/9-1-1.png" };

	public final static String[] PRAYER_TIME_TOP_BGS_HDPI = { "http://static.cdn.example/app/background/hdpi/1-1.png",
			"http://static.cdn.example/app/background/hdpi/2-1.png", "http://static.cdn.example/app/background/hdpi/3-1.png",
			"http://static.cdn.example/app/background/hdpi/4-1.png", "http://static.cdn.example/app/background/hdpi/5-1.png",
			"http://static.cdn.example/app/background/hdpi/7-1-1.png", "http://static.cdn.example/app/background/hdpi/8-1-1.png",
			"http://static.cdn.example/app/background/hdpi/9-1-1.png" };

	public final static String[] PRAYER_TIME_TOP_BGS_MDPI = { "http://static.cdn.example/app/background/mdpi/1-1.png",
			"http://static.cdn.example/app/background/mdpi/2-1.png", "http://static.cdn.example/app/background/mdpi/3-1.png",
			"http://static.cdn.example/app/background/mdpi/4-1.png", "http://static.cdn.example/app/background/mdpi/5-1.png",
			"http://static.cdn.example/app/background/mdpi/7-1-1.png", "http://static.cdn.example/app/background/mdpi/8-1-1.png",
			"http://static.cdn.example/app/background/mdpi/9-1-1.png" };

}
