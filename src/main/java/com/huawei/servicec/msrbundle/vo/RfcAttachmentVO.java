/*
 * Describes one RFC attachment through five string fields that have getters but no setters. Each
 * value stays null unless the field is written directly, and the dates are kept as unparsed
 * strings.
 */
package com.huawei.servicec.msrbundle.vo;

public class RfcAttachmentVO {
    //系统唯一ID
    private String attachmentId;
    //创建人
    private String createdBy;
    //创建时间
    private String creationDate;
    //文件名
    private String fileName;
    //更新时间
    private String lastUpdateDate;

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
}
