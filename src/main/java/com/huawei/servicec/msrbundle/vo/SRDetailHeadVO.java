/*
 * Holds the header of a service request detail: identifying numbers, customer and site, owner and
 * selected engineer, severity, SLA date, status flags, contacts and a list of SRDetailHeadFlowVO
 * flow chart nodes. Most text fields start as an empty string, so their getters return "" rather
 * than null until overwritten. Fields without an initializer, such as categoryId, ownerW3 and the
 * selected engineer fields, start as null. Flags stored as "Y"/"N" strings are exposed as
 * booleans, and the problem description can also be read as a fresh StringBuffer.
 */
package com.huawei.servicec.msrbundle.vo;

import com.huawei.icarebaselibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class SRDetailHeadVO implements Serializable{
    private String         createDate       = "";
    private String         customerName     = "";
    private String         siteName         = "";
    private String         owner            = "";
    private String         problemTypeName  = "";
    private String         summary          = "";
    private String         incidentSeverity = "";   //问题严重级别
    private String         problemDescription = "";
    private String         productDescription = "";

    /**
     * caseReviewCount and suspendCount are counts kept as strings, with no initializer and no
     * setter here. Their getters return null unless the fields are written directly.
     */
    private String caseReviewCount;
    private String         categoryId;
    private String         closingFlag      = "";
    private String         domesticFlag     = "";
    private String ownerW3;
    private String         overdueFlag      = "";
    private String         resultAffectTypeName = ""; //业务影响度
    private String         seatsNo          = ""; //关注座席数
    private String         selectEngCICId;
    private String         selectEngName;
    private String         selectEngSex;
    private String         selectEngW3;
    private String         slaDueDate       = ""; //SLA截止时间

    private String         srNumber         = "";
    /**
     * Read only through getIsConfig, which turns it into a boolean; the "" default reads as false.
     */
    private String         isConfig            = "";

    private String         srId             = "";
    private String         statusName       = "";
    private String         suspendCount;
    private String         surveyFlag       = "";
    /**
     * Neither list is ever created in this class. Callers iterating getContactList or
     * getFlowChartList must check for null first.
     */
    private List<ContactItem> contactList;
    private List<SRDetailHeadFlowVO> flowChartList;

    /**
     * Focus markers kept as raw strings. Unlike the Y flags, their getters return them
     * unconverted, so callers compare the text themselves.
     */
    private String isOwnerFocused;
    private String isSelectEngFocused;

    public String getCaseReviewCount() {
        return caseReviewCount;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getClosingFlag() {
        return closingFlag;
    }

    public List<ContactItem> getContactList() {
        return contactList;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDomesticFlag() {
        return domesticFlag;
    }

    public List<SRDetailHeadFlowVO> getFlowChartList() {
        return flowChartList;
    }

    public String getIncidentSeverity() {
        return incidentSeverity;
    }

    /**
     * Case-sensitive match on "Y": "Y" gives true, while "y", "N", "" or null give false. Calling
     * equals on the literal keeps a null field from throwing.
     */
    public boolean getIsConfig() {
        return "Y".equals(isConfig);
    }

    public String getIsOwnerFocused() {
        return isOwnerFocused;
    }

    public String getIsSelectEngFocused() {
        return isSelectEngFocused;
    }

    /**
     * Uses the same rule as getIsConfig. With the "" default, an SR reads as not overdue until the
     * field holds exactly "Y".
     */
    public boolean getOverdueFlag() {
        return "Y".equals(overdueFlag);
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerW3() {
        return ownerW3;
    }

    /**
     * Builds a new StringBuffer from problemDescription on each call, starting empty when
     * StringUtils.isEmpty reports the description empty. Appending to the returned buffer never
     * changes the stored description.
     */
    public StringBuffer getProblemDecBuffer() {
        return new StringBuffer(StringUtils.isEmpty(problemDescription) ? "" : problemDescription);
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public String getProblemTypeName() {
        return problemTypeName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getResultAffectTypeName() {
        return resultAffectTypeName;
    }

    public String getSeatsNo() {
        return seatsNo;
    }

    public String getSelectEngCICId() {
        return selectEngCICId;
    }

    public String getSelectEngName() {
        return selectEngName;
    }

    public String getSelectEngSex() {
        return selectEngSex;
    }

    public String getSelectEngW3() {
        return selectEngW3;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSlaDueDate() {
        return slaDueDate;
    }

    public String getSrId() {
        return srId;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Converts surveyFlag like the other Y flags. There is no setter for it here, so it stays
     * false unless the field is written directly.
     */
    public boolean getSurveyFlag() {
        return "Y".equals(surveyFlag);
    }

    public String getSuspendCount() {
        return suspendCount;
    }

    public void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreateDate(final String createDate) {
        this.createDate = createDate;
    }

    public void setCustomerName(final String customerName) {
        this.customerName = customerName;
    }

    public void setFlowChartList(final List<SRDetailHeadFlowVO> flowChartList) {
        this.flowChartList = flowChartList;
    }

    public void setIncidentSeverity(final String incidentSeverity) {
        this.incidentSeverity = incidentSeverity;
    }

    public void setIsOwnerFocused(final String isOwnerFocused) {
        this.isOwnerFocused = isOwnerFocused;
    }

    public void setIsSelectEngFocused(final String isSelectEngFocused) {
        this.isSelectEngFocused = isSelectEngFocused;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public void setOwnerW3(final String ownerW3) {
        this.ownerW3 = ownerW3;
    }

    /**
     * Accepts any value, including null, which replaces the "" default. getProblemDecBuffer passes
     * this field through StringUtils.isEmpty before building its buffer.
     */
    public void setProblemDescription(final String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public void setProductDescription(final String productDescription) {
        this.productDescription = productDescription;
    }

    public void setSeatsNo(final String seatsNo) {
        this.seatsNo = seatsNo;
    }

    public void setSelectEngCICId(final String selectEngCICId) {
        this.selectEngCICId = selectEngCICId;
    }

    public void setSelectEngName(final String selectEngName) {
        this.selectEngName = selectEngName;
    }

    public void setSelectEngSex(final String selectEngSex) {
        this.selectEngSex = selectEngSex;
    }

    public void setSelectEngW3(final String selectEngW3) {
        this.selectEngW3 = selectEngW3;
    }

    public void setSlaDueDate(final String slaDueDate) {
        this.slaDueDate = slaDueDate;
    }

    public void setSrNumber(final String srNumber) {
        this.srNumber = srNumber;
    }

    /**
     * Non-static inner class, so each ContactItem is tied to an enclosing SRDetailHeadVO instance.
     * Its text fields default to "" and both flags default to "N".
     */
    public class ContactItem implements Serializable {
        private String contactEmail    = "";
        private String contactName     = "";
        private String contactPhone    = "";
        private String primaryFlag     = "N";
        private String problemOwnerFlag = "N";

        public String getContactEmail() {
            return contactEmail;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        /**
         * With the "N" default this returns false until the field holds exactly "Y";
         * getProblemOwnerFlag follows the same rule.
         */
        public boolean getPrimaryFlag() {
            return "Y".equals(primaryFlag);
        }

        public boolean getProblemOwnerFlag() {
            return "Y".equals(problemOwnerFlag);
        }

    }
}
