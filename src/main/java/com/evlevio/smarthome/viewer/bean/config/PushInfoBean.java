/*
 * Holds push-related values as plain fields: a PushPlatformEnum platform, a token, SDK version
 * name and code, the OS version and the app version. The only constructor fills the OS version
 * itself from Build.VERSION.SDK_INT, so callers pass the other five values, and setters can
 * replace any field afterwards, including the OS version. Unlike the config beans beside it, it is
 * not Parcelable and has no no-argument constructor.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Build;

import com.evlevio.smarthome.viewer.constant.PushPlatformEnum;

public class PushInfoBean {

    /**
     * 手机平台
     */
    private PushPlatformEnum platform;
    /**
     * 推送token
     */
    private String pushToken;
    /**
     * 推送sdk 版本名称
     */
    private String pushSDKVersionName;
    /**
     * 推送sdk 版本代码
     */
    private String pushSDKVersionCode;
    /**
     * os版本
     */
    private String osVersion;
    /**
     * APP版本
     */
    private String appVersion;

    public PushInfoBean(PushPlatformEnum platform, String pushToken,
                        String pushSDKVersionName, String pushSDKVersionCode, String appVersion) {
        this.platform = platform;
        this.pushToken = pushToken;
        this.pushSDKVersionName = pushSDKVersionName;
        this.pushSDKVersionCode = pushSDKVersionCode;
        // SDK_INT is the platform API level as an int, turned into decimal text; for example,
        // level 33 becomes "33". It reflects the device running the app when the object is built.
        this.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        // Every field, pushToken included, is written into this text, with strings wrapped in
        // single quotes and the platform shown through its own toString.
        return "PushInfoBean{" +
                "platform=" + platform +
                ", pushToken='" + pushToken + '\'' +
                ", pushSDKVersionName='" + pushSDKVersionName + '\'' +
                ", pushSDKVersionCode='" + pushSDKVersionCode + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }

    public PushPlatformEnum getPlatform() {
        return platform;
    }

    public void setPlatform(PushPlatformEnum platform) {
        this.platform = platform;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushSDKVersionName() {
        return pushSDKVersionName;
    }

    public void setPushSDKVersionName(String pushSDKVersionName) {
        this.pushSDKVersionName = pushSDKVersionName;
    }

    public String getPushSDKVersionCode() {
        return pushSDKVersionCode;
    }

    public void setPushSDKVersionCode(String pushSDKVersionCode) {
        this.pushSDKVersionCode = pushSDKVersionCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Replaces the value the constructor took from SDK_INT; any string is accepted, with no format
     * check.
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
