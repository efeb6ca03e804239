/*
 * Shows a month calendar grid inside a ViewFlipper, with the list of prayer times for a chosen day
 * below it. The constructor captures today's year, month and day, and jumpMonth holds the offset
 * from that month. Each swipe, or tap on the previous/next labels, builds a fresh GridView and
 * PrayerCalendarAdapter for the new offset, animates to it and drops the old grid. Tapping a day
 * of the shown month computes that day's prayer times through PrayerTimeCalculator from the stored
 * country and location, then refreshes the time list in place. All view lookup and first-time
 * setup happen in setContentView.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.adapter.PrayerCalendarAdapter;
import com.qualator.global.prayer.adapter.PrayerCalendarTimeListAdapter;
import com.qualator.global.prayer.tools.PrayerTimeCalculator;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.widget.PrayerCalendarTimeItem;
import com.qualator.global.prayer.widget.PublicLoadLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrayerCalendarActivity extends BaseActivity implements View.OnClickListener {

	private GestureDetector gestureDetector = null;
	private PrayerCalendarAdapter calV = null;
	private ViewFlipper flipper = null;
	private GridView gridView = null;
	private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private int jumpYear = 0; // 默认为0(即当前年)
	/**
	 * Today's year as a number, set by the constructor; every adapter is built from these three
	 * values plus the jump offsets.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	private int gvFlag = 0;// 每次添加gridview到viewflipper中时给的标记
	private TextView currentMonth;// 显示当前年月
	private TextView nextMonth;// 下一月
	private TextView prevMonth;// 前一月

	private ViewGroup mMonthLayout;

	private GridView nameListGridView;

	private List<PrayerCalendarTimeItem> nameList;

	private PrayerCalendarTimeListAdapter adapterTimeList;
	/**
	 * Stays 0 until renderListView first runs, which treats 0 as the sign that the time-list
	 * adapter does not exist yet.
	 */
	int calendarItemLayout;

	private PublicLoadLayout mPublicLoadLayout;

	/**
	 * The bundle carrying "sort" goes only to the statistics log entry; the activity itself is
	 * started with a bare intent.
	 */
	public static void launch(Context from, String sort) {
		Intent intent = new Intent(from, PrayerCalendarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sort", sort);
		from.startActivity(intent);
		StatisticsTool.get().uploadDetailLog(from, "click", "time", "calendar", bundle, "t_cal");
	}

	public PrayerCalendarActivity() {
		Date date = new Date();
		// The "yyyy-M-d" pattern gives unpadded parts, so month 3 formats as "3" and each split
		// piece parses straight to an int.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Turns horizontal flings of more than 120 pixels into month changes. A right-to-left swipe
	 * (start x minus end x above 120) goes forward and a left-to-right one goes back; shorter
	 * flings return false and are not consumed.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// This local 0 hides the field of the same name, so both directions insert the new
			// grid at index 1.
			int gvFlag = 0;
			if (e1.getX() - e2.getX() > 120) {
				enterNextMonth(gvFlag);
				return true;
			} else if (e1.getX() - e2.getX() < -120) {
				enterPrevMonth(gvFlag);
				return true;
			}
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initialData();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.calendar);

		// These views must be found before setListener runs below, since it attaches listeners to
		// prevMonth, nextMonth and mMonthLayout.
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		prevMonth = (TextView) findViewById(R.id.prevMonth);
		nextMonth = (TextView) findViewById(R.id.nextMonth);
		nameListGridView = (GridView) findViewById(R.id.wrapperLeft);
		mPublicLoadLayout = (PublicLoadLayout) findViewById(R.id.fragment_loading_layout);
		mMonthLayout = (ViewGroup) findViewById(R.id.calendar_month);
		nameList = new ArrayList<PrayerCalendarTimeItem>();
		// Resetting to 0 makes the next renderListView call build a new adapter over the freshly
		// created nameList.
		calendarItemLayout = 0;

		setListener();
		gestureDetector = new GestureDetector(this, new MyGestureListener());

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.removeAllViews();
		calV = new PrayerCalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
		addGridView();
		gridView.setAdapter(calV);
		flipper.addView(gridView);
		addTextToTopTextView();
		addPrayerCalendarTimeItem(year_c, month_c, day_c);
	}

	@Override
	protected void initialView() {
	}

	@Override
	protected void initialData() {

	}

	/**
	 * 移动到下一个月
	 */
	private void enterNextMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		jumpMonth++; // 下一个月

		calV = new PrayerCalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView();
		// With gvFlag 0, the new grid goes in at index 1 after the shown grid at 0. showNext moves
		// to it, and removeViewAt(0) then drops the old grid, leaving one child again.
		flipper.addView(gridView, gvFlag + 1);

		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));

		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/**
	 * 移动到上一个月
	 */
	private void enterPrevMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		jumpMonth--; // 上一个月

		calV = new PrayerCalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView();
		flipper.addView(gridView, gvFlag + 1);

		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		// The new grid also sits at index 1. With two children, showPrevious from index 0 wraps
		// around to index 1, so it shows the new month with the rightward animation before the old
		// grid at 0 is removed.
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/**
	 * Holds the last tapped day cell across taps and month changes, so its isSelected flag can be
	 * cleared when another cell is tapped.
	 */
	private PrayerCalendarAdapter.DateItem currentDateItem = null;

	/**
	 * 添加头部的年月标题
	 */
	public void addTextToTopTextView() {
		currentMonth.setText(calV.getTopDateTitle("cur"));
		prevMonth.setText(calV.getTopDateTitle("prev"));
		nextMonth.setText(calV.getTopDateTitle("next"));
	}

	/**
	 * 添加gridview
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);
		if (width == 720 && height == 1280) {
			gridView.setColumnWidth(40);
		}

		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result is returned, so touches it does not consume still reach
				// the grid's own handling, such as item clicks.
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean isCurrentMonth = calV.inCurrentMonth(position);
				PrayerCalendarAdapter.DateItem dateItem = (PrayerCalendarAdapter.DateItem) gridView.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				dateItem.isSelected = true;

				if (currentDateItem != null && currentDateItem != dateItem) {
					currentDateItem.isSelected = false;
				}
				currentDateItem = dateItem;

				// Only a cell inside the shown month reloads the prayer times, redraws the grid
				// and logs. A cell outside it only has its selection flag moved.
				if (isCurrentMonth) {

					addPrayerCalendarTimeItem(getInt(calV.getShowYear()), getInt(calV.getShowMonth()), getInt(calV.getDateByClickItem(position)));
					calV.notifyDataSetChanged();
					// Month and day are zero-padded for the log, so month "3" and day "7" follow
					// the year as "03" and "07".
					bundle.putString("date", calV.getShowYear() + formatDateForLog(calV.getShowMonth()) + formatDateForLog(calV.getDateByClickItem(position)));
					StatisticsTool.get().uploadDetailLog(null, "click", "calendar", "date", bundle, null);
				}
			}
		});
		gridView.setLayoutParams(params);
	}

	private void setSelected(View view) {
		TextView text = (TextView) view.findViewById(R.id.tvtext);
		text.setTextColor(Color.parseColor("#1d964a"));
		text.setBackgroundResource(R.drawable.circle_selected);

	}

	private int getInt(String num) {
		return Integer.parseInt(num, 10);
	}

	private double getDouble(String num) {
		return Double.parseDouble(num);
	}

	private String formatDateForLog(String d) {

		// Pads only one-character values, so "9" becomes "09" while "12" stays as it is.
		return d.length() == 1 ? ("0" + d) : d;
	}

	private void addPrayerCalendarTimeItem(int year, int month, int day) {
		String currentCountry = PreferencesManager.getInstance().getCurrentCountry();
		String currentLatlnginfo = PreferencesManager.getInstance().getCurrentLatlnginfo();
		// The stored location is read as "lat|lng|timezone". split takes a regex, so the pipe is
		// escaped to split on it literally, and fewer than three parts make the indexing throw.
		double lat = getDouble(currentLatlnginfo.split("\\|")[0]);
		double generalLongitude = getDouble(currentLatlnginfo.split("\\|")[1]);
		// The timezone keeps any fraction, so "5.5" stays 5.5 and "-3.5" stays -3.5.
		double timezone = getDouble(currentLatlnginfo.split("\\|")[2]);
		String[] result = PrayerTimeCalculator.getInstance().
				getDatePrayerTimes(currentCountry, year, month, day, lat,
                        generalLongitude, timezone);
		// The list is cleared and refilled rather than replaced, because the time-list adapter
		// holds this same list object and afterwards only gets notifyDataSetChanged.
		nameList.clear();
		for (int i = 0; i < result.length; i++) {
			// Each result entry is read as "name-time": the name before the first dash and the
			// time after it. A second dash would cut the time short at that point.
			String time = result[i].split("-")[1];
			String name = result[i].split("-")[0];
			PrayerCalendarTimeItem prayerItem = new PrayerCalendarTimeItem(
					this, time, name);
			nameList.add(prayerItem);
		}
		renderListView(nameListGridView, nameList);
	}

	private void renderListView(GridView gridView, List<PrayerCalendarTimeItem> nameList) {
		// On the first call the item layout is chosen by language direction and the adapter is
		// created over nameList. Later calls only refresh that adapter, so nameList must stay the
		// same object.
		if (calendarItemLayout == 0) {
			calendarItemLayout = PrayerLanguageManager.isLeftLayoutDisplay() ? R.layout.l_prayer_calendar_time_item : R.layout.prayer_calendar_time_item;
			adapterTimeList = new PrayerCalendarTimeListAdapter(this, calendarItemLayout, nameList);
			gridView.setAdapter(adapterTimeList);
		} else {
			adapterTimeList.notifyDataSetChanged();
		}
	}

	@Override
	protected void setListener() {
		prevMonth.setOnClickListener(this);
		nextMonth.setOnClickListener(this);
		// Swipes on the month header feed the same gesture detector, and returning true consumes
		// every touch there.
		mMonthLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevMonth:
			// Both labels pass the field gvFlag, which stays 0, so the new grid is inserted at
			// index 1 just as for a fling.
			enterPrevMonth(gvFlag);
			break;
		case R.id.nextMonth:
			enterNextMonth(gvFlag);
			break;
		default:
			break;
		}
	}

}
