package com.huawei.servicec.icareminemodule.vo;

import java.io.Serializable;

/**
 * One choice of the return-visit survey list.
 */
public class SurveyListVo implements Serializable {
    private String survey;

    public SurveyListVo(String survey) {
        this.survey = survey;
    }

    public String getSurvey() {
        return survey;
    }
}
