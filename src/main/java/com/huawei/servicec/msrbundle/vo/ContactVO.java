/*
 * Holds one contact entry and builds trimmed copies of it for passing on. primaryFlag is reachable
 * through two getter/setter pairs, getPrimary/getPrimaryFlag and setPrimary/setPrimaryFlag, which
 * share that one field. primaryFlag starts as the empty string, while every other field starts
 * null.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

/**
 * 联系人信息
 */
public class ContactVO implements Serializable {

    // 联系人编号   ID
    private String contactId;

    // 角色
    private String contactType;

    // 联系人所属公司id
    private String customerId;

    // 联系人邮箱
    private String email;

    // 是否展示问题发起人
    private String isShowProblemOwner;

    // 显示名称
    private String name;

    // 角色编号
    private String partyRoleCode;

    // 联系人电话
    private String phone;

    // 主要标记
    private String primaryFlag = "";

    // 问题负责人标记
    private String problemOwnerFlag;

    public String getContactId() {
        return contactId;
    }

    public String getContactType() {
        return contactType;
    }

    /**
     * Returns a new ContactVO with the primary flag, id, type, role code and isShowProblemOwner;
     * name, email, phone, customerId and problemOwnerFlag stay null in the copy.
     */
    public ContactVO getContactVO() {
        ContactVO vo = new ContactVO();
        vo.setPrimary(primaryFlag);
        vo.setContactId(contactId);
        vo.setContactType(contactType);
        vo.setPartyRoleCode(partyRoleCode);
        vo.setIsShowProblemOwner(isShowProblemOwner);
        return vo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public String getIsShowProblemOwner() {
        return isShowProblemOwner;
    }

    public String getName() {
        return name;
    }

    public String getPartyRoleCode() {
        return partyRoleCode;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Reads the same field as getPrimaryFlag, so both return whatever either setter wrote last.
     */
    public String getPrimary() {
        return primaryFlag;
    }

    public String getPrimaryFlag() {
        return primaryFlag;
    }

    public String getProblemOwnerFlag() {
        return problemOwnerFlag;
    }

    /**
     * Same as getContactVO except that isShowProblemOwner is not copied and stays null in the
     * result.
     */
    public ContactVO getSubmitContactVO() {
        ContactVO vo = new ContactVO();
        vo.setPrimary(primaryFlag);
        vo.setContactId(contactId);
        vo.setContactType(contactType);
        vo.setPartyRoleCode(partyRoleCode);
        return vo;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsShowProblemOwner(String isShowProblemOwner) {
        this.isShowProblemOwner = isShowProblemOwner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartyRoleCode(String partyRoleCode) {
        this.partyRoleCode = partyRoleCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Writes primaryFlag. Passing null replaces the "" default, so getPrimary and getPrimaryFlag
     * then return null.
     */
    public void setPrimary(String primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    public void setPrimaryFlag(String primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    public void setProblemOwnerFlag(String problemOwnerFlag) {
        this.problemOwnerFlag = problemOwnerFlag;
    }
}
