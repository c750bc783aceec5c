/*
 * A row model for one faulty part awaiting return. It carries service-request, RMA, item,
 * quantity, site and vendor data as strings, plus fault-code fields and state flags for checking,
 * parts selection and expansion. A linked ServiceCItemVO can be attached, and
 * ServiceCItemVO.setItemInfo reads this record's waiting-return item ID, code, description, serial
 * control flag, vendor, customer item and model to fill a cart item. Except for getOutSn, every
 * accessor stores or returns its value unchanged.
 */
package com.huawei.servicec.partsbundle.vo;

import com.huawei.icarebaselibrary.utils.StringUtils;

import java.io.Serializable;

public class ServiceCPendingReturnVO implements Serializable {

    private String sr;
    private String badCode;
    private String badDescription;
    private String badTypeName;
    private String badTypeValue;
    private String returnCode;
    private String sameCode;
    private boolean bBadGood;
    private String userName;

    /**
     * This is the backing field for both isChecked/setChecked and is_checked/set_checked, so
     * either pair reads and writes the same state.
     */
    private boolean _checked;
    /**
     * This flag and _selected are separate from _checked, and each defaults to false. They change
     * only through setPartsSelected and setSelected.
     */
    private boolean _partsSelected;
    private boolean _selected;
    /**
     * Holds a reference to the attached cart item, so both holders see later changes to that same
     * instance. It is null until setServiceCItemVO is called.
     */
    private ServiceCItemVO _serviceCItemVO;

    private String repairLineID = null;                                             //SR单行ID
    private String rmaCode = null;                                                  //RMA单号
    private String customerID = null;                                               //客户ID
    private String waitingReturnItemID = null;                                      //待退件产品ID
    private String waitingReturnItemCode = null;                                    //待退件产品代码
    private String waitingReturnItemDesc = null;                                    //待退件产品名称
    /**
     * The quantity is kept as text and not parsed here, so any numeric use must convert it first.
     */
    private String waitingReturnQty = null;                                         //数量
    private String inboundOrgID = null;                                             //入库组织ID
    private String requestDate = null;                                              //申请不良件退回时间
    private String incidentID = null;                                               //SRId
    private String serialControlFlag = null;                                        //是否序列号
    /**
     * This field has a getter but no setter in this class, so it keeps its null default unless it
     * is filled without a setter call.
     */
    private String lineSiteName;
    private String consignee = null;                                                //送货人
    private String outSn;                                                           //在库SN码
    private String vendorItem = null;                                               //二级原厂代码
    private String vendorName = null;                                               //二级原厂
    private String siteName;                                                        //网点名称
    private String itemModel = null;                                                //型号
    private String customerItem = null;                                             //客户代码

    /**
     * Defaults to NONE, so a new record reports NONE until setExpandedStatus changes it.
     */
    private ExpandedStatus _expandedStatus = ExpandedStatus.NONE;
    /**
     * These four fault flags start as "" rather than null, so their getters return "" until set.
     * Each setter can still store null.
     */
    private String faultyTypeFlag = "", faultyDescFlag = "", faultyTypeNeed = "", faultyDescNeed = "";

    /**
     * Defines the three values for _expandedStatus. The class only stores the chosen value and
     * never derives it from sameCode or any other field.
     */
    public enum ExpandedStatus {
        NONE, SAME_CODE, DIFFERENT_CODE
    }

    public String getBadCode() {
        return badCode;
    }

    public String getBadDescription() {
        return badDescription;
    }

    public String getBadTypeName() {
        return badTypeName;
    }

