/*
 * Shows one selectable background choice that is configured from XML. The first attribute of the
 * activity_backgroud styleable picks the image. A value of 0 selects a built-in drawable that
 * depends on layout direction, while 1 up to the length of the HDPI URL array loads a cached
 * remote image through CacheMannager. setSelectIconDisplay toggles the select icon, whose view
 * also depends on layout direction, and the name is a plain label held for callers.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.PrayerConstant;
import com.qualator.global.prayer.tools.StaticPool;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.xl.cache.CacheMannager;

public class PrayerBackGroudItem extends LinearLayout{
    
	private int mBgId;
    private ImageView mBackGroud;
    private ImageView mSelectIcon;  
    private String mName;

    
    public PrayerBackGroudItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.activity_backgroud_item, this);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.activity_backgroud);
        // Defaults to -1 when the attribute is absent. -1, or any value above the array length,
        // leaves the image without a background.
        mBgId = a.getInteger(0, -1);
        a.recycle();        
        initialData();
    }
    
    private void initialData() {
    	mBackGroud = (ImageView) findViewById(R.id.prayer_time_bg_item);
    	if(PrayerLanguageManager.isLeftLayoutDisplay()){
    	    mSelectIcon = (ImageView) findViewById(R.id.prayer_time_select_icon);
    	}else{
    	    mSelectIcon = (ImageView) findViewById(R.id.prayer_time_select_icon_ar);
    	}
    	
    	if(mBgId==0){
		    if(PrayerLanguageManager.isLeftLayoutDisplay()){//默认背景
		    	mBackGroud.setBackgroundResource(R.drawable.prayer_time_bg_slide_show);
		    }else{
		    	mBackGroud.setBackgroundResource(R.drawable.activity_bg_title);
		    }
		} else if (mBgId > 0 && mBgId <= StaticPool.PRAYER_TIME_TOP_BGS_HDPI.length) {
		    //获取缓存图片的路径
			String url;
			// mBgId is 1-based, so id 3 on a 320 dpi screen falls to the last branch and loads
			// PRAYER_TIME_TOP_BGS_XHDPI[2]. Only exactly HIGH, MEDIUM or LOW densities pick the
			// other two arrays. The bound check uses the HDPI array's length for all three arrays.
			int dpi = PrayerConstant.Global.DISPLAY_METRICS.densityDpi;
			if(dpi==DisplayMetrics.DENSITY_HIGH){
				url = StaticPool.PRAYER_TIME_TOP_BGS_HDPI[mBgId - 1];
			}else if(dpi==DisplayMetrics.DENSITY_MEDIUM||dpi==DisplayMetrics.DENSITY_LOW){
				url = StaticPool.PRAYER_TIME_TOP_BGS_MDPI[mBgId - 1];
			}else{
				url = StaticPool.PRAYER_TIME_TOP_BGS_XHDPI[mBgId - 1];
			}
			CacheMannager.getInstance().loadImage(url, mBackGroud);
        }
        
    }
   
    public void setSelectIconDisplay(boolean display){
    	if(display) {
    		 mSelectIcon.setVisibility(View.VISIBLE);
    	} else {
    		 mSelectIcon.setVisibility(View.GONE);
    	}
    }

    public void setItemName(String name) {
        mName = name;
    }
    
    public String getItemName() {
       // Never returns null: an unset or empty name reads as an empty string.
       return TextUtils.isEmpty(mName)?"":mName;
    }
}
