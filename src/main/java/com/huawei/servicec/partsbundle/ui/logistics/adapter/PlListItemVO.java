/*
 * Holds one row's item, model, description, vendor, plNo, prCode and quantity, plus a checked flag
 * that only setChecked changes.
 */
package com.huawei.servicec.partsbundle.ui.logistics.adapter;

import java.io.Serializable;

public class PlListItemVO implements Serializable {

    private String description;
    private String item;
    private String itemModel;
    private String plNo;
    private int prCode;
    private int qty;
    private String vendorName;
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getDescription() {
        return description;
    }

    public String getItem() {
        return item;
    }

    public String getItemModel() {
        return itemModel;
    }

    public String getPlNo() {
        return plNo;
    }

    public int getPrCode() {
        return prCode;
    }

    /**
     * Converts the int quantity to text, so an unset quantity reads "0" and a quantity of 12 reads
     * "12".
     */
    public String getQty() {
        return String.valueOf(qty);
    }

    public String getVendorName() {
        return vendorName;
    }
}
