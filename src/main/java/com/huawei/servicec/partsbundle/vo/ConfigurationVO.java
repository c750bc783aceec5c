/*
 * Groups a list of ParameterVO entries with the source code and user ID they belong to.
 */
package com.huawei.servicec.partsbundle.vo;

import java.util.List;

public class ConfigurationVO {
    private List<ParameterVO> parameterList;
    private String sourceCode;
    private String userId;

    public List<ParameterVO> getParameterList() {
        return this.parameterList;
    }

    public String getSourceCode() {
        return this.sourceCode;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so later changes to that list
     * show through getParameterList.
     */
    public void setParameterList(List<ParameterVO> parameterList) {
        this.parameterList = parameterList;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
