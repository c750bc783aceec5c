/*
 * Read-only holder of five contact strings: customer, first, last and middle name, and mobile. It
 * has no setters and no constructor arguments, so its fields can only be filled through
 * reflection.
 */
package com.huawei.servicec.vo;

/**
 * Contact found for a phone number or e-mail during registration.
 */
public class ContactInfoVO {
    private String customerName;
    private String firstName;
    private String lastName;
    private String middleName;
    private String mobile;

    public String getCustomerName() {
        return customerName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobile() {
        return mobile;
    }
}
