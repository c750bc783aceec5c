/*
 * Collects the values of one appraisal, such as SR id, question id and description, survey type,
 * opinion, answer mapping, user name, source code, dscriptName and inactive note, as strings
 * stored through setters.
 */
package com.huawei.servicec.msrbundle.vo;

/**
 * Has setters only and no getters, so stored values can be read back only through reflection. No
 * constructor sets defaults, so any field left unset stays null.
 */
public class MsrAppraiseVO {
    private String srId;
    private String answerQuestionId;
    private String surveyType;
    private String opinion;
    private String answerMapping;
    private String answerQuestionDesc;
    private String userName;
    private String sourceCode;
    private String dscriptName;
    private String inactiveNote;

    public void setAnswerMapping(String answerMapping) {
        this.answerMapping = answerMapping;
    }

    public void setAnswerQuestionDesc(String answerQuestionDesc) {
        this.answerQuestionDesc = answerQuestionDesc;
    }

    public void setAnswerQuestionId(String answerQuestionId) {
        this.answerQuestionId = answerQuestionId;
    }

    public void setDscriptName(String dscriptName) {
        this.dscriptName = dscriptName;
    }

    public void setInactiveNote(String inactiveNote) {
        this.inactiveNote = inactiveNote;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSrId(String srId) {
        this.srId = srId;
    }

    public void setSurveyType(String surveyType) {
        this.surveyType = surveyType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
