/*
 * Carries a feedback submission as ten strings: content, contact id, status, permissions, an
 * uploaded image source, an edoc id, and device details such as app version, phone model, system
 * version and source type. Setters store values unchanged, and every field is null until set.
 */
package com.huawei.servicec.icareminemodule.vo;

public class MineFeedBackVO {
    private String appVersion;
    private String contactId;
    private String content;
    private String edocId;
    private String permissions;
    private String phoneModel;
    private String sourceType;
    private String status;
    private String systemVersion;
    private String uploadImgSrc;

    public String getContactId() {
        return contactId;
    }

    public String getContent() {
        return content;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getStatus() {
        return status;
    }

    public String getUploadImgSrc() {
        return uploadImgSrc;
    }

    /**
     * appVersion, phoneModel, sourceType and systemVersion have setters but no getters in this
     * class, so their values are reachable only through the private fields themselves.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setUploadImgSrc(String uploadImgSrc) {
        this.uploadImgSrc = uploadImgSrc;
    }
}
