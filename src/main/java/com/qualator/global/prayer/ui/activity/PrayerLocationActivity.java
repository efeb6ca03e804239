/*
 * Lets the user set the current country and city in three ways: a fixed list of eight countries
 * that opens into their provinces, a text search, or automatic locating through the network and
 * GPS providers. Fixes from either provider go through updateLocation, which runs a LocationTask
 * on the coordinates and reports back through mGPSHandler to renderGPSResult. Searches run a
 * LocationTask on the text and report through mHandler to renderSearchResult. Both render methods
 * read their results from the LocationBean singleton. The status string records which list is
 * shown, and every selection path ends in launchMain.
 */
package com.qualator.global.prayer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.LocationTask;
import com.qualator.global.prayer.bean.LocationBean;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.tools.DefaultCityAreaInfo;
import com.qualator.global.prayer.tools.NetWorkTypeUtils;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.widget.LoadingView;
import com.qualator.global.prayer.widget.LocationItem;
import com.qualator.global.prayer.widget.PublicLoadLayout;

import java.util.List;

/**
 * @Description 第一次使用设置国家和城市 用户可以用手机GPS来自动定位，也可以根据手动选择国家和城市信息
 */

public class PrayerLocationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Which list is showing: "countrySelect", "privinceSelect" or "search"; onKeyDown and mHandler
     * compare against these exact spellings, so a value must be spelled the same everywhere.
     */
    public String status = "countrySelect";
    /**
     * 120000 ms; isBetterLocation treats fixes more than this far apart in time as clearly newer
     * or older and skips the accuracy test for them.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    /**
     * Set only when renderGPSResult succeeds, which turns the location button from "retry
     * locating" into "confirm the located city"; startGps clears it again.
     */
    private boolean hasLocated = false;
    private ImageView mLocationBtn;// GPS定位success按钮
    private LinearLayout mItemListView;
    private TextView mListTitle;
    private Button mSearchBtn;
    private EditText mInput;
    private TextView mLocationTip;// Loading图下方的tip文字
    private PublicLoadLayout mPublicLoadLayout;
    private LoadingView loadingView;// Loading图

    /**
     * Written by both listeners: the GPS listener only when isBetterLocation approves the fix, the
     * network listener on every fix.
     */
    Location currentLocation;// 当前获取到的最准确位置信息
    private SensorManager mSensorManager;// 传感器服务对象
    private Sensor mOrientationSensor;// 传感器对象
    private LocationManager mLocationManager;// 位置服务对象
    /**
     * Set by initialProvider; onPause and onDestroy remove the listeners only when it is not null,
     * that is when some location mode was on.
     */
    private String mLocationProvider;// 定位方式 network vs gps

    /**
     * Static and refilled by getCountrys on each initialData call, always with the same eight
     * entries.
     */
    private static String[] COUNTRYS = new String[8];
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Starts this screen; the language change then runs on the caller's side, and only while no
     * first-entry time is stored.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PrayerLocationActivity.class);
        context.startActivity(intent);
        // 判断APP是否是首次启动 首次启动时更新APP语言
        if (TextUtils.isEmpty(PreferencesManager.getInstance().getFirstEnterAppTime())) {
            PrayerLanguageManager.changeAppLanguage("");
        }
    }

    /**
     * Starts MainActivity first, then stores the chosen country, city and coordinate info,
     * notifies local receivers, restarts PrayerService and closes this screen. Every selection
     * path calls it: GPS confirm, a province item and a search result.
     */
    private void launchMain(String country, String city, String info) {
        MainActivity.launch(this);
        PreferencesManager.getInstance().setCurrentCountry(country);
        PreferencesManager.getInstance().setCurrentCity(city);
        PreferencesManager.getInstance().setCurrentLatlnginfo(info);
        // 发送国家和语言更改的广播
        Intent intent = new Intent("country_language_change");
        mLocalBroadcastManager.sendBroadcast(intent);

        Toast.makeText(PrayerLocationActivity.this, getString(R.string.prayer_country_update_data_success),
                Toast.LENGTH_SHORT).show();
        PrayerService.resetService();
        finish();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_location);

    }

    @Override
    protected void initialView() {
        mItemListView = (LinearLayout) findViewById(R.id.location_itemlist);
        mListTitle = (TextView) findViewById(R.id.location_list_title);
        mInput = (EditText) findViewById(R.id.location_searchInput);
        mSearchBtn = (Button) findViewById(R.id.location_searchBtn);
        mLocationTip = (TextView) findViewById(R.id.location_locating_tip);
        mPublicLoadLayout = (PublicLoadLayout) findViewById(R.id.location_loading_layout);
        mLocationBtn = (ImageView) findViewById(R.id.location_locating_image);
        loadingView = (LoadingView) findViewById(R.id.location_loading_view);
        mSearchBtn.setOnClickListener(this);
        mLocationBtn.setOnClickListener(this);

        // Keeps the soft keyboard hidden on entry even though the search box is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must be set before launchMain runs, since it sends the change broadcast through this
        // manager.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_searchBtn:
                // Passed on as typed, with no check, so an empty box still starts a search.
                String input = mInput.getText().toString();// 搜索词
                searchLocation(input);
                StatisticsTool.get().uploadDetailLog(PrayerLocationActivity.this, "click",
                        "location", "search", null,
                        "lo_se");
                break;
            case R.id.location_locating_image:
                // The same image button has two roles: after a successful locate it confirms the
                // found city, otherwise it restarts locating.
                if (hasLocated) {
                    // hasLocated is set only after renderGPSResult has seen this bean as non-null.
                    LocationBean.GPSCityLocation mLocationBean = LocationBean.getInstance().getGpsCityLocation();
                    launchMain(mLocationBean.getCountry(), mLocationBean.getCityName(), mLocationBean.getLocation());
                    StatisticsTool.get().uploadDetailLog(PrayerLocationActivity.this, "click",
                            "location",
                            "launch_gps", null, "lo_gps_la");
                } else {
                    StatisticsTool.get().uploadDetailLog(PrayerLocationActivity.this, "click",
                            "location",
                            "restartGps", null,
                            "lo_gps_re");
                    startGps();
                }
        }
    }

    @Override
    protected void setListener() {

    }

    // 渲染国家列表
    @Override
    protected void initialData() {
        // Rebuilds the country list from scratch; onKeyDown also calls this to go back from the
        // province or search view, which is why status and the title are reset here.
        mItemListView.removeAllViews();
        mListTitle.setText(getString(R.string.location_list_title));
        status = "countrySelect";
        getCountrys();
        // One LocationItem with a flag per country; tapping one replaces the list with that
        // country's provinces.
        for (int i = 0; i < COUNTRYS.length; i++) {
            final LocationItem item = new LocationItem(this);
            item.setViewsWithFlag(COUNTRYS[i]);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getProvinces(item);
                }
            });
            mItemListView.addView(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the province or search list returns to the country list and consumes the key;
        // from the country list the key behaves as usual and leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (status.equals("privinceSelect") || status.equals("search"))) {
            initialData();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    // 填充国家列表
    private void getCountrys() {
        COUNTRYS[0] = DefaultCityAreaInfo.AR;
        COUNTRYS[1] = DefaultCityAreaInfo.ID;
        COUNTRYS[2] = DefaultCityAreaInfo.SA;
        COUNTRYS[3] = DefaultCityAreaInfo.IQ;
        COUNTRYS[4] = DefaultCityAreaInfo.TR;
        COUNTRYS[5] = DefaultCityAreaInfo.CN;
        COUNTRYS[6] = DefaultCityAreaInfo.AE;
        COUNTRYS[7] = DefaultCityAreaInfo.MA;
    }

    // 根据选中国家来来确定渲染省份
    private void getProvinces(LocationItem item) {
        // Any exception while building is caught and dropped, leaving whatever items were already
        // added under the country title.
        try {
            // Set before the list is rebuilt, so back still returns to the countries even if
            // building fails below.
            status = "privinceSelect";
            mItemListView.removeAllViews();
            mListTitle.setText(item.getInfoToShow());
            // Each bundle key is a province; the first entry of its string array becomes the info
            // that launchMain stores, and the key itself serves as both display text and city
            // name.
            Bundle mBundle = DefaultCityAreaInfo.getProvinces(item.getCountry());
            for (String key : mBundle.keySet()) {
                final LocationItem locationItem = new LocationItem(PrayerLocationActivity.this);
                locationItem.setViewsWithoutFlag(key, mBundle.getStringArray(key)[0], item.getCountry(), key);
                locationItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(),
                                "click", "location",
                                "launch_default", null,
                                "lo_de_la");
                        launchMain(locationItem.getCountry(), locationItem.getCity(), locationItem.getInfo());
                    }
                });
                mItemListView.addView(locationItem);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts an asynchronous text search; the callback hands the task's status code to mHandler as
     * the message code, so rendering happens on the main thread.
     */
    private void searchLocation(String input) {
        LocationTask locationTask = new LocationTask(this, input);
        locationTask.setmCallBack(new LocationTask.LocationSearchCallBack() {
            @Override
            public void onFinish(int statusCode) {
                mHandler.sendEmptyMessage(statusCode);
            }
        });
        locationTask.start();
        // mHandler drops the result unless status is still "search", so leaving the search view
        // with back discards a late reply.
        status = "search";
        mListTitle.setText(getString(R.string.searching_tips));
        mItemListView.removeAllViews();
    }

    // 渲染搜索结果
    private void renderSearchResult(boolean isSuccess) {
        // Results come from the shared LocationBean, not from the callback; the status code only
        // decides whether they are shown.
        List<LocationBean.CityLocation> resultList = LocationBean.getInstance().getCityInfo();
        // Three cases: results plus success show one item per city; results without success add
        // nothing, leaving the list empty; no results show a single tip item.
        if (resultList != null && resultList.size() > 0) {
            if (isSuccess) {
                for (int i = 0; i < resultList.size(); i++) {
                    LocationBean.CityLocation mCityLocation = resultList.get(i);
                    final LocationItem locationItem = new LocationItem(PrayerLocationActivity.this);
                    // Display text is the formatted city name; the location string becomes the
                    // info that launchMain saves through setCurrentLatlnginfo, and the city name
                    // is what it saves as city.
                    locationItem.setViewsWithoutFlag(mCityLocation.getCityFormatName(), mCityLocation.getLocation(),
                            mCityLocation.getCountry(), mCityLocation.getCityName());
                    locationItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(),
                                    "click", "location",
                                    "launch_search", null,
                                    "lo_se_la");
                            launchMain(locationItem.getCountry(), locationItem.getCity(), locationItem.getInfo());
                        }
                    });
                    mItemListView.addView(locationItem);
                }
            }
        } else {
            LocationItem locationItem = new LocationItem(PrayerLocationActivity.this);
            // This tip item gets no click listener, so tapping it does nothing.
            locationItem.setViewsWithoutFlag(getString(R.string.location_search_result_tip), "", "", "");
            mItemListView.addView(locationItem);
        }
        // Runs in every case, so the keyboard from the search box closes once any reply arrives.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);// 隐藏输入法键盘
    }

    // 开始定位
    private void startGps() {
        // Cleared first so the button cannot confirm an older city while a new locate is pending.
        hasLocated = false;
        StatisticsTool.get().uploadDetailLog(this, "active",
                "location", "startGPSLocation", null,
                "lo_gps_st");

        // With location off, the error layout and the refresh button are shown; tapping the button
        // calls startGps again.
        if (!NetWorkTypeUtils.isGpsOpen()) {// 没有打开GPS 提示打开GPS
            mLocationTip.setText(getString(R.string.public_layout_gps_err));
            mPublicLoadLayout.hasNotGps();
            mLocationBtn.setVisibility(View.VISIBLE);
            mLocationBtn.setBackgroundResource(R.drawable.selector_location_refresh);
        } else {// 已经打开GPS 开始定位
            mPublicLoadLayout.finish();
            mLocationBtn.setVisibility(View.GONE);
            mLocationTip.setText(getString(R.string.location_locating));
            loadingView.startAnimation();
            loadingView.setVisibility(View.VISIBLE);
            // Refreshes mLocationProvider, which onPause and onDestroy check before removing the
            // listeners.
            initialProvider();
            // Both providers are requested at once: network with minimums of 10 s and 10 m, GPS
            // with 2 s and 10 m. The first GPS fix later removes the network listener.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 1000, 10,
                    mNetworkLocationListener);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000, 10,
                    mLocationListener);
        }
    }

    // 初始化Provider方式
    private void initialProvider() {
        // Network is preferred when both modes are on; if neither is on, the previous value stays,
        // which is null on first use.
        if (NetWorkTypeUtils.isWlanGpsOpen()) {
            mLocationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (NetWorkTypeUtils.isGpsOpen()) {// 如果只是GPS开着
            mLocationProvider = LocationManager.GPS_PROVIDER;
        }
    }

    /**
     * GPS listener: filters each fix through isBetterLocation before a lookup and turns the
     * network listener off after its first fix.
     */
    LocationListener mLocationListener = new LocationListener() {
        // Never reset, so the network listener is removed only on the first GPS fix in this
        // activity's life; network updates requested by a later startGps keep running.
        private boolean isRemove = false;

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // GPS状态变化时的回调，如卫星数
            if (status == LocationProvider.OUT_OF_SERVICE) {// 中断
                // When GPS reports out of service and network location is on, network updates are
                // requested again with a 2 s minimum and network becomes the recorded provider.
                if (NetWorkTypeUtils.isWlanGpsOpen()) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2 * 1000, 10,
                            mNetworkLocationListener);
                    mLocationProvider = LocationManager.NETWORK_PROVIDER;
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            // provider可用时的回调
        }

        @Override
        public void onProviderDisabled(String provider) {
            // provider不可用时的回调
        }

        @Override
        public void onLocationChanged(Location location) {
            // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
            boolean isNewLocation = isBetterLocation(location, currentLocation);
            if (location != null) {// 获取到了GPS定位
                // Only an approved fix starts a reverse lookup, so repeated or worse GPS fixes
                // cost no LocationTask.
                if (isNewLocation) {// 是否是最新或者更准确的位置信息？
                    currentLocation = location;
                    updateLocation(location);
                    mLocationProvider = LocationManager.GPS_PROVIDER;
                }
                if (!isRemove) {
                    mLocationManager.removeUpdates(mNetworkLocationListener);
                    isRemove = true;
                }
            }
        }
    };

    /**
     * 选定当前距离地理位置距离范围之内。同一次的定位，以定位时间较新的作为判断标。 compare taking into # account both the accuracy
     * and the time it was determined.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // The first fix always wins.
        if (currentBestLocation == null) {// 当前没有任何定位 位置最佳
            return true;
        }
        // 定位时间时间差，用以判断
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // 两分钟以上
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        // 两分钟以下
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        // 取得最新Location
        boolean isNewer = timeDelta > 0;

        // 时间判断
        if (isSignificantlyNewer) {// 超过两分钟时间且新的Location
            return true;
        } else if (isSignificantlyOlder) {// 超过两分钟时间且旧了的Location
            return false;
        }
        // 如果时间相近（2分钟）之内，比较定位的精准度，，大于0表示旧的Location定位更加准确，小于0表示新的定位定位更加准确
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // 相比之前的Location，定位精度差了200以上
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        // 是否来自同一 provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
        // 将上述组合，从而得出哪个Location更好
        if (isMoreAccurate) {// 如果新的定位更加准确
            return true;
        } else if (isNewer && !isLessAccurate) {// 如果新的定位精度不差于之前的且新的定位时间较新
            return true;
        } else {// 如果新的定位时间和之前的时间相近且定位来自同一Provider
            // Example: a fix 30 s newer with 50 m accuracy against 20 m gives accuracyDelta 30; it
            // is less accurate, so only this rule can accept it, and it does when both share a
            // provider because 30 is not above 200.
            return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
        }
    }

    /**
     * GPS返回结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mGPSHandler = new Handler() {
        // Handles reverse-lookup replies from updateLocation on the main thread; only the FINISHED
        // code counts as success, any other code as failure.
        public void handleMessage(Message msg) {
            if (msg.what == LocationTask.LocationSearchCallBack.FINISHED) {// Succes
                renderGPSResult(true);
                StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(),
                        "active", "location",
                        "locate_success", null, "lo_gps_su");
            } else {// Fail
                renderGPSResult(false);
                StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(),
                        "active", "location",
                        "locate_fail", null, "lo_gps_fa");
            }
        };
    };

    // Network的LocationListener
    LocationListener mNetworkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Unlike the GPS listener, every network fix replaces currentLocation and starts a
            // lookup without going through isBetterLocation.
            if (location != null) {
                currentLocation = location;
                updateLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    // 渲染GPS定位结果
    private void renderGPSResult(boolean isSuccess) {
        LocationBean.GPSCityLocation mLocationBean = LocationBean.getInstance().getGpsCityLocation();
        // A success with no GPS city stored changes nothing and the loading view keeps running.
        if (mLocationBean != null || !isSuccess) {
            if (isSuccess) {
                // mLocationBean is non-null here because the guard only lets a success through
                // when a GPS city is stored.
                mLocationTip.setText(mLocationBean.getCityName());
                hasLocated = true;
                mLocationBtn.setVisibility(View.VISIBLE);
                mLocationBtn.setBackgroundResource(R.drawable.selector_location_confirm_btn);
                loadingView.stopAnimation();
                loadingView.setVisibility(View.GONE);
            } else {
                // The loading animation stops and the refresh button shows; hasLocated stays
                // false, so a tap restarts locating.
                mLocationTip.setText(getString(R.string.location_GPS_result_tip));
                mLocationBtn.setVisibility(View.VISIBLE);
                mLocationBtn.setBackgroundResource(R.drawable.selector_location_refresh);
                loadingView.stopAnimation();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    // 搜索结果的回调handler
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies arriving after the user left the search view, through back or initialData,
            // are ignored.
            if (status.equals("search")) {
                mItemListView.removeAllViews();
                mListTitle.setText(getString(R.string.location_search_result));
                if (msg.what == LocationTask.LocationSearchCallBack.FINISHED) {// 成功返回
                    renderSearchResult(true);
                } else {
                    renderSearchResult(false);
                }
            }
        };
    };

    // 根据GPS定位后的经纬度更新位置信息
    private void updateLocation(Location location) {
        // Each accepted fix starts its own task, so several lookups can be in flight and the tip
        // shows whichever reply is handled last.
        LocationTask locationTask = new LocationTask(this, location.getLatitude(), location.getLongitude());
        locationTask.setmCallBack(new LocationTask.LocationSearchCallBack() {
            @Override
            public void onFinish(int statusCode) {
                mGPSHandler.sendEmptyMessage(statusCode);
            }
        });
        locationTask.start();
    }

    /**
     * Null-safe comparison: two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startGps below uses views bound in initialView, so those must already be bound once
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 获取方向传感器
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);// 方向传感器
        // 获取位置管理服务
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断自动获取结果
        initialProvider();
        // 开始自动定位
        startGps();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing both listeners stops network and GPS updates while the screen is hidden; only
        // startGps requests them again.
        if (mLocationProvider != null) {// 有Provider
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.removeUpdates(mNetworkLocationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationProvider != null) {// 退出界面时 解绑所有的Update
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.removeUpdates(mNetworkLocationListener);
        }
    }
}
