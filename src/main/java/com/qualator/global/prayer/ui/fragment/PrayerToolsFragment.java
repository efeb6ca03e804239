/*
 * Tools page of the main screen: three views each log a click event and then open their own
 * activity. onCreateView inflates the layout and keeps the root in mView, which initialView then
 * searches, so the BaseFragment hooks can only run after the view exists. The click handler
 * dispatches on the view id to the Koran list, the Qibla compass or the calendar.
 */
package com.qualator.global.prayer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.Statistician;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.activity.BaseFragment;
import com.qualator.global.prayer.ui.activity.PrayerCalendarActivity;
import com.qualator.global.prayer.ui.activity.PrayerDirectionActivity;
import com.qualator.global.prayer.ui.activity.PrayerKoranActivity;

/**
 * Tools page of the main screen: opens the Koran list, the Qibla compass and the calendar.
 */
public class PrayerToolsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout, kept so initialView can find the child views.
	 */
	private View mView;
	private View mQuran;
	private View mDirection;
	private View mCalendar;

	public static PrayerToolsFragment newInstance() {
		return new PrayerToolsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.prayer_tools_fragement, container, false);
		return mView;
	}

	@Override
	protected void initialView() {
		mQuran = mView.findViewById(R.id.tools_quran);
		mDirection = mView.findViewById(R.id.tools_direction);
		mCalendar = mView.findViewById(R.id.tools_calendar);
	}

	@Override
	protected void setListener() {
		mQuran.setOnClickListener(this);
		mDirection.setOnClickListener(this);
		mCalendar.setOnClickListener(this);
	}

	@Override
	protected void initialData() {
	}

	@Override
	public void onClick(View v) {
		// A view id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.tools_quran:
			// Each branch logs the click before launching, so the event is sent even if the launch
			// is left before the next screen shows.
			StatisticsTool.get().uploadDetailLog(getActivity(), "click", "tools", "koran", null, Statistician.TOOLS_KORAN);
			PrayerKoranActivity.launch(getActivity());
			break;
		case R.id.tools_direction:
			StatisticsTool.get().uploadDetailLog(getActivity(), "click", "tools", "direction", null, Statistician.TOOLS_DIRACTION);
			PrayerDirectionActivity.launch(getActivity());
			break;
		case R.id.tools_calendar:
			StatisticsTool.get().uploadDetailLog(getActivity(), "click", "tools", "calendar", null, Statistician.TOOLS_CALENDAR);
			// The calendar is told it was opened from "tools"; the other two activities take no
			// origin.
			PrayerCalendarActivity.launch(getActivity(), "tools");
			break;
		default:
			break;
		}
	}
}
