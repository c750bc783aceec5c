/*
 * Plain Serializable holder for one part's catalogue and stock fields, all strings that start out
 * empty. Each field has a getter and a setter that just read or write it.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.model;

import java.io.Serializable;

/**
 * Information about a part from smart boxes.
 */
@Deprecated
public class SmartBoxPartVO implements Serializable {

    private String invertoryItemId = "";
    private String vendorName = "";
    private String vendorItem = "";
    private String description = "";
    private String primaryUomCode = "";
    private String itemCode = "";
    private String itemModel = "";
    private String revisionControlFlag = "";
    private String serialNumberControlFlag = "";
    private String customerItem = "";
    /**
     * qty and rowCount are strings like the rest, so callers must parse them before doing
     * arithmetic; Integer.parseInt on the empty default throws NumberFormatException.
     */
    private String qty = "";
    private String rowCount = "";

    public String getCustomerItem() {
        return customerItem;
    }

    public String getDescription() {
        return description;
    }

    public String getInvertoryItemId() {
        return invertoryItemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemModel() {
        return itemModel;
    }

    public String getPrimaryUomCode() {
        return primaryUomCode;
    }

    public String getQty() {
        return qty;
    }

    public String getRevisionControlFlag() {
        return revisionControlFlag;
    }

    public String getRowCount() {
        return rowCount;
    }

    public String getSerialNumberControlFlag() {
        return serialNumberControlFlag;
    }

    public String getVendorItem() {
        return vendorItem;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * Setters store whatever they are given, null included, which replaces the empty default, so a
     * getter may return null after a set.
     */
    public void setCustomerItem(String customerItem) {
        this.customerItem = customerItem;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInvertoryItemId(String invertoryItemId) {
        this.invertoryItemId = invertoryItemId;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    public void setPrimaryUomCode(String primaryUomCode) {
        this.primaryUomCode = primaryUomCode;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRevisionControlFlag(String revisionControlFlag) {
        this.revisionControlFlag = revisionControlFlag;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public void setSerialNumberControlFlag(String serialNumberControlFlag) {
        this.serialNumberControlFlag = serialNumberControlFlag;
    }

    public void setVendorItem(String vendorItem) {
        this.vendorItem = vendorItem;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
