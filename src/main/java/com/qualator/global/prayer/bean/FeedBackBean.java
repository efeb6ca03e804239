/*
 * Collects one feedback submission: what the user typed (email, description, feedback type), facts
 * about the device and app (brand, model, OS name and version, app name and version, network type,
 * screen size, cuid), a product line and a success flag. Every value is a plain field with a
 * getter and setter. Nothing is validated, trimmed or derived here, so a getter returns exactly
 * what its setter received.
 */
package com.qualator.global.prayer.bean;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;

public class FeedBackBean implements MuslimPrayerBaseBean {

    private static final long serialVersionUID = 1L;

    private String            email;                // 用户填写的Email
    /**
     * Unlike the other fields this one is public, so it can be read or written directly as well as
     * through getDescription and setDescription; both routes reach the same value.
     */
    public String             description;          // 用户填写的描述
    private String            feedback_type;        // 反馈类型
    private String            mobile_brand;         // 手机品牌
    private String            mobile_model;         // 手机型号
    private String            mobile_os_name;       // 手机Os名称
    private String            mobile_os_version;    // 手机Os版本
    private String            mobile_app_name;      // 手机app名称
    private String            mobile_app_version;   // 手机app版本
    private String            mobile_net_type;      // 上网类型
    private String            mobile_screen_size;   // 分辨率
    private String            mobile_cuid;          // cuid
    
    private String            productLine;          // 产品线
    
    /**
     * Defaults to false until setSuccess is called; no code in this class sets it.
     */
    private boolean isSuccess;
	

    public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
    public String getProductLine() {
		return productLine;
	}

	public void setProductLine(String productLine) {
		this.productLine = productLine;
	}

	public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Accessor names repeat the underscore field names, e.g. getFeedback_type and
     * setMobile_os_version, rather than using camel case.
     */
    public String getFeedback_type() {
        return feedback_type;
    }

    public void setFeedback_type(String feedback_type) {
        this.feedback_type = feedback_type;
    }

    public String getMobile_brand() {
        return mobile_brand;
    }

    public void setMobile_brand(String mobile_brand) {
        this.mobile_brand = mobile_brand;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }

    public String getMobile_os_name() {
        return mobile_os_name;
    }

    public void setMobile_os_name(String mobile_os_name) {
        this.mobile_os_name = mobile_os_name;
    }

    public String getMobile_os_version() {
        return mobile_os_version;
    }

    public void setMobile_os_version(String mobile_os_version) {
        this.mobile_os_version = mobile_os_version;
    }

    public String getMobile_app_name() {
        return mobile_app_name;
    }

    public void setMobile_app_name(String mobile_app_name) {
        this.mobile_app_name = mobile_app_name;
    }

    public String getMobile_app_version() {
        return mobile_app_version;
    }

    public void setMobile_app_version(String mobile_app_version) {
        this.mobile_app_version = mobile_app_version;
    }

    public String getMobile_net_type() {
        return mobile_net_type;
    }

    public void setMobile_net_type(String mobile_net_type) {
        this.mobile_net_type = mobile_net_type;
    }

    public String getMobile_cuid() {
        return mobile_cuid;
    }

    public void setMobile_cuid(String mobile_cuid) {
        this.mobile_cuid = mobile_cuid;
    }

    public String getMobile_screen_size() {
        return mobile_screen_size;
    }

    public void setMobile_screen_size(String mobile_screen_size) {
        this.mobile_screen_size = mobile_screen_size;
    }

    /**
     * The data key is not stored: setDataKey ignores its argument and getDataKey always returns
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
