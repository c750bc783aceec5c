/*
 * Holds a customer ID and four alias description strings for customer number, network number, site
 * name and upload edoc. The class has getters only and assigns no field itself, so a new instance
 * reports null for each.
 */
package com.huawei.servicec.partsbundle.vo;

public class CustomerSiteTitleVO {
    private String customerId;
    private String customerNoAliasDesc;
    private String networkNoAliasDesc;
    private String siteNameAliasDesc;
    private String uploadEdocAliasDesc;

    public String getCustomerId() {
        return this.customerId;
    }

    public String getCustomerNoAliasDesc() {
        return this.customerNoAliasDesc;
    }

    public String getNetworkNoAliasDesc() {
        return this.networkNoAliasDesc;
    }

    public String getSiteNameAliasDesc() {
        return this.siteNameAliasDesc;
    }

    public String getUploadEdocAliasDesc() {
        return this.uploadEdocAliasDesc;
    }
}
