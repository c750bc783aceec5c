/*
 * Describes one implementation entry: start and end time, content, id and operation, all as
 * strings. Each field can be reached both as a public field and through a getter and setter.
 */
package com.huawei.servicec.msrbundle.vo;

public class ImplementDateVO {
    /**
     * The two times default to "" while content, id and operation start as null; direct field
     * writes skip the setters, and neither path checks the values.
     */
    public String endTime = "";
    public String implementContent;
    public String implementId;
    public String operation;
    public String startTime = "";

    public String getEndTime() {
        return endTime;
    }

    public String getImplementContent() {
        return implementContent;
    }

    public String getImplementId() {
        return implementId;
    }

    public String getOperation() {
        return operation;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setImplementContent(String implementContent) {
        this.implementContent = implementContent;
    }

    public void setImplementId(String implementId) {
        this.implementId = implementId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
