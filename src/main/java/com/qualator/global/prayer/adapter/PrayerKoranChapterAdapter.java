/*
 * Renders the Quran chapter list. Each title is the chapter name followed by a bracketed number
 * from PrayerKoranManager, and the two bracket characters are drawn as icon images. In left-layout
 * mode a second line shows "(n)" plus the chapter's id name, but only when the stored current
 * country equals the prayer_country_real_id string.
 */
package com.qualator.global.prayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.bean.KoranChapterBean;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.PrayerKoranManager;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;

/**
 *	Quran chapter list adapter
 */
public class PrayerKoranChapterAdapter extends BaseListAdapter
{

	public PrayerKoranChapterAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final KoranChapterBean bean = (KoranChapterBean) getItem(position);
		if(bean == null){
			return null;
		}
		final ViewHolder holder;
		if(convertView == null){
			convertView = PrayerUIs.inflate(mContext, R.layout.prayer_koran_chapter_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.prayer_chapter_title);
			// Both text colours are set once at inflation, since nothing in getView changes them
			// later.
			holder.title.setTextColor(Color.parseColor("#444444"));
			holder.left_title = (TextView) convertView.findViewById(R.id.prayer_left_title);
			holder.left_title.setTextColor(Color.parseColor("#333333"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The number is looked up for the 1-based chapter position, so row 0 asks for chapter 1.
		final String str = "[" + PrayerKoranManager.getKoranChapterNumber(position + 1)+"]";
		SpannableString spanStr = new SpannableString(bean.getKoran_chapter_name() + str);
		ImageSpan span1 = new ImageSpan(mContext, R.drawable.prayer_chapter_icon_right, DynamicDrawableSpan.ALIGN_BASELINE);
		// This span covers the first character of str, the "[", and replaces it with the right
		// icon. For example, name "Ab" with str "[12]" gives length 6, so the span runs from 2 to
		// 3.
		spanStr.setSpan(span1, spanStr.length() - str.length() , spanStr.length() - str.length()+1,  SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
		ImageSpan span2 = new ImageSpan(mContext, R.drawable.prayer_chapter_icon_left, DynamicDrawableSpan.ALIGN_BASELINE);
		// The last character, the "]", is replaced by the left icon.
		spanStr.setSpan(span2, spanStr.length() - 1 , spanStr.length(),  SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
		holder.title.setText(spanStr);
		if (PrayerLanguageManager.isLeftLayoutDisplay()) {
			holder.left_title.setVisibility(View.VISIBLE);
			final String strBottom = "(" + (position + 1) +")";
			String country = PreferencesManager.getInstance().getCurrentCountry();
			// The id-name line is filled only when the stored country matches that resource
			// string; otherwise it is not set here.
			if (MuslimPrayerApplication.getContext().getString(R.string.prayer_country_real_id).equals(country)) {
				holder.left_title.setText(strBottom + bean.getKoran_chapter_id_name());
			}
		}
		return convertView;
	}

	private class ViewHolder
	{
		private TextView title, left_title;
	}
}
