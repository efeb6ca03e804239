/*
 * Displays download progress for Koran audio, with pause and close icons next to a progress bar.
 * setProgressBar sets an absolute state from a PrayerDownLoadingInfo, using the file size as the
 * maximum and the completed amount as the progress. setProgressBarShedule instead adds increments
 * and tells a Handler once the bar is full. The maximum should be set through setProgressBar
 * first, because later deltas are measured against whatever maximum is current.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.bean.PrayerDownLoadingInfo;
import com.qualator.global.prayer.ui.activity.PrayerKoranChapterActivity;

public class PrayerKoranAudioDownload extends LinearLayout implements View.OnClickListener {
	
	private Context mContext;
	
	
	private ImageView mPauseBtn;
	
	private ImageView mCloseBtn;

	private ProgressBar mProgressBar;
	
	
	public PrayerKoranAudioDownload(Context context) {
		super(context);
		init(context);
	}

	public PrayerKoranAudioDownload(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.prayer_koran_audio_download, this);
		initialview();
	}

	private void initialview() {
		mPauseBtn = (ImageView) findViewById(R.id.prayer_koran_audio_pause);
		mCloseBtn = (ImageView) findViewById(R.id.prayer_koran_audio_close);
		mProgressBar = (ProgressBar) findViewById(R.id.prayer_koran_audio_progressbar);	
	}
	
	/**
	 * Replaces both max and progress, which discards any deltas added earlier. For example, a file
	 * size of 1000 with 400 complete puts the bar at 40%, and complete and file size must share
	 * one unit.
	 */
	public void setProgressBar(PrayerDownLoadingInfo currentDownloadInfo, String saveUrl) {
		mProgressBar.setMax(currentDownloadInfo.getFile_size());
		mProgressBar.setProgress(currentDownloadInfo.getComplete());
	}
	
	/**
	 * Adds a delta, not a total. handler must be non-null. ProgressBar clamps progress at max, so
	 * an overshoot still reaches max, and every further call made at max sends the message again.
	 */
	public void setProgressBarShedule(int completed,Handler handler) {
		if (mProgressBar!=null) {
			mProgressBar.incrementProgressBy(completed);
			if(mProgressBar.getProgress()==mProgressBar.getMax()){
				handler.sendEmptyMessage(PrayerKoranChapterActivity.MSG_ACTION_UPDATE_AUDIO_TITLE);
			}
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prayer_koran_audio_pause :
			
			break;
		case R.id.prayer_koran_audio_close :
			
			break;
		default :
			break;

		}
	}
	
	

}
