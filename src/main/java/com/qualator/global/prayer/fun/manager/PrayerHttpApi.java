/*
 * Builds requests to the prayer service as Bundles of query parameters and hands each one to a new
 * MuslimPrayerHttpTool, returning its MuslimPrayerDataHull. initial stores device and app details
 * in static fields and must run before any request, since every request method reads some of them.
 * The prayer API host is chosen per request: the test host in test mode, otherwise the official
 * host, or a separate host when PrayerLanguageManager.isIDCountry is true. Feedback posts to its
 * own address and statistics go to a host built from the country. Parameter key names come from
 * the private constant interfaces at the end.
 */
package com.qualator.global.prayer.fun.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.qualator.global.http.MuslimPrayerHttpConstant;
import com.qualator.global.http.bean.MuslimPrayerBaseBean;
import com.qualator.global.http.bean.MuslimPrayerDataHull;
import com.qualator.global.http.impl.MuslimPrayerHttpBaseParameter;
import com.qualator.global.http.impl.MuslimPrayerHttpParameter;
import com.qualator.global.http.impl.MuslimPrayerHttpTool;
import com.qualator.global.prayer.bean.CityAndTimeBean;
import com.qualator.global.prayer.bean.FeedBackBean;
import com.qualator.global.prayer.bean.StartUpBean;
import com.qualator.global.prayer.parse.impl.FeedBackParser;
import com.qualator.global.prayer.parse.impl.PrayerCityAndTimeParser;
import com.qualator.global.prayer.parse.impl.StartUpParser;
import com.qualator.global.prayer.tools.PrayerConfiguration;
import com.qualator.global.prayer.tools.PrayerConstant;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;

import org.json.JSONObject;

/**
 * 网络请求管理类
 *
 */
public class PrayerHttpApi {



    /**
     * These fields stay null until initial runs; whatever they hold at request time goes into the
     * Bundle unchanged.
     */
    private static String tn; // 包号
    private static String app_version; // 版本号
    private static String device_id; // device id
    private static String mobile_resolution; // 分辨率
    private static String country; // 国家
    private static String imei; // imei
    public static String appName; // 统一app名
    public static String appAct; // 统一act名
    public static String appJsonp; // 统一jsonp

    public static final String AUDIO_DOWNLOAD_URL = "http://server8.mp3quran.net/afs/";
    /**
     * 更新接口的baseUrl
     */
    private final static String BASE_URL_OFFICIAL = "http://api.prayer.example/api.php";
    private final static String BASE_URL_TEST = "http://api.dev.prayer.example:8999/api.php";
    private final static String BASE_URL_OFFICIAL_ID = "http://api-id.prayer.example/api.php";

    /**
     * 统计接口的BaseUrl
     */
    private static final String LOG_URL_PREFIX = "http://";
    private static final String LOG_URL_SUFFIX = ".log.example/img/gut.gif";

    /**
     * 用户反馈Url
     */
    private static final String FEED_BACK_URL = "http://feedback.example/listen/api/addfeedback";

    /**
     * Evaluated once when the class initializes, so it reflects the test flag as it was at that
     * moment.
     */
    private static String BASE_URL = PrayerConfiguration.isTestApi() ? BASE_URL_TEST : BASE_URL_OFFICIAL;

    static {
        // Runs at class load, so the HTTP layer's debug flag follows the configuration before any
        // request is built.
        MuslimPrayerHttpConstant.isDebug = PrayerConfiguration.isDebug();
    }

    /**
     * @param tn
     * @param app_version
     * @param device_id
     * @param mobile_resolution
     */
    public static void initial(String tn, String app_version, String device_id, String mobile_resolution, String country, String imei, String appName, String appAct, String appJsonp) {
        PrayerHttpApi.tn = tn;
        PrayerHttpApi.app_version = app_version;
        PrayerHttpApi.device_id = device_id;
        PrayerHttpApi.mobile_resolution = mobile_resolution;
        PrayerHttpApi.country = country;
        PrayerHttpApi.imei = imei;
        PrayerHttpApi.appName = appName;
        PrayerHttpApi.appAct = appAct;
        PrayerHttpApi.appJsonp = appJsonp;
    }

