/*
 * Collects the values for one authorization action to send: the action, any extra question text,
 * the approval date, result and description, the authorization number, the implementation dates,
 * and the submitting user's id, name, language and response context. The class has setters only,
 * so nothing inside it reads the fields back. Unlike the detail object, it does not implement
 * Serializable.
 */
package com.huawei.servicec.msrbundle.vo;

import java.util.List;

public class AuthorizationSubmitVO {
    /*
     现场授权操作
     */
    private String action;

    // 其他问题说明
    private String answerQuestionDesc;

    /*
     授权时间（审批时间）
     */
    private String approveDate;

    /*
     审核结论说明
     */
    private String approveDesc;

    /*
     审核结果
     */
    private String approveResult;

    /*
     授权单号
     */
    private String authorizeNo;

    /*
     代维实施日期
     */
    private List<ImplementDateVO> implementDateList;

    // 事件ID
    private String incidentId;

    // 语言
    private String language;

    // 响应应用程序ID
    private String respApplId;

    // 响应ID
    private String respId;

    // 来源编码
    private String sourceCode;

    // 任务id
    private String taskId;

    // 用户ID
    private String userId;

    // 用户名称
    private String userName;

    public void setAction(String action) {
        this.action = action;
    }

    public void setAnswerQuestionDesc(String answerQuestionDesc) {
        this.answerQuestionDesc = answerQuestionDesc;
    }

    /**
     * Takes the date string as given; no formatting or validation happens here.
     */
    public void setApproveDate(String approveDate) {
        this.approveDate = approveDate;
    }

    public void setApproveDesc(String approveDesc) {
        this.approveDesc = approveDesc;
    }

    /**
     * Kept as raw text. AuthorizationDetailVO instead turns "Y" into a boolean when it reads the
     * value back, so no conversion happens on this side.
     */
    public void setApproveResult(String approveResult) {
        this.approveResult = approveResult;
    }

    public void setAuthorizeNo(String authorizeNo) {
        this.authorizeNo = authorizeNo;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * still show up here.
     */
    public void setImplementDateList(List<ImplementDateVO> implementDateList) {
        this.implementDateList = implementDateList;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRespApplId(String respApplId) {
        this.respApplId = respApplId;
    }

    public void setRespId(String respId) {
        this.respId = respId;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
