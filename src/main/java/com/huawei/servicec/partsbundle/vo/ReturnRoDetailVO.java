/*
 * Carries the detail of one returned part as eight String fields, each with a getter and a setter
 * and no other logic. It implements Serializable, and since every field is a String the whole
 * object can pass through Java serialization. Quantities and statuses are kept as text, so any
 * parsing or checking is not done here.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

/**
 * 服务请求明细－－备件
 */
public class ReturnRoDetailVO implements Serializable {
    private String returnItem = null; // 退料物料
    private String returnDesc = null; // 物料描述

    private String returnSN = null; // 退料序列号
    private String partStatus = null; // 备件状态
    private String failureSymptom = null; // 故障现象

    private String failureDescription = null; // 故障现象描述
    /**
     * The accessors call this property quantity, not _quantity.
     */
    private String _quantity = null; // 退料数量
    private String rmaCode = null; // RMA申请单号

    public String getFailureDescription() {
        return failureDescription;
    }

    public String getFailureSymptom() {
        return failureSymptom;
    }

    public String getPartStatus() {
        return partStatus;
    }

    /**
     * Tools that work through getters and setters see the name quantity, while field-based mappers
     * such as Gson see _quantity, so renaming either side changes only one of those two views.
     */
    public String getQuantity() {
        return _quantity;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public String getReturnItem() {
        return returnItem;
    }

    public String getReturnSN() {
        return returnSN;
    }

    public String getRmaCode() {
        return rmaCode;
    }

    public void setFailureDescription( String failureDescription ) {
        this.failureDescription = failureDescription;
    }

    public void setFailureSymptom( String failureSymptom ) {
        this.failureSymptom = failureSymptom;
    }

    public void setPartStatus( String partStatus ) {
        this.partStatus = partStatus;
    }

    public void setQuantity( String quantity ) {
        this._quantity = quantity;
    }

    public void setReturnDesc( String returnDesc ) {
        this.returnDesc = returnDesc;
    }

    public void setReturnItem( String returnItem ) {
        this.returnItem = returnItem;
    }

    public void setReturnSN( String returnSN ) {
        this.returnSN = returnSN;
    }

    public void setRmaCode( String rmaCode ) {
        this.rmaCode = rmaCode;
    }

}
