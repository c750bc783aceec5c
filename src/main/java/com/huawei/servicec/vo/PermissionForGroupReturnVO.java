/*
 * Holds two permission flags as raw strings; no setters, and nothing here parses them into
 * booleans.
 */
package com.huawei.servicec.vo;

public class PermissionForGroupReturnVO {
    private String allPermissionFlag;
    private String groupPermissionFlag;

    public String getAllPermissionFlag() {
        return this.allPermissionFlag;
    }

    public String getGroupPermissionFlag() {
        return this.groupPermissionFlag;
    }
}