    /**
     * 获取服务器数据方法
     *
     * @param httpParameter
     * @return
     *
     */
    @SuppressWarnings("unchecked")
    private static <T extends MuslimPrayerBaseBean, D> MuslimPrayerDataHull<T> request(
            MuslimPrayerHttpBaseParameter<T, D, ?> httpParameter) {
        // A fresh tool instance is created for every call, and its result is returned as is.
        return new MuslimPrayerHttpTool<T>().requsetData(httpParameter);
    }

    /**
     * Sends fixed app, act and vk values from STARTUP_PARAMETES, not appName or appAct, together
     * with tn, app_version and the given country.
     */
    public static MuslimPrayerDataHull<StartUpBean> requestStartUpData(String country) {
        String url = BASE_URL;
        // In test mode the test host is kept whatever the country; otherwise an ID country
        // switches to the ID host, and any other country uses the official host.
        if (!PrayerConfiguration.isTestApi() && PrayerLanguageManager.isIDCountry(country)) {
            url = BASE_URL_OFFICIAL_ID;
        }
        // 构造参数列表
        Bundle params = new Bundle();
        params.putString(PUBLIC_PARAMETERS.TN_KEY, tn);
        params.putString(PUBLIC_PARAMETERS.APP_VERSION_KEY, app_version);
        params.putString(PUBLIC_PARAMETERS.APP_NAME, STARTUP_PARAMETES.FUNCTION);
        params.putString(PUBLIC_PARAMETERS.APP_ACT, STARTUP_PARAMETES.MOBILE_ACT);
        params.putString(PUBLIC_PARAMETERS.APP_VK, STARTUP_PARAMETES.MOBILE_VK);
        // jsonp comes from PrayerConstant here, not from appJsonp set by initial.
        params.putString(PUBLIC_PARAMETERS.APP_JSONP, PrayerConstant.Global.APP_UPGRADE_JSONP);
        params.putString(PUBLIC_PARAMETERS.COUNTRY_KEY, country);
        // 构造请求参数集合
        MuslimPrayerHttpParameter<StartUpBean, JSONObject> httpParameter = new MuslimPrayerHttpParameter<StartUpBean, JSONObject>(
                url, params, MuslimPrayerHttpConstant.HTTP_GET,
                new StartUpParser(), 0);
        // 执行任务 获取数据
        return request(httpParameter);
    }

    /**
     * 请求城市和时间数据
     *
     * @param city
     * @param days
     * @return
     */
    public static MuslimPrayerDataHull<CityAndTimeBean> requestCityAndTimeData(String city, String country, int days) {
        String url = BASE_URL;
        if (!PrayerConfiguration.isTestApi() && PrayerLanguageManager.isIDCountry(country)) {
            url = BASE_URL_OFFICIAL_ID;
        }
        // 构造参数列表
        Bundle params = new Bundle();
        params.putString(PUBLIC_PARAMETERS.APP_NAME, appName);
        params.putString(PUBLIC_PARAMETERS.APP_ACT, appAct);
        params.putString(PUBLIC_PARAMETERS.APP_JSONP, appJsonp);
        params.putString(PUBLIC_PARAMETERS.COUNTRY_KEY, country);
        params.putString(PRAYER_TIME_PARAMETES.PRAYER_CITY, city);
        if (days > 0) {
            // String concatenation turns the int into its decimal text.
            params.putString(PRAYER_TIME_PARAMETES.PRAYER_DAYS, "" + days);
        }

        // 构造请求参数集合
        MuslimPrayerHttpParameter<CityAndTimeBean, JSONObject> httpParameter = new MuslimPrayerHttpParameter<CityAndTimeBean, JSONObject>(
                url, params, MuslimPrayerHttpConstant.HTTP_GET,
                new PrayerCityAndTimeParser(), 0);
        // 执行任务 获取数据
        return request(httpParameter);
    }

