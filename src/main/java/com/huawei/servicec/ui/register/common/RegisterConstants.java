package com.huawei.servicec.ui.register.common;

/**
 * Account fetch types of the uniportal look-up; the with-prefix type joins country code and number.
 */
public class RegisterConstants {
    public static final String TYPE_WITH_PREFIX = "phone";
    public static final String UID_QUERY_TYPE = TYPE_WITH_PREFIX;
}
