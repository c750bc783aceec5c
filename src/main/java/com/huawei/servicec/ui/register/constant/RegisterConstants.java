package com.huawei.servicec.ui.register.constant;

/**
 * Account types of the uniportal registration.
 */
public class RegisterConstants {
    public static final String ACCOUNT_TYPE_PHONE = "phone";
}