    /**
     * 请求城市和时间数据
     *
     * @param city
     * @param date
     * @return
     */
    public static MuslimPrayerDataHull<CityAndTimeBean> requestCityAndTimeDataByDate(String city, String country, String date) {
        String url = BASE_URL;
        if (!PrayerConfiguration.isTestApi() && PrayerLanguageManager.isIDCountry(country)) {
            url = BASE_URL_OFFICIAL_ID;
        }
        // 构造参数列表
        Bundle params = new Bundle();
        params.putString(PUBLIC_PARAMETERS.APP_NAME, appName);
        params.putString(PUBLIC_PARAMETERS.APP_ACT, "search");
        params.putString(PUBLIC_PARAMETERS.APP_JSONP, appJsonp);
        params.putString(PUBLIC_PARAMETERS.COUNTRY_KEY, country);
        params.putString(PRAYER_TIME_DATE_PARAMETES.PRAYER_CITY, city);
        params.putString(PRAYER_TIME_DATE_PARAMETES.PRAYER_DATE, date);

        // 构造请求参数集合
        PrayerCityAndTimeParser parser = new PrayerCityAndTimeParser();
        // Only this request calls setCache(false) on its parser; requestCityAndTimeData leaves its
        // parser as constructed.
        parser.setCache(false);
        MuslimPrayerHttpParameter<CityAndTimeBean, JSONObject> httpParameter = new MuslimPrayerHttpParameter<CityAndTimeBean, JSONObject>(
                url, params, MuslimPrayerHttpConstant.HTTP_GET, parser, 0);
        // 执行任务 获取数据
        return request(httpParameter);
    }

    /**
     * 用户反馈接口
     */
    public static MuslimPrayerDataHull<FeedBackBean> feedBackUpload(int updateId, String productLine, String description,
                                                                    String email, String feedback_type, String mobile_brand,
                                                                    String mobile_model, String mobile_app_version,
                                                                    String mobile_net_type) {
        String url = FEED_BACK_URL;
        Bundle params = new Bundle();
        params.putString(FEED_BACK_UPLOAD.PRODUCT_LINE, productLine);
        params.putString(FEED_BACK_UPLOAD.MOBILE_APP_NAME, appName);
        params.putString(FEED_BACK_UPLOAD.MOBILE_CUID, device_id);
        params.putString(FEED_BACK_UPLOAD.MOBILE_SCREEN_SIZE, mobile_resolution);
        params.putString(FEED_BACK_UPLOAD.DESCRIPTION, description);
        params.putString(FEED_BACK_UPLOAD.EMAIL, email);
        params.putString(FEED_BACK_UPLOAD.FEED_BACK_TYPE, feedback_type);
        params.putString(FEED_BACK_UPLOAD.MOBILE_BRAND, mobile_brand);
        params.putString(FEED_BACK_UPLOAD.MOBILE_MODEL, mobile_model);
        params.putString(FEED_BACK_UPLOAD.MOBILE_OS_NAME, PrayerTools.getSystemName());
        params.putString(FEED_BACK_UPLOAD.MOBILE_OS_VERSION, PrayerTools.getSystemVersion());
        params.putString(FEED_BACK_UPLOAD.MOBILE_APP_VERSION, mobile_app_version);
        params.putString(FEED_BACK_UPLOAD.MOBILE_NET_TYPE, mobile_net_type);
        MuslimPrayerHttpParameter<FeedBackBean, JSONObject> httpParameter = new MuslimPrayerHttpParameter<FeedBackBean, JSONObject>(
                url, params, MuslimPrayerHttpConstant.HTTP_POST,
                new FeedBackParser(), updateId);
        return request(httpParameter);
    }

