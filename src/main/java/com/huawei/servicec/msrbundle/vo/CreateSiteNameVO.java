/*
 * Carries the outcome of a site creation submission: a return status text and the site id, both
 * plain strings with getters and setters.
 */
package com.huawei.servicec.msrbundle.vo;

public class CreateSiteNameVO {

    //返回提交的结果
    private String returnStatus;

    //站点ID
    private String siteId;

    public String getReturnStatus() {
        return returnStatus;
    }

    /**
     * Returns null until a site id is set; no link to returnStatus is enforced.
     */
    public String getSiteId(){
        return siteId;
    }


    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public void setSiteId(String siteId){
        this.siteId = siteId;
    }
}
