/*
 * Shows the Quran chapter catalogue as a list, one bean per row, with a zero-padded order number
 * and a title. The row layout and the visible name depend on
 * PrayerLanguageManager.isLeftLayoutDisplay; in that mode an extra title shows the bean's id name.
 * Tapping a row logs a click statistic and opens PrayerKoranChapterActivity with the chapter path,
 * the displayed label and the order mapping.
 */
package com.qualator.global.prayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.bean.KoranCatalogBean;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.activity.PrayerKoranChapterActivity;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;

/**
 * Holy Quran Adapter
 *
 */
public class PrayerKoranCatalogAdapter extends BaseListAdapter
{

	public PrayerKoranCatalogAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final KoranCatalogBean bean = (KoranCatalogBean) getItem(position);
		if (bean == null) {
			return null;
		}
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// id_title exists only in the left layout, so it is looked up only here, and its later
			// setText sits behind the same check.
			if (PrayerLanguageManager.isLeftLayoutDisplay()) {
				convertView = PrayerUIs.inflate(mContext, R.layout.l_prayer_koran_catalog_item, parent, false);
				holder.id_title = (TextView) convertView.findViewById(R.id.prayer_id_title);
			}else{
				convertView = PrayerUIs.inflate(mContext, R.layout.prayer_koran_catalog_item, parent, false);
			}
			holder.title = (TextView) convertView.findViewById(R.id.prayer_catalog_title);
			holder.sort = (TextView) convertView.findViewById(R.id.prayer_catalog_sort);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (PrayerLanguageManager.isLeftLayoutDisplay()) {
			holder.id_title.setText(bean.getId_name());
		}
		holder.title.setText(bean.getKoran_name());
		// The mapping is treated as zero-based, so 1 is added for display: mapping 0 shows "001"
		// and mapping 113 shows "114".
		final String sort = getSortType(bean.getKoran_order_mapping() + 1);
		holder.sort.setText(sort);
		// Builds the label passed to the chapter screen, for example "001 " followed by the id
		// name in left-layout mode or the Koran name otherwise.
		final String name = sort + " " + (PrayerLanguageManager.isLeftLayoutDisplay() ? bean.getId_name() : bean.getKoran_name());

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				StatisticsTool.get().uploadDetailLog(mContext, "click",
						"koran", "chapter", null, "k_ccu");
				// The mapping is passed on without the +1 used for display.
				PrayerKoranChapterActivity.launch(mContext, bean.getKoran_path(), name, bean.getKoran_order_mapping());
			}
		});
		return convertView;
	}

	//For preview   1--->001, 100--->100
	private String getSortType(int mapping){
		String str = "";
		// Pads to three digits; values of 100 or more, including any above 999, are shown in full.
		if(mapping >=100){
			str += String.valueOf(mapping);
		}else if(mapping >=10){
			str += "0"+String.valueOf(mapping);
		}else{
			str += "00"+String.valueOf(mapping);
		}
		return str;
	}

	private class ViewHolder
	{
		private TextView id_title, title, sort;
	}
}