    public String getBadTypeValue() {
        return badTypeValue;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getCustomerItem() {
        return customerItem;
    }

    public ExpandedStatus getExpandedStatus() {
        return _expandedStatus;
    }

    public String getFaultyDescFlag() {
        return faultyDescFlag;
    }

    public String getFaultyDescNeed() {
        return faultyDescNeed;
    }

    public String getFaultyTypeFlag() {
        return faultyTypeFlag;
    }

    public String getFaultyTypeNeed() {
        return faultyTypeNeed;
    }

    public String getInboundOrgID() {
        return inboundOrgID;
    }

    public String getIncidentID() {
        return incidentID;
    }

    public String getItemModel() {
        return itemModel;
    }

    public String getLineSiteName() {
        return lineSiteName;
    }

    /**
     * Returns "" whenever the helper reports the stored serial number as empty, and the stored
     * text otherwise. For example, "" gives "" and "SN1" gives "SN1".
     */
    public String getOutSn() {
        return StringUtils.isEmpty(outSn) ? "" : outSn;
    }

    public boolean getPartsSelected() {
        return _partsSelected;
    }

    public String getRepairLineID() {
        return repairLineID;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getRmaCode() {
        return rmaCode;
    }

    public String getSameCode() {
        return sameCode;
    }

    public String getSerialControlFlag() {
        return serialControlFlag;
    }

    public ServiceCItemVO getServiceCItemVO() {
        return _serviceCItemVO;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSr() {
        return sr;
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

    public String getWaitingReturnItemCode() {
        return waitingReturnItemCode;
    }

    public String getWaitingReturnItemDesc() {
        return waitingReturnItemDesc;
    }

    public String getWaitingReturnItemID() {
        return waitingReturnItemID;
    }

    public String getWaitingReturnQty() {
        return waitingReturnQty;
    }

    /**
     * Reads the same field as is_checked.
     */
    public boolean isChecked() {
        return _checked;
    }

    public boolean isSelected() {
        return _selected;
    }

    public boolean is_checked() {
        return _checked;
    }

    public boolean isbBadGood() {
        return bBadGood;
    }

    public void setBadCode(String badCode) {
        this.badCode = badCode;
    }

    public void setBadDescription(String badDescription) {
        this.badDescription = badDescription;
    }

    public void setBadTypeName(String badTypeName) {
        this.badTypeName = badTypeName;
    }

    public void setBadTypeValue(String badTypeValue) {
        this.badTypeValue = badTypeValue;
    }

    /**
     * Writes the same field as set_checked, so the two setters are interchangeable.
     */
    public void setChecked(boolean checked) {
        this._checked = checked;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public void setCustomerItem(String customerItem) {
        this.customerItem = customerItem;
    }

    public void setExpandedStatus(ExpandedStatus expandedStatus) {
        this._expandedStatus = expandedStatus;
    }

    public void setFaultyDescFlag(String faultyDescFlag) {
        this.faultyDescFlag = faultyDescFlag;
    }

    public void setFaultyDescNeed(String faultyDescNeed) {
        this.faultyDescNeed = faultyDescNeed;
    }

    public void setFaultyTypeFlag(String faultyTypeFlag) {
        this.faultyTypeFlag = faultyTypeFlag;
    }

    public void setFaultyTypeNeed(String faultyTypeNeed) {
        this.faultyTypeNeed = faultyTypeNeed;
    }

    public void setInboundOrgID(String inboundOrgID) {
        this.inboundOrgID = inboundOrgID;
    }

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    /**
     * Stores the raw value, null included. Normalising happens only on read, in getOutSn.
     */
    public void setOutSn(String outSn) {
        this.outSn = outSn;
    }

    public void setPartsSelected(boolean partsSelected) {
        this._partsSelected = partsSelected;
    }

    public void setRepairLineID(String repairLineID) {
        this.repairLineID = repairLineID;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setRmaCode(String rmaCode) {
        this.rmaCode = rmaCode;
    }

    /**
     * Stored independently of _expandedStatus: setting one never updates the other.
     */
    public void setSameCode(String sameCode) {
        this.sameCode = sameCode;
    }

    public void setSelected(boolean selected) {
        this._selected = selected;
    }

    public void setSerialControlFlag(String serialControlFlag) {
        this.serialControlFlag = serialControlFlag;
    }

    /**
     * Replaces any earlier link, and passing null detaches the item.
     */
    public void setServiceCItemVO(ServiceCItemVO serviceCItemVO) {
        this._serviceCItemVO = serviceCItemVO;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public void setVendorItem(String vendorItem) {
        this.vendorItem = vendorItem;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setWaitingReturnItemCode(String waitingReturnItemCode) {
        this.waitingReturnItemCode = waitingReturnItemCode;
    }

    public void setWaitingReturnItemDesc(String waitingReturnItemDesc) {
        this.waitingReturnItemDesc = waitingReturnItemDesc;
    }

    public void setWaitingReturnItemID(String waitingReturnItemID) {
        this.waitingReturnItemID = waitingReturnItemID;
    }

    public void setWaitingReturnQty(String waitingReturnQty) {
        this.waitingReturnQty = waitingReturnQty;
    }

    public void set_checked(boolean checked) {
        this._checked = checked;
    }

    public void setbBadGood(boolean bBadGood) {
        this.bBadGood = bBadGood;
    }

}
