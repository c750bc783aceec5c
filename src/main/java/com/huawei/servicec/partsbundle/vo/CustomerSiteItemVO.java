/*
 * Describes one customer site entry by customer number, item ID, network number, site name and an
 * upload edoc value, all kept as strings.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class CustomerSiteItemVO implements Serializable {
    /**
     * No method here assigns any field, so on a plain new instance every getter returns null.
     */
    private String customerNo;

    public String getCustomerNo() {
        return this.customerNo;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getNetworkNo() {
        return this.networkNo;
    }

    public String getSiteName() {
        return this.siteName;
    }

    public String getUploadEdoc() {
        return this.uploadEdoc;
    }

    private String itemId;
    private String networkNo;
    private String siteName;
    private String uploadEdoc;

}
