/*
 * Hosts two swipeable pages, prayer time and tools, in a ViewPager with a tab strip and a settings
 * button. Page order depends on PrayerLanguageManager.isLeftLayoutDisplay(): in the left layout
 * time is page 0 and tools is page 1, and otherwise the list is reversed. The click listeners, tab
 * highlighting and log calls apply the same swap, so each page index maps to its own tab. A local
 * language-change broadcast restarts the activity, and two back presses within two seconds exit
 * the app.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.adapter.PrayerFragmentAdapter;
import com.qualator.global.prayer.fun.manager.UpgradeManager;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.Statistician;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.fragment.PrayerTimeFragment;
import com.qualator.global.prayer.ui.fragment.PrayerToolsFragment;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private View selector_time;
	private View selector_tools;

	private ViewPager mPager;
	private RelativeLayout mLayoutTime;
	private RelativeLayout mLayoutTools;
	private ArrayList<Fragment> mFragmentList;

	private ImageView mSettingBtn;
	/**
	 * Index of the page last selected; public, and written only by the two tab-status methods
	 * here.
	 */
	public int mCurrentIndex = 0;

	private static final int APP_PRAYER_FIRST_FLAG = 0;
	private static final int APP_PRAYER_SECOND_FLAG = 1;
	
	/**
	 * True for two seconds after a first back press; a second press while it is set exits.
	 */
	private boolean isAlreadyKeyBack = false;
	
	public static void launch(Context context) {
		// Records the first-entry date only once, when nothing is stored yet; later launches keep
		// the earlier value.
		String time = PreferencesManager.getInstance().getFirstEnterAppTime();
		if (TextUtils.isEmpty(time))
			PreferencesManager.getInstance().setFirstEnterAppTime(PrayerTools.getCurrentDateDiffCountry());
		Intent intent = new Intent(context, MainActivity.class);
		// SINGLE_TOP reuses this activity if it is already at the top of the stack instead of
		// stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the layout, views and pager are already set up by the base
		// hooks when the upgrade check starts.
		this.checkUpgradeLogic();
	}

	@Override
	protected void setContentView() {
		if(PrayerLanguageManager.isLeftLayoutDisplay()){
			setContentView(R.layout.activity_main);
		}else{
			setContentView(R.layout.r_activity_main);
		}
	}

	@Override
	public void initialView() {
		mPager = (ViewPager) findViewById(R.id.pager);

		mLayoutTime = (RelativeLayout) findViewById(R.id.layout_time);
		mLayoutTools = (RelativeLayout) findViewById(R.id.layout_tools);

		// Each tab layout holds its own underline view with the same tag, so each lookup is scoped
		// to its own layout.
		selector_time = mLayoutTime.findViewWithTag("activity_main_selector_line");

		selector_tools = mLayoutTools.findViewWithTag("activity_main_selector_line");

		mSettingBtn = (ImageView) findViewById(R.id.main_setting_enter);
	}

	@Override
	public void setListener() {
		// Indices follow the page order built in initialData: the left layout puts time first,
		// otherwise tools comes first.
		if(PrayerLanguageManager.isLeftLayoutDisplay()){
			mLayoutTools.setOnClickListener(new MyOnClickListener(APP_PRAYER_SECOND_FLAG));
			mLayoutTime.setOnClickListener(new MyOnClickListener(APP_PRAYER_FIRST_FLAG));
		}else{
			mLayoutTools.setOnClickListener(new MyOnClickListener(APP_PRAYER_FIRST_FLAG));
			mLayoutTime.setOnClickListener(new MyOnClickListener(APP_PRAYER_SECOND_FLAG));
		}

		mSettingBtn.setOnClickListener(this);
	}

	/**
	 * Jumps the pager to the page index it was built with.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	@Override
	public void initialData() {
		mFragmentList = new ArrayList<Fragment>();
		Fragment fragmentOne = PrayerTimeFragment.newInstance();
		Fragment fragmentTwo = PrayerToolsFragment.newInstance();
		// Page order is mirrored for the non-left layout; the listeners, tab states and logs rely
		// on this order.
		if(PrayerLanguageManager.isLeftLayoutDisplay()){
			mFragmentList.add(fragmentOne);
			mFragmentList.add(fragmentTwo);
		}else{
			mFragmentList.add(fragmentTwo);
			mFragmentList.add(fragmentOne);
		}
		
		PrayerFragmentAdapter adapter = new PrayerFragmentAdapter(getSupportFragmentManager(), mPager, mFragmentList);
		adapter.setOnExtraPageChangeListener(new PrayerFragmentAdapter.OnExtraPageChangeListener() {

            @Override
            public void onExtraPageSelected(int i) {
	        	if(PrayerLanguageManager.isLeftLayoutDisplay()){
	        		setTabPressedStatusL(i);
	        	}else{
	        		setTabPressedStatus(i);
	        	}
	        	sendLogs(i); 
            }
    	});

    	adapter.setCurrentItem();
    	
    	// Marks the time tab as selected at start: index 0 in the left layout, and the last index
    	// (1 with two pages) in the other layout, where time comes last.
    	if(PrayerLanguageManager.isLeftLayoutDisplay()){
    		setTabPressedStatusL(APP_PRAYER_FIRST_FLAG);
    	}else{
    		setTabPressedStatus(mFragmentList.size()-1);
    	}
    	
		LocalBroadcastManager.getInstance(this).registerReceiver(mLanguageReceiver, new IntentFilter("country_language_change"));
	}
	
	private BroadcastReceiver mLanguageReceiver = new BroadcastReceiver() {						
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes this instance, reapplies the app language, then starts a fresh MainActivity
			// so that setContentView and the page order are evaluated again under the new
			// language.
			if (intent != null && intent.getAction().equals("country_language_change")) {
				finish();
				PrayerLanguageManager.changeAppLanguage("");
				launch(MainActivity.this);
			}
			
		}
	};

	/**
	 * 根据ViewePager的当前Index设置相应的提示文字颜色的高亮和底部横线的显示
	 * @param viewIndex ViewPager的当前Index
	 */
	private void setTabPressedStatusL(int viewIndex){
		switch (viewIndex) {
			case APP_PRAYER_FIRST_FLAG:
				mLayoutTime.setSelected(true);
				mLayoutTools.setSelected(false);
			
				selector_time.setVisibility(View.VISIBLE);
				selector_tools.setVisibility(View.GONE);
				break;
				
			case APP_PRAYER_SECOND_FLAG:
				mLayoutTime.setSelected(false);
				mLayoutTools.setSelected(true);
				
				selector_tools.setVisibility(View.VISIBLE);
				selector_time.setVisibility(View.GONE);
				break;

			default:
				break;
		 }
		 mCurrentIndex = viewIndex;
	}
	
	/**
	 * Same as setTabPressedStatusL but for the mirrored order, where index 0 is the tools page and
	 * index 1 the time page; any other index leaves the views unchanged but still sets
	 * mCurrentIndex.
	 */
	private void setTabPressedStatus(int viewIndex){
		switch (viewIndex) {
		case APP_PRAYER_FIRST_FLAG:
			mLayoutTime.setSelected(false);
			mLayoutTools.setSelected(true);
		
			selector_tools.setVisibility(View.VISIBLE);
			selector_time.setVisibility(View.GONE);
			break;
			
		case APP_PRAYER_SECOND_FLAG:
			mLayoutTime.setSelected(true);
			mLayoutTools.setSelected(false);
			
			selector_time.setVisibility(View.VISIBLE);
			selector_tools.setVisibility(View.GONE);
			break;

		default:
			break;
	 }
	 mCurrentIndex = viewIndex;
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_setting_enter:
				SettingsActivity.launch(this);
				// The settings tap is logged under the UI_SETTING_NUMBER_UV key after the settings
				// screen is started.
				StatisticsTool.get().uploadDetailLog(this, "click", "main", "settings", null, Statistician.UI_SETTING_NUMBER_UV);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes 0 to the foreground/background status key when this activity is destroyed.
		Statistician.logInt(this, Statistician.APP_ENTER_APP_STATUS, Statistician.LogValue.LOG_VALUE_ZERO);
		if (mLanguageReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mLanguageReceiver);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	if (!isAlreadyKeyBack) {
	    		isAlreadyKeyBack = true;
	    		// A new Timer clears the flag after 2000 ms on its own thread; the first press is
	    		// consumed by returning true and only shows the exit hint.
	    		Timer timer = new Timer();
	    		timer.schedule(new TimerTask(){

					@Override
					public void run() {
						isAlreadyKeyBack = false;
					}
	    	    }, 2000);
	    		PrayerUIs.showToast(this, R.string.activity_main_exit_tips);
	    		return true;
	    	} else {
	    		// 第二次点击退出应用
		   		 exit();
	    	}
	    }
	    
		// Reached for other keys, and after exit() on a second back press.
		return super.onKeyDown(keyCode, event);
	}
	
	private void checkUpgradeLogic(){
		UpgradeManager upgrade = new UpgradeManager(this);
		upgrade.enterAppCheckUpgrade();
	}
	
	/**
	 * Logs a tab switch by page index; the same index means time in one layout and tools (logged
	 * as the koran tab) in the other, so each branch maps it back to the matching key.
	 */
	private void sendLogs(int i) {
		switch (i) {
		case APP_PRAYER_FIRST_FLAG:
			if(PrayerLanguageManager.isLeftLayoutDisplay()){
				StatisticsTool.get().uploadDetailLog(this, "click", "main", "enterTime", null, Statistician.UI_TIME_TAB_UV);
			}else{
				StatisticsTool.get().uploadDetailLog(this, "click", "main", "enterKoran", null, Statistician.UI_KORAN_TAB_UV);
			}

			break;
		case APP_PRAYER_SECOND_FLAG:
			if(PrayerLanguageManager.isLeftLayoutDisplay()){
				StatisticsTool.get().uploadDetailLog(this, "click", "main", "enterKoran", null, Statistician.UI_KORAN_TAB_UV);
			}else{
				StatisticsTool.get().uploadDetailLog(this, "click", "main", "enterTime", null, Statistician.UI_TIME_TAB_UV);
			}
			
			break;
		default:
			break;
		}
	}
}
