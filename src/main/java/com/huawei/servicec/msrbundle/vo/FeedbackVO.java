/*
 * Carries an SR number, action name, source code, user name and work note as plain string
 * properties, each with one getter and one setter.
 */
package com.huawei.servicec.msrbundle.vo;

public class FeedbackVO {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the setters.
     */
    String srNumber;
    String actionName;
    String sourceCode;
    String userName;
    String worknote;

    public String getActionName() {
        return actionName;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getWorknote() {
        return worknote;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorknote(String worknote) {
        this.worknote = worknote;
    }
}
