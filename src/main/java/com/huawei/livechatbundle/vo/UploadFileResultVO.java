package com.huawei.livechatbundle.vo;

/**
 * Answer of a chat file upload. A file message carries the same fields as JSON in its content.
 */
public class UploadFileResultVO {
    private String fileName;
    private String fileUrl;
    private String fileType;
    private String fileSize;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    @Override
    public String toString() {
        return fileName + " " + fileUrl + " " + fileType + " " + fileSize;
    }
}
