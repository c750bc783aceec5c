/*
 * Read-only holder of a question with its location, extra data, resolved flag and session id. It
 * has no setters or constructor, so the values arrive only by reflection.
 */
package com.huawei.servicec.msrbundle.vo;

public class IKnowVO {
    private String question;
    private String location;
    private String extra;
    private String isResolved;
    private String sessionId;
    private String brand;

    public String getExtra() {
        return extra;
    }

    public String getIsResolved() {
        return isResolved;
    }

    public String getLocation() {
        return location;
    }

    public String getQuestion() {
        return question;
    }

    public String getSessionId() {
        return sessionId;
    }
}
