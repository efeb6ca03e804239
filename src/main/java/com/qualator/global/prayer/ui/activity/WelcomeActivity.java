/*
 * Splash screen that logs how the app was launched, starts the startup task and statistics, loads
 * default city data and shows the bottom view. After 2 seconds it opens the location screen if no
 * latitude/longitude is saved, or the main screen if one is. It finishes itself 2 seconds after
 * that, and Back calls exit() instead of the default back handling.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.StartUpTask;
import com.qualator.global.prayer.tools.DefaultCityAreaInfo;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;

public class WelcomeActivity extends BaseActivity{
	
	private static final int MSG_START_APP = 1;
	
	private View mWelcomeTop;
	private View mWelcomeBottom;

	public static void launch(Context context){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, WelcomeActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	protected void initialView() {
		mWelcomeTop = findViewById(R.id.activity_welcome_top);
		mWelcomeBottom = findViewById(R.id.activity_welcome_bottom);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initialData() {
		//统计渠道值
		Intent launchIntent = getIntent();
		
		// A notification launch is logged by its action, and a launcher launch is logged as a
		// widget launch only when its "from" extra is "launch_from_widget".
		if (launchIntent != null && launchIntent.getAction().equals("action_notification_enter")) {
			StatisticsTool.get().uploadDetailLog(this, "launch", "main", "notification", null, "n_cnu");
		}else if (launchIntent != null && launchIntent.getAction().equals(Intent.ACTION_MAIN)) {
			String from = launchIntent.getStringExtra("from");			
			if(from!=null && from.equals("launch_from_widget"))
			{
				StatisticsTool.get().uploadDetailLog(this, "launch", "main", "widget", null, "l_f_w");
			}
		}
		
		//启动任务
		StartUpTask startUpTask = new StartUpTask(this);
		startUpTask.start();
		
		StatisticsTool.get().startUp(this);
		
		DefaultCityAreaInfo.initialData();
		
		mWelcomeBottom.setVisibility(View.VISIBLE);
		
		// 2 * 1000 ms, so the next screen opens 2 seconds after the data setup starts.
		mHandler.sendEmptyMessageDelayed(MSG_START_APP, 2 * 1000);
	}
	
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_APP:
				String latLngInfo = PreferencesManager.getInstance().getCurrentLatlnginfo();
				// An empty saved latitude/longitude means no location has been chosen yet, so the
				// user is sent to pick one first.
				if(TextUtils.isEmpty(latLngInfo)){
					PrayerLocationActivity.launch(WelcomeActivity.this);
				}else{
					MainActivity.launch(WelcomeActivity.this);
				}
				
				overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
				
				// The splash stays alive 2 seconds after starting the next screen, about 4 seconds
				// after initialData, before it finishes.
				this.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 2000);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isResult;
		// Back is consumed and exit() runs instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exit();
			isResult = true;
		} else {
			isResult = super.onKeyDown(keyCode, event);
		}
		return isResult;
	}
}
