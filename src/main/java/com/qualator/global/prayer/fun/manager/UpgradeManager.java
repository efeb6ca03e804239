/*
 * Decides, at app entry and from the settings screen, whether to show an upgrade prompt or a
 * rating prompt, using version and rating settings held by the StartUpBean singleton.
 * enterAppCheckUpgrade branches on the update flag. With no update it runs the rating throttle in
 * checkAppraiseDialog, which may open appraiseDialog. With a common or forced update it opens
 * upgradeVersionDialog, whose confirm button starts an UpgradeVersionTask through
 * commonUpgradeAction. When version data is missing, a StartUpTask is started, and its FINISHED
 * callback re-reads mVersionControl from the singleton before going on.
 */
package com.qualator.global.prayer.fun.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.impl.StartUpTask;
import com.qualator.global.prayer.asyn.impl.UpgradeVersionTask;
import com.qualator.global.prayer.bean.StartUpBean;
import com.qualator.global.prayer.tools.PrayerTools;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.ui.activity.SettingsActivity;

/**
 * Desc: APP升级
 */
public class UpgradeManager {

    /**
     * Host for every dialog, string resource and task created here.
     */
    private Activity mActivity;

    /**
     * Stays null until the startup data holds version settings; every upgrade path checks it
     * before reading from it.
     */
    private StartUpBean.VersionControl mVersionControl;

    /**
     * Read only in the constructor and never refreshed after a StartUpTask finishes, so rating
     * settings loaded later are not seen by this instance.
     */
    private StartUpBean.AppraiseControl mAppraiseControl;

    /**
     * Limits enterAppCheckUpgrade to one StartUpTask retry per instance; once it is 1, a
     * still-null mVersionControl makes later calls do nothing.
     */
    private int mReloadTimes = 0;

    /**
     * The version and rating settings are read once from the StartUpBean singleton. A reload in
     * enterAppCheckUpgrade or settingsCommonUpgradeLogic refreshes mVersionControl.
     */
    public UpgradeManager(Activity activity) {
        this.mActivity = activity;
        mVersionControl = StartUpBean.getInstance().getmVersionControl();
        mAppraiseControl = StartUpBean.getInstance().getmAppraiseControl();
    }

