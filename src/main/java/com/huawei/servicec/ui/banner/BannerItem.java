/*
 * One carousel slide: the picture URL that BannerHolder displays and the link URL that goes with
 * it.
 */
package com.huawei.servicec.ui.banner;

public class BannerItem {

    private String pic;
    private String url;

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String url) {
        this.pic = url;
    }
}
