/*
 * Holds one page of result rows with the paging data that describes it: a PageVOBean for the page
 * and a list of ResultBean rows, each carrying customer, country, user and creation/update fields.
 * All three classes are plain field holders. Values come in through setters, and nothing is
 * computed, validated or kept consistent across fields. Callers read the paging state through
 * getPageVO() and the rows through getResult(). Both are null until set, since neither field has
 * an initializer.
 */
package com.huawei.servicec.vo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so the JVM derives one from each
 * class's shape. Adding, removing or retyping a field changes that value, and instances serialized
 * before such a change can no longer be read back.
 */
public class CompanyVO implements Serializable{

    /**
     * Not derived from result: its counts are whatever was set. For example, totalRows may say 45
     * while result holds only the 10 rows of the current page.
     */
    private PageVOBean pageVO;

    /**
     * Kept by reference: setResult stores the caller's list and getResult returns that same
     * object, so a change made through either is seen by both. Serializing a CompanyVO serializes
     * this list too, so the list implementation stored here must itself be serializable.
     */
    private List<ResultBean> result;

    public PageVOBean getPageVO() {
        return pageVO;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Accepts null without a check, after which getPageVO() returns null to every caller.
     */
    public void setPageVO(PageVOBean pageVO) {
        this.pageVO = pageVO;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Paging values that are each set and read on their own. No setter touches another field, so
     * setting totalRows to 45 and pageSize to 10 leaves totalPages at its last value (0 if never
     * set) rather than 5. Code that needs the fields to agree has to set every one of them.
     */
    public static class PageVOBean implements Serializable{
        private int totalRows;
        private int totalPages;
        /**
         * Plain int with no range check; nothing here decides whether the first page is numbered 0
         * or 1.
         */
        private int curPage;
        private int pageSize;
        /**
         * startIndex, endIndex and the two mysql-prefixed indexes are four separate values. None
         * is computed from curPage and pageSize, and no rule here ties them together or says
         * whether an end index is inclusive.
         */
        private int startIndex;
        private int endIndex;
        private int mysqlStartIndex;
        private int mysqlEndIndex;
        /**
         * filterStr and orderBy are typed Object, so anything can be stored and a reader must
         * check the runtime type before casting; both start as null.
         */
        private Object filterStr;
        private Object orderBy;
        /**
         * Defaults to 0; the class gives no meaning to particular values and accepts any int.
         */
        private int resultMode;

        public int getTotalRows() {
            return totalRows;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getCurPage() {
            return curPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getMysqlStartIndex() {
            return mysqlStartIndex;
        }

        public int getMysqlEndIndex() {
            return mysqlEndIndex;
        }

        public Object getFilterStr() {
            return filterStr;
        }

        public Object getOrderBy() {
            return orderBy;
        }

        public int getResultMode() {
            return resultMode;
        }

        /**
         * This and every other PageVOBean setter assigns the value as given, so zero, negative or
         * mutually inconsistent values are all stored.
         */
        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public void setMysqlStartIndex(int mysqlStartIndex) {
            this.mysqlStartIndex = mysqlStartIndex;
        }

        public void setMysqlEndIndex(int mysqlEndIndex) {
            this.mysqlEndIndex = mysqlEndIndex;
        }

        public void setFilterStr(Object filterStr) {
            this.filterStr = filterStr;
        }

        public void setOrderBy(Object orderBy) {
            this.orderBy = orderBy;
        }

        public void setResultMode(int resultMode) {
            this.resultMode = resultMode;
        }
    }

    /**
     * One row of the page. Apart from the ints rowIdx, curPage and pageSize and the Strings
     * country, customerId and customerName, every field is typed Object. A reader gets no
     * compile-time type and must cast. Reference fields start as null and the ints as 0.
     */
    public static class ResultBean implements Serializable{
        private int rowIdx;
        /**
         * A row's own curPage and pageSize are separate from PageVOBean's fields of the same names
         * and are not kept in step with them.
         */
        private int curPage;
        private int pageSize;
        /**
         * returnCode and returnMessage sit on every row; nothing in this class reads them, so any
         * status they carry is left for the caller to check.
         */
        private Object returnCode;
        private Object returnMessage;
        private Object roleName;
        private String country;
        /**
         * countryCode and conntrycode are distinct fields with distinct accessors. Writing one
         * leaves the other unchanged, so a reader must use whichever one was actually set.
         */
        private Object countryCode;
        private Object countryZHsName;
        private Object countryUSName;
        private String customerId;
        private String customerName;
        private Object customerAccount;
        private Object customerStatus;
        private Object address;
        /**
         * customerGroupCode and customergroup are likewise independent; setting one does not fill
         * the other.
         */
        private Object customerGroupCode;
        private Object customerGroupZHs;
        private Object customerGroupUS;
        private Object sourceCode;
        private Object resourceId;
        private Object userId;
        private Object userName;
        private Object userAccount;
        private Object respId;
        private Object respAppId;
        private Object customerpartid;
        /**
         * creationDate and lastUpdateDate are Object, not a date type, so their form depends on
         * what was stored and callers must check before formatting or comparing them.
         */
        private Object creationDate;
        private Object createdBy;
        private Object lastUpdateDate;
        private Object lastUpdatedBy;
        private Object cnbgFlag;
        private Object conntrycode;
        private Object customergroup;
        private Object spareParts;
        private Object bgTypeCode;
        private Object repoffice;
        private Object repofficeCode;
        private Object creationUserCN;
        private Object lastUpdateUserCN;

        /**
         * Getters return the stored reference unchanged, without copying or converting it, so a
         * mutable value obtained here is the same object the row holds.
         */
        public int getRowIdx() {
            return rowIdx;
        }

        public int getCurPage() {
            return curPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public Object getReturnCode() {
            return returnCode;
        }

        public Object getReturnMessage() {
            return returnMessage;
        }

        public Object getRoleName() {
            return roleName;
        }

        public String getCountry() {
            return country;
        }

        public Object getCountryCode() {
            return countryCode;
        }

        public Object getCountryZHsName() {
            return countryZHsName;
        }

        public Object getCountryUSName() {
            return countryUSName;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public Object getCustomerAccount() {
            return customerAccount;
        }

        public Object getCustomerStatus() {
            return customerStatus;
        }

        public Object getAddress() {
            return address;
        }

        public Object getCustomerGroupCode() {
            return customerGroupCode;
        }

        public Object getCustomerGroupZHs() {
            return customerGroupZHs;
        }

        public Object getCustomerGroupUS() {
            return customerGroupUS;
        }

        public Object getSourceCode() {
            return sourceCode;
        }

        public Object getResourceId() {
            return resourceId;
        }

        public Object getUserId() {
            return userId;
        }

        public Object getUserName() {
            return userName;
        }

        public Object getUserAccount() {
            return userAccount;
        }

        public Object getRespId() {
            return respId;
        }

        public Object getRespAppId() {
            return respAppId;
        }

        public Object getCustomerpartid() {
            return customerpartid;
        }

        public Object getCreationDate() {
            return creationDate;
        }

        public Object getCreatedBy() {
            return createdBy;
        }

        public Object getLastUpdateDate() {
            return lastUpdateDate;
        }

        public Object getLastUpdatedBy() {
            return lastUpdatedBy;
        }

        public Object getCnbgFlag() {
            return cnbgFlag;
        }

        public Object getConntrycode() {
            return conntrycode;
        }

        public Object getCustomergroup() {
            return customergroup;
        }

        public Object getSpareParts() {
            return spareParts;
        }

        public Object getBgTypeCode() {
            return bgTypeCode;
        }

        public Object getRepoffice() {
            return repoffice;
        }

        public Object getRepofficeCode() {
            return repofficeCode;
        }

        public Object getCreationUserCN() {
            return creationUserCN;
        }

        public Object getLastUpdateUserCN() {
            return lastUpdateUserCN;
        }

        /**
         * Setters assign without null checks or conversion, so any value, including null, replaces
         * what was there; the Object-typed setters accept any type at all.
         */
        public void setRowIdx(int rowIdx) {
            this.rowIdx = rowIdx;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setReturnCode(Object returnCode) {
            this.returnCode = returnCode;
        }

        public void setReturnMessage(Object returnMessage) {
            this.returnMessage = returnMessage;
        }

        public void setRoleName(Object roleName) {
            this.roleName = roleName;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountryCode(Object countryCode) {
            this.countryCode = countryCode;
        }

        public void setCountryZHsName(Object countryZHsName) {
            this.countryZHsName = countryZHsName;
        }

        public void setCountryUSName(Object countryUSName) {
            this.countryUSName = countryUSName;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setCustomerAccount(Object customerAccount) {
            this.customerAccount = customerAccount;
        }

        public void setCustomerStatus(Object customerStatus) {
            this.customerStatus = customerStatus;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public void setCustomerGroupCode(Object customerGroupCode) {
            this.customerGroupCode = customerGroupCode;
        }

        public void setCustomerGroupZHs(Object customerGroupZHs) {
            this.customerGroupZHs = customerGroupZHs;
        }

        public void setCustomerGroupUS(Object customerGroupUS) {
            this.customerGroupUS = customerGroupUS;
        }

        public void setSourceCode(Object sourceCode) {
            this.sourceCode = sourceCode;
        }

        public void setResourceId(Object resourceId) {
            this.resourceId = resourceId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public void setUserAccount(Object userAccount) {
            this.userAccount = userAccount;
        }

        public void setRespId(Object respId) {
            this.respId = respId;
        }

        public void setRespAppId(Object respAppId) {
            this.respAppId = respAppId;
        }

        public void setCustomerpartid(Object customerpartid) {
            this.customerpartid = customerpartid;
        }

        public void setCreationDate(Object creationDate) {
            this.creationDate = creationDate;
        }

        public void setCreatedBy(Object createdBy) {
            this.createdBy = createdBy;
        }

        public void setLastUpdateDate(Object lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public void setLastUpdatedBy(Object lastUpdatedBy) {
            this.lastUpdatedBy = lastUpdatedBy;
        }

        public void setCnbgFlag(Object cnbgFlag) {
            this.cnbgFlag = cnbgFlag;
        }

        public void setConntrycode(Object conntrycode) {
            this.conntrycode = conntrycode;
        }

        public void setCustomergroup(Object customergroup) {
            this.customergroup = customergroup;
        }

        public void setSpareParts(Object spareParts) {
            this.spareParts = spareParts;
        }

        public void setBgTypeCode(Object bgTypeCode) {
            this.bgTypeCode = bgTypeCode;
        }

        public void setRepoffice(Object repoffice) {
            this.repoffice = repoffice;
        }

        public void setRepofficeCode(Object repofficeCode) {
            this.repofficeCode = repofficeCode;
        }

        public void setCreationUserCN(Object creationUserCN) {
            this.creationUserCN = creationUserCN;
        }

        public void setLastUpdateUserCN(Object lastUpdateUserCN) {
            this.lastUpdateUserCN = lastUpdateUserCN;
        }
    }
}
