/*
 * Debug-only logging: e writes the tag, current date and text to logcat, and store appends entries
 * to a file on external storage. Both do nothing unless debug was true in PrayerConfiguration when
 * this class loaded.
 */
package com.qualator.global.prayer.tools;

import android.os.Environment;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrayerLogTool {

	/**
	 * Captured once at class load, so later configuration changes have no effect.
	 */
	private static boolean mDebug = PrayerConfiguration.isDebug();
	private static DataOutputStream mDos;
	private static File mFile;

	public static void e(String TAG, String text) {
		if (mDebug) {
			String msg = TAG + ":" + PrayerTools.getCurrentDate() + ":" + text;
			Log.e(TAG, msg);
		}
	}

	/**
	 * The file is created on first use, named by the current millisecond count, and stays open for
	 * the process. writeUTF adds a two-byte length before each entry, so it must be read back with
	 * readUTF.
	 */
	public static void store(String text) {
		if (mDebug) {
			if (mFile == null) {
				mFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ System.currentTimeMillis() + ".log");
				try {
					mFile.createNewFile();
					mDos = new DataOutputStream(new FileOutputStream(mFile));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// the stream is missing if the log file could not be opened
			if (mDos == null) {
				return;
			}
			try {
				mDos.writeUTF(text + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
