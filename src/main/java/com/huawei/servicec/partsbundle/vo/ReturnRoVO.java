/*
 * Describes one return request line as eleven String fields, each with a getter and a setter and
 * no other logic. It is Serializable and is the element type of the list held by ReturnSrVO, so it
 * travels with that object through Java serialization. Every field starts null, and a null value
 * means the field was never set.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

/**
 * 服务请求－－备件
 */
public class ReturnRoVO implements Serializable {
    /**
     * Ids, dates and quantities in this class are all stored as strings exactly as received;
     * nothing checks their format or that they match each other.
     */
    private String srID = null;
    private String returnLineID = null;
    /**
     * 返回类型
     */
    private String returnType = null;
    private String returnDesc = null;
    /**
     * This is text, not a number: a value such as "2" is stored as given, so parsing and range
     * checks are left to whoever reads it.
     */
    private String requestQuantity = null;
    private String returnItem = null;
    private String comments = null;
    /**
     * Stored in whatever date format the source supplied; this class does no parsing or ordering.
     */
    private String requestDate = null;
    /**
     * 拒绝原因
     */
    private String rejectReason = null;
    /**
     * 申请单状态
     */
    private String returnStatus = null;
    private String rmaCode = null;

    public String getComments() {
        return comments;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getRequestQuantity() {
        return requestQuantity;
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

    public String getReturnType() {
        return returnType;
    }

    public String getRmaCode() {
        return rmaCode;
    }

    public String getSrID() {
        return srID;
    }

    public void setComments( String comments ) {
        this.comments = comments;
    }

    public void setRejectReason( String rejectReason ) {
        this.rejectReason = rejectReason;
    }

    public void setRequestDate( String requestDate ) {
        this.requestDate = requestDate;
    }

    public void setRequestQuantity( String requestQuantity ) {
        this.requestQuantity = requestQuantity;
    }

    public void setReturnDesc( String returnDesc ) {
        this.returnDesc = returnDesc;
    }

    public void setReturnItem( String returnItem ) {
        this.returnItem = returnItem;
    }

    public void setReturnLineID( String returnLineID ) {
        this.returnLineID = returnLineID;
    }

    public void setReturnStatus( String returnStatus ) {
        this.returnStatus = returnStatus;
    }

    public void setReturnType( String returnType ) {
        this.returnType = returnType;
    }

    public void setRmaCode( String rmaCode ) {
        this.rmaCode = rmaCode;
    }

    public void setSrID( String srID ) {
        this.srID = srID;
    }
}
