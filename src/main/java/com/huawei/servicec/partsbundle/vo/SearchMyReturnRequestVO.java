/*
 * Request parameters for listing return requests: four String fields on top of whatever
 * MobileBaseVO contributes. Each field has a plain getter and setter and starts null.
 */
package com.huawei.servicec.partsbundle.vo;

import com.huawei.servicec.icareminemodule.vo.MobileBaseVO;

/**
 * 查询备件申请列表 - 请求-VO
 */
public class SearchMyReturnRequestVO extends MobileBaseVO {
    private String sourceCode = null; // 备件申请来源
    private String sessionID = null; // 用户账号
    /**
     * Kept as the raw string the caller supplies; this class does no date parsing or comparison.
     */
    private String lastDate = null; // 查询-最后一条备件创建时间
    private String searchContent = null; // search完全匹配

    public String getLastDate() {
        return lastDate;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setLastDate( String lastDate ) {
        this.lastDate = lastDate;
    }

    public void setSearchContent( String searchContent ) {
        this.searchContent = searchContent;
    }

    public void setSessionID( String sessionID ) {
        this.sessionID = sessionID;
    }

    public void setSourceCode( String sourceCode ) {
        this.sourceCode = sourceCode;
    }
}
