/*
 * Wraps a single item ID string, which stays null until setItemID is called.
 */
package com.huawei.servicec.partsbundle.vo;

public class ItemRevRequestVO {
    private String itemID = null;

    public String getItemID() {
        return this.itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }
}
