/*
 * Carries the server's answer about the latest app version, read from JSON and passed through
 * UpgradeChecker, which may overwrite its download fields with the nested gray-release values and
 * force the upgrade. Flag fields stay as raw strings, and the boolean getters turn them into yes
 * or no.
 */
package com.huawei.servicec.icareminemodule.ui.upgrade;

import java.io.Serializable;

/***
 * <p>应用版本替换信息Bean</p>
 **/
public class AppReplaceVO implements Serializable {

    //版本升级包名称
    private String appName;

    //版本升级包下载地址
    private String appReplaceUrl;

    //是否强制升级 是(Y) 否(N)
    private String force;

    //版本升级包大小，（M为单位）
    private String appSize;

    //版本升级包的 md5 值
    private String md5Val;

    //版本升级说明
    private String replaceInfo;

    //英文版本升级说明
    private String replaceInfoEn;

    //版本的编号
    private int versionCode;

    //业务操作系统版本号
    private String versionName;

    //是否做版本灰升 是(Y)
    private String bGrayFlag;

    //请求最小APP版本号
    private String reqMiniAppVer;

    //版本灰升
    private AppGrayVersionVO mobileGrayVersionVO;

    public String getAppName() {
        return appName;
    }

    public String getAppReplaceUrl() {
        return appReplaceUrl;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getMd5Val() {
        return md5Val;
    }

    public AppGrayVersionVO getMobileGrayVersionVO() {
        return mobileGrayVersionVO;
    }

    public String getReplaceInfo() {
        return replaceInfo;
    }

    public String getReplaceInfoEn() {
        return replaceInfoEn;
    }

    public String getReqMiniAppVer() {
        return reqMiniAppVer;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Only the exact string "Y" yields true; null, "N", "y" or any other value yields false.
     */
    public boolean getbGrayFlag() {
        return "Y".equals(bGrayFlag);
    }

    /**
     * Same rule as getbGrayFlag: true only for exactly "Y", which needsUpgrade also writes when a
     * gray match or the minimum-version check forces the upgrade.
     */
    public boolean isForce() {
        return "Y".equals(force);
    }

    /**
     * The setters are used by needsUpgrade to replace the server values in place, so every holder
     * of this same object sees the gray-release or forced values afterwards.
     */
    public void setAppReplaceUrl(String appReplaceUrl) {
        this.appReplaceUrl = appReplaceUrl;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setMd5Val(String md5Val) {
        this.md5Val = md5Val;
    }

    public void setReplaceInfo(String replaceInfo) {
        this.replaceInfo = replaceInfo;
    }

    public void setReplaceInfoEn(String replaceInfoEn) {
        this.replaceInfoEn = replaceInfoEn;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
