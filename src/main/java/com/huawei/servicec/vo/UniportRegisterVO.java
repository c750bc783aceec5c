/*
 * Write-only bean for five account fields, with one exception: getUid reads back phoneNumber.
 * There is no separate uid field, so setting the phone number also sets the uid, and leaving it
 * unset makes getUid return null.
 */
package com.huawei.servicec.vo;

/**
 * Body of the uniportal account creation request; the uid is the account name it creates.
 */
public class UniportRegisterVO {
    private String accountType;
    private String countryCode;
    private String password;
    private String phoneNumber;
    private String smsCode;

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getUid() {
        return phoneNumber;
    }
}