    /**
     * 统计上传接口
     */
    public static MuslimPrayerDataHull<MuslimPrayerBaseBean> submitStatistician(Bundle params) {
        String country = PreferencesManager.getInstance().getCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            country = PrayerConfiguration.getCountry();
        }
        String url = LOG_URL_PREFIX + country + LOG_URL_SUFFIX;
        // A caller's Bundle is filled in place, so its keys with the same names are overwritten
        // and the caller sees the added entries.
        if (params == null) {
            params = new Bundle();
        }
        params.putString(PUBLIC_PARAMETERS.TN_KEY, tn);
        params.putString(PUBLIC_PARAMETERS.APP_VERSION_KEY, app_version);
        params.putString(PUBLIC_PARAMETERS.DEVICE_ID_KEY, device_id);
        params.putString(PUBLIC_PARAMETERS.COUNTRY_KEY, country);
        params.putString(PUBLIC_PARAMETERS.IMEI_KEY, imei);
        params.putString(PUBLIC_PARAMETERS.APP_ACT, STATISTICIAN_PARAMETES.LOG_APP_ACT);
        params.putString(PUBLIC_PARAMETERS.MOBILE_RESOLUTION_KEY, mobile_resolution);
        // The model field carries PrayerTools.getBrandName, unlike feedback, which sends the
        // caller's model.
        params.putString(FEED_BACK_UPLOAD.MOBILE_MODEL, PrayerTools.getBrandName());
        params.putString(FEED_BACK_UPLOAD.MOBILE_OS_NAME, PrayerTools.getSystemName());
        params.putString(PUBLIC_PARAMETERS.APP_TYPE, STATISTICIAN_PARAMETES.LOG_APP_TYPE);
        // No parser is given, unlike the other requests.
        MuslimPrayerHttpParameter<MuslimPrayerBaseBean, JSONObject> httpParameter = new MuslimPrayerHttpParameter<MuslimPrayerBaseBean, JSONObject>(
                url, params, MuslimPrayerHttpConstant.HTTP_GET, null, 0);
        return request(httpParameter);
    }

    /**
     * 公共参数
     *
     *
     */
    private interface PUBLIC_PARAMETERS {
        public static final String TN_KEY = "tn";
        public static final String APP_VERSION_KEY = "version";
        public static final String DEVICE_ID_KEY = "device_id";
        public static final String MOBILE_RESOLUTION_KEY = "mobile_resolution";
        public static final String COUNTRY_KEY = "country";
        public static final String IMEI_KEY = "imei";
        public static final String DATA_KEY_KEY = "data_key";
        public static final String APP_NAME = "app";
        public static final String APP_ACT = "act";
        public static final String APP_JSONP = "jsonp";
        public static final String APP_TYPE = "type";
        public static final String APP_VK = "vk";
    }

    /**
     * 统计日志参数
     *
     *
     */
    private interface STATISTICS_PARAMETES {
        public static final String LOG = "log";
        public static final String FUNCTION = "/log";
    }

    /**
     * 获取城市和时间的接口参数
     *
     *
     */
    private interface PRAYER_TIME_PARAMETES {
        public static final String PRAYER_CITY = "city";
        public static final String PRAYER_DAYS = "days";
    }

    /**
     * Shares the "city" key with PRAYER_TIME_PARAMETES and adds "date" for the date-based lookup.
     */
    private interface PRAYER_TIME_DATE_PARAMETES {
        public static final String PRAYER_CITY = "city";
        public static final String PRAYER_DATE = "date";
    }

    /**
     * 获取启动的接口参数
     *
     *
     */
    private interface STARTUP_PARAMETES {
        public static final String FUNCTION = "appupdate";
        public static final String MOBILE_ACT = "contents";
        public static final String MOBILE_VK = "1";
    }

    /**
     * 统计上传的自定义字段
     *
     *
     */
    private interface STATISTICIAN_PARAMETES {
        public static final String LOG_APP_ACT = "muslim_prayer";
        public static final String LOG_APP_TYPE = "click";
    }

    /**
     * 用户反馈请求字段
     */
    private interface FEED_BACK_UPLOAD {
        public static final String PRODUCT_LINE = "product_line";
        public static final String MOBILE_APP_NAME = "mobile_app_name";
        public static final String MOBILE_CUID = "mobile_cuid";
        public static final String MOBILE_SCREEN_SIZE = "mobile_screen_size";
        public static final String DESCRIPTION = "description";
        public static final String EMAIL = "email";
        public static final String FEED_BACK_TYPE = "feedback_type";
        public static final String MOBILE_BRAND = "mobile_brand";
        public static final String MOBILE_MODEL = "mobile_model";
        public static final String MOBILE_OS_NAME = "mobile_os_name";
        public static final String MOBILE_OS_VERSION = "mobile_os_version";
        public static final String MOBILE_APP_VERSION = "mobile_app_version";
        public static final String MOBILE_NET_TYPE = "mobile_net_type";
    }
}
