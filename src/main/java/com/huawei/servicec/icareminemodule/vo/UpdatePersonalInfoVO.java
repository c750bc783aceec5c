/*
 * Mutable request body that callers fill one setter at a time. The class has no getters and no
 * logic, so nothing in it reads the values back or checks them. Each field stays null until its
 * setter is called.
 */
package com.huawei.servicec.icareminemodule.vo;

import java.io.Serializable;

/**
 * Body of the contact update: only the fields set are sent.
 */
public class UpdatePersonalInfoVO implements Serializable {
    private String contactId;
    private String firstName;
    private String lastName;
    private String userName;
    private String email;
    /**
     * A String, not a date type, so whatever text the caller sets is kept unchanged, with no
     * format check or parsing here.
     */
    private String dateOfBirth;
    private String province;
    private String city;
    private String county;
    private String address;
    private String locationId;
    private String sourceCode;
    private String surveyPer;

    /**
     * Each setter only stores its argument, and calling one twice keeps only the last value.
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSurveyPer(String surveyPer) {
        this.surveyPer = surveyPer;
    }
}
