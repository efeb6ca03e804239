/*
 * Base for the app's activities: each one is pushed on a static stack when created and removed
 * when destroyed, so exit() can finish every live activity and then kill the process. onCreate
 * also sets up the image cache and the language, then calls the four subclass hooks in a fixed
 * order.
 */
package com.qualator.global.prayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.xl.cache.CacheMannager;

import java.util.Stack;

public abstract class BaseActivity extends FragmentActivity {
	private static Stack<Activity> mActivityStack = new Stack<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityStack.add(this);
		CacheMannager.init(this, null);
		PrayerLanguageManager.changeAppLanguage("");

		// Order matters: the layout must be inflated before initialView looks up views, and
		// listeners and data come after that.
		this.setContentView();
		this.initialView();
		this.setListener();
		this.initialData();
	}

	protected abstract void setContentView();

	protected abstract void initialView();

	protected abstract void setListener();

	protected abstract void initialData();

	@Override
	protected void onPause() {
		super.onPause();
		CacheMannager.getInstance().clearCacheBitmap();
	}

	/**
	 * 退出应用程序
	 */
	public static void exit() {
		while (!mActivityStack.isEmpty()) {
			Activity activity = mActivityStack.pop();
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityStack.remove(this);
	}
}
