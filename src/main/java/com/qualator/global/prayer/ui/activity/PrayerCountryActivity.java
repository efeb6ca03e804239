/*
 * Lets the user pick one of six countries and confirm it; each country button only calls
 * setTabPressedStatus, which highlights one button and records the name in mCurrentCountry. On
 * confirm with no stored country (first entry), the choice is saved straight away, the stored city
 * is cleared, MainActivity is opened and this screen closes. Otherwise an unchanged country just
 * closes the screen, while a changed one runs PrayerCityAndTimeTask. That task's callback saves
 * the country and signals mHandler, which toasts and finishes. initialData relies on initialView
 * having already looked up the buttons.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.PrayerCityAndTimeTask;
import com.qualator.global.prayer.tools.NetWorkTypeUtils;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.widget.PublicLoadLayout;

public class PrayerCountryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for the "from" extra passed to launch; in this class only FROM_WELCOME is tested, in
     * onKeyDown.
     */
    public static final int FROM_SETTINGS = 1;
    public static final int FROM_WELCOME = 2;
    /**
     * Message codes sent to mHandler from the task callback to pick the success or failure toast.
     */
    private static final int MSG_TOAST_SUCCESS = 0;
    private static final int MSG_TOAST_FAIL = 1;

    private Button mCountrySa;// 沙特阿拉伯
    private Button mCountryMa;// 摩洛哥
    private Button mCountryId;// 印度尼西亚
    private Button mCountryAr;// 阿根廷
    private Button mCountryAe;// 阿联酋
    private Button mCountryIq;// 伊拉克
    private Button mConfirmBtn;// 确认按钮

    private PublicLoadLayout mLoadLayout;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Last name passed to setTabPressedStatus; initialData always sets it, so confirm compares or
     * saves a real name.
     */
    private String mCurrentCountry = "";//当前选择的国家

    /**
     * Set in initialData when no country is stored; it makes confirm save locally without any
     * network request.
     */
    private boolean mIsFirstEnter = false;// 是否首次进入
    /**
     * Stays 0 when the launching intent carries no "from" extra.
     */
    private int from = 0;// 何处进入

    /**
     * The caller's origin is stored as an int extra and read back in initialData.
     */
    public static void launch(Context context, int from) {
        Intent intent = new Intent(context, PrayerCountryActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_country);
    }

    @Override
    protected void initialView() {
        mCountryAr = (Button) findViewById(R.id.activity_country_ar);
        mCountrySa = (Button) findViewById(R.id.activity_country_sa);
        mCountryId = (Button) findViewById(R.id.activity_country_id);
        mCountryMa = (Button) findViewById(R.id.activity_country_ma);
        mCountryAe = (Button) findViewById(R.id.activity_country_ae);
        mCountryIq = (Button) findViewById(R.id.activity_country_iq);
        mConfirmBtn = (Button) findViewById(R.id.prayer_dialog_confirm);
        mLoadLayout = (PublicLoadLayout) findViewById(R.id.activity_country_loading_layout);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void setListener() {
        mCountryAr.setOnClickListener(this);
        mCountrySa.setOnClickListener(this);
        mCountryId.setOnClickListener(this);
        mCountryMa.setOnClickListener(this);
        mCountryAe.setOnClickListener(this);
        mCountryIq.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void initialData() {
        // A null or empty stored country means first entry; the ar string is used as the default
        // so one button is highlighted.
        String currCountry = PreferencesManager.getInstance().getCurrentCountry();
        if (TextUtils.isEmpty(currCountry)) {
            mIsFirstEnter = true;
            // 无国家信息，首次进入
            currCountry = getString(R.string.prayer_country_real_ar); // 默认
        }
        setTabPressedStatus(currCountry);

        // from is read after the selection is set up; only the back-key handling uses it.
        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Country buttons only change the highlighted choice; nothing is stored until the confirm
        // button is pressed.
        switch (v.getId()) {
            case R.id.activity_country_ar:
                setTabPressedStatus(getString(R.string.prayer_country_real_ar));
                break;
            case R.id.activity_country_sa:
                setTabPressedStatus(getString(R.string.prayer_country_real_sa));
                break;
            case R.id.activity_country_id:
                setTabPressedStatus(getString(R.string.prayer_country_real_id));
                break;
            case R.id.activity_country_ma:
                setTabPressedStatus(getString(R.string.prayer_country_real_ma));
                break;
            case R.id.activity_country_ae:
                setTabPressedStatus(getString(R.string.prayer_country_real_ae));
                break;
            case R.id.activity_country_iq:
                setTabPressedStatus(getString(R.string.prayer_country_real_iq));
                break;

            case R.id.prayer_dialog_confirm:
                // First entry saves the country with no server call, clears the city and
                // broadcasts a reload with false before closing.
                if (mIsFirstEnter) {
                    // 首次进入，跳转到MainActivity
                    mIsFirstEnter = false;

                    MainActivity.launch(this);
                    PreferencesManager.getInstance().setCurrentCountry(mCurrentCountry);
                    PreferencesManager.getInstance().setCurrentCity("");
                    PrayerTools.sendReloadDataBroadcast(this, false);
                    finish();
                } else {
                    String currCountry = PreferencesManager.getInstance().getCurrentCountry();
                    // An empty mCurrentCountry never counts as unchanged, so it would go to the
                    // request branch.
                    if (!TextUtils.isEmpty(mCurrentCountry) && mCurrentCountry.equals(currCountry)) {
                        // 与原来进入时国家一致，直接退出
                        finish();
                    } else {
                        // The stored city is cleared before the request, whose reply stores the
                        // country's default city; the new country is saved only on success.
                        PreferencesManager.getInstance().setCurrentCity("");
                        requestSeverData();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // When opened from the welcome flow, back calls exit() and consumes the key; other keys
        // and origins get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && from == FROM_WELCOME) {
            exit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void requestSeverData() {
        // With no network nothing is requested and the screen stays open with the choice unsaved.
        if (NetWorkTypeUtils.isNetAvailable(this)) {
            // The load layout's retry hook reruns this whole method, using whatever
            // mCurrentCountry holds at that moment.
            mLoadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {
                @Override
                public void refreshData() {
                    requestSeverData();
                }
            });
            // The task is given the chosen country and the load layout; its result arrives only
            // through the callback set below.
            PrayerCityAndTimeTask prayerTask = new PrayerCityAndTimeTask(this, "", mCurrentCountry, mLoadLayout);
            prayerTask.setmCallBack(new PrayerCityAndTimeTask.PrayerTimeCallBack() {
                @Override
                public void onFinish(int state) {
                    // FINISHED stores the country and triggers the success path; UNFINISHED only
                    // shows the failure toast; other states are ignored.
                    switch (state) {
                        case PrayerCityAndTimeTask.PrayerTimeCallBack.FINISHED:
                            // 获取数据成功
                            PreferencesManager.getInstance().setCurrentCountry(mCurrentCountry);
                            // The toast and finish are posted to mHandler, a field created with
                            // the activity, so they run on that handler's thread rather than the
                            // callback's.
                            mHandler.sendEmptyMessage(MSG_TOAST_SUCCESS);
                            // The reload broadcast here passes true, unlike the false sent on
                            // first entry.
                            PrayerTools.sendReloadDataBroadcast(PrayerCountryActivity.this, true);
                            break;

                        case PrayerCityAndTimeTask.PrayerTimeCallBack.UNFINISHED:
                            mHandler.sendEmptyMessage(MSG_TOAST_FAIL);
                            break;
                        default:
                            break;
                    }
                }
            });
            prayerTask.start();
        }
    }

    // 设置高亮
    private void setTabPressedStatus(String countryName) {

        // Compares against the six country strings in turn; exactly one button ends up selected. A
        // name that matches none leaves the highlight unchanged but is still stored below.
        if (countryName.equals(getString(R.string.prayer_country_real_sa))) {
            // Saudi Arabia
            mCountrySa.setSelected(true);
            mCountryId.setSelected(false);
            mCountryAr.setSelected(false);
            mCountryMa.setSelected(false);
            mCountryAe.setSelected(false);
            mCountryIq.setSelected(false);
        } else if (countryName.equals(getString(R.string.prayer_country_real_id))) {
            // Indonesia
            mCountrySa.setSelected(false);
            mCountryId.setSelected(true);
            mCountryAr.setSelected(false);
            mCountryMa.setSelected(false);
            mCountryAe.setSelected(false);
            mCountryIq.setSelected(false);
        } else if (countryName.equals(getString(R.string.prayer_country_real_ar))) {
            // ARGENTINA
            mCountrySa.setSelected(false);
            mCountryId.setSelected(false);
            mCountryAr.setSelected(true);
            mCountryMa.setSelected(false);
            mCountryAe.setSelected(false);
            mCountryIq.setSelected(false);
        } else if (countryName.equals(getString(R.string.prayer_country_real_ma))) {
            // Morocco
            mCountrySa.setSelected(false);
            mCountryId.setSelected(false);
            mCountryAr.setSelected(false);
            mCountryMa.setSelected(true);
            mCountryAe.setSelected(false);
            mCountryIq.setSelected(false);
        } else if (countryName.equals(getString(R.string.prayer_country_real_ae))) {
            // United Arab Emirates
            mCountrySa.setSelected(false);
            mCountryId.setSelected(false);
            mCountryAr.setSelected(false);
            mCountryMa.setSelected(false);
            mCountryAe.setSelected(true);
            mCountryIq.setSelected(false);
        } else if (countryName.equals(getString(R.string.prayer_country_real_iq))) {
            // Iraq
            mCountrySa.setSelected(false);
            mCountryId.setSelected(false);
            mCountryAr.setSelected(false);
            mCountryMa.setSelected(false);
            mCountryAe.setSelected(false);
            mCountryIq.setSelected(true);
        }
        // Stored even when no button matched, so confirm acts on the raw name.
        mCurrentCountry = countryName;
    }


    /**
     * Runs the final UI steps of a request: failure only toasts and keeps the screen open for
     * another choice, while success broadcasts, toasts and closes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOAST_FAIL: {
                    Toast.makeText(PrayerCountryActivity.this, getString(R.string.prayer_country_update_data_fail),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                case MSG_TOAST_SUCCESS: {
                    // The local "country_language_change" broadcast goes out before the toast and
                    // finish, so receivers are told before this screen closes.
                    mLocalBroadcastManager.sendBroadcast(new Intent("country_language_change"));
                    Toast.makeText(PrayerCountryActivity.this, getString(R.string.prayer_country_update_data_success),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
        }
    };
}
