/*
 * Holds a user name and source code for a user query; both start as empty strings and pass through
 * their setters and getters unchanged.
 */
package com.huawei.servicec.icareminemodule.vo;

/**
 * 查询会员等级对象
 * 
 */
public class QueryUserVO {
    private String userName = "";
    private String sourceCode = "";

    public String getSourceCode() {
        return sourceCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
