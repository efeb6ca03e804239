/*
 * Lists selectable music names, where each item is a plain String, and marks the chosen one with a
 * checked box. The constructor reads the stored ring name from PreferencesManager and maps it
 * through PrayerMusicManager to the name used for comparison. getView checks every row whose text
 * equals that name, so a caller changes the marked row by calling setCurrentMusicName and letting
 * the list rebind.
 */
package com.qualator.global.prayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.PrayerMusicManager;

/**
 *	Select music adapter
 */
public class PrayerMusicNameAdapter extends BaseListAdapter
{
	private String mRealMusicName;
	private String mCurrentMusicName;

	public PrayerMusicNameAdapter(Context mContext) {
		super(mContext);
		mRealMusicName = PreferencesManager.getInstance().getMusicRingName();
		// mCurrentMusicName, not the stored ring name, is what the rows are compared against.
		mCurrentMusicName = PrayerMusicManager.getCurrentMusicRealName(mRealMusicName, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items must be Strings; the cast fails for any other type.
		final String name = (String) getItem(position);
		final ViewHolder holder;
		if(convertView == null){
			if (PrayerLanguageManager.isLeftLayoutDisplay()) {
				convertView = PrayerUIs.inflate(mContext, R.layout.l_prayer_music_list_item, parent, false);
			}else {
				convertView = PrayerUIs.inflate(mContext, R.layout.prayer_music_list_item, parent, false);
			}
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.prayer_music_name);
			holder.box = (ImageView) convertView.findViewById(R.id.prayer_music_name_box);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(name);
		// A null or empty current name leaves every row unchecked, and duplicate names would all
		// be checked.
		if(!TextUtils.isEmpty(mCurrentMusicName) && mCurrentMusicName.equals(name)){
			holder.box.setImageResource(R.drawable.prayer_settings_box_checked);
		}else{
			// The unchecked image is set explicitly because a recycled row may still show the
			// checked box.
			holder.box.setImageResource(R.drawable.prayer_settings_box_unchecked);
		}
		return convertView;
	}

	public String getCurrentMusicName() {
		return mCurrentMusicName;
	}

	public void setCurrentMusicName(String name) {
		this.mCurrentMusicName = name;
	}

	public String getmRealMusicName() {
		return mRealMusicName;
	}

	public void setmRealMusicName(String mRealMusicName) {
		this.mRealMusicName = mRealMusicName;
	}

	private class ViewHolder
	{
		private TextView name;
		private ImageView box;
	}
}
