/*
 * Holds the gray-release variant of an app upgrade as deserialized data; UpgradeChecker reads it
 * only when the parent AppReplaceVO's gray flag is Y, and on a user match copies its URL, size,
 * texts, version and md5 into that parent.
 */
package com.huawei.servicec.icareminemodule.ui.upgrade;

import java.io.Serializable;

/***
 * <p>应用版本灰升信息Bean</p>
 **/
public class AppGrayVersionVO implements Serializable {

    /**
     * Selects the match rule: "2" compares the grayscaleObjContent entries with the login user
     * name, and any other value compares them with the customer name.
     */
    private String grayscaleObj;

    //灰度对象内容，逗号(,)隔开手机工号或用户归属代表处编码
    private String grayscaleObjContent;

    private String appName;

    private String appReplaceUrlDomestic;

    private String appReplaceUrlForeign;

    private String appSize;

    private String md5Val;

    private String replaceInfoCn;

    private String replaceInfoEn;

    /**
     * The gray variant is considered only when this value exceeds 309.
     */
    private int versionCode;

    private String versioName;

    //业务操作系统对应手机连接工号总量
    private String userNum;

    //业务操作系统对应手机连接工号当天下载升级总量
    private String currUpdateNum;

    public String getAppReplaceUrlDomestic() {
        return appReplaceUrlDomestic;
    }

    public String getAppReplaceUrlForeign() {
        return appReplaceUrlForeign;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getGrayscaleObj() {
        return grayscaleObj;
    }

    public String getGrayscaleObjContent() {
        return grayscaleObjContent;
    }

    public String getMd5Val() {
        return md5Val;
    }

    public String getReplaceInfoCn() {
        return replaceInfoCn;
    }

    public String getReplaceInfoEn() {
        return replaceInfoEn;
    }

    public String getVersioName() {
        return versioName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
