/*
 * Declares two operations a download task implements: startDownLoad and isContinuePause.
 */
package com.qualator.global.prayer.download;

public interface PrayerLodTaskInterface {
	
	public void startDownLoad();//开始下载执行的操作
	public boolean isContinuePause();
	
	
	}