    /**
     * Handler codes: when isClick is true, 1 is sent before a fetch and 2 once the data is
     * available; otherwise 0 is sent. No fetch is made when the version data is already loaded.
     * A fetch re-reads mVersionControl from the singleton.
     */
    public void settingsCommonUpgradeLogic(final Handler handler, final boolean isClick) {
        if (mVersionControl == null) {
            if (isClick) {
                handler.sendEmptyMessage(SettingsActivity.UPDATE_VERSION_START);
            }
            // Only the FINISHED state stores the result and notifies the handler; any other state
            // leaves the handler without a message.
            StartUpTask startUpTask = new StartUpTask(mActivity);
            startUpTask.setCallBack(new StartUpTask.StartUpTaskCallBack() {

                @Override
                public void onFinish(int state) {
                    switch (state) {
                        case FINISHED:
                            // Re-read here because the task fills the singleton instead of passing
                            // the data to the callback.
                            mVersionControl = StartUpBean.getInstance().getmVersionControl();
                            if (isClick) {
                                handler.sendEmptyMessage(SettingsActivity.UPDATE_VERSION_FINISH);
                            } else {
                                handler.sendEmptyMessage(SettingsActivity.UPDATE_VERSION_TEXT);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            startUpTask.start();
        } else {
            if (isClick) {
                handler.sendEmptyMessage(SettingsActivity.UPDATE_VERSION_FINISH);
            } else {
                handler.sendEmptyMessage(SettingsActivity.UPDATE_VERSION_TEXT);
            }
        }

    }

    /**
     * With version data present, this shows at most one of the rating check or an upgrade dialog;
     * an update flag matching no case shows nothing. Without data it starts one fetch and calls
     * itself again on FINISHED.
     */
    public void enterAppCheckUpgrade() {

        if (mVersionControl != null) {
            switch (mVersionControl.getNeedUpdate()) {

                case StartUpBean.VersionControl.NEED_NO_UPDATE:
                    checkAppraiseDialog();
                    break;
                case StartUpBean.VersionControl.NEED_COMMON_UPDATE:
                    // A common update passes true, which gives a dismissible dialog with a cancel
                    // button; a forced update passes false, which gives a non-cancelable dialog
                    // with an exit button.
                    upgradeVersionDialog(true);
                    break;
                case StartUpBean.VersionControl.NEED_FORCE_UPDATE:
                    upgradeVersionDialog(false);
                    break;
            }
        } else {
            if (mReloadTimes == 0) {
                // Incremented before the task starts, so the recursive call from onFinish cannot
                // start a second fetch and the retry cannot loop.
                mReloadTimes++;
                StartUpTask startUpTask = new StartUpTask(mActivity);
                startUpTask.setCallBack(new StartUpTask.StartUpTaskCallBack() {

                    @Override
                    public void onFinish(int state) {
                        switch (state) {
                            case FINISHED:
                                mVersionControl = StartUpBean.getInstance().getmVersionControl();
                                enterAppCheckUpgrade();
                                break;
                            default:
                                break;
                        }
                    }
                });
                startUpTask.start();
            }
        }

    }

    /**
     * Nothing is shown when mVersionControl is null or has an empty download URL, because the
     * confirm action needs that URL. Server texts replace the defaults only when non-empty;
     * otherwise the default message is formatted with the latest version number.
     */
    public void upgradeVersionDialog(final boolean isCommonUpdate) {
        if (mVersionControl != null && !TextUtils.isEmpty(mVersionControl.getUrl())) {
            String msg = mActivity.getString(R.string.update_version_default_message, mVersionControl.getLatestVersion());
            if (!TextUtils.isEmpty(mVersionControl.getNoticeText())) {
                msg = mVersionControl.getNoticeText();
            }
            String okBtn = mActivity.getString(R.string.udpate_version_default_btn);
            if (!TextUtils.isEmpty(mVersionControl.getButtonText())) {
                okBtn = mVersionControl.getButtonText();
            }
            String cancelBtn;
            if (isCommonUpdate) {
                cancelBtn = mActivity.getString(R.string.cancel);
            } else {
                cancelBtn = mActivity.getString(R.string.udpate_version_exit);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            // Blocks back-key and outside-tap dismissal, so on a forced update the only choices
            // are upgrading or exiting the app.
            if (!isCommonUpdate) {
                builder.setCancelable(false);
            }
            builder.setMessage(msg);
            builder.setTitle(mActivity.getString(R.string.update_title));
            builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The force flag given to the task is the inverse of isCommonUpdate.
                    if (isCommonUpdate) {
                        commonUpgradeAction(false);
                    } else {
                        commonUpgradeAction(true);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a forced update exits; on a common update, cancel just closes the
                    // dialog.
                    if (!isCommonUpdate) {
                        exitApp();
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Reads the URL and latest version from mVersionControl, which upgradeVersionDialog checked as
     * non-null before any button could reach this.
     */
    private void commonUpgradeAction(boolean isForceUpgrade) {
        UpgradeVersionTask task = new UpgradeVersionTask(mActivity, mVersionControl.getUrl(), mVersionControl.getLatestVersion(), isForceUpgrade);
        task.execute();
    }

    /**
     * Ends the current process at once, so activity lifecycle callbacks such as onDestroy do not
     * run.
     */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // start 设置弹出评星框

    private void checkAppraiseDialog() {
        // The prompt runs only when the switch is on and at least getAppraiseDateDiff days have
        // passed since the last prompt. Within that window a per-day counter in preferences counts
        // entries, and the dialog appears when the count reaches getAppraiseDaliyTimes. Example
        // with a target of 3 and a counter at 0: the first entry stores 1, the second stores 2,
        // and the third computes 3, records today as the last prompt date and shows the dialog.
        if (mAppraiseControl != null && mAppraiseControl.isAppraiseSwitch()) {
            try {
                String currentDay = PrayerTools.getStringToday(); // 当前日期
                String lastTime = PreferencesManager.getInstance().getAppraiseLastTime();//上次打开评分框日期
                // An empty interval string skips the prompt entirely.
                String day = PrayerTools.getTwoDayInterval(currentDay, lastTime);
                if (!TextUtils.isEmpty(day) && (Integer.parseInt(day) >= mAppraiseControl.getAppraiseDateDiff())) { // 评分框生成间隔
                    String lastDayInterval = PreferencesManager.getInstance().getAppraiseDailyTimesDate();
                    String twoDayEqual = PrayerTools.getTwoDayInterval(currentDay, lastDayInterval);
                    // A non-zero gap to the stored counter date means a new day, so the counter
                    // restarts at 0 and the stored date becomes today.
                    if (!TextUtils.isEmpty(twoDayEqual) && Integer.parseInt(twoDayEqual) != 0) {//跨天
                        PreferencesManager.getInstance().setAppraiseDailyTimesDate(currentDay);//记录一下日期
                        PreferencesManager.getInstance().setAppraiseDailyTimes(0);//初始化次数
                    }
                    int times = PreferencesManager.getInstance().getAppraiseDailyTimes() + 1;//获取次数

                    // The check is equality, not >=, and the count is not saved when the dialog is
                    // shown, so the stored counter stays one below the target.
                    if (times == mAppraiseControl.getAppraiseDaliyTimes()) {
                        PreferencesManager.getInstance().setAppraiseLastTime(currentDay);//记录一下评分框时间，用于隔天间隔
                        appraiseDialog();
                    } else {
                        PreferencesManager.getInstance().setAppraiseDailyTimes(times);//记次
                    }

                }

            } catch (Exception e) {
                // A failure while parsing an interval string or reading preferences is only
                // logged, and no prompt is shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows nothing when mAppraiseControl is null. Server texts replace the resource defaults only
     * when non-empty. A creation event is logged before showing, and a confirm or cancel event is
     * logged on click; confirm opens the store page through SettingsActivity.openGooglePlay. Being
     * public, it can be called directly, bypassing the throttling in checkAppraiseDialog.
     */
    public void appraiseDialog() {
        if (mAppraiseControl != null) {
            String title = mActivity.getString(R.string.appraise_title);
            if (!TextUtils.isEmpty(mAppraiseControl.getAppraiseTitle())) {
                title = mAppraiseControl.getAppraiseTitle();
            }
            String msg = mActivity.getString(R.string.appraise_content);
            if (!TextUtils.isEmpty(mAppraiseControl.getAppraiseContent())) {
                msg = mAppraiseControl.getAppraiseContent();
            }
            String okBtn = mActivity.getString(R.string.appraise_comfirm_btn);
            if (!TextUtils.isEmpty(mAppraiseControl.getAppraiseConfirmBtn())) {
                okBtn = mAppraiseControl.getAppraiseConfirmBtn();
            }
            String cancelBtn = mActivity.getString(R.string.appraise_cancel_btn);
            if (!TextUtils.isEmpty(mAppraiseControl.getAppraiseCancelBtn())) {
                cancelBtn = mAppraiseControl.getAppraiseCancelBtn();
            }

            StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(), "active", "appraise", "creat", null, "appraise_cr");
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(), "click", "appraise", "confirm", null, "appraise_confirm");

                    SettingsActivity.openGooglePlay(mActivity);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    StatisticsTool.get().uploadDetailLog(MuslimPrayerApplication.getContext(), "click", "appraise", "cancle", null, "appraise_cancle");
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();


        }
    }

    //end 评分设置


}
