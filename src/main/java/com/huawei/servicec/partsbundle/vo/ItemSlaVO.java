/*
 * Holds an item ID, item mode and SLA flag as strings. The class has getters only, so a new
 * instance returns null for each.
 */
package com.huawei.servicec.partsbundle.vo;

public class ItemSlaVO {
    private String itemId;
    private String itemMode;
    private String slaFlag;

    public String getItemId() {
        return this.itemId;
    }

    public String getItemMode() {
        return this.itemMode;
    }

    public String getSlaFlag() {
        return this.slaFlag;
    }
}
