/*
 * Holds one line of a spare-part return request as String fields. Most fields have a matching
 * getter and setter. The three status and failure fields have setters only, and two of those
 * setters are named differently from the fields they write. returnSerialNumber is public as well
 * as having accessors.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * 备件申请中平件行数据
 */
public class ReturnSrLineVO {
    /**
     * These three fields have no getters. partyStatus is set by setPartyStatus, and the other two
     * are set by setFailureSymptom and setFailureSymptomDesc. A field-based serializer therefore
     * emits them as partyStatus, detailFailureSymptom and failureSymptomDescription, not under the
     * setter names.
     */
    private String partyStatus;
    private String detailFailureSymptom;
    private String failureSymptomDescription;

    private String roItemID = null; // 行UI值。同表单中第一个RO明细的值一样。备件明细行必传，平件行可不传
    private String repairLineID = null; // 平件明细行必传。备件明细行可不传
    /**
     * The quantity is kept as text such as "1"; it is not parsed or range-checked here.
     */
    private String quantity = null; // 退货数量
    private String inventoryItemID = null; // 物料ID
    private String invOrganizationID = null; // 业务组织的ID
    private String reasonForReturn = null; // 退货原因
    /**
     * Because the field is public, code can assign it directly and skip setReturnSerialNumber;
     * both paths write the same field.
     */
    public String returnSerialNumber; //退货序列号

    public String getInvOrganizationID() {
        return invOrganizationID;
    }

    public String getInventoryItemID() {
        return inventoryItemID;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getReasonForReturn() {
        return reasonForReturn;
    }

    public String getRepairLineID() {
        return repairLineID;
    }

    public String getReturnSerialNumber() {
        return returnSerialNumber;
    }

    public String getRoItemID() {
        return roItemID;
    }

    /**
     * Writes detailFailureSymptom; there is no field named failureSymptom.
     */
    public void setFailureSymptom( String detailFailureSymptom ) {
        this.detailFailureSymptom = detailFailureSymptom;
    }

    /**
     * Writes failureSymptomDescription, the field whose name the setter shortens to Desc.
     */
    public void setFailureSymptomDesc( String failureSymptomDescription ) {
        this.failureSymptomDescription = failureSymptomDescription;
    }

    public void setInvOrganizationID( String invOrganizationID ) {
        this.invOrganizationID = invOrganizationID;
    }

    public void setInventoryItemID( String inventoryItemID ) {
        this.inventoryItemID = inventoryItemID;
    }

    public void setPartyStatus( String partyStatus ) {
        this.partyStatus = partyStatus;
    }

    public void setQuantity( String quantity ) {
        this.quantity = quantity;
    }

    public void setReasonForReturn( String reasonForReturn ) {
        this.reasonForReturn = reasonForReturn;
    }

    public void setRepairLineID( String repairLineID ) {
        this.repairLineID = repairLineID;
    }

    public void setReturnSerialNumber( String returnSerialNumber ) {
        this.returnSerialNumber = returnSerialNumber;
    }

    public void setRoItemID( String roItemID ) {
        this.roItemID = roItemID;
    }
}
