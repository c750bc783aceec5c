/*
 * Holds twenty String fields, one boolean and one int, with a getter and a setter for each, and
 * implements Serializable so the object can be written out whole. Nothing validates or converts
 * values: flags are kept as text for callers to compare, numbers and versions are stored as given,
 * and any String that is not set stays null.
 */
package com.huawei.icarebaselibrary.greendao;

import java.io.Serializable;

public class ShoppingCartDaoItemVo implements Serializable {

    private String itemID;
    private String itemCode;
    private String itemDesc;
    private String serialControlFlag;
    private String revControlFlag;
    /**
     * This field, serialControlFlag, revControlFlag and _isSoftVerControl are all Strings, so any
     * test against them is a text comparison done by the caller.
     */
    private String isNspItem;
    /**
     * Primitive, so it defaults to false and can never be null.
     */
    private boolean isChecked;
    /**
     * Primitive int that defaults to 0; any int is accepted, including zero or a negative value.
     */
    private int _qty;
    private String _isSoftVerControl;
    private String reasonFroReturn;
    private String vendorItem;
    private String vendorName;
    private String itemModel;
    private String customerItem;
    private String returnCode;
    private String softVersion;
    private String hardVersion;
    private String remark;
    private String siteName;
    private String customerNo;
    private String networkNo;
    private String uploadEdoc;

    /**
     * Leaves every String null, isChecked false and _qty at 0.
     */
    public ShoppingCartDaoItemVo() {
    }

    /**
     * Takes all twenty-two fields in declaration order; most neighbours are Strings, so swapping
     * two of them still compiles.
     */
    public ShoppingCartDaoItemVo(String itemID, String itemCode, String itemDesc, String serialControlFlag, String revControlFlag, String isNspItem, boolean isChecked, int _qty, String _isSoftVerControl, String reasonFroReturn, String vendorItem, String vendorName, String itemModel, String customerItem, String returnCode, String softVersion, String hardVersion, String remark, String siteName, String customerNo, String networkNo, String uploadEdoc) {
        this.itemID = itemID;
        this.itemCode = itemCode;
        this.itemDesc = itemDesc;
        this.serialControlFlag = serialControlFlag;
        this.revControlFlag = revControlFlag;
        this.isNspItem = isNspItem;
        this.isChecked = isChecked;
        this._qty = _qty;
        this._isSoftVerControl = _isSoftVerControl;
        this.reasonFroReturn = reasonFroReturn;
        this.vendorItem = vendorItem;
        this.vendorName = vendorName;
        this.itemModel = itemModel;
        this.customerItem = customerItem;
        this.returnCode = returnCode;
        this.softVersion = softVersion;
        this.hardVersion = hardVersion;
        this.remark = remark;
        this.siteName = siteName;
        this.customerNo = customerNo;
        this.networkNo = networkNo;
        this.uploadEdoc = uploadEdoc;
    }

    public String getCustomerItem() {
        return customerItem;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    /**
     * Returns the primitive, so an object built with the no-argument constructor reports false.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    /**
     * Returns the stored text as it is; it is not turned into a boolean.
     */
    public String getIsNspItem() {
        return isNspItem;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getItemID() {
        return itemID;
    }

    public String getItemModel() {
        return itemModel;
    }

    public String getNetworkNo() {
        return networkNo;
    }

    public String getReasonFroReturn() {
        return reasonFroReturn;
    }

    public String getRemark() {
        return remark;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getRevControlFlag() {
        return revControlFlag;
    }

    public String getSerialControlFlag() {
        return serialControlFlag;
    }

    public String getSiteName() {
        return siteName;
    }

    /**
     * Returns the raw text set earlier; version strings are never parsed or compared here.
     */
    public String getSoftVersion() {
        return softVersion;
    }

    public String getUploadEdoc() {
        return uploadEdoc;
    }

    public String getVendorItem() {
        return vendorItem;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String get_isSoftVerControl() {
        return _isSoftVerControl;
    }

    /**
     * Returns the stored count unchanged; nothing caps it or keeps it positive.
     */
    public int get_qty() {
        return _qty;
    }

    public void setCustomerItem(String customerItem) {
        this.customerItem = customerItem;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    /**
     * Only this setter and the full constructor change isChecked.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsNspItem(String isNspItem) {
        this.isNspItem = isNspItem;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    public void setNetworkNo(String networkNo) {
        this.networkNo = networkNo;
    }

    /**
     * Stores the value exactly as given; passing null clears the reason.
     */
    public void setReasonFroReturn(String reasonFroReturn) {
        this.reasonFroReturn = reasonFroReturn;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setRevControlFlag(String revControlFlag) {
        this.revControlFlag = revControlFlag;
    }

    public void setSerialControlFlag(String serialControlFlag) {
        this.serialControlFlag = serialControlFlag;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setUploadEdoc(String uploadEdoc) {
        this.uploadEdoc = uploadEdoc;
    }

    public void setVendorItem(String vendorItem) {
        this.vendorItem = vendorItem;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Stored as text like the other flag fields, with no conversion.
     */
    public void set_isSoftVerControl(String _isSoftVerControl) {
        this._isSoftVerControl = _isSoftVerControl;
    }

    /**
     * No bounds check: set_qty(-1) stores -1, and a caller that adds to get_qty() past
     * Integer.MAX_VALUE wraps around to a negative value.
     */
    public void set_qty(int _qty) {
        this._qty = _qty;
    }
}
