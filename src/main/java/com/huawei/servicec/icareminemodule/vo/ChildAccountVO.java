/*
 * Holds one child account's data as plain string properties: the account's own identity and
 * contact details, its parent account's phone number and contact name, a role level, an approval
 * flag, a default password and a portrait value. Every field starts as null, and each has a getter
 * and setter that store or return the value unchanged, with no validation, trimming or conversion.
 * Callers may set fields in any order, and nothing here ties the parent fields to the child
 * fields.
 */
package com.huawei.servicec.icareminemodule.vo;

/**
 * 子账号对象
 *
 */

public class ChildAccountVO {
    private String cellphoneNumber;
    private String contactName;
    private String contactPartyId;
    private String defaultPassword;
    /**
     * Kept as a String rather than a boolean, so whatever flag text is set is returned as is;
     * interpreting it is left to the code that reads it.
     */
    private String needApproveFlag;
    private String parentCellphoneNumber;
    private String parentContactName;
    /**
     * The role level is also a String; no numeric parsing or range check happens in this class.
     */
    private String roleLevel;
    private String userId;
    private String userName;
    private String userPortrait;

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPartyId() {
        return contactPartyId;
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public String getNeedApproveFlag() {
        return needApproveFlag;
    }

    public String getParentCellphoneNumber() {
        return parentCellphoneNumber;
    }

    public String getParentContactName() {
        return parentContactName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPartyId(String contactPartyId) {
        this.contactPartyId = contactPartyId;
    }

    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public void setNeedApproveFlag(String needApproveFlag) {
        this.needApproveFlag = needApproveFlag;
    }

    public void setParentCellphoneNumber(String parentCellphoneNumber) {
        this.parentCellphoneNumber = parentCellphoneNumber;
    }

    public void setParentContactName(String parentContactName) {
        this.parentContactName = parentContactName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }
}
