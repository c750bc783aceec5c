/*
 * Read-only holder of a file's description, name and stream text, filled only by reflection.
 */
package com.huawei.servicec.msrbundle.vo;

public class FileDataVO {
    private String fileDesc;
    private String fileName;
    private String fileStream;

    public String getFileDesc() {
        return fileDesc;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileStream() {
        return fileStream;
    }
}
