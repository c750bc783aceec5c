/*
 * Describes one satisfaction-survey template for a service request: its title, name, description,
 * country, language and plan. It also carries the switches that decide whether a score, an option
 * or a suggestion is required or offered. Several fields hold question IDs, so a submitted answer
 * is read as a score, as suggestion text, as a chosen answer or as a request number according to
 * the ID it comes under. templateScope lists the scoring levels as ScopeVO entries, and
 * scope1Options to scope5Options hold a separate option list for each level. Every field is a
 * plain value with no default or check, so it reads null until set, and unlike the neighbouring
 * VOs this class is not Serializable.
 */
package com.huawei.servicec.msrbundle.vo;

import java.util.List;

public class AppraiseTemplateVO {

    /**
     * SR 评价问题模版
     */
    private String templateType;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }


    /**
     * 模版标题
     */
    private String templateTitle;

    public String getTemplateTitle() {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    /**
     * 模版名称，一次服务或七次服务
     */
    private String templateName;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * 模版描述
     */
    private String templateDesc;

    public String getTemplateDesc() {
        return templateDesc;
    }

    public void setTemplateDesc(String templateDesc) {
        this.templateDesc = templateDesc;
    }

    /**
     *
     * 国家
     */
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 计划名称
     */
    private String planName;

    public String getPlanName() {
        return planName;
    }

    /**
     * 模版ID
     */
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * 是否显示跳过二线评价开关
     */
    private String secondsSurveyFlag;

    public String getSecondsSurveyFlag() {
        return secondsSurveyFlag;
    }

    public void setSecondsSurveyFlag(String secondsSurveyFlag) {
        this.secondsSurveyFlag = secondsSurveyFlag;
    }

    /**
     * 评分必填开关（必填：Y；非必填：N）
     */
    private String scoreRequiredTip;

    /**
     * Kept as text, so null or any value other than Y or N passes through unchanged, and the code
     * reading it decides how to treat such values.
     */
    public String getScoreRequiredTip() {
        return scoreRequiredTip;
    }

    public void setScoreRequiredTip(String scoreRequiredTip) {
        this.scoreRequiredTip = scoreRequiredTip;
    }

    /**
     * 选项必填开关（必填：Y；非必填：N）
     */
    private String optionRequiredTip;

    /**
     * Works the same way as scoreRequiredTip but applies to options; the two switches are set and
     * read independently.
     */
    public String getOptionRequiredTip() {
        return optionRequiredTip;
    }

    public void setOptionRequiredTip(String optionRequiredTip) {
        this.optionRequiredTip = optionRequiredTip;
    }

    /**
     * 是否可输入建议开关
     */
    private String suggesFlag;

    public String getSuggesFlag() {
        return suggesFlag;
    }

    public void setSuggesFlag(String suggesFlag) {
        this.suggesFlag = suggesFlag;
    }

    /**
     * SR不满意评分项
     */
    private String scopeColumn;

    public String getScopeColumn() {
        return scopeColumn;
    }

    public void setScopeColumn(String scopeColumn) {
        this.scopeColumn = scopeColumn;
    }

    /**
     * 其他不满意评分项
     */
    private String otherColumn;

    public String getOtherColumn() {
        return otherColumn;
    }

    public void setOtherColumn(String otherColumn) {
        this.otherColumn = otherColumn;
    }

    /**
     * 评分问题ID，根据此问题ID提交的答案是评分值
     */
    private String scoreQuestionId;

    public String getScoreQuestionId() {
        return scoreQuestionId;
    }

    public void setScoreQuestionId(String scoreQuestionId) {
        this.scoreQuestionId = scoreQuestionId;
    }

    /**
     * 建议问题ID，根据此问题ID提交的答案是建议内容
     */
    private String commentsQuestionId;

    public String getCommentsQuestionId() {
        return commentsQuestionId;
    }

    public void setCommentsQuestionId(String commentsQuestionId) {
        this.commentsQuestionId = commentsQuestionId;
    }

    /**
     * 对应5个答案A,B,C,D,E
     */
    private String answerQuestionId;

    public String getAnswerQuestionId() {
        return answerQuestionId;
    }

    public void setAnswerQuestionId(String answerQuestionId) {
        this.answerQuestionId = answerQuestionId;
    }

    /**
     * SR单号，根据SR单号找到相对应的SR信息
     */
    private String srNumberQuestionId;

    public String getSrNumberQuestionId() {
        return srNumberQuestionId;
    }

    public void setSrNumberQuestionId(String srNumberQuestionId) {
        this.srNumberQuestionId = srNumberQuestionId;
    }

    /**
     * 评分范围
     */
    private List<ScopeVO> templateScope;

    /**
     * Each ScopeVO carries its own scope value, display name, template name, template description
     * and option text, so a level can be shown without reading back the outer template's fields.
     */
    public List<ScopeVO> getTemplateScope() {
        return templateScope;
    }

    public void setTemplateScope(List<ScopeVO> templateScope) {
        this.templateScope = templateScope;
    }

    /**
     * 语言
     */
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * 选项
     */
    private List<OptionVO> scope1Options;

    /**
     * scope1Options to scope5Options are five separate fields rather than one indexed list, so
     * this class supports a fixed maximum of five per-level option lists; adding a sixth would
     * need a new field and a new accessor pair.
     */
    public List<OptionVO> getScope1Options() {
        return scope1Options;
    }

    public void setScope1Options(List<OptionVO> scope1Options) {
        this.scope1Options = scope1Options;
    }

    private List<OptionVO> scope2Options;

    public List<OptionVO> getScope2Options() {
        return scope2Options;
    }

    public void setScope2Options(List<OptionVO> scope2Options) {
        this.scope2Options = scope2Options;
    }

    private List<OptionVO> scope3Options;

    public List<OptionVO> getScope3Options() {
        return scope3Options;
    }

    public void setScope3Options(List<OptionVO> scope3Options) {
        this.scope3Options = scope3Options;
    }

    private List<OptionVO> scope4Options;

    public List<OptionVO> getScope4Options() {
        return scope4Options;
    }

    public void setScope4Options(List<OptionVO> scope4Options) {
        this.scope4Options = scope4Options;
    }

    private List<OptionVO> scope5Options;

    public List<OptionVO> getScope5Options() {
        return scope5Options;
    }

    public void setScope5Options(List<OptionVO> scope5Options) {
        this.scope5Options = scope5Options;
    }

    /**
     * Declared static, so an entry can be created without an enclosing AppraiseTemplateVO
     * instance.
     */
    public static class ScopeVO{
        private String scope;
        private String scopeName;
        private String templateName;
        private String templateDesc;
        private String option;

        /**
         * In this class an option is a single String, unlike the lists of OptionVO held by the
         * outer class.
         */
        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        /**
         * scope is stored as text, so ordering the levels numerically requires parsing it first.
         */
        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getScopeName() {
            return scopeName;
        }

        public void setScopeName(String scopeName) {
            this.scopeName = scopeName;
        }

        /**
         * templateName and templateDesc share names with the outer class's fields, but they belong
         * to this entry and are set independently of those fields.
         */
        public String getTemplateName() {
            return templateName;
        }

        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

        public String getTemplateDesc() {
            return templateDesc;
        }

        public void setTemplateDesc(String templateDesc) {
            this.templateDesc = templateDesc;
        }
    }
}
