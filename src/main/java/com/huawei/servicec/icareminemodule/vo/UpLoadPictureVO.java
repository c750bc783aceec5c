/*
 * Read-only pair of a contact id and an uploaded image URL; no setters exist, and getUpLoadImgSrc
 * returns the uploadImgSrc field.
 */
package com.huawei.servicec.icareminemodule.vo;

public class UpLoadPictureVO {
    private String contactId;

    //图片URL地址
    private String uploadImgSrc;

    public String getContactId() {
        return contactId;
    }

    public String getUpLoadImgSrc() {
        return uploadImgSrc;
    }
}
