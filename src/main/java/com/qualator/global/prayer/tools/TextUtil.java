/*
 * Resolves string resources, plain or formatted, through the application-wide Context, so callers
 * need no Context of their own.
 */
package com.qualator.global.prayer.tools;

import com.qualator.global.prayer.MuslimPrayerApplication;

public class TextUtil {
	public static String getString(int resId) {
		return MuslimPrayerApplication.getContext().getString(resId);
	}

	public static String getString(int resId, Object... formatArgs) {
		return MuslimPrayerApplication.getContext().getString(resId, formatArgs);
	}
}
