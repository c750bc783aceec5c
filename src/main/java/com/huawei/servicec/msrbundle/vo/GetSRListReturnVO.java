/*
 * Extends the base SR list row with a status id, counts, a user name and several flag strings.
 * Every string defaults to "" and the unread count defaults to 0. Two getters turn raw values into
 * decisions: getIsConfig maps the config flag to a boolean, and getPointFlag turns the numeric
 * count into "Y" or "N".
 */
package com.huawei.servicec.msrbundle.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GetSRListReturnVO extends GetSRListVO {
    private String statusId = "";
    private String tilakCount = "";
    /**
     * Gson fills this int from the JSON key custUnReadNum rather than from the field name.
     */
    @SerializedName(value = "custUnReadNum")
    private int messageNumber;//未读消息数
    private String userName = "";
    private String resolve = "";
    private String authorizeStatus = "";
    private String domesticFlag = "";
    private String overdueFlag = "";
    private String surveyFlag = "";
    private String liveChatFlag = "";
    private String isConfig = "";

    public String getAuthorizeStatus() {
        return authorizeStatus;
    }

    public String getDomesticFlag() {
        return domesticFlag;
    }

    /**
     * True only for exactly "Y"; null or any other value gives false.
     */
    public boolean getIsConfig() {
        return "Y".equals(isConfig);
    }

    public String getLiveChatFlag() {
        return liveChatFlag;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public String getOverdueFlag() {
        return overdueFlag;
    }

    /**
     * Returns "Y" only when tilakCount parses to a positive int. For example, "3" gives "Y", while
     * "0", "-2", "" or null give "N". "abc" or "99999999999" fail to parse, which leaves i at 0
     * and also gives "N".
     */
    public String getPointFlag() {
        String str = "N";
        if (TextUtils.isEmpty(tilakCount)) {
            return str;
        }

        int i = 0;
        try {
            i = Integer.parseInt(tilakCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (i > 0) {
            str = "Y";
        }
        return str;
    }

    public String getResolve() {
        return resolve;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getSurveyFlag() {
        return surveyFlag;
    }

    public String getTilakCount() {
        return tilakCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setLiveChatFlag(String liveChatFlag) {
        this.liveChatFlag = liveChatFlag;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setResolve(String resolve) {
        this.resolve = resolve;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setSurveyFlag(String surveyFlag) {
        this.surveyFlag = surveyFlag;
    }

    public void setTilakCount(String tilakCount) {
        this.tilakCount = tilakCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
