package com.huawei.icarebaselibrary.vo;

/** One file stored in EDM: its name and its download URL (ending in the document id). */
public class EdmFileUploadResultVO {
    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
