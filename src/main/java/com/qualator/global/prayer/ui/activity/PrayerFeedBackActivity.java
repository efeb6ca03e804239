/*
 * Shows a feedback form, checks the contact e-mail and sends the text with device details to the
 * server. Views are looked up in initialView and listeners attached in setListener; initialData
 * hides the loading overlay so the empty form shows. A tap on the confirm view goes to onClick,
 * which accepts the e-mail only if it is present, at most EMAIL_MAX_LENGTH characters and a
 * network is up; submit then fills a FeedBackBean and starts PrayerFeedBackTask, whose callback
 * either closes the screen with a toast or leaves the load layout showing its empty state.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.PrayerFeedBackTask;
import com.qualator.global.prayer.bean.FeedBackBean;
import com.qualator.global.prayer.tools.NetWorkTypeUtils;
import com.qualator.global.prayer.tools.PrayerConstant;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PrayerUIs;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.widget.PublicLoadLayout;

/**
 * Feedback form: text with a character counter and a required e-mail, sent with the phone details
 * through PrayerFeedBackTask.
 */
public class PrayerFeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Upper limit on the trimmed e-mail: 100 characters pass, 101 are refused with a toast.
	 */
	private static final int EMAIL_MAX_LENGTH = 100;

	private EditText mContent;
	private TextView mWordsNum;
	private EditText mEmail;
	private View mConfirm;
	private PublicLoadLayout mLoadLayout;

	/**
	 * Starts the screen from any Context; a non-activity Context would need
	 * FLAG_ACTIVITY_NEW_TASK, which is not added here.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, PrayerFeedBackActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_feed_back);
	}

	@Override
	protected void initialView() {
		mContent = (EditText) findViewById(R.id.feed_back_content);
		mWordsNum = (TextView) findViewById(R.id.feed_back_words_num);
		mEmail = (EditText) findViewById(R.id.feed_back_email);
		mConfirm = findViewById(R.id.feed_back_confirm);
		mLoadLayout = (PublicLoadLayout) findViewById(R.id.fragment_loading_layout);
	}

	@Override
	protected void setListener() {
		mConfirm.setOnClickListener(this);
		// Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length of the text, counting characters rather than words
				// despite the field name; typing "abc" shows the count 3.
				mWordsNum.setText(getString(R.string.feed_back_content_num, s.length()));
			}
		});
	}

	@Override
	protected void initialData() {
		mLoadLayout.finish();
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so an e-mail of only spaces counts as empty and the length limit applies
		// without the surrounding spaces.
		String email = mEmail.getText().toString().trim();
		// Checks run in this order, and only the first failing one shows its toast; the feedback
		// text itself is not checked and may be empty.
		if (TextUtils.isEmpty(email)) {
			PrayerUIs.showToast(this, R.string.feed_back_email_null);
		} else if (email.length() > EMAIL_MAX_LENGTH) {
			PrayerUIs.showToast(this, R.string.feed_back_email_too_long);
		} else if (!NetWorkTypeUtils.isNetAvailable(this)) {
			PrayerUIs.showToast(this, R.string.feed_back_no_net);
		} else {
			submit(email);
		}
	}

	private void submit(String email) {
		FeedBackBean bean = new FeedBackBean();
		// The text is sent untrimmed, unlike the e-mail.
		bean.setDescription(mContent.getText().toString());
		bean.setEmail(email);
		bean.setFeedback_type("0");
		bean.setMobile_brand(PrayerTools.getBrandName());
		bean.setMobile_model(PrayerTools.getDeviceName());
		bean.setMobile_app_version(PrayerConstant.Global.VERSION);
		bean.setMobile_net_type(NetWorkTypeUtils.getNetName());
		bean.setProductLine(PrayerConstant.Global.APP_NAME);
		// The overlay covers the form while the task runs, so a second tap on confirm cannot start
		// another submit.
		mLoadLayout.loading();
		PrayerFeedBackTask task = new PrayerFeedBackTask(this, bean);
		task.setmCallBack(new PrayerFeedBackTask.FeedBackCallBack() {
			@Override
			public void onFinish(int resultCode) {
				// On success the overlay is hidden before finish(), and the toast is tied to this
				// activity's context.
				if (resultCode == SUCCESS) {
					mLoadLayout.finish();
					PrayerUIs.showToast(PrayerFeedBackActivity.this, R.string.feed_back_success_tips);
					finish();
				} else {
					// Any other result keeps the activity open with the load layout in its empty
					// state and no toast.
					mLoadLayout.dataNull();
				}
			}
		});
		task.start();
	}
}
