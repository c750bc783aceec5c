/*
 * Holds a site id and two URL strings, siteUrl and url, with getters only; nothing here relates or
 * validates the two URLs.
 */
package com.huawei.servicec.msrbundle.vo;

public class SiteInfoVO {
    private String siteId;
    private String siteUrl;
    private String url;

    public String getSiteId() {
        return siteId;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getUrl() {
        return url;
    }
}
