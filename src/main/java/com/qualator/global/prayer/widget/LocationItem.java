/*
 * Renders one row of a location picker: a flag, a name and an arrow. setViewsWithFlag is the
 * country form, which picks a localized country name and a flag drawable for one of eight
 * two-letter codes. setViewsWithoutFlag is the city form, which shows a caller-supplied label,
 * hides the arrow and stores city, info and country. The getters return whatever the last of these
 * calls stored, so callers can read the chosen location back from the row itself.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualator.global.prayer.R;

public class LocationItem extends RelativeLayout {
    
    private Context mContext;
    
    private ImageView flag;
    private TextView name;
    
    private ImageView arrow;
    
    private String info;
    private String city;
    private String country;//country code
    
    /**
     * Set only by setViewsWithFlag for a recognized code, so it stays null after city-form setup
     * alone.
     */
    private String infoToShow;//mainly for country

    public LocationItem(Context context) {
        super(context);
        init(context);
    }
    
    public LocationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.location_item, this);
        initialview();
    }
    
    /**
     * country must be non-null. It is stored and the flag is made visible before any matching, so
     * a code outside the eight listed leaves a visible flag while the name text, flag background
     * and infoToShow stay unchanged.
     */
    public void setViewsWithFlag(String country){
    	this.country = country;
    	flag.setVisibility(View.VISIBLE);
		if(country.equals("ar")){
			infoToShow = mContext.getString(R.string.location_country_ar);
			flag.setBackgroundResource(R.drawable.ar);
			name.setText(infoToShow);
			return;
		}else if(country.equals("id")){
			infoToShow = mContext.getString(R.string.location_country_id);
			flag.setBackgroundResource(R.drawable.id);
			name.setText(infoToShow);
			return;
		}else if(country.equals("sa")){
			infoToShow = mContext.getString(R.string.location_country_sa);
			flag.setBackgroundResource(R.drawable.sa);
			name.setText(infoToShow);
			return;
		}else if(country.equals("iq")){
			infoToShow = mContext.getString(R.string.location_country_iq);
			flag.setBackgroundResource(R.drawable.iq);
			name.setText(infoToShow);
			return;
		}else if(country.equals("tr")){
			infoToShow = mContext.getString(R.string.location_country_tr);
			flag.setBackgroundResource(R.drawable.tr);
			name.setText(infoToShow);
			return;
		}else if(country.equals("cn")){
			infoToShow = mContext.getString(R.string.location_country_cn);
			flag.setBackgroundResource(R.drawable.cn);
			name.setText(infoToShow);
			return;
		}else if(country.equals("ae")){
			infoToShow = mContext.getString(R.string.location_country_ae);
			flag.setBackgroundResource(R.drawable.ae);
			name.setText(infoToShow);
			return;
		}else if(country.equals("ma")){
			infoToShow = mContext.getString(R.string.location_country_ma);
			flag.setBackgroundResource(R.drawable.ma);
			name.setText(infoToShow);
			return;
		}
    }
    
    /**
     * Displays cityToShow but stores city separately, so getCity can differ from the shown text.
     * Flag visibility and infoToShow are left as they were.
     */
    public void setViewsWithoutFlag(String cityToShow,String info, String country,String city){

		name.setText(cityToShow);
		hideArrow();
		
		this.city = city;
		this.info = info;
		this.country = country;
		
    }
    
    public void hideArrow(){
    	// INVISIBLE keeps the arrow's space in the layout, unlike GONE.
    	arrow.setVisibility(View.INVISIBLE);
    }
    
    private void initialview() {
        flag = (ImageView)findViewById(R.id.location_item_flag);
        name = (TextView)findViewById(R.id.location_item_name);
        arrow = (ImageView)findViewById(R.id.location_item_arrow);
    }
    
    public String getCity() {
		return city;
	}
    
    public String getInfo() {
    	return info;
	}
    
    public String getCountry() {
    	return country;
    }
    
    public String getInfoToShow(){
    	return infoToShow;
    }
    
}
