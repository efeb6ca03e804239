/*
 * Carries startup settings in one shared object: an AppraiseControl for the rating prompt and a
 * VersionControl for update notices. Outside this class new StartUpBean() cannot be called, so
 * shared access goes through getInstance, and setInstance swaps in another object; both run under
 * the class lock. A fresh instance has both parts null, so callers check getmAppraiseControl and
 * getmVersionControl before use. Int codes for the switch and the update levels are declared as
 * constants, but nothing here checks stored values against them.
 */
package com.qualator.global.prayer.bean;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;

public class StartUpBean implements MuslimPrayerBaseBean {

    private static final long  serialVersionUID = 1L;

    /**
     * Null until setmAppraiseControl is called; getInstance does not create it.
     */
    private AppraiseControl    mAppraiseControl;                   // 评价信息

    private VersionControl    mVersionControl;                    // 版本更新信息

    /**
     * 评价信息
     * 
     */
    public static class AppraiseControl {
        /**
         * Defaults are switch off, 6 for the daily count and 7 for the day gap; they hold whenever
         * those setters are not called.
         */
        private boolean appraiseSwitch    = false; // 是否打开评价开关
        private int     appraiseDailyTimes = 6;     // 每日打开的次数
        private int     appraiseDateDiff = 7;      // 评价相隔几天
        private String  appraiseTitle;          // 评价窗口标题
        private String  appraiseContent;        // 评价窗口内容
        private String  appraiseConfirmBtn;     // 评价窗口确认按钮内容
        private String  appraiseCancelBtn;      // 评价窗口取消按钮内容

        /**
         * Int codes 0 and 1 for the switch, while appraiseSwitch itself is a boolean; nothing in
         * this class converts between them.
         */
        public static final int SWITCH_CLOSE = 0;
        public static final int SWITCH_OPEN  = 1;

        public boolean isAppraiseSwitch() {
            return appraiseSwitch;
        }

        public void setAppraiseSwitch(boolean appraiseSwitch) {
            this.appraiseSwitch = appraiseSwitch;
        }

        /**
         * This getter and its setter are spelled Daliy but read and write the appraiseDailyTimes
         * field.
         */
        public int getAppraiseDaliyTimes() {
            return appraiseDailyTimes;
        }

        public void setAppraiseDaliyTimes(int appraiseDaliyTimes) {
            this.appraiseDailyTimes = appraiseDaliyTimes;
        }

        public int getAppraiseDateDiff() {
            return appraiseDateDiff;
        }

        public void setAppraiseDateDiff(int appraiseDateDiff) {
            this.appraiseDateDiff = appraiseDateDiff;
        }

        /**
         * @return the appraiseTitle
         */
        public String getAppraiseTitle() {
            return appraiseTitle;
        }

        /**
         * @param appraiseTitle
         *            the appraiseTitle to set
         */
        public void setAppraiseTitle(String appraiseTitle) {
            this.appraiseTitle = appraiseTitle;
        }

        /**
         * @return the appraiseContent
         */
        public String getAppraiseContent() {
            return appraiseContent;
        }

        /**
         * @param appraiseContent
         *            the appraiseContent to set
         */
        public void setAppraiseContent(String appraiseContent) {
            this.appraiseContent = appraiseContent;
        }

        /**
         * @return the appraiseConfirmBtn
         */
        public String getAppraiseConfirmBtn() {
            return appraiseConfirmBtn;
        }

        /**
         * @param appraiseConfirmBtn
         *            the appraiseConfirmBtn to set
         */
        public void setAppraiseConfirmBtn(String appraiseConfirmBtn) {
            this.appraiseConfirmBtn = appraiseConfirmBtn;
        }

        /**
         * @return the appraiseCancelBtn
         */
        public String getAppraiseCancelBtn() {
            return appraiseCancelBtn;
        }

        /**
         * @param appraiseCancelBtn
         *            the appraiseCancelBtn to set
         */
        public void setAppraiseCancelBtn(String appraiseCancelBtn) {
            this.appraiseCancelBtn = appraiseCancelBtn;
        }

    }

    /**
     * 版本更新信息
     * 
     */
    public static class VersionControl {

        private String latestVersion;                          // 最新版本
        private String noticeText;                             // 更新提示信息
        private String buttonText;                             // 立即更新按钮
        private String url;                                    // 更新地址
        /**
         * Defaults to 0, which equals NEED_NO_UPDATE, so an unset VersionControl reads as needing
         * no update.
         */
        private int    needUpdate;                             // 是否需要升级
        
        /**
         * The three levels are 0, 1 and 2. setNeedUpdate stores any int without checking it, so a
         * value such as 3 matches none of them.
         */
        public static final int NEED_NO_UPDATE = 0;            // 不需要升级
        public static final int NEED_COMMON_UPDATE = 1;        // 需要升级
        public static final int NEED_FORCE_UPDATE = 2;         // 强制升级
        
        

        /**
         * @return the latestVersion
         */
        public String getLatestVersion() {
            return latestVersion;
        }

        /**
         * @param latestVersion
         *            the latestVersion to set
         */
        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        /**
         * @return the noticeText
         */
        public String getNoticeText() {
            return noticeText;
        }

        /**
         * @param noticeText
         *            the noticeText to set
         */
        public void setNoticeText(String noticeText) {
            this.noticeText = noticeText;
        }

        /**
         * @return the buttonText
         */
        public String getButtonText() {
            return buttonText;
        }

        /**
         * @param buttonText
         *            the buttonText to set
         */
        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }
        
        /**
         * @return the url
         */
        public String getUrl() {
            return url;
        }

        /**
         * @param url
         *            the url to set
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * @return the needUpdate
         */
        public int getNeedUpdate() {
            return needUpdate;
        }

        /**
         * @param needUpdate
         *            the needUpdate to set
         */
        public void setNeedUpdate(int needUpdate) {
            this.needUpdate = needUpdate;
        }
    }
    /**
     * Private, so no other class can build one directly; instances come from getInstance or from
     * whatever object is passed to setInstance.
     */
    private StartUpBean(){}
    private static StartUpBean instance;
    /**
     * Builds an empty bean on the first call and returns that same object until setInstance
     * replaces it. It is synchronized, so two threads making the first call at once get one
     * object.
     */
    public synchronized static StartUpBean getInstance() {
        if (instance == null) {
            instance = new StartUpBean();
        }
        return instance;
    }
    /**
     * Replaces the shared object under the same lock as getInstance; passing null makes the next
     * getInstance create a new empty bean.
     */
    public synchronized static void setInstance(StartUpBean instance) {
        StartUpBean.instance = instance;
    }
    
    /**
     * @return the mAppraiseControl
     */
    public AppraiseControl getmAppraiseControl() {
        return mAppraiseControl;
    }

    /**
     * @param mAppraiseControl
     *            the mAppraiseControl to set
     */
    public void setmAppraiseControl(AppraiseControl mAppraiseControl) {
        this.mAppraiseControl = mAppraiseControl;
    }

    /**
     * @return the mVersionControl
     */
    public VersionControl getmVersionControl() {
        return mVersionControl;
    }

    /**
     * @param mVersionControl
     *            the mVersionControl to set
     */
    public void setmVersionControl(VersionControl mVersionControl) {
        this.mVersionControl = mVersionControl;
    }

    /**
     * The data key is not kept: setDataKey ignores its argument and getDataKey always returns
     * null.
     */
    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }

}
