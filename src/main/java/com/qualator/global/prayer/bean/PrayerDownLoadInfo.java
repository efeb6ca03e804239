package com.qualator.global.prayer.bean;

/**
 * One download segment, a row of prayer_download_info: bytes start_pos to end_pos of url, of which
 * compelete_size are written. finished lives only in memory.
 */
public class PrayerDownLoadInfo {

	private int thread_id;
	private int start_pos;
	private int end_pos;
	private int compelete_size;
	private String url;
	private volatile boolean finished;

	public PrayerDownLoadInfo(int thread_id, int start_pos, int end_pos, int compelete_size, String url) {
		this.thread_id = thread_id;
		this.start_pos = start_pos;
		this.end_pos = end_pos;
		this.compelete_size = compelete_size;
		this.url = url;
	}

	public int getThread_id() {
		return thread_id;
	}

	public int getStart_pos() {
		return start_pos;
	}

	public int getEnd_pos() {
		return end_pos;
	}

	public int getCompelete_size() {
		return compelete_size;
	}

	public void setCompelete_size(int compelete_size) {
		this.compelete_size = compelete_size;
	}

	public String getUrl() {
		return url;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
