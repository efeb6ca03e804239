/*
 * Fills the shared StartUpBean singleton from a startup response. The first element of "data"
 * gives the version-update settings, and the first element of that element's "grade" array gives
 * the rating-prompt settings. Values are read through the inherited has, getJSONArray, getString
 * and getInt helpers. Exceptions inside the try are caught, so the bean comes back holding
 * whatever was set before a failure. Sections missing from the response keep their earlier values.
 */
package com.qualator.global.prayer.parse.impl;

import android.text.TextUtils;

import com.qualator.global.prayer.bean.StartUpBean;
import com.qualator.global.prayer.parse.PrayerMasterParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartUpParser extends PrayerMasterParser<StartUpBean> {

    @Override
    public StartUpBean parse(JSONObject obj) throws Exception {
        JSONArray array = null;
        JSONObject temp = null;

        // This is the shared instance, not a fresh bean, so every caller of getInstance sees these
        // updates.
        StartUpBean bean = StartUpBean.getInstance();

        try {
            if (has(obj, "data")) {
                array = getJSONArray(obj, "data");
                if (array != null && array.length() > 0) {
                    temp = array.getJSONObject(0);
                    if (temp != null) {
                        StartUpBean.VersionControl mVersionControl = new StartUpBean.VersionControl();
                        mVersionControl.setLatestVersion(getString(temp, "version"));
                        mVersionControl.setNoticeText(getString(temp, "updatetext"));
                        mVersionControl.setButtonText(getString(temp, "tiptext"));
                        mVersionControl.setUrl(getString(temp, "url"));
                        mVersionControl.setNeedUpdate(getInt(temp, "needupdate"));
                        // Without a download link no update can be offered. Example: needupdate 1
                        // with url "" is stored as NEED_NO_UPDATE.
                        if (TextUtils.isEmpty(mVersionControl.getUrl())) {
                            mVersionControl.setNeedUpdate(StartUpBean.VersionControl.NEED_NO_UPDATE);
                        }
                        bean.setmVersionControl(mVersionControl);
                    }
                    // temp still refers to data[0] here and is then reused for grade[0].
                    if (temp != null && has(temp, "grade")) {
                        array = getJSONArray(temp, "grade");
                        if (array != null && array.length() > 0) {
                            temp = array.getJSONObject(0);
                            if (temp != null) {
                                StartUpBean.AppraiseControl mAppraiseControl = new StartUpBean.AppraiseControl();
                                // Only a "switch" value equal to SWITCH_OPEN turns the prompt on;
                                // any other number turns it off.
                                mAppraiseControl.setAppraiseSwitch((getInt(temp, "switch") == StartUpBean.AppraiseControl.SWITCH_OPEN) ? true : false);
                                mAppraiseControl.setAppraiseDateDiff(getInt(temp, "spacinginterval"));
                                mAppraiseControl.setAppraiseDaliyTimes(getInt(temp, "visittimes"));
                                mAppraiseControl.setAppraiseTitle(getString(temp, "title"));
                                mAppraiseControl.setAppraiseContent(getString(temp, "content"));
                                mAppraiseControl.setAppraiseConfirmBtn(getString(temp, "confirm"));
                                mAppraiseControl.setAppraiseCancelBtn(getString(temp, "cancel"));
                                bean.setmAppraiseControl(mAppraiseControl);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return bean;
    }

}
