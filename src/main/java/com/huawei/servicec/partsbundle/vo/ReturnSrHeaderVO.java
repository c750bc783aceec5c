/*
 * Holds the header values of a spare-part return request as fourteen String fields, all with
 * setters and all but one with getters. Nothing is validated or derived: a field holds exactly
 * what its setter last received, and it stays null if no setter was called.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * 备件申请头部信息
 */
public class ReturnSrHeaderVO {

    private String userID = null;
    private String batchNo = null;
    /**
     * Address and telephone are kept as free text, with no format checks.
     */
    private String address = null;
    private String tel = null;
    private String customerID = null;
    private String contactPersion = null;
    /**
     * 入库组织id
     */
    private String inboundOrgID = null;
    /**
     * respID and respApplID are independent values; setting one does not fill or check the other.
     */
    private String respID = null;
    private String respApplID = null;
    private String returnType = null;
    /**
     * 入库组织id
     */
    private String inboundOrgId = null;
    /**
     * 退货供应子库编码
     */
    private String returnSubinv = null;
    private String remark = null;

    /**
     * setAttribute4 is the only accessor for this field, so only direct field access reads the
     * value back.
     */
    private String attribute4;

    public String getAddress() {
        return address;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getContactPersion() {
        return contactPersion;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getInboundOrgID() {
        return inboundOrgID;
    }

    public String getInboundOrgId() {
        return inboundOrgId;
    }

    public String getRemark() {
        return remark;
    }

    public String getRespApplID() {
        return respApplID;
    }

    public String getRespID() {
        return respID;
    }

    public String getReturnSubinv() {
        return returnSubinv;
    }

    public String getReturnType() {
        return returnType;
    }

    public String getTel() {
        return tel;
    }

    public String getUserID() {
        return userID;
    }

    public void setAddress( String address ) {
        this.address = address;
    }

    public void setAttribute4( String attribute4 ) {
        this.attribute4 = attribute4;
    }

    public void setBatchNo( String batchNo ) {
        this.batchNo = batchNo;
    }

    public void setContactPersion( String contactPersion ) {
        this.contactPersion = contactPersion;
    }

    public void setCustomerID( String customerID ) {
        this.customerID = customerID;
    }

    public void setInboundOrgID( String inboundOrgID ) {
        this.inboundOrgID = inboundOrgID;
    }

    public void setInboundOrgId( String inboundOrgId ) {
        this.inboundOrgId = inboundOrgId;
    }

    public void setRemark( String remark ) {
        this.remark = remark;
    }

    public void setRespApplID( String respApplID ) {
        this.respApplID = respApplID;
    }

    public void setRespID( String respID ) {
        this.respID = respID;
    }

    public void setReturnSubinv( String returnSubinv ) {
        this.returnSubinv = returnSubinv;
    }

    public void setReturnType( String returnType ) {
        this.returnType = returnType;
    }

    public void setTel( String tel ) {
        this.tel = tel;
    }

    public void setUserID( String userID ) {
        this.userID = userID;
    }
}
