/*
 * Exposes five string values about an engineer and a customer account through getters only; the
 * class defines no setters or constructor, and each upper-case field name matches its getter
 * suffix.
 */
package com.huawei.servicec.msrbundle.vo;

public class UsuallyContactVO {
    private String CUST_ACCOUNT_NUM;
    private String ENGINEER;
    private String ENGINEER_RECOMMEND;
    private String PRODUCT_CATEGORY;
    private String SR_AMOUNT;

    public String getCUST_ACCOUNT_NUM() {
        return CUST_ACCOUNT_NUM;
    }

    public String getENGINEER() {
        return ENGINEER;
    }

    public String getENGINEER_RECOMMEND() {
        return ENGINEER_RECOMMEND;
    }

    public String getPRODUCT_CATEGORY() {
        return PRODUCT_CATEGORY;
    }

    public String getSR_AMOUNT() {
        return SR_AMOUNT;
    }
}
