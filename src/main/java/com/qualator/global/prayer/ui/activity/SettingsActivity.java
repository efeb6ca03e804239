/*
 * Settings screen where each row tap either logs a statistics event and opens another screen,
 * flips the daily reminder switch kept in preferences, or toggles which of six rings are selected.
 * The selected ring names are held in mListRingName. After every change they are joined with "-",
 * saved to preferences and broadcast, and a single-ring toggle also starts a task that updates the
 * stored prayer-time ring and restarts PrayerService. Each resume reloads the switch state, starts
 * an upgrade check whose progress comes back through mHandler, and registers a receiver that
 * closes the screen on a language change.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.PrayerSimpleAsyncTask;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.bean.StartUpBean;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.fun.manager.UpgradeManager;
import com.qualator.global.prayer.service.NotificationService;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.tools.NetWorkTypeUtils;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.SettingsManager;
import com.qualator.global.prayer.widget.PublicLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Message codes that mHandler handles: TEXT hides the loader and only refreshes the
	 * new-version badge, START shows the loader, FINISH hides the loader and reacts as if the user
	 * tapped upgrade.
	 */
	public static final int UPDATE_VERSION_TEXT = 0; 
	public static final int UPDATE_VERSION_START = 1; 
	public static final int UPDATE_VERSION_FINISH = 2;
	
	/**
	 * Joins selected ring names into one preference string and splits it back on load, e.g. ring1
	 * and ring3 are stored as "ring1-ring3".
	 */
	public static final String PRAYER_TIME_NAME_SEPARATOR = "-"; //拼接祈祷时间名称分割
	
	public static final String GOOD_COMMENT_JUMP_URL = "https://play.google.com/store/apps/details?id=com.qualator.global.prayer";
	public static final String GOOGLE_PLAY_PACKAGE_ACTIVITY = "com.android.vending.AssetBrowserActivity";
	public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
	
	/**
	 * Combined with a 1-based index in setSelectAllRingName, so view index 0 becomes "ring1".
	 */
	private static final String PRAYER_TIME_NAME_PREFIX = "ring";
	/**
	 * setSelectAllRingName compares the selected list size to this to decide that every ring is
	 * already on.
	 */
	private static final int PRAYER_TIME_NUMBER = 6; //祈祷时间个数
	
	private View mBgLayout;
	private View mCountryLayout;
	private View mRingSelectLayout;
	private View mFeedBackLayout;
	private View mAppraiseLayout;
	private View mUpgradeLayout;
	private View mAboutLayout;
	private View mRingStatisLayout;
	private View mNotiLayout;
	private View mAlgorithmLayout;
	
	private CheckBox mNotiCheck;
	
	private PublicLoadLayout mLoadLayout;
	private UpgradeManager mUpgradeManager;
	private ImageView mUpgradeNew;
	
	private TextView mRingText; 
	private ImageView mRingOne; //铃声选择
	private ImageView mRingTwo;
	private ImageView mRingThree;
	private ImageView mRingFour;
	private ImageView mRingFive;
	private ImageView mRingSix;
	private TextView mRingTxtOne; //铃声名字
	private TextView mRingTxtTwo;
	private TextView mRingTxtThree;
	private TextView mRingTxtFour;
	private TextView mRingTxtFive;
	private TextView mRingTxtSix;
	
	/**
	 * Kept in selection order and free of duplicates, because every add is guarded by a contains
	 * check.
	 */
	private List<String> mListRingName; //存储选中的ring名称
	/**
	 * Filled in order one to six, so position i always matches the name "ring" + (i+1).
	 */
	private List<ImageView> mListRingView; //ring选中框list
	
	private ImageView mRingBtn;
	
	public static void launch(Context context){
		Intent settings = new Intent(context, SettingsActivity.class);
		context.startActivity(settings);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume makes the switch and upgrade badge reflect changes made on
		// screens opened from here.
		initialData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The language receiver is removed only here, when the activity is destroyed.
		if (mLanguageReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mLanguageReceiver);
		}
	}

	@Override
	protected void setContentView() {
		// Chooses the mirrored layout when the current language displays from the left, otherwise
		// the default layout.
		if(PrayerLanguageManager.isLeftLayoutDisplay()){
			setContentView(R.layout.l_activity_settings);
		}else{
			setContentView(R.layout.activity_settings);
		}
		
	}

	@Override
	protected void initialView() {
		mRingText = (TextView) findViewById(R.id.prayer_settings_ring_text);
		mRingOne = (ImageView) findViewById(R.id.prayer_settings_ring_box_one); 
		mRingTwo = (ImageView) findViewById(R.id.prayer_settings_ring_box_two);
		mRingThree = (ImageView) findViewById(R.id.prayer_settings_ring_box_three);
		mRingFour = (ImageView) findViewById(R.id.prayer_settings_ring_box_four);
		mRingFive = (ImageView) findViewById(R.id.prayer_settings_ring_box_five);
		mRingSix = (ImageView) findViewById(R.id.prayer_settings_ring_box_six);
		mRingTxtOne = (TextView) findViewById(R.id.prayer_settings_ring_text_one); //铃声名字
		mRingTxtTwo = (TextView) findViewById(R.id.prayer_settings_ring_text_two);
		mRingTxtThree = (TextView) findViewById(R.id.prayer_settings_ring_text_three);
		mRingTxtFour = (TextView) findViewById(R.id.prayer_settings_ring_text_four);
		mRingTxtFive = (TextView) findViewById(R.id.prayer_settings_ring_text_five);
		mRingTxtSix = (TextView) findViewById(R.id.prayer_settings_ring_text_six);
		
		mUpgradeNew = (ImageView) findViewById(R.id.prayer_setting_upgrade_new);
		
		mNotiCheck = (CheckBox) findViewById(R.id.settings_noti);
		
		mRingSelectLayout = findViewById(R.id.settings_ring_select_layout); //铃声选择
		mNotiLayout = findViewById(R.id.settings_noti_layout); //今日祷告提醒总开关
		mAboutLayout = findViewById(R.id.settings_about_layout);
		mFeedBackLayout = findViewById(R.id.settings_feedback_layout);
		mCountryLayout = findViewById(R.id.settings_country_layout);
		mAppraiseLayout = findViewById(R.id.settings_appraise_layout);
		mUpgradeLayout = findViewById(R.id.settings_upgrade_layout);
		mBgLayout = findViewById(R.id.settings_bg_layout);
		mRingStatisLayout = findViewById(R.id.settings_ring_status_layout);
		mAlgorithmLayout = findViewById(R.id.settings_algorithm_layout);
		
		mLoadLayout = (PublicLoadLayout) findViewById(R.id.setting_loading_layout);
		
		mUpgradeManager = new UpgradeManager(this);
		mListRingName = new ArrayList<String>();
		mListRingView = new ArrayList<ImageView>();
		// Must run after the ring views are found and both lists are created, since it puts those
		// views into mListRingView and setRingNameSelect does nothing while mListRingName is null.
		initialRingNameSelect();
	}

	@Override
	protected void setListener() {
		
		//六个铃声点击
		mRingOne.setOnClickListener(this);
		mRingTwo.setOnClickListener(this);
		mRingThree.setOnClickListener(this);
		mRingFour.setOnClickListener(this);
		mRingFive.setOnClickListener(this);
		mRingSix.setOnClickListener(this);
		mRingTxtOne.setOnClickListener(this);
		mRingTxtTwo.setOnClickListener(this);
		mRingTxtThree.setOnClickListener(this);
		mRingTxtFour.setOnClickListener(this);
		mRingTxtFive.setOnClickListener(this);
		mRingTxtSix.setOnClickListener(this);
		mRingText.setOnClickListener(this);
		
		mRingSelectLayout.setOnClickListener(this);
		mNotiLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mFeedBackLayout.setOnClickListener(this);
		mCountryLayout.setOnClickListener(this);
		mAppraiseLayout.setOnClickListener(this);
		mUpgradeLayout.setOnClickListener(this);
		mBgLayout.setOnClickListener(this);
		mRingStatisLayout.setOnClickListener(this);
		mAlgorithmLayout.setOnClickListener(this);
	}

	/**
	 * Sets the switch from the saved preference, starts a non-user upgrade check (false), and
	 * listens for "country_language_change".
	 */
	@Override
	protected void initialData() {
		//设置今日祷告提醒开关状态
		setCheckBox(PreferencesManager.getInstance().isNotiRemind());
		
		//检测版本更新
		mUpgradeManager.settingsCommonUpgradeLogic(mHandler, false);
		
		//注册语言切换监听器
		LocalBroadcastManager.getInstance(this).registerReceiver(mLanguageReceiver, new IntentFilter("country_language_change"));
	}
	
	/**
	 * Closes this screen when the language-change broadcast arrives, so it is rebuilt with the new
	 * layout and strings the next time it is opened.
	 */
	private BroadcastReceiver mLanguageReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("country_language_change")) {
				finish();
			}
		}
	};
	
	/**
	 * Keeps the checked state and the green or grey switch drawable in step, then resets
	 * NotificationService on every call, including the call made on each resume.
	 */
	private void setCheckBox(boolean checked){
		if(checked){
			mNotiCheck.setChecked(true);
			mNotiCheck.setButtonDrawable(R.drawable.switch_background_green);
		}else{
			mNotiCheck.setChecked(false);
			mNotiCheck.setButtonDrawable(R.drawable.switch_background);
		}
		
		NotificationService.resetService();
	}
	
	/**
	 * With isClick false, it only shows or hides the new-version badge. With isClick true, it
	 * shows the "no update" toast or opens the upgrade dialog, passing true for an optional update
	 * and false for a forced one. With no version info, only a click produces the toast.
	 */
	private void updateVersionNewIcon(boolean isClick){
		StartUpBean.VersionControl version = StartUpBean.getInstance().getmVersionControl();
		if(version != null){
			switch (version.getNeedUpdate()) {
			case StartUpBean.VersionControl.NEED_NO_UPDATE: //无需更新
				mUpgradeNew.setVisibility(View.GONE);
				if(isClick){
					Toast.makeText(this, getString(R.string.prayer_upgrade_tips), Toast.LENGTH_SHORT).show();
				}
				break;
			case StartUpBean.VersionControl.NEED_COMMON_UPDATE: //选择更新
				if(isClick){
					mUpgradeManager.upgradeVersionDialog(true);
					// Leaving the case here on a click skips the badge, so a tap opens the dialog
					// without changing its visibility.
					break;
				}
				mUpgradeNew.setVisibility(View.VISIBLE);
				break;
			case StartUpBean.VersionControl.NEED_FORCE_UPDATE: //强制更新
				if(isClick){
					mUpgradeManager.upgradeVersionDialog(false);
					break;
				}
				mUpgradeNew.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}else{
			if(isClick){
				Toast.makeText(this, getString(R.string.prayer_upgrade_tips), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Most navigation rows first log a click event with a short tag and then open their
		// screen; the about row opens its screen without logging.
		switch (v.getId()) {
		case R.id.settings_country_layout: //选择国家
			StatisticsTool.get().uploadDetailLog(this, "click", "settings", "selectCountry", null, "s_csp");
			PrayerLocationActivity.launch(this);
			break;
		case R.id.settings_ring_status_layout: //ring播放状态
			StatisticsTool.get().uploadDetailLog(this, "click", "settings", "ringstatus", null, "ri_st");
			PrayerRingStatusActivity.launch(this);
			break;
		case R.id.settings_algorithm_layout: //选择祈祷时间算法
			StatisticsTool.get().uploadDetailLog(this, "click", "settings", "algorithm", null, "al_en");
			PrayerAlgorithmActivity.launch(this);
			break;	
		// The box and the label of each ring lead to the same toggle, and each case passes its own
		// ring name and box view.
		case R.id.prayer_settings_ring_box_two: 
		case R.id.prayer_settings_ring_text_two:
			setRingNameSelect("ring2", mRingTwo, true);
			break;
		case R.id.prayer_settings_ring_box_one: 
		case R.id.prayer_settings_ring_text_one:
			setRingNameSelect("ring1", mRingOne, true);
			break;
		case R.id.prayer_settings_ring_box_four: 
		case R.id.prayer_settings_ring_text_four:
			setRingNameSelect("ring4", mRingFour, true);
			break;
		case R.id.prayer_settings_ring_box_three: 
		case R.id.prayer_settings_ring_text_three:
			setRingNameSelect("ring3", mRingThree, true);
			break;
		case R.id.prayer_settings_ring_box_six: 
		case R.id.prayer_settings_ring_text_six:
			setRingNameSelect("ring6", mRingSix, true);
			break;
		case R.id.prayer_settings_ring_box_five: 
		case R.id.prayer_settings_ring_text_five:
			setRingNameSelect("ring5", mRingFive, true);
			break;
		// Tapping the ring header text selects all six rings, or clears them all if all six are
		// already selected.
		case R.id.prayer_settings_ring_text:
			setSelectAllRingName(true);
			break;
		case R.id.settings_ring_select_layout:
			StatisticsTool.get().uploadDetailLog(this, "click", "settings", "chooseRings", null, "s_mis");
			PrayerMusicSelectActivity.launch(this);
			break;
		case R.id.settings_noti_layout:
			// Saves the opposite of the current switch state first, then redraws the switch and
			// resets the notification service.
			if(mNotiCheck.isChecked()){
				PreferencesManager.getInstance().setNotiRemind(false);
				setCheckBox(false);
			}else{
				PreferencesManager.getInstance().setNotiRemind(true);
				setCheckBox(true);
			}
			break;
		case R.id.settings_bg_layout:
			StatisticsTool.get().uploadDetailLog(this, "click", "settings", "background", null, "s_bgp");
			PrayerBackGroudActivity.launch(this);
			break;
		case R.id.settings_appraise_layout:
			StatisticsTool.get().uploadDetailLog(this, "click", "settings", "appraise", null, "s_uap");
			openGooglePlay(this);
			break;
		case R.id.settings_feedback_layout:
			StatisticsTool.get().uploadDetailLog(this, "click", "settings", "feedback", null, "s_fbs");
			PrayerFeedBackActivity.launch(this);
			break;
		case R.id.settings_upgrade_layout:
			StatisticsTool.get().uploadDetailLog(this, "click", "settings", "upgrade", null, "s_oup");
			// Without a network connection the tap does nothing: no check starts and no loader or
			// toast appears.
			if(NetWorkTypeUtils.isNetAvailable(this)){
				mUpgradeManager.settingsCommonUpgradeLogic(mHandler, true);
			}
			break;
		case R.id.settings_about_layout:
			PrayerAboutActivity.launch(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * On a click, it removes a selected name or adds an unselected one, swaps the box image, and
	 * starts a ring update task with status 1 for removal or 0 for addition. Without a click,
	 * which is the restore path, it only adds the name and checks the box without touching the
	 * database. Both paths then save and broadcast the full list.
	 */
	private void setRingNameSelect(String ring_name, ImageView view, boolean isClick){
		if(mListRingName != null){
			if(isClick){
				if(mListRingName.contains(ring_name)){ //如果有ring，移除
					mListRingName.remove(ring_name);
					view.setImageResource(R.drawable.prayer_settings_box_unchecked);
					startRingUpdateTask(SettingsManager.getRingRealName(ring_name), 1);
				}else{
					if(!mListRingName.contains(ring_name)){
						mListRingName.add(ring_name);
					}
					view.setImageResource(R.drawable.prayer_settings_box_checked);
					startRingUpdateTask(SettingsManager.getRingRealName(ring_name), 0);
				} 
			}else{
				if(!mListRingName.contains(ring_name)){
					mListRingName.add(ring_name);
				}
				view.setImageResource(R.drawable.prayer_settings_box_checked);
			}
			
			setPreferenceRingName();
		}
	}
	
	/**
	 * Builds the joined string by putting the separator only between names, e.g. [ring2, ring5]
	 * gives "ring2-ring5", and an empty list saves and broadcasts "".
	 */
	private void setPreferenceRingName(){
		if(mListRingName != null){
			String nameAll = "";
			if(mListRingName.size() > 0){
				for(int i=0; i<mListRingName.size(); i++){
					if(TextUtils.isEmpty(nameAll)){
						nameAll = mListRingName.get(i);
					}else{
						nameAll += PRAYER_TIME_NAME_SEPARATOR + mListRingName.get(i);
					}
				}
			}
			
			PreferencesManager.getInstance().setRingNameAll(nameAll);
			
			PrayerTools.sendRingChangedBroadcast(this, nameAll);
		}
	}
	
	/**
	 * Restores the checkboxes from the saved string when the view is set up; a saved "ring4-ring1"
	 * checks boxes four and one.
	 */
	private void initialRingNameSelect(){
		if(mListRingView != null){
			mListRingView.clear();
			mListRingView.add(mRingOne);
			mListRingView.add(mRingTwo);
			mListRingView.add(mRingThree);
			mListRingView.add(mRingFour);
			mListRingView.add(mRingFive);
			mListRingView.add(mRingSix);
		}
		
		String nameAll = PreferencesManager.getInstance().getRingNameAll();
		// Tokens other than ring1 to ring6 are skipped; an empty saved string unchecks every box
		// and saves "" again.
		if(!TextUtils.isEmpty(nameAll)){
			String[] ringNames = nameAll.split(PRAYER_TIME_NAME_SEPARATOR);
			if(ringNames != null){
				for(int i=0; i<ringNames.length; i++){
					if("ring1".equals(ringNames[i])){
						setRingNameSelect("ring1", mRingOne, false);
					}else if("ring2".equals(ringNames[i])){
						setRingNameSelect("ring2", mRingTwo, false);
					}else if("ring3".equals(ringNames[i])){
						setRingNameSelect("ring3", mRingThree, false);
					}else if("ring4".equals(ringNames[i])){
						setRingNameSelect("ring4", mRingFour, false);
					}else if("ring5".equals(ringNames[i])){
						setRingNameSelect("ring5", mRingFive, false);
					}else if("ring6".equals(ringNames[i])){
						setRingNameSelect("ring6", mRingSix, false);
					}
				}
			}
		}else{
			setSelectAllRingName(false);
		}
	}
	
	/**
	 * When all six are selected, the list is cleared and, on a click, every box is unchecked.
	 * Otherwise a click adds each missing name and checks every box, e.g. 4 selected become 6. On
	 * the restore path every box is unchecked. It never starts ring update tasks; it only saves
	 * and broadcasts the resulting list.
	 */
	private void setSelectAllRingName(boolean isClick){
		if(mListRingView != null && mListRingView.size()>0){
			if(mListRingName != null){
				boolean isAllSelect = false;
				// Since the list holds no duplicates, a size of 6 means every ring is selected.
				if(mListRingName.size() == PRAYER_TIME_NUMBER){
					isAllSelect = true;
					mListRingName.clear();
				}
				
				for(int i=0; i<mListRingView.size(); i++){
					ImageView view = mListRingView.get(i);
					if(isClick){
						if(isAllSelect){
							view.setImageResource(R.drawable.prayer_settings_box_unchecked);
						}else{
							String name = PRAYER_TIME_NAME_PREFIX + (i+1);
							if(!mListRingName.contains(name)){
								mListRingName.add(name);
							}
							view.setImageResource(R.drawable.prayer_settings_box_checked);
						}
					}else{
						view.setImageResource(R.drawable.prayer_settings_box_unchecked);
					}
					
				}
			}
			
			setPreferenceRingName();
		}
	}
	
	/**
	 * Starts a one-off task that writes one ring's change to the database; status is 0 when the
	 * ring was turned on and 1 when it was turned off.
	 */
	public void startRingUpdateTask(String name, int status){
		PrayerTimeRingUpdateTask timeTask = new PrayerTimeRingUpdateTask(this, name, status);
		timeTask.start();
	}
	
	
	/**
	 * 修改指定祈祷时间ring
	 */
	private class PrayerTimeRingUpdateTask extends PrayerSimpleAsyncTask<CityAndTimeBean.PrayerTime>{
		
		/**
		 * Ring name as returned by SettingsManager.getRingRealName, not the short "ringN" key.
		 */
		private String name;
		private int status;
		
		public PrayerTimeRingUpdateTask(Context context , String name, int status) {
			super(context);
			this.name = name;
			this.status = status;
		}
		
		@Override
		public CityAndTimeBean.PrayerTime doInBackground() {
			// Updates the stored ring for the matching prayer-time range, then resets
			// PrayerService so it uses the changed rings; nothing is returned.
			DBManager.getInstance().getMuslimPrayerHandler().updatePrayerTimeRangeRing(name, status);
			
			PrayerService.resetService(); //重启service选择不同铃声广播
			
			return null;
		}

		/**
		 * The result is always null, so there is nothing to do here.
		 */
		@Override
		public void onPostExecute(CityAndTimeBean.PrayerTime result) {
			
		}
	}
	
	/**
	 * Runs on the main thread and drives the loader and the version badge from the upgrade check
	 * messages listed above.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case UPDATE_VERSION_TEXT:
				mLoadLayout.finish();
				updateVersionNewIcon(false);
				break;
			case UPDATE_VERSION_START:
				mLoadLayout.loading();
				break;
			case UPDATE_VERSION_FINISH:
				mLoadLayout.finish();
				updateVersionNewIcon(true);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * If the Play Store package is installed, it opens its store activity directly with
	 * FLAG_ACTIVITY_NEW_TASK, which also lets a non-activity context start it. Otherwise it fires
	 * a plain VIEW intent on the store URL for any handler. Any exception, such as no activity
	 * found, is printed and ignored.
	 */
	public static void openGooglePlay(Context context){
		try {
			if (PrayerTools.checkPackage(context, GOOGLE_PLAY_PACKAGE_NAME)) {
				Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(GOOD_COMMENT_JUMP_URL));
				googlePlayIntent
						.setClassName(GOOGLE_PLAY_PACKAGE_NAME,
								GOOGLE_PLAY_PACKAGE_ACTIVITY);
				googlePlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(googlePlayIntent);
			} else {
				Intent lIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(GOOD_COMMENT_JUMP_URL));
				context.startActivity(lIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
