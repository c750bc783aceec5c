/*
 * Data holder pairing an open flag with a source object code, both strings; its getters and
 * setters do no checking or conversion.
 */
package com.huawei.servicec.ui.login.vo;

public class MemberSwitchOpenFlag {

    private String openFlag;
    private String sourceObjCode;

    public String getOpenFlag() {
        return openFlag;
    }

    public String getSourceObjCode() {
        return sourceObjCode;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public void setSourceObjCode(String sourceObjCode) {
        this.sourceObjCode = sourceObjCode;
    }
}
