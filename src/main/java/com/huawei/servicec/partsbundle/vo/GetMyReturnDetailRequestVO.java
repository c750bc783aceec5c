/*
 * Wraps one return line ID string, which stays null until setReturnLineID stores a value.
 */
package com.huawei.servicec.partsbundle.vo;

public class GetMyReturnDetailRequestVO {
    private String returnLineID = null;

    public String getReturnLineID() {
        return this.returnLineID;
    }

    public void setReturnLineID(String returnLineID) {
        this.returnLineID = returnLineID;
    }
}
