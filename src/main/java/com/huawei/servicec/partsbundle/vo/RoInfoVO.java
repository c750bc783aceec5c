/*
 * Carries the details of one vendor part line as 29 String fields and implements Serializable so
 * it can pass through Java serialization. Sixteen fields have setters, and the other thirteen have
 * only getters, so those get values only through reflection, for example deserialization. Accessor
 * names do not always match fields: getPassword and setPassword use umPassword, and
 * getCreationDate is typed Object. toString prints ten of the fields.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

/**
 * 一个厂商零件对应的基本信息，包括备件RO号、数量、申请单号等
 */
public class RoInfoVO implements Serializable {
    // 行id
    private String repairLineID;
    // RO
    private String repairNumber;
    // 数量
    private String quantity;
    // 厂商零件id
    private String inventoryItemID;
    // 厂商物料
    private String itemCode;
    // 厂商物料描述
    private String itemDescription;
    // 抽象物料
    private String customerItem;
    // 规格型号
    private String itemModel;
    // 会战中心
    private String edocName;
    // 会战中心别名
    private String edocNameAlias;
    // PLNO
    private String plNO;
    // 定单号
    private String lineTicketNo;

    /**
     * vendorItem and vendorName are fields separate from itemCode and itemDescription; each has
     * its own setter, and nothing copies one into another.
     */
    private String vendorItem;

    private String vendorName;
    // 创建时间，时间戳
    private String creationDate;
    // 截至日期，时间戳
    private String dueDate;
    // 数据类型
    private String dataType;
    // 供应商（网络名）
    private String networkNoAlias;
    // 供应商ID
    private String networkNo;

    // 供应商（场地名）
    private String siteNameAlias;
    // 客户别名
    private String customerNoAlias;
    // 客户

    private String lineSiteName;
    // 面供货交货地点
    private String deliveryNotes;
    // 中心id
    private String edocId;
    // lpn码
    private String lpn;

    /**
     * 备件属性商务补件单/备件属性自有备件
     */
    private String dispatchFlag;

    /**
     * 收货地址
     */
    private String consignee;

    /**
     * This field has a getter only, like the network, site, centre, customer and delivery fields
     * above it. These fields stay null unless filled reflectively, for example by deserialization.
     */
    private String locator; // 库位

    // 供应商密码
    private String umPassword;

    public String getConsignee() {
        return consignee;
    }

    /**
     * Declared to return Object although the field is a String, so callers must cast or call
     * toString to use it as text. The stored timestamp string comes back unchanged, or null if
     * never set.
     */
    public Object getCreationDate() {
        return creationDate;
    }

    public String getCustomerItem() {
        return customerItem;
    }

    public String getCustomerNoAlias() {
        return customerNoAlias;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDeliveryNotes() {
        return deliveryNotes;
    }

    public String getDispatchFlag() {
        return dispatchFlag;
    }

    /**
     * Returns the raw timestamp string as stored; no parsing into a date and no comparison with
     * creationDate happen here.
     */
    public String getDueDate() {
        return dueDate;
    }

    public String getEdocId() {
        return edocId;
    }

    public String getEdocName() {
        return edocName;
    }

    public String getEdocNameAlias() {
        return edocNameAlias;
    }

    public String getInventoryItemID() {
        return inventoryItemID;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemModel() {
        return itemModel;
    }

    public String getLineSiteName() {
        return lineSiteName;
    }

    public String getLineTicketNo() {
        return lineTicketNo;
    }

    public String getLocator() {
        return locator;
    }

    public String getLpn() {
        return lpn;
    }

    public String getNetworkNo() {
        return networkNo;
    }

    public String getNetworkNoAlias() {
        return networkNoAlias;
    }

    /**
     * The bean property password maps to the field umPassword, so accessor-based tools see
     * password while field-based ones see umPassword.
     */
    public String getPassword() {
        return umPassword;
    }

    public String getPlNO() {
        return plNO;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRepairLineID() {
        return repairLineID;
    }

    public String getRepairNumber() {
        return repairNumber;
    }

    public String getSiteNameAlias() {
        return siteNameAlias;
    }

    public String getVendorItem() {
        return vendorItem;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setConsignee( String consignee ) {
        this.consignee = consignee;
    }

    public void setCreationDate( String creationDate ) {
        this.creationDate = creationDate;
    }

    public void setCustomerItem( String customerItem ) {
        this.customerItem = customerItem;
    }

    public void setDataType( String dataType ) {
        this.dataType = dataType;
    }

    public void setDueDate( String dueDate ) {
        this.dueDate = dueDate;
    }

    public void setInventoryItemID( String inventoryItemID ) {
        this.inventoryItemID = inventoryItemID;
    }

    public void setItemCode( String itemCode ) {
        this.itemCode = itemCode;
    }

    public void setItemDescription( String itemDescription ) {
        this.itemDescription = itemDescription;
    }

    public void setItemModel( String itemModel ) {
        this.itemModel = itemModel;
    }

    public void setPassword( String password ) {
        this.umPassword = password;
    }

    public void setPlNO( String plNO ) {
        this.plNO = plNO;
    }

    /**
     * The quantity is text: a value such as "3" is stored as is and never parsed here.
     */
    public void setQuantity( String quantity ) {
        this.quantity = quantity;
    }

    public void setRepairLineID( String repairLineID ) {
        this.repairLineID = repairLineID;
    }

    public void setRepairNumber( String repairNumber ) {
        this.repairNumber = repairNumber;
    }

    public void setVendorItem( String vendorItem ) {
        this.vendorItem = vendorItem;
    }

    public void setVendorName( String vendorName ) {
        this.vendorName = vendorName;
    }

    /**
     * Builds one line from ten fields, in declaration order, with each value in single quotes. A
     * null value prints as the text null: with only repairLineID "12" set, the output starts
     * RoInfoVO{repairLineID='12', repairNumber='null' and ends dataType='null'}. The other
     * nineteen fields, umPassword among them, do not appear.
     */
    @Override
    public String toString() {

        return "RoInfoVO{" +
                "repairLineID='" + repairLineID + '\'' +
                ", repairNumber='" + repairNumber + '\'' +
                ", quantity='" + quantity + '\'' +
                ", inventoryItemID='" + inventoryItemID + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", itemDescription='" + itemDescription + '\'' +
                ", plNO='" + plNO + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", dataType='" + dataType + '\'' +
                '}';
    }

}
