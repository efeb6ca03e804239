/*
 * Shows the day's prayer times with a countdown to the next prayer, a ring (alert) toggle per
 * prayer, a check-off button and a user-set reminder countdown. On each resume it rebuilds the
 * header, starts a local load task and restarts the prayer service. When the task reports
 * FINISHED, the handler rebuilds the prayer rows from PrayerTimeCalculator and PreferencesManager
 * and starts a MulitiTimeCount that advances the current prayer as each interval ends. Local
 * broadcasts from other screens and services trigger refreshes of the background, ring icons,
 * reminder and check state. The default background is removed only after both data and wallpaper
 * have arrived.
 */
package com.qualator.global.prayer.ui.fragment;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.PrayerCityAndTimeTask;
import com.qualator.global.prayer.asyn.impl.PrayerTimeLocalTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.service.NotificationService;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.service.RemindService;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.activity.BaseFragment;
import com.qualator.global.prayer.ui.activity.PrayerCalendarActivity;
import com.qualator.global.prayer.ui.activity.PrayerLocationActivity;
import com.qualator.global.prayer.ui.manager.MulitiCountDownTimer;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;
import com.qualator.global.prayer.ui.manager.PrayerTimeScrollListener;
import com.qualator.global.prayer.ui.manager.SettingsManager;
import com.qualator.global.prayer.widget.CounterCircleView;
import com.qualator.global.prayer.widget.CustomTimePicker;
import com.qualator.global.prayer.widget.PrayerTimeItem;
import com.qualator.global.prayer.widget.PrayerTimeItemTitle;
import com.qualator.global.prayer.widget.PublicLoadLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrayerTimeFragment extends BaseFragment implements View.OnClickListener {

	private static final int PRAYER_TIME_LIST_COUNT = 7;
	/** 时间倒计时的间隔 */
	public static final int COUNT_TIME_PARAMETER = 1000;
	private boolean mIsDisplayChoice = false;
	/** 顶部背景布局 */
	private FrameLayout mTopBgLayout;
	/** 底部背景 */
	private FrameLayout mBottomBgLayout;
	/** 顶部指南 */
	private LinearLayout mGuideLayout;
	private ViewGroup mGuideLayoutBg;
	private ImageView mPrayerIcon;
	private TextView mPrayerCityText;
	/** 时间mvt布局 */
	private TextView mPrayerTimeTop;
	private TextView mPrayerTimeCenter;
	private View mItemTopTitle;
	private LinearLayout mLayoutBottom;
	private CityAndTimeBean mCityAndTimeBean;
	/** 控制由top->bottom的背景渐变 */
	private ScrollView mScrollView;
	private ImageView mTopMask;
	private ImageView mBottomMask;
	private MulitiTimeCount mTimeCount;
	private MulitiTimeCount2 mTimeCount2;
	private FrameLayout mTopTitleLayout;
	private ImageView mChecked;
	/** Title头布局 */
	private ImageView mCurrentRing;
	private TextView mTopTitleDate;
	private TextView mTopTitleErie;
	private LinearLayout mDate;
	private List<PrayerTimeItemTitle> mListTitle;
	private List<PrayerTimeItem> mListItem;
	/**
	 * Together with isWallpaperReceive, these flags gate removeDefaultWallpaper: the handler sets
	 * one and the background callback sets the other, in either order.
	 */
	private boolean isDataReceive = false;
	private boolean isWallpaperReceive = false;
	/** 等待框 */
	private PublicLoadLayout mPublicLoadLayout;
	private View mViewCity;
	private Button mReminder;
	private Button mCheck;
	/** 圆形控件 */
	private CounterCircleView mCircleView;
	private View mView;
	/**
	 * Sent by the load task callback so the prayer list is rebuilt through mHandler rather than
	 * directly from the callback.
	 */
	private static final int MSG_UPDATE_UI = 0;
	private String mCurrentCity;
	private PrayerTimeCalculator calculator;
	private String[] prayerTimes;
	/**
	 * Per-day lists of "name-time" strings from getPrayerTimesList; getCurrentTimesToShow reads
	 * the entry at index 1.
	 */
	private List<String[]> prayerTimesList;
	private String mCurrentTime;
	/**
	 * Position in mListItem of the prayer whose countdown is running; reset to 0 on rebuild and
	 * advanced by MulitiTimeCount.onFinish, never past the last item.
	 */
	private int currentIndex;
	/**
	 * Broadcast action handled by mRingChangedFromItemReciver, which reads the extras "ringName"
	 * and "ringStatus".
	 */
	public static final String PRAYER_TIME_RING_CHANGED = "for_timefra_ring_changed";
	/**
	 * Broadcast action that makes mRingRemindReciver re-run handleReminder.
	 */
	public static final String PRAYER_TIME_REMIND_CHANGED = "for_timefra_check_changed";
	private View mEntityBgDefault;
	private boolean isToday = true;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * rebuild in handleMessage runs on that thread and not on the load task's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_UI:
				isDataReceive = true;
				// Marks data as received first so the default wallpaper is dropped if the
				// background image has already loaded.
				removeDefaultWallpaper();
				mViewCity.setVisibility(View.VISIBLE);
				// The singletons must be fetched here, before addPrayerTimeItem, which writes into
				// mCityAndTimeBean and, through MulitiTimeCount, reads calculator.
				mCityAndTimeBean = CityAndTimeBean.getInstance();
				calculator = PrayerTimeCalculator.getInstance();
				addPrayerTimeItem();
				// requestData already reads the city; this fallback only rereads preferences if
				// that value was empty.
				if (TextUtils.isEmpty(mCurrentCity)) {
					mCurrentCity = PreferencesManager.getInstance()
							.getCurrentCity();
				}
				if (!TextUtils.isEmpty(mCurrentCity)) {
					mPrayerCityText.setText(mCurrentCity);
				}
				updatePrayerTimeText();
				break;
			default:
				break;
			}
		}

	};

	private BroadcastReceiver mBgSettingReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals("prayer_time_bg_setting")) {
				setBackGroud();
			}

		}
	};
	private ImageView mTopBgLayoutIv;

	/**
	 * Updates one prayer's ring icon when its ring setting is changed elsewhere.
	 */
	private BroadcastReceiver mRingChangedFromItemReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String ringName = intent.getStringExtra("ringName");
				boolean status = intent.getBooleanExtra("ringStatus", false);
				updateRingStatus(ringName, status);
			}

		}
	};
	private BroadcastReceiver mRingRemindReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleReminder();
		}
	};
	private BroadcastReceiver mRingCheckReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			setCurrentCheck();
		}
	};

	public static PrayerTimeFragment newInstance() {
		return new PrayerTimeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The language manager chooses between two mirrored layouts with the same view ids, so the
		// findViewById calls work for either.
		if (PrayerLanguageManager.isLeftLayoutDisplay()) {
			mView = inflater.inflate(R.layout.prayer_time_fragment, container,
					false);
		} else {
			mView = inflater.inflate(R.layout.r_prayer_time_fragment,
					container, false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initialView() {
		// 初始化控件
		mPrayerIcon = (ImageView) mView.findViewById(R.id.prayer_city_icon);
		mPrayerCityText = (TextView) mView.findViewById(R.id.prayer_city_text);
		mPrayerTimeTop = (TextView) mView.findViewById(R.id.prayer_time_top);
		mPrayerTimeCenter = (TextView) mView
				.findViewById(R.id.prayer_time_center);
		mLayoutBottom = (LinearLayout) mView
				.findViewById(R.id.prayer_time_bottom_layout);
		// 顶部的整个布局控制背景滚动
		mTopBgLayout = (FrameLayout) mView
				.findViewById(R.id.prayer_time_bg_top);
		mTopBgLayoutIv = (ImageView) mView
				.findViewById(R.id.prayer_time_bg_top_iv);
		mTopTitleLayout = (FrameLayout) mView
				.findViewById(R.id.prayer_time_top_title);
		mBottomBgLayout = (FrameLayout) mView
				.findViewById(R.id.prayer_time_bg_bottom);
		// 顶部指南
		mGuideLayout = (LinearLayout) mView
				.findViewById(R.id.prayer_time_guide);
		mGuideLayoutBg = (ViewGroup) mView
				.findViewById(R.id.prayer_time_guide_content);
		mPublicLoadLayout = (PublicLoadLayout) mView
				.findViewById(R.id.fragment_loading);
		// 滑动layout
		mScrollView = (ScrollView) mView
				.findViewById(R.id.prayer_time_scroll_view);
		// top背景联动layout
		mTopMask = (ImageView) mView.findViewById(R.id.prayer_time_top_mask);
		mBottomMask = (ImageView) mView
				.findViewById(R.id.prayer_time_bottom_mask);
		mViewCity = mView.findViewById(R.id.prayer_city);
		mEntityBgDefault = mView
				.findViewById(R.id.prayer_time_bg_whole_default);
		mListTitle = new ArrayList<PrayerTimeItemTitle>();
		mListItem = new ArrayList<PrayerTimeItem>();
		// 圆形进度条
		mCircleView = (CounterCircleView) mView
				.findViewById(R.id.circleCounter);
		// 底部两个按钮
		mReminder = (Button) mView.findViewById(R.id.time_reminder);
		mCheck = (Button) mView.findViewById(R.id.time_check);
		mChecked = (ImageView) mView.findViewById(R.id.time_checked);
	}

	@Override
	protected void setListener() {
		mPrayerIcon.setOnClickListener(this);
		mPrayerCityText.setOnClickListener(this);
		mGuideLayout.setOnClickListener(this);
		/** 底部两个按钮 **/
		mCheck.setOnClickListener(this);
		mReminder.setOnClickListener(this);

		// 根据滚动指定位置来绘制top，bottom背景样式
		mScrollView.setOnTouchListener(new PrayerTimeScrollListener(
				getActivity(), mScrollView, mTopMask, mBottomMask,
				mTopBgLayout, mPrayerTimeCenter, mTopTitleLayout));
	}

	@Override
	protected void initialData() {
		// Each receiver registered here is unregistered in onDestroy; they are local broadcasts,
		// so only senders inside the app reach them.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mBgSettingReceiver,
				new IntentFilter("prayer_time_bg_setting"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mRingChangedFromItemReciver,
				new IntentFilter(PrayerTimeFragment.PRAYER_TIME_RING_CHANGED));
		// 注册广播检测，用于时间倒计时
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mRingRemindReciver,
				new IntentFilter(PrayerTimeFragment.PRAYER_TIME_REMIND_CHANGED));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mRingCheckReciver,
				new IntentFilter(NotificationService.INITIAL_DNotification));
		// 设置圆形进度条颜色
		mCircleView.setPastColor(Color.parseColor("#74d99d"));
		// The guide stays visible only until it is dismissed in onClick, which stores the flag as
		// false.
		if (!PreferencesManager.getInstance().isFirstPrayerTimeGuide()) {
			mGuideLayout.setVisibility(View.GONE);
		}
		setBackGroud();
	}

	/**
	 * Matches rows by prayer name, and any duplicate names are all updated. A match at index 0
	 * changes the header's ring icon when the header exists; every other match changes the row's
	 * own ring image.
	 */
	public void updateRingStatus(String ringName, boolean status) {
		if (mListItem != null && mListItem.size() > 0) {
			for (int i = 0; i < mListItem.size(); i++) {
				if (mListItem.get(i).getTimeName().equals(ringName)) {
					if (i == 0 && mCurrentRing != null) {
						mCurrentRing
								.setImageResource(status ? R.drawable.prayer_time_item_ring
										: R.drawable.prayer_time_item_ring_slience);
					} else {
						mListItem.get(i).setRingNormal(status);
					}
				}
			}
		}
	}

	/**
	 * 点击
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This id belongs to mDate in the header inflated by addItemTopTitle, which registers this
		// fragment as its click listener.
		case R.id.prayer_time_fragment_date:
			PrayerCalendarActivity.launch(getActivity(), "topTime");
			break;
		// 选择位置
		case R.id.prayer_city_icon:
		case R.id.prayer_city_text:
			StatisticsTool.get().uploadDetailLog(getActivity(), "click",
					"time", "location", null, "ti_loca");
			PrayerLocationActivity.launch(getActivity());
			break;
		case R.id.time_reminder:
			StatisticsTool.get().uploadDetailLog(getActivity(), "click",
					"time", "remind", null, "ti_rem");
			// The picker starts at 0 and 30, and its result is used as a length of time from now,
			// not as a clock time.
			CustomTimePicker picker = new CustomTimePicker(getActivity(),
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker timePicker,
								int hourOfDay, int minute) {
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(System
									.currentTimeMillis());
							// For example, 1 and 30 add 90 minutes to now. The "1-30" string and
							// the absolute millis are both stored, and handleReminder later counts
							// down to the millis.
							calendar.add(Calendar.MINUTE, hourOfDay * 60
									+ minute);
							PreferencesManager.getInstance().setRemindTime(
									hourOfDay + "-" + minute);
							PreferencesManager.getInstance().setRemindRealTime(
									calendar.getTimeInMillis());
							PreferencesManager.getInstance()
									.setIsRemind(true);
							handleReminder();
						}
					}, 0, 30, true);
			picker.show();
			break;
		case R.id.time_check:
			StatisticsTool.get().uploadDetailLog(getActivity(), "click",
					"time", "check", null, "ti_che");
			setCommonCheck();
			break;
		case R.id.prayer_time_guide:
			mGuideLayout.setVisibility(View.GONE);
			PreferencesManager.getInstance().setPrayerTimeGuide(false);
			break;
		default:
			break;
		}

	}

	public void setCommonCheck() {
		// Requires calculator to be set and the current prayer index to lie within mListItem, so
		// this only works after the handler has built the rows.
		PrayerTimeCalculator.TempTimeObject cur = calculator
				.getCurrentPrayerTimeInfo();
		int index = cur.getIndex();
		boolean isCheck = PreferencesManager.getInstance().isCheck(
				cur.getDate(), index);
		PrayerTimeItem item = mListItem.get(index);
		// The row is redrawn only when the current prayer's date is the phone's date, but the
		// preference is written in every case.
		if (cur.getDate().equals(PrayerTimeCalculator.getPhoneYYMMDD())) {
			item.setCheck(!isCheck);
		}
		PreferencesManager.getInstance().setCheck(cur.getDate(), index);
		// reset remind when check someone
		PreferencesManager.getInstance().setIsRemind(false);
		handleReminder();
		setCurrentCheck();
	}

	public void setCurrentCheck() {
		PrayerTimeCalculator.TempTimeObject cur = PrayerTimeCalculator.getInstance()
				.getCurrentPrayerTimeInfo();
		int index = cur.getIndex();
		boolean isCheck = PreferencesManager.getInstance().isCheck(
				cur.getDate(), index);
		// When the prayer is checked, the button text is cleared and the tick image shown;
		// otherwise the label returns and the tick is hidden. The notification service is then
		// reset so it sees the new check state.
		if (isCheck) {
			mCheck.setText("");
			mChecked.setVisibility(View.VISIBLE);
		} else {
			mCheck.setText(getString(R.string.prayer_time_txt_check));
			mChecked.setVisibility(View.GONE);
		}
		NotificationService.resetService();
	}

	private void handleReminder() {
		boolean setCount = PreferencesManager.getInstance().getIsRemind();
		// Cancelling first keeps a single reminder countdown running when this is called again
		// from the picker, a broadcast or a rebuild.
		if (mTimeCount2 != null) {
			mTimeCount2.cancel();
		}
		if (setCount) {
			long time = PreferencesManager.getInstance().getRemindRealTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			long curTime = calendar.getTimeInMillis();
			// This is the stored absolute reminder time minus now. If that time has passed, the
			// value is negative and is still sent to the service and the timer.
			long intervalTime = time - curTime;
			List<Long> list = new ArrayList<Long>();
			Intent intent = new Intent("start");
			intent.putExtra("time", intervalTime);
			RemindService.resetService(intent);
			list.add(intervalTime);
			// A one-entry list: the reminder countdown has only this interval.
			mTimeCount2 = new MulitiTimeCount2(list, COUNT_TIME_PARAMETER);
			mTimeCount2.start();
		} else {
			Intent intent = new Intent("stop");
			RemindService.resetService(intent);
			mReminder.setText(getString(R.string.prayer_time_txt_remindme));
		}
	}

	/**
	 * Runs on each resume. The header is rebuilt, the load task is started, and the prayer rows
	 * follow later through the task callback and mHandler.
	 */
	private void requestData() {
		addItemTopTitle();
		mCurrentCity = PreferencesManager.getInstance().getCurrentCity();
		requestLocalData();
		PrayerService.resetService();
	}

	private void addItemTopTitle() {
		LayoutInflater inflater = LayoutInflater
				.from(getActivity());
		if (PrayerLanguageManager.isLeftLayoutDisplay()) {
			mItemTopTitle = inflater.inflate(R.layout.l_prayer_time_top_title,
					null);
		} else {
			mItemTopTitle = inflater.inflate(R.layout.prayer_time_top_title,
					null);
		}
		mCurrentRing = (ImageView) mItemTopTitle
				.findViewById(R.id.prayer_time_fragment_ring);
		mTopTitleDate = (TextView) mItemTopTitle
				.findViewById(R.id.prayer_time_fragment_current_date);
		mTopTitleErie = (TextView) mItemTopTitle
				.findViewById(R.id.prayer_time_fragment_time_erie);
		mDate = (LinearLayout) mItemTopTitle
				.findViewById(R.id.prayer_time_fragment_date);
		mCurrentRing.setOnClickListener(this);
		mDate.setOnClickListener(this);
		// Clearing first stops repeated resumes from stacking header views in the title layout.
		mTopTitleLayout.removeAllViews();
		mTopTitleLayout.addView(mItemTopTitle);
	}

	/**
	 * Calculates the prayer times for the saved location
	 * */
	private List<String[]> getPrayerTimesList() {
		String country = PreferencesManager.getInstance().getCurrentCountry();
		// The stored location is "latitude|longitude|zone". The pipe is escaped because split
		// takes a regex. Fewer than three fields throws ArrayIndexOutOfBoundsException, and
		// non-numeric fields throw NumberFormatException.
		String[] cityInfo = PreferencesManager.getInstance()
				.getCurrentLatlnginfo()
				.split("\\|");
		double latitude = Double.parseDouble(cityInfo[0]);
		double longitude = Double.parseDouble(cityInfo[1]);
		// The zone offset keeps any fraction, so 5.5 is passed on as 5.5.
		double timeZone = Double.parseDouble(cityInfo[2]);
		return PrayerTimeCalculator.getInstance().getDatePrayerTimes(country,
				latitude, longitude, timeZone);
	}

	/**
	 * Get the ring is on or off for prefs
	 * 
	 * @param prayerTimeItem
	 */
	private void setRingStatus(CityAndTimeBean.PrayerTime prayerTimeItem) {
		boolean isRing = false;
		String nameAll = PreferencesManager.getInstance().getRingNameAll();
		if (!TextUtils.isEmpty(nameAll)) {
			// This is a substring test against the saved combined ring names, so an empty or null
			// setting leaves the ring off.
			if (nameAll.contains(SettingsManager.getRingName(prayerTimeItem
					.getPrayerName()))) {
				isRing = true;
			} else {
				isRing = false;
			}
		} else {
			isRing = false;
		}
		prayerTimeItem.setRing(isRing);
	}

	/**
	 * Returns today's times and marks when today's last time has passed
	 * 
	 * @param list
	 * @return
	 */
	private String[] getCurrentTimesToShow(List<String[]> list) {
		String[] todayTimes;
		// The list needs at least two entries. The time part of the last name-time string decides
		// whether isToday is cleared, with a difference of -1 taken as already past.
		todayTimes = list.get(1);
		String todayTime = todayTimes[todayTimes.length - 1].split("-")[1];
		if (PrayerTimeManager.getTimeDifference(
				PrayerTimeManager.getTimeFormat(todayTime), 0) == -1) {
			isToday = false;
		}
		return todayTimes;
	}

	private void addPrayerTimeItem() {
		// The old countdown is cancelled and rows, titles and views are cleared, so a second
		// rebuild after resume replaces the list instead of appending to it.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		// Avoid add duplicate items with data change;
		mListItem.clear();
		mListTitle.clear();
		mLayoutBottom.removeAllViews();

		currentIndex = 0;
		prayerTimesList = getPrayerTimesList();
		prayerTimes = getCurrentTimesToShow(prayerTimesList);
		CityAndTimeBean.PrayerTimeInfo paryerTimeInfo = new CityAndTimeBean.PrayerTimeInfo();
		List<CityAndTimeBean.PrayerTime> mPrayerTimes = new ArrayList<CityAndTimeBean.PrayerTime>();
		List<CityAndTimeBean.PrayerTimeInfo> mListPrayerTimes = new ArrayList<CityAndTimeBean.PrayerTimeInfo>();
		if (prayerTimes != null && prayerTimes.length > 0) {
			List<Long> listLong = new ArrayList<Long>();
			int n = 0;
			for (int i = 0; i < prayerTimes.length; i++) {
				// Each entry splits on "-" into info[0] as the prayer name and info[1] as its
				// time, so an entry without "-" throws here.
				String[] info = prayerTimes[i].split("-");
				PrayerTimeItemTitle timeItemTitle = new PrayerTimeItemTitle(
						getActivity());
				CityAndTimeBean.PrayerTime prayerTime = new CityAndTimeBean.PrayerTime();
				prayerTime.setPrayerTime(info[1]);
				prayerTime.setPrayerName(info[0]);

				setRingStatus(prayerTime);
				mPrayerTimes.add(prayerTime);
				// Only the first prayer creates a date title; updatePrayerTimeText later copies
				// its date into the header.
				if (i == 0) {
					timeItemTitle.setCurrentDate(PrayerTimeCalculator
							.getPhoneDDMMYY());
					if (mListTitle.size() != 0) {
						mLayoutBottom.addView(timeItemTitle);
					}
					mListTitle.add(timeItemTitle);
				}
				PrayerTimeItem item = new PrayerTimeItem(getActivity());
				// n tracks i, so a row's index, its check key and its position in mListItem all
				// match what setCommonCheck and setPast look up.
				item.setIndex(n);
				if (i == prayerTimes.length - 1) {
					item.isLastItem();
				}
				boolean isCheck = PreferencesManager.getInstance().isCheck(
						PrayerTimeCalculator.getPhoneYYMMDD(), n);
				item.setCheck(isCheck);
				n++;
				// The countdown list receives the difference scaled by 1000, while the row label
				// uses the unscaled value. A difference of -1 marks the prayer as not running,
				// which setPast later shows as past.
				long intervalTime = PrayerTimeManager.getTimeDifference(
						PrayerTimeManager.getTimeFormat(info[1]), 0);
				listLong.add(intervalTime * 1000);
				item.setRingNormal(prayerTime.isRing());
				item.setTimeInterval(PrayerTimeManager.getHHMM(intervalTime));
				item.setmPrayerTime(PrayerTimeCalculator.getPhoneYYMMDD(),
						prayerTime);
				if (intervalTime == -1) {
					prayerTime.setRunning(false);
				}
				mListItem.add(item);
				mLayoutBottom.addView(item);
			}
			paryerTimeInfo.setPrayerDate(PrayerTimeCalculator.getPhoneYYMMDD());
			paryerTimeInfo.setmPrayerTimes(mPrayerTimes);
			mListPrayerTimes.add(paryerTimeInfo);
			// Replaces the shared bean's list with one entry holding today's date and the freshly
			// built prayers.
			mCityAndTimeBean.setmListPrayerTimes(mListPrayerTimes);
			if (listLong.size() > 0) {
				// The timer gets one interval per prayer, in list order, and drops the head in
				// onFinish as each one ends.
				mTimeCount = new MulitiTimeCount(listLong, COUNT_TIME_PARAMETER);
				mTimeCount.start();
			}
			// These run after the rows exist because each reads mListItem or the calculator's
			// current prayer.
			setCurrentCheck();
			handleReminder();
			setPast();
		}
	}

	private void requestLocalData() {
		// The task receives the loading layout to show while it runs. Only the FINISHED state
		// posts the rebuild; other states are ignored.
		PrayerTimeLocalTask task = new PrayerTimeLocalTask(getActivity(),
				mPublicLoadLayout);
		task.setmCallBack(new PrayerCityAndTimeTask.PrayerTimeCallBack() {

			@Override
			public void onFinish(int state) {
				switch (state) {
				case PrayerCityAndTimeTask.PrayerTimeCallBack.FINISHED:
					mHandler.sendEmptyMessage(MSG_UPDATE_UI);
					break;
				}

			}
		});
		task.start();
	}

	/**
	 * @function 根据当前时间设置mPrayerTimeCenter , 设置右侧倒计时
	 * */
	private void updatePrayerTimeText() {
		PrayerTimeCalculator.TempTimeObject next = calculator.getNextPrayerTimeInfo();
		String nTime = PrayerTimeManager.getTimeFormat(next.getTime());
		PrayerTimeCalculator.TempTimeObject cur = calculator.getCurrentPrayerTimeInfo();
		// dayOffset is 1 when the next prayer is on a later date than the phone's, so the countdown
		// crosses midnight.
		int dayOffset = PrayerTimeCalculator.getPhoneYYMMDD().equals(
				next.getDate()) ? 0 : 1;
		// 求出时差
		String centerTime = PrayerTimeManager.getTimeFormat(nTime);
		String centerTimeToShow = PrayerTimeManager
				.getHHMM(PrayerTimeManager.getTimeDifference(centerTime, dayOffset));
		// 显示最近一个做礼拜的时差
		mPrayerTimeCenter.setText("-"
				+ centerTimeToShow);
		// 中间一行表示事件
		mPrayerTimeTop.setText(cur.getName() + " "
				+ cur.getTime());
		// RESET DATE
		if (mListTitle != null && mListTitle.size() > 0) {
			mTopTitleLayout.setVisibility(View.VISIBLE);
			PrayerTimeItemTitle title = mListTitle.get(0);
			mTopTitleDate.setText(title.getCurrentDate());
		}
	}

	/**
	 * Control background method
	 * */
	private void setBackGroud() {
		String bgName = PreferencesManager.getInstance().getPrayerTimeBgName();
		// The background is set only when both the stored name and the resolved real name are
		// non-empty; otherwise the default background stays.
		if (!TextUtils.isEmpty(bgName)) {
			String realName = PrayerTimeManager.getCurrentBgRealName(bgName,
					true);
			if (!TextUtils.isEmpty(realName)) {
				PrayerTimeManager.setPrayerTimeBg(realName, mTopBgLayoutIv,
						mBottomBgLayout, mTopMask, mBottomMask,
						topBgLoadedCallback);
			}
		}
	}

	private Runnable topBgLoadedCallback = new Runnable() {

		@Override
		public void run() {
			isWallpaperReceive = true;
			removeDefaultWallpaper();
		}
	};

	private void removeDefaultWallpaper() {
		// Both flags must be set. Once the view is removed its parent is null, so later calls do
		// nothing.
		if (isDataReceive && isWallpaperReceive) {
			ViewGroup vg = (ViewGroup) mEntityBgDefault.getParent();
			if (vg != null) {
				vg.removeView(mEntityBgDefault);
				mEntityBgDefault.setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		requestData();
	}

	@Override
	public void onPause() {
		// Paused timers are replaced rather than resumed, because the rebuild after onResume
		// cancels mTimeCount and handleReminder cancels mTimeCount2.
		super.onPause();
		if (mTimeCount != null) {
			mTimeCount.pause();
		}
		if (mTimeCount2 != null) {
			mTimeCount2.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		if (mBgSettingReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(mBgSettingReceiver);
		}
		if (mRingChangedFromItemReciver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(mRingChangedFromItemReciver);
		}
		if (mRingRemindReciver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(mRingRemindReciver);
		}
		if (mRingCheckReciver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(mRingCheckReciver);
		}
	}

	/**
	 * The current and next prayers are read from calculator when the timer is built, so calculator
	 * must already be set, and onFinish refreshes them.
	 */
	public class MulitiTimeCount extends MulitiCountDownTimer {
		PrayerTimeCalculator.TempTimeObject current = calculator.getCurrentPrayerTimeInfo();
		String cTime = PrayerTimeManager.getTimeFormat(current.getTime());
		PrayerTimeCalculator.TempTimeObject next = calculator.getNextPrayerTimeInfo();
		String nTime = PrayerTimeManager.getTimeFormat(next.getTime());
		
		private List<Long> listLong;

		public MulitiTimeCount(List<Long> list, long countDownInterval) {
			super(list, countDownInterval);
			listLong = list;
		}

		@Override
		public void onTick(List<Long> list) {
			// dayOffset is 1 when the next prayer falls on another date than the current one, so
			// the span is measured across midnight.
			int dayOffset = current.getDate().equals(next.getDate()) ? 0 : 1;
			// The span between the current and next prayer uses a day offset from their two dates.
			// The remaining time uses a second offset from the phone's date against the next
			// prayer's date.
			double total = PrayerTimeManager.getTotalDifference(cTime, nTime, dayOffset);
			dayOffset = PrayerTimeCalculator.getPhoneYYMMDD().equals(
					next.getDate()) ? 0 : 1;
			String centerTime = PrayerTimeManager.getTimeFormat(nTime);
			// 求出时差
			String centerTimeToShow = PrayerTimeManager
					.getHHMM(PrayerTimeManager.getTimeDifference(centerTime, dayOffset));
			double left = PrayerTimeManager.getTimeDifference(centerTime, dayOffset);
			// This is the fraction still to go, for example 60 left of a 180 span gives about 0.33
			// for the circle.
			double percent = left / total;
			mCircleView.setCur(percent);
			// 显示最近一个做礼拜的时差
			mPrayerTimeCenter.setText("-"
					+ centerTimeToShow);
		}

		/**
		 * when the time is up,need to reflush the next time mvt
		 */
		@Override
		public void onFinish(List<Long> list) {
			current = calculator.getCurrentPrayerTimeInfo();
			cTime = PrayerTimeManager.getTimeFormat(current.getTime());
			next = calculator.getNextPrayerTimeInfo();
			nTime = PrayerTimeManager.getTimeFormat(next.getTime());
			if (list != null && list.size() > 0) {
				// Drops the finished interval. When the list empties, the interval to the next
				// prayer, measured with day offset 1, is appended to listLong, the list given to
				// the constructor.
				list.remove(0);
				if (list.size() == 0) {
					long intervalTime = PrayerTimeManager.getTimeDifference(
							PrayerTimeManager.getTimeFormat(nTime), 1);
					listLong.add(intervalTime * 1000);
				}
				// The finished prayer is marked not running and past before currentIndex moves on,
				// and the index stays at the last row.
				PrayerTimeItem item = mListItem.get(currentIndex);
				CityAndTimeBean.PrayerTime time = item.getmPrayerTime();
				time.setRunning(false);
				
				setPast();
				if (mListItem.size() - 1 != currentIndex) {
					currentIndex++;
				}
				updatePrayerTimeText();
			} else {
				// With no intervals left, only the check button is refreshed and the timer stops.
				setCurrentCheck();
				cancel();
			}
		}

		public long getListLong() {
			return listLong != null && listLong.size() > 0 ? listLong.get(0)
					: 0;
		}
	}

	public class MulitiTimeCount2 extends MulitiCountDownTimer {
		private List<Long> listLong;

		public MulitiTimeCount2(List<Long> list, long countDownInterval) {
			super(list, countDownInterval);
			listLong = list;
		}

		@Override
		public void onTick(List<Long> list) {
			long time = getListLong();
			// Shows whatever value the head of the list holds at each tick.
			mReminder.setText(PrayerTimeManager.getCommonHHMMSS(time));
		}

		@Override
		public void onFinish(List<Long> list) {
			list.remove(0);
		}

		public long getListLong() {
			return listLong != null && listLong.size() > 0 ? listLong.get(0)
					: 0;
		}
	}
	
	/**
	 * Marks as past every row whose prayer is not running. The calculator's current prayer is
	 * skipped, so it is never greyed out even when its running flag is false.
	 */
	private void setPast(){
		PrayerTimeCalculator.TempTimeObject current = calculator.getCurrentPrayerTimeInfo();
		int curindex = current.getIndex();
		if(mListItem != null && mListItem.size() > 0 ){
			for(int i = 0; i < mListItem.size() ; i++){
				CityAndTimeBean.PrayerTime time = mListItem.get(i).getmPrayerTime();
				if(!time.isRunning() && i != curindex){
					mListItem.get(i).setPasted();
				}
			}
		}
	}
}
