/*
 * Exposes two Y/N flags as booleans. Each getter returns true only for the exact text "Y", so
 * null, "N", "y" or any other value gives false.
 */
package com.huawei.servicec.partsbundle.vo;

public class SiteCustomerFlagVO {
    private String customerNo;                                                      //是否为第二抬头配置(Y,N)
    private String siteName;                                                        //是否为产品配置(Y,N)

    public boolean getCustomerNo() {
        return "Y".equals(customerNo);
    }

    public boolean getSiteName() {
        return "Y".equals(siteName);
    }
}
