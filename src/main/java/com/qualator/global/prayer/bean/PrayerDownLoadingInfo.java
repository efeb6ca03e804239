package com.qualator.global.prayer.bean;

/**
 * Progress of the download of url: file size and bytes done, in the same unit.
 */
public class PrayerDownLoadingInfo {

	private int file_size;
	private int complete;
	private String url;

	public PrayerDownLoadingInfo(int file_size, int complete, String url) {
		this.file_size = file_size;
		this.complete = complete;
		this.url = url;
	}

	public int getFile_size() {
		return file_size;
	}

	public int getComplete() {
		return complete;
	}
}
