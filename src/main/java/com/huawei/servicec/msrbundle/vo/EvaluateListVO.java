/*
 * Holds one evaluation entry as strings: its date, type, survey score and score name, content and
 * comments. Every field starts as an empty string, so each getter returns "" rather than null
 * until a setter stores something else, and the class is Serializable so an entry can be passed on
 * whole.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class EvaluateListVO implements Serializable {
    private String evaluationDate = "";
    private String evaluationType = "";
    private String surveryScore = "";
    private String surveryScoreName = "";
    private String evaluationContent = "";
    /**
     * comments has a getter but no setter in this class, so it stays "" unless it is filled by
     * reflection.
     */
    private String comments = "";

    public String getComments() {
        return comments;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }

    public String getEvaluationDate() {
        return evaluationDate;
    }

    public String getEvaluationType() {
        return evaluationType;
    }

    public String getSurveryScore() {
        return surveryScore;
    }

    public String getSurveryScoreName() {
        return surveryScoreName;
    }

    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }

    public void setEvaluationDate(String evaluationDate) {
        this.evaluationDate = evaluationDate;
    }

    public void setEvaluationType(String evaluationType) {
        this.evaluationType = evaluationType;
    }

    public void setSurveryScore(String surveryScore) {
        this.surveryScore = surveryScore;
    }

    public void setSurveryScoreName(String surveryScoreName) {
        this.surveryScoreName = surveryScoreName;
    }
}
