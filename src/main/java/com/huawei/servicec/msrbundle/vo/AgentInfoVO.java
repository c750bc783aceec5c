/*
 * Holds one agent's profile for display: identity, online status, supported component code and
 * description, a recommendation label, gender, workload counts and a survey score, plus a local
 * favourite flag. Every value except the favourite flag is a String with a plain getter and
 * setter, so counts such as handled requests arrive and leave as text and must be parsed before
 * any arithmetic. The class is Serializable, so an instance can be passed whole between
 * components. Each String field stays null until it is set, and isFocused starts false.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

/**
 * 人脉云平台-Agent信息
 *
 */
public class AgentInfoVO implements Serializable {
    
    /**
     * Because the field is named isFocused, bean-style tools that derive property names from
     * accessors see these two methods as the property "focused", not "isFocused".
     */
    public boolean isFocused() {
        return isFocused;
    }
    
    public void setFocused(boolean focused) {
        isFocused = focused;
    }
    
    /**
     * 是否收藏
     */
    private boolean isFocused;
    
    /**
     * STAGE2-二线支持(STAGE2);FE-一线支持(FE)
     */
    private String CATEGORY;
    /**
     * Nothing here checks the value against the two codes listed below, so any string, or null, is
     * stored exactly as given.
     */
    public String getCATEGORY() {
        return CATEGORY;
    }

    public void setCATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    /**
     * 根据不同category，显示不同的内容；STAGE2-显示均分和资历；FE-显示工号和财年均分
     */
    private String AVERAGE_SURVEY_SCORE;
    /**
     * The class never branches on CATEGORY itself; matching this text to the right category is
     * left to whatever code reads both fields.
     */
    public String getAVERAGE_SURVEY_SCORE() {
        return AVERAGE_SURVEY_SCORE;
    }

    public void setAVERAGE_SURVEY_SCORE(String AVERAGE_SURVEY_SCORE) {
        this.AVERAGE_SURVEY_SCORE = AVERAGE_SURVEY_SCORE;
    }

    /**
     * Employee number and level have no validation or format of their own, and both stay null
     * until set.
     */
    private String EMPLOYEE_NUMBER;
    public String getEMPLOYEE_NUMBER() {
        return EMPLOYEE_NUMBER;
    }

    public void setEMPLOYEE_NUMBER(String EMPLOYEE_NUMBER) {
        this.EMPLOYEE_NUMBER = EMPLOYEE_NUMBER;
    }

    private String EMPLOYEE_LEVEL;
    public String getEMPLOYEE_LEVEL() {
        return EMPLOYEE_LEVEL;
    }

    public void setEMPLOYEE_LEVEL(String EMPLOYEE_LEVEL) {
        this.EMPLOYEE_LEVEL = EMPLOYEE_LEVEL;
    }

    /**
     * 属性：AgentId
     */
    private String agentId;
    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    /**
     * 姓名：UserName
     */
    private String userName;
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * agent状态：AgentStatus(在线)
     */
    private String agentStatus;
    public String getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(String agentStatus) {
        this.agentStatus = agentStatus;
    }

    /**
     * 可以支持的componet code：CategoryId(T03.99.01)
     */
    private String categoryId;
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 可以支持的codename：CategoryDesc(GTS&planning CMO)
     */
    private String categoryDesc;
    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    /**
     * 资源名称：ResourceName()
     */
    private String resourceName;
    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * 大师推荐：ENGINEER_RECOMMEND(是)
     */
    private String ENGINEER_RECOMMEND;
    /**
     * The recommendation is a free-form string rather than a boolean, so callers must compare it
     * with the label the data source uses.
     */
    public String getENGINEER_RECOMMEND() {
        return ENGINEER_RECOMMEND;
    }

    public void setENGINEER_RECOMMEND(String ENGINEER_RECOMMEND) {
        this.ENGINEER_RECOMMEND = ENGINEER_RECOMMEND;
    }

    /**
     * 性别：GENDER(男)
     */
    private String GENDER;
    public String getGENDER() {
        return GENDER;
    }

    public void setGENDER(String GENDER) {
        this.GENDER = GENDER;
    }

    /**
     * 处理的SR数：OF_SRS_HANDLING_BY_OWNER(10)
     */
    private String OF_SRS_HANDLING_BY_OWNER;
    /**
     * This count and OF_REVIEW_RFCS are kept as strings, so a value such as "10" must be parsed
     * before it can be compared or summed, and a non-numeric string would make that parse fail.
     */
    public String getOF_SRS_HANDLING_BY_OWNER() {
        return OF_SRS_HANDLING_BY_OWNER;
    }

    public void setOF_SRS_HANDLING_BY_OWNER(String OF_SRS_HANDLING_BY_OWNER) {
        this.OF_SRS_HANDLING_BY_OWNER = OF_SRS_HANDLING_BY_OWNER;
    }

    /**
     * 评论数：OF_REVIEW_RFCS(5)
     */
    private String OF_REVIEW_RFCS;
    public String getOF_REVIEW_RFCS() {
        return OF_REVIEW_RFCS;
    }

    public void setOF_REVIEW_RFCS(String OF_REVIEW_RFCS) {
        this.OF_REVIEW_RFCS = OF_REVIEW_RFCS;
    }

}
