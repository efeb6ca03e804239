/*
 * Holds one country's data in a single shared object: a version string, a list of City id/name
 * pairs, the country name, and a list of PrayerTimeInfo days, each with its own list of PrayerTime
 * entries. getInstance and setInstance manage the shared object under the class lock. The getters
 * and setters replace whole fields or lists as given. PrayerTime keeps its ring state in two
 * forms, an int status and a boolean, and only setPrayerRingStatus updates both together.
 */
package com.qualator.global.prayer.bean;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;

import java.util.List;

public class CityAndTimeBean implements MuslimPrayerBaseBean {

    private static final long serialVersionUID = 1L;

    private String version;// 国家版本号

    private List<City> cityNames;// 城市ID、名称列表

    private String country;// 国家名

    /**
     * One entry per date, each holding that date's prayer list, so a time is reached as
     * getmListPrayerTimes().get(day).getmPrayerTimes().
     */
    private List<PrayerTimeInfo> mListPrayerTimes;

    private static CityAndTimeBean instance;

    /**
     * Creates an empty bean on the first call, with every field null, so callers must null-check
     * the lists before iterating. Later calls return the same object until setInstance replaces
     * it.
     */
    public synchronized static CityAndTimeBean getInstance() {
        if (instance == null) {
            instance = new CityAndTimeBean();
        }
        return instance;
    }

    /**
     * Swaps the shared object under the same class lock as getInstance; passing null makes the
     * next getInstance build a fresh empty bean.
     */
    public synchronized static void setInstance(CityAndTimeBean info) {
        instance = info;
    }

    public static class PrayerTime {

        private String prayerName;// 祈祷名称
        private String prayerTime;// 祈祷时间

        /**
         * Starts at 0 (PRAYER_RING), which matches isRing's initial true, so a new entry begins
         * with both forms in agreement.
         */
        private int prayerRingStatus = 0;// 铃铛状态(非静音状态)

        public interface PRAYER_RING_STATUS {
            int         PRAYER_RING    = 0;
            int         PRAYER_SILENCE = 1;
        }

        private boolean isRunning = true;// 开始状态(是否是下一祈祷时间)
        private boolean isRing    = true;// 铃铛状态(非静音状态)

        public PrayerTime() {
        }

        public boolean isRing() {
            return isRing;
        }

        /**
         * Changes only the boolean; prayerRingStatus keeps its previous value, so the two can
         * differ after this call.
         */
        public void setRing(boolean isRing) {
            this.isRing = isRing;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

        public int getPrayerRingStatus() {
            return prayerRingStatus;
        }

        /**
         * Stores any int, then maps 0 to isRing true and 1 to isRing false. For any other value,
         * e.g. 5, the status becomes 5 while isRing keeps what it had.
         */
        public void setPrayerRingStatus(int prayerRingStatus) {
            this.prayerRingStatus = prayerRingStatus;
            switch (prayerRingStatus) {
                case PRAYER_RING_STATUS.PRAYER_RING:
                    this.isRing = true;
                    break;
                case PRAYER_RING_STATUS.PRAYER_SILENCE:
                    this.isRing = false;
                    break;
                default:
                    break;
            }
        }

        public String getPrayerTime() {
            return prayerTime;
        }

        public void setPrayerTime(String prayerTime) {
            this.prayerTime = prayerTime;
        }

        public String getPrayerName() {
            return prayerName;
        }

        public void setPrayerName(String prayerName) {
            this.prayerName = prayerName;
        }

    }

    public static class PrayerTimeInfo {
        private String prayerDate;// 祈祷日期
        private String ylDate;// 阴历日期
        private List<PrayerTime> mPrayerTimes;

        public String getPrayerDate() {
            return prayerDate;
        }

        public void setPrayerDate(String prayerDate) {
            this.prayerDate = prayerDate;
        }

        public String getYlDate() {
            return ylDate;
        }

        public void setYlDate(String ylDate) {
            this.ylDate = ylDate;
        }

        public List<PrayerTime> getmPrayerTimes() {
            return mPrayerTimes;
        }

        public void setmPrayerTimes(List<PrayerTime> mPrayerTimes) {
            this.mPrayerTimes = mPrayerTimes;
        }
    }

    public static class City {

        private Integer cityId;// 城市ID
        private String  cityName;// 城市名称

        /**
         * The only constructor, so every City is built with both values given; cityId is an
         * Integer and may be null.
         */
        public City(Integer cityId, String cityName) {
            super();
            this.cityId = cityId;
            this.cityName = cityName;
        }

        public Integer getCityId() {
            return cityId;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

    }

    public List<City> getCityNames() {
        return cityNames;
    }

    public void setCityNames(List<City> cityNames) {
        this.cityNames = cityNames;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<PrayerTimeInfo> getmListPrayerTimes() {
        return mListPrayerTimes;
    }

    public void setmListPrayerTimes(List<PrayerTimeInfo> mListPrayerTimes) {
        this.mListPrayerTimes = mListPrayerTimes;
    }

    /**
     * The data key is not kept: setDataKey discards its argument and getDataKey always returns
     * null.
     */
    @Override
    public void setDataKey(String dataKey) {
    }

    @Override
    public String getDataKey() {
        return null;
    }

    /**
     * Lists only the version and city names, not the country or prayer times. With version "3" and
     * cities A and B the result is "CityInfo [version=3, cityName =A, cityName =B, cityName =]";
     * with cityNames null it is "CityInfo [version=3, cityName =]". Each list element must be
     * non-null, since getCityName is called on it.
     */
    @Override
    public String toString() {
        String str = "CityInfo [version=";
        str += version + ", cityName =";
        if (cityNames != null) {
            for (City city : cityNames) {
                str += city.getCityName() + ", cityName =";
            }
        }
        str += "]";
        return str;
    }
}
