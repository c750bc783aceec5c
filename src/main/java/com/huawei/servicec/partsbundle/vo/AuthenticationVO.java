/*
 * Describes one part entry: item code, vendor item and name, model, customer item, description,
 * item ID, two control flags, a quantity and an edit-state flag. Each field has one getter and one
 * setter. Every String starts null, the quantity starts at 0 and the edit state starts false.
 */
package com.huawei.servicec.partsbundle.vo;

public class AuthenticationVO {
    //item code
    private String itemCode;
    private String vendorItem = null;
    private String vendorName = null;
    /**
     * Read through is_editState and written through set_editState, which keep the underscore in
     * their names.
     */
    private boolean _editState;
    // quantity
    private int _qty;
    // item model
    private String itemModel = null;
    // customer item
    private String customerItem = null;
    //revisionControlFlag
    private String revisionControlFlag = null;
    /**
     * Exposed as getItemId and setItemId although the field is spelled itemID, so mapping by field
     * name sees itemID.
     */
    private String itemID = null;
    private String serialNumberControlFlag = null;
    private String itemDesc = null;

    public String getCustomerItem() {
        return customerItem;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getItemId() {
        return itemID;
    }

    public String getItemModel() {
        return itemModel;
    }

    public int getQty() {
        return _qty;
    }

    public String getRevisionControlFlag() {
        return revisionControlFlag;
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

    public boolean is_editState() {
        return _editState;
    }

    public void setCustomerItem(String customerItem) {
        this.customerItem = customerItem;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setItemId(String itemId) {
        this.itemID = itemId;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    /**
     * No range check: zero or a negative quantity is stored as given.
     */
    public void setQty(int qty) {
        this._qty = qty;
    }

    public void setRevisionControlFlag(String revisionControlFlag) {
        this.revisionControlFlag = revisionControlFlag;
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

    public void set_editState(boolean _editState) {
        this._editState = _editState;
    }
}
