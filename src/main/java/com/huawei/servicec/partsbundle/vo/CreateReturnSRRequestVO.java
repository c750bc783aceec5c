/*
 * Bundles what is sent to create a return: one ReturnSrHeaderVO, a list of ReturnSrLineVO lines,
 * the session ID, the source code, a language and an approval-check flag.
 */
package com.huawei.servicec.partsbundle.vo;

import java.util.List;

public class CreateReturnSRRequestVO {
    /**
     * This is a primitive boolean, so it stays false unless setCheckApprove(true) is called.
     */
    private boolean checkApprove;
    private String language;
    /**
     * The header and the line list both start null. A caller that never sets them gets null back
     * from getReturnSrHeader and getReturnSrLineList, not an empty object or list.
     */
    private ReturnSrHeaderVO returnSrHeader = null;
    private List<ReturnSrLineVO> returnSrLineList = null;
    private String sessionID;
    /**
     * Exposed through getpSourceCode and setpSourceCode, which keep the lower-case p right after
     * get and set.
     */
    private String pSourceCode;

    public ReturnSrHeaderVO getReturnSrHeader() {
        return this.returnSrHeader;
    }

    public List<ReturnSrLineVO> getReturnSrLineList() {
        return this.returnSrLineList;
    }

    public String getSessionID() {
        return this.sessionID;
    }

    public String getpSourceCode() {
        return this.pSourceCode;
    }

    public boolean isCheckApprove() {
        return this.checkApprove;
    }

    public void setCheckApprove(boolean checkApprove) {
        this.checkApprove = checkApprove;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReturnSrHeader(ReturnSrHeaderVO returnSrHeader) {
        this.returnSrHeader = returnSrHeader;
    }

    public void setReturnSrLineList(List<ReturnSrLineVO> returnSrLineList) {
        this.returnSrLineList = returnSrLineList;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setpSourceCode(String pSourceCode) {
        this.pSourceCode = pSourceCode;
    }
}
