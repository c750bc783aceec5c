/*
 * Groups one service request's contact and return details with its list of ReturnRoVO lines. The
 * list is held by reference: setReturnRoVOs stores the caller's list, and getReturnRoVOs hands
 * back that same object, so changes made through either side show up in both. The list starts
 * null, so a reader must handle a missing list before iterating.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 服务请求
 */
public class ReturnSrVO implements Serializable {
    private String address = null;
    private String contactPersion = null;
    private String returnDate = null;
    private String returnNumber = null;
    private String tel = null;
    private String userName = null;
    /**
     * The waiting quantity is stored as text like the other fields, with no numeric parsing.
     */
    private String waitingQty = null;
    /**
     * The ReturnRoVO elements implement Serializable, so Java serialization of this object
     * succeeds only if the List implementation assigned here is serializable too.
     */
    private List<ReturnRoVO> _returnRoVOs = null;

    public String getAddress() {
        return address;
    }

    public String getContactPersion() {
        return contactPersion;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getReturnNumber() {
        return returnNumber;
    }

    public List<ReturnRoVO> getReturnRoVOs() {
        return _returnRoVOs;
    }

    public String getTel() {
        return tel;
    }

    public String getUserName() {
        return userName;
    }

    public String getWaitingQty() {
        return waitingQty;
    }

    public void setAddress( String address ) {
        this.address = address;
    }

    public void setContactPersion( String contactPersion ) {
        this.contactPersion = contactPersion;
    }

    public void setReturnDate( String returnDate ) {
        this.returnDate = returnDate;
    }

    public void setReturnNumber( String returnNumber ) {
        this.returnNumber = returnNumber;
    }

    public void setReturnRoVOs( List<ReturnRoVO> returnRoVOs ) {
        this._returnRoVOs = returnRoVOs;
    }

    public void setTel( String tel ) {
        this.tel = tel;
    }

    public void setUserName( String userName ) {
        this.userName = userName;
    }

    public void setWaitingQty( String waitingQty ) {
        this.waitingQty = waitingQty;
    }
}
