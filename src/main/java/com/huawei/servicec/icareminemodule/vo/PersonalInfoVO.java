/*
 * Holds a user's personal profile and exposes four of its properties to Android data binding. It
 * extends BaseObservable: address, birthday, email and name have @Bindable getters, and their
 * setters call notifyPropertyChanged with the matching BR id so that bound views refresh. The
 * other setters only store the value, so a bound view showing one of them does not update when it
 * changes. Most fields start as empty strings, while firstName, middleName and lastName start
 * null.
 */
package com.huawei.servicec.icareminemodule.vo;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.huawei.servicec.icareminemodule.BR;

import java.io.Serializable;

public class PersonalInfoVO extends BaseObservable implements Serializable {
    private String locationId = "";
    private String customerId = "";
    private String customerAccount = "";
    private String contactId = "";
    private String birthday = "";
    private String survey = "";
    private String email = "";
    private String name = "";
    private String address = "";
    private String type = "";
    private String customerName = "";
    private String provice = "";
    private String city = "";
    private String phoneNumber = "";
    //县
    private String county = "";
    /**
     * Unlike the fields above, the three name parts have no default and stay null until set.
     */
    private String firstName;
    private String middleName;
    private String lastName;

    /**
     * Paired with setAddress, which notifies observers under BR.address, so bound views read the
     * new value through this getter.
     */
    @Bindable
    public String getAddress() {
        return address;
    }

    @Bindable
    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getContactId() {
        return contactId;
    }

    public String getCounty() {
        return county;
    }

    public String getCustomerAccount() {
        return customerAccount;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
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

    @Bindable
    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProvice() {
        return provice;
    }

    public String getSurvey() {
        return survey;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
        // Notifying after the assignment matters: observers call getAddress in response and must
        // see the new value, not the old one.
        notifyPropertyChanged(BR.address);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        notifyPropertyChanged(BR.birthday);
    }

    public void setCity(String city) {
        // No notifyPropertyChanged here, so a view bound to city keeps showing the old value until
        // the binding is re-evaluated for another reason.
        this.city = city;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCustomerAccount(String customerAccount) {
        this.customerAccount = customerAccount;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEmail(String email) {
        this.email = email;
        // Email is one of the four notifying properties, so changing it updates views bound
        // through getEmail.
        notifyPropertyChanged(BR.email);

    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    public void setPhoneNumber(String phoneNumber) {
        // Like the other non-bindable setters, this one stores the value without notifying
        // observers.
        this.phoneNumber = phoneNumber;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public void setSurvey(String survey) {
        this.survey = survey;
    }

    public void setType(String type) {
        this.type = type;
    }
}
