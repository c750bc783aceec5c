/*
 * Holds one contact's personal, company and contact-point data as plain strings. Each field has a
 * getter and a setter that return and store the value unchanged. There are no parsing, validation
 * or defaults, so every field starts null. Name parts, phone numbers, emails and their
 * contact-point ids, flags, status codes and dates are all independent fields.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

/**
 * All fields are Strings, so Java serialization of this class needs nothing beyond the
 * Serializable marker.
 */
public class ContactInformationVO implements Serializable {
    // 联系人地址（通讯地址）
    private String address;

    // 联系人应用手机号
    private String appMobile;

    // 联系人应用号码
    private String appPhone;

    private String country;

    private String countryName;

    // 联系人所属公司id
    private String customerId;

    // 联系人所属公司名称
    private String customerName;

    // 联系人邮箱地址
    private String email;

    // 邮箱地址标记
    private String emailAddressflag;

    // 联系人邮箱地址id
    private String emailContactPonintId;

    private String expiryDate;

    // 联系人名
    private String firstName;

    private String isBindingFlag;

    private String isProcessingFlag;

    private String languages;

    // 联系人姓
    private String lastName;

    private String locationId;

    private String middleName;

    // 联系人手机号
    private String mobile;

    // 提醒方式
    private String notifyMode;

    // 联系人id
    private String partyId;

    // 联系人号码
    private String phone;

    // 联系人电话id
    private String phoneContactPonintId;

    // 联系人称呼
    private String prefix;

    private String primaryPhone;

    // 联系人电话类型
    private String primaryPhoneType;

    private String skillLevel;

    private String skillLevelCode;

    private String status;

    private String statusName;

    private String surveyMode;

    public String getAddress() {
        return address;
    }

    public String getAppMobile() {
        return appMobile;
    }

    public String getAppPhone() {
        return appPhone;
    }

    /**
     * country and countryName are separate fields; setting one leaves the other unchanged, so keep
     * them consistent when changing either.
     */
    public String getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * customerName is stored independently of customerId; no lookup ties them together here.
     */
    public String getCustomerName() {
        return customerName;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailAddressflag() {
        return emailAddressflag;
    }

    /**
     * Pairs with email: this holds the email contact point's id, while getEmail gives the address
     * text; setting one does not update the other.
     */
    public String getEmailContactPonintId() {
        return emailContactPonintId;
    }

    /**
     * Returned exactly as stored; no date parsing or expiry comparison is done in this class.
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * The name is kept in parts and no full name is built here, so a caller composing a display
     * name must join prefix, first, middle and last name itself and allow for null parts.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Flags are Strings, not booleans; callers must compare the text themselves and handle null,
     * and the same holds for the processing and email-address flags.
     */
    public String getIsBindingFlag() {
        return isBindingFlag;
    }

    public String getIsProcessingFlag() {
        return isProcessingFlag;
    }

    public String getLanguages() {
        return languages;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getMiddleName() {
        return middleName;
    }

    /**
     * mobile, appMobile, phone, appPhone and primaryPhone are separate fields with no fallback
     * between them; an empty mobile does not return appMobile or any other number.
     */
    public String getMobile() {
        return mobile;
    }

    public String getNotifyMode() {
        return notifyMode;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Holds the id of the phone contact point, kept apart from the phone text in the same way as
     * the email id is kept apart from the email.
     */
    public String getPhoneContactPonintId() {
        return phoneContactPonintId;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPrimaryPhone() {
        return primaryPhone;
    }

    public String getPrimaryPhoneType() {
        return primaryPhoneType;
    }

    /**
     * skillLevel and skillLevelCode are stored independently; neither is derived from the other.
     */
    public String getSkillLevel() {
        return skillLevel;
    }

    public String getSkillLevelCode() {
        return skillLevelCode;
    }

    /**
     * status and statusName are two separate fields, so changing one through its setter leaves the
     * other as it was.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getSurveyMode() {
        return surveyMode;
    }

    /**
     * Setters assign directly without null or blank checks; passing null clears the field.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppMobile(String appMobile) {
        this.appMobile = appMobile;
    }

    public void setAppPhone(String appPhone) {
        this.appPhone = appPhone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailAddressflag(String emailAddressflag) {
        this.emailAddressflag = emailAddressflag;
    }

    public void setEmailContactPonintId(String emailContactPonintId) {
        this.emailContactPonintId = emailContactPonintId;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIsBindingFlag(String isBindingFlag) {
        this.isBindingFlag = isBindingFlag;
    }

    public void setIsProcessingFlag(String isProcessingFlag) {
        this.isProcessingFlag = isProcessingFlag;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Stored as raw text; no check against any set of allowed modes is made here.
     */
    public void setNotifyMode(String notifyMode) {
        this.notifyMode = notifyMode;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneContactPonintId(String phoneContactPonintId) {
        this.phoneContactPonintId = phoneContactPonintId;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPrimaryPhone(String primaryPhone) {
        this.primaryPhone = primaryPhone;
    }

    public void setPrimaryPhoneType(String primaryPhoneType) {
        this.primaryPhoneType = primaryPhoneType;
    }

    public void setSkillLevel(String skillLevel) {
        this.skillLevel = skillLevel;
    }

    public void setSkillLevelCode(String skillLevelCode) {
        this.skillLevelCode = skillLevelCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setSurveyMode(String surveyMode) {
        this.surveyMode = surveyMode;
    }
}
