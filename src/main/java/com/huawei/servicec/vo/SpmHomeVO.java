/*
 * Holds counters for several work-order states, one String per state, with plain getters and
 * setters. Counts stay as text and are never parsed here. A caller needing numbers must convert
 * them itself and handle null or non-numeric text.
 */
package com.huawei.servicec.vo;

public class SpmHomeVO {

    //待审批工单数
    private String waitingForApprovalCount;
    //待处理工单数
    private String waitingForProCount;
    //待签发工单数
    private String waitingForShipCount = null;
    //待签收工单数
    private String waitingForPodCount = null;
    //待评价工单数
    private String waitingForAppraiseCount = null;
    //待寄回工单数
    private String waitingForReturnCount = null;
    //待消耗件确认
    private String waitingForConsumeCount = null;
    //审批中工单数
    private String approvingSrCount;

    /**
     * Getters return the stored text unchanged. The explicit null on five fields matches the
     * default of the other three, so every count reads null until its setter runs.
     */
    public String getApprovingSrCount() {
        return approvingSrCount;
    }

    public String getWaitingForAppraiseCount() {
        return waitingForAppraiseCount;
    }

    public String getWaitingForApprovalCount() {
        return waitingForApprovalCount;
    }

    public String getWaitingForConsumeCount() {
        return waitingForConsumeCount;
    }

    public String getWaitingForPodCount() {
        return waitingForPodCount;
    }

    public String getWaitingForProCount() {
        return waitingForProCount;
    }

    public String getWaitingForReturnCount() {
        return waitingForReturnCount;
    }

    public String getWaitingForShipCount() {
        return waitingForShipCount;
    }

    /**
     * Setters store the text as given with no check that it is numeric, so "", "abc" or null are
     * all accepted.
     */
    public void setApprovingSrCount(String approvingSrCount) {
        this.approvingSrCount = approvingSrCount;
    }

    public void setWaitingForAppraiseCount(String waitingForAppraiseCount) {
        this.waitingForAppraiseCount = waitingForAppraiseCount;
    }

    public void setWaitingForApprovalCount(String waitingForApprovalCount) {
        this.waitingForApprovalCount = waitingForApprovalCount;
    }

    public void setWaitingForConsumeCount(String waitingForConsumeCount) {
        this.waitingForConsumeCount = waitingForConsumeCount;
    }

    public void setWaitingForPodCount(String waitingForPodCount) {
        this.waitingForPodCount = waitingForPodCount;
    }

    public void setWaitingForProCount(String waitingForProCount) {
        this.waitingForProCount = waitingForProCount;
    }

    public void setWaitingForReturnCount(String waitingForReturnCount) {
        this.waitingForReturnCount = waitingForReturnCount;
    }

    public void setWaitingForShipCount(String waitingForShipCount) {
        this.waitingForShipCount = waitingForShipCount;
    }

}
