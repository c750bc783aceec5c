/*
 * Bundles what is sent to create a service request: one SrHeaderVO, a list of SrLineVO lines, the
 * language and a user name.
 */
package com.huawei.servicec.partsbundle.vo;

import java.util.List;

public class CreateSRRequestVO {
    private String language;
    /**
     * Both the header and the line list start null. The list is stored by reference, so the list
     * passed to setSrLineList is the same one getSrLineList returns.
     */
    private SrHeaderVO srHeader = null;
    private List<SrLineVO> srLineList = null;
    private String pUserName;

    public String getLanguage() {
        return this.language;
    }

    public SrHeaderVO getSrHeader() {
        return this.srHeader;
    }

    public List<SrLineVO> getSrLineList() {
        return this.srLineList;
    }

    public String getpUserName() {
        return this.pUserName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSrHeader(SrHeaderVO srHeader) {
        this.srHeader = srHeader;
    }

    public void setSrLineList(List<SrLineVO> srLineList) {
        this.srLineList = srLineList;
    }

    public void setpUserName(String pUserName) {
        this.pUserName = pUserName;
    }
}
