/*
 * Read-only index and value pair of strings, set only by reflection.
 */
package com.huawei.servicec.msrbundle.vo;

public class IndexValueVO {
    private String index;
    private String value;

    public String getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }
}
