/*
 * A plain holder for one line of a return order: item, description, status, RMA number, line ID,
 * the people involved, and vendor and customer item codes. Every field is a String that is read
 * and written only through its matching getter and setter, with no parsing, conversion or checks
 * in between.
 */
package com.huawei.servicec.partsbundle.vo;

public class ServiceCMyReturnVO {
    /**
     * This is the only field without an explicit null initializer, but Java still defaults it to
     * null, so every field of a new instance starts as null.
     */
    private String userName;
    private String returnItem = null;                                               //退货单行上产品ID
    private String returnDesc = null;                                               //退货单行上产品名称
    private String returnStatus = null;                                             //退货单行的状态
    private String rmaCode = null;                                                  //RMA单号
    private String returnLineID = null;                                             //退货单行ID
    private String consignee = null;                                                //送货人
    private String vendorItem = null;                                               //二级原厂代码
    private String vendorName = null;                                               //二级原厂
    private String itemModel = null;                                                //型号
    private String customerItem = null;                                             //客户代码
    private String createdBy = null;                                                //退货申请人

    /**
     * Each getter returns the stored value unchanged, so callers must handle null for any field
     * whose setter was never called.
     */
    public String getConsignee() {
        return consignee;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCustomerItem() {
        return customerItem;
    }

    public String getItemModel() {
        return itemModel;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public String getReturnItem() {
        return returnItem;
    }

    public String getReturnLineID() {
        return returnLineID;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public String getRmaCode() {
        return rmaCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getVendorItem() {
        return vendorItem;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * Setters accept null and do no trimming or validation. A later call simply overwrites the
     * earlier value.
     */
    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCustomerItem(String customerItem) {
        this.customerItem = customerItem;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }

    public void setReturnItem(String returnItem) {
        this.returnItem = returnItem;
    }

    public void setReturnLineID(String returnLineID) {
        this.returnLineID = returnLineID;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public void setRmaCode(String rmaCode) {
        this.rmaCode = rmaCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVendorItem(String vendorItem) {
        this.vendorItem = vendorItem;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }
}
