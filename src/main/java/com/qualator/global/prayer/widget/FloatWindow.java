/*
 * Shows today's dates and a countdown to the next prayer in a floating panel. loadData picks a
 * country and city and runs PrayerCityAndTimeTask. Its callback reads the shared CityAndTimeBean
 * singleton and passes the day list to fillData, which binds up to six item views and queues the
 * remaining times of pending prayers. MulitiTimeCount then shows the head time every second and
 * advances to the next item when one runs out. destroy cancels the timer.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.PrayerCityAndTimeTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.MulitiCountDownTimer;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;

import java.util.ArrayList;
import java.util.List;

public class FloatWindow extends RelativeLayout {
	private TextView mCalendar;
	private TextView mCalendarMuslim;
	private TextView mTimeLeftCount;
	private MulitiTimeCount mTimeCount;
	/**
	 * Milliseconds per second: intervals from getTimeDifference are multiplied by it, onTick
	 * divides by 1000, and the timer ticks at this period.
	 */
	public static final int COUNT_TIME_PARAMETER = 1000;
	private View mNetError;
	private View mContent;
	private Button mReloaded;

	public FloatWindow(Context context) {
		super(context);
		PrayerUIs.inflate(getContext(), R.layout.activity_floatwindow_body,
				this);
		initViews();
	}

	public FloatWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		PrayerUIs.inflate(getContext(), R.layout.activity_floatwindow_body,
				this);
		initViews();
	}

	private void initViews() {
		mCalendar = (TextView) findViewById(R.id.float_window_body_calendar);
		mCalendarMuslim = (TextView) findViewById(R.id.float_window_body_calendar_muslim);
		mTimeLeftCount = (TextView) findViewById(R.id.float_window_body_timeleft_countdown);
		mNetError = findViewById(R.id.float_window_body_error);
		mContent = findViewById(R.id.float_window_body_content);
		mReloaded = (Button) findViewById(R.id.prayer_dialog_confirm);
		mReloaded.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry hides the error view and fetches again; a successful load shows the
				// content again.
				mNetError.setVisibility(View.GONE);
				loadData();
			}
		});
	}

	public void loadData() {
		String country = PreferencesManager.getInstance().getCurrentCountry();
		String city = PreferencesManager.getInstance().getCurrentCity();
		// Defaults are used only when both values are empty; if only one is set, the other stays
		// empty.
		if (TextUtils.isEmpty(country) && TextUtils.isEmpty(city)) {
			country = getContext().getString(
					R.string.float_window_default_country);
			city = getContext().getString(R.string.float_window_default_city);
		}
		PrayerCityAndTimeTask prayerTask = new PrayerCityAndTimeTask(
				getContext(), city, country, null);
		prayerTask
				.setmCallBack(new PrayerCityAndTimeTask.PrayerTimeCallBack() {

					@Override
					public void onFinish(int state) {
						// The task's state is ignored; whatever list the singleton holds is shown,
						// and a null or empty list shows the error view.
						CityAndTimeBean mCityAndTimeBean = CityAndTimeBean
								.getInstance();
						List<CityAndTimeBean.PrayerTimeInfo> list = mCityAndTimeBean
								.getmListPrayerTimes();
						fillData(list);
					}
				});
		prayerTask.start();
	}

	private void fillData(List<CityAndTimeBean.PrayerTimeInfo> list) {
		if (list != null && list.size() > 0) {
			mContent.setVisibility(View.VISIBLE);
			mNetError.setVisibility(View.GONE);
			CityAndTimeBean.PrayerTimeInfo mPrayerTimeInfo = null;
			// Stops at the first day whose gap count is zero or more; if none qualifies, the last
			// entry is used.
			for (int i = 0; i < list.size(); i++) {
				mPrayerTimeInfo = list.get(i);
				int day = PrayerTimeManager.getDateGapCount(mPrayerTimeInfo
						.getPrayerDate());
				if (day >= 0) {
					break;
				}
			}
			if (mPrayerTimeInfo == null) {
				mContent.setVisibility(View.GONE);
				mNetError.setVisibility(View.VISIBLE);
				return;
			}
			String currentDate = mPrayerTimeInfo.getPrayerDate();
			String ylDate = mPrayerTimeInfo.getYlDate();

			if (!TextUtils.isEmpty(currentDate)) {
				mCalendar.setText(currentDate);
			}
			if (!TextUtils.isEmpty(ylDate)) {
				mCalendarMuslim.setText(ylDate);
			}
			List<CityAndTimeBean.PrayerTime> listData = mPrayerTimeInfo
					.getmPrayerTimes();
			if (listData != null) {
				List<Long> listLong = new ArrayList<Long>();
				List<FloatWindowItem> listItem = new ArrayList<FloatWindowItem>();
				// At most six times are shown, matching item ids float_window_body_item_1 to 6.
				int size = Math.min(listData.size(), 6);
				boolean isLeftLayout = PrayerLanguageManager
						.isLeftLayoutDisplay();
				for (int i = 0; i < size; i++) {
					CityAndTimeBean.PrayerTime prayerTime;
					// For right-to-left layouts the times are taken in reverse, so with six times
					// item 1 shows index 5.
					if (isLeftLayout) {
						prayerTime = listData.get(i);

					} else {
						prayerTime = listData.get(size - (i + 1));
					}
					long intervalTime = PrayerTimeManager.getTimeDifference(
							PrayerTimeManager.getTimeFormat(prayerTime
									.getPrayerTime()),
							0);
					FloatWindowItem item = (FloatWindowItem) findViewById(PrayerTools
							.getGenerateId("float_window_body_item_" + (i + 1),
									"id"));
					PrayerUIs.zoomViewHeight(52, item);
					// A result of -1 means the time is not counted down; that item is shown
					// disabled and not queued.
					if (intervalTime != -1) {
						if (isLeftLayout) {
							listLong.add(intervalTime
									* FloatWindow.COUNT_TIME_PARAMETER);
							listItem.add(item);
						} else {
							// Prepending undoes the reversed walk, so in both layouts the queue
							// runs in the list's own time order.
							listLong.add(
									0,
									intervalTime
											* FloatWindow.COUNT_TIME_PARAMETER);
							listItem.add(0, item);
						}

						prayerTime.setRunning(true);
					} else {
						prayerTime.setRunning(false);
						item.setEnabled(false);
					}
					// Item 1 is marked as the first whether or not its time is still pending.
					if (i == 0) {
						item.setFirstItem(true);
					}
					item.setmPrayerTime(prayerTime);
				}
				if (listLong.size() > 0) {
					listItem.get(0).setSelected(true);
					listItem.get(0).refreshUI();
					// listLong and listItem are parallel: entry k of each is the same prayer, and
					// onFinish removes both heads together.
					mTimeCount = new MulitiTimeCount(listLong, listItem,
							COUNT_TIME_PARAMETER);
					mTimeCount.start();
				}
			}
		} else {
			mContent.setVisibility(View.GONE);
			mNetError.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops the countdown; without it the timer keeps calling back into these views.
	 */
	public void destroy() {
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
	}

	/**
	 * 多任务定时器
	 */
	private class MulitiTimeCount extends MulitiCountDownTimer {
		private List<FloatWindowItem> listItem;

		public MulitiTimeCount(List<Long> list,
				List<FloatWindowItem> listItem, long countDownInterval) {
			super(list, countDownInterval);
			this.listItem = listItem;
		}

		@Override
		public void onTick(List<Long> list) {
			if (list != null && list.size() > 0) {
				// The head of the list holds the milliseconds left for the current prayer,
				// formatted from seconds.
				String time = PrayerTimeManager.getHHMMSS(list.get(0) / 1000L);
				mTimeLeftCount.setText(time);
			}
		}

		@Override
		public void onFinish(List<Long> list) {
			if (list != null && list.size() > 0 && listItem != null
					&& listItem.size() > 0) {
				list.remove(0);
				listItem.get(0).setEnabled(false);
				listItem.get(0).setSelected(false);
				listItem.get(0).getmPrayerTime().setRunning(false);
				listItem.get(0).refreshUI();
				listItem.remove(0);
				if (listItem.size() > 0) {
					listItem.get(0).setSelected(true);
					listItem.get(0).refreshUI();
				}
			} else {
				cancel();
			}
		}
	}
}
