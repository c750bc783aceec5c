/*
 * Mutable bean that a caller fills through setters before it is sent. Only customerId and sharedBy
 * can be read back through getters, so the other ten fields leave the object only through
 * reflection-based serialization or direct field access. No setter checks or normalizes its value,
 * so nulls and empty strings are stored as given. Nothing here requires the phone, e-mail or
 * verification code to be present, or to agree with registrationType.
 */
package com.huawei.servicec.vo;

/**
 * Body of the MSR user registration request.
 */
public class RegisterVO {
    private String customerId;
    private String email;
    private String firstName;
    private String lastName;
    private String middleName;
    private String phone;
    private String language;
    private String registrationType;
    private String sharedBy;
    private String sourceCode;
    private String userName;
    private String verificationCode;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    public String getSharedBy() {
        return sharedBy;
    }

    public void setSharedBy(String sharedBy) {
        this.sharedBy = sharedBy;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
