/*
 * Holds one phone entry whose accessor names differ from its fields: phoneNumber maps to hotLine
 * and isBackUp maps to ISBACKUP.
 */
package com.huawei.icarebaselibrary.vo;

public class PhoneVO {
    /**
     * Starts as an empty string, so getDesc returns non-null text until setDesc stores null.
     */
    private String desc = "";
    private String hotLine;
    private String ISBACKUP;

    public String getDesc() {
        return desc;
    }

    public String getIsBackUp() {
        return ISBACKUP;
    }

    public String getPhoneNumber() {
        return hotLine;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsBackUp(String isBackUp) {
        this.ISBACKUP = isBackUp;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.hotLine = phoneNumber;
    }
}
