/*
 * Carries the inputs of a product search: paging values, product name, source code, user name and
 * SR type id, all as strings.
 */
package com.huawei.servicec.msrbundle.vo;

public class ProductSearchVO {
    /**
     * curPage and pageSize are strings, so any numeric checks or defaults are left to the code
     * that builds or reads them. The fields are package-private, so code in this package can also
     * set them directly.
     */
    String curPage;
    String pageSize;
    String productName;
    String sourceCode;
    String userName;
    String srTypeId;

    public String getCurPage() {
        return curPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getProductName() {
        return productName;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSrTypeId(String srTypeId) {
        this.srTypeId = srTypeId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
