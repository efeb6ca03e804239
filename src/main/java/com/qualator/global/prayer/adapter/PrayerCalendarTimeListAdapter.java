/*
 * Binds a list of PrayerCalendarTimeItem entries to rows that show a prayer name next to its time.
 * Each row is inflated from the layout resource passed to the constructor, and reused views are
 * filled again.
 */
package com.qualator.global.prayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.widget.PrayerCalendarTimeItem;

import java.util.List;

/**
 * Prayer time list Adapter
 */
public class PrayerCalendarTimeListAdapter extends ArrayAdapter<PrayerCalendarTimeItem> {
	int viewId;
	int length;
	public PrayerCalendarTimeListAdapter(
			Context context, int resource, List<PrayerCalendarTimeItem> items) {
		super(context,resource,items);
		viewId = resource;
		// The count is captured once here, so getCount keeps reporting the list size at
		// construction.
		length = items.size();
	}
	@Override
	public int getCount() {
		return length;
	}
	/**
	 * This overload returns its argument unchanged; getView uses ArrayAdapter's position-based
	 * getItem instead.
	 */
	public PrayerCalendarTimeItem getItem(PrayerCalendarTimeItem item) {
		return item;
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PrayerCalendarTimeItem item = getItem(position);
		if (item == null) {
			return null;
		}
		if(view == null){
			// A reused view already holds both TextViews, so only a new view is inflated.
			view = LayoutInflater.from(getContext()).inflate(viewId,null);
		}
		TextView mTime = (TextView) view.findViewById(R.id.calendar_time_item_detail);
		TextView mPrayerName = (TextView) view.findViewById(R.id.calendar_time_prayer_name);
		mTime.setText(item.getTime());
		mPrayerName.setText(item.getName());
		return view;
	}

}
