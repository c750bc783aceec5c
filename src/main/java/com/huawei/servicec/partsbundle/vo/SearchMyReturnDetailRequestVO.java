/*
 * Carries the parameters for looking up one return line's details: the line id, the caller's
 * session id or user id, and a source code, all as plain strings.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * 备件退货 - 查询退货详情 - 请求-VO
 */
public class SearchMyReturnDetailRequestVO {
    private String returnLineID = null;

    private String sessionID;
    /**
     * This field has a setter but no getter. Nothing in this class enforces the either-or rule
     * stated in the comment, so a request with both sessionID and userId null can still be built.
     */
    private String userId;// 当前登陆账号，同SessionID时必传一个
    private String sourceCode;

    public String getReturnLineID() {
        return returnLineID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setReturnLineID( String returnLineID ) {
        this.returnLineID = returnLineID;
    }

    public void setSessionID( String sessionID ) {
        this.sessionID = sessionID;
    }

    public void setSourceCode( String sourceCode ) {
        this.sourceCode = sourceCode;
    }

    public void setUserId( String userId ) {
        this.userId = userId;
    }
}
