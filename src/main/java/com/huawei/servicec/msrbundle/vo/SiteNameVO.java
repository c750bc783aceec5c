/*
 * Holds one page of site lookup data: a PageVOBean with the total row count and a list of
 * ResultBean rows, each with a site id, site name, row number and primary flag. The outer class
 * stores and returns both parts through plain getters and setters, with no validation or copying.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;
import java.util.List;

public class SiteNameVO implements Serializable {
    /**
     * Null until setPageVO is called; totalRows inside it is an int, so it reads 0 if never set.
     */
    private PageVOBean pageVO;

    private List<ResultBean> result;

    public PageVOBean getPageVO() {
        return pageVO;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setPageVO(PageVOBean pageVO) {
        this.pageVO = pageVO;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class PageVOBean implements Serializable {
        private int totalRows;

        public int getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }
    }

    /**
     * All four row values are stored as strings, including the row number and primary flag, and no
     * conversion happens here.
     */
    public static class ResultBean implements Serializable {
        private String primaryFlag;
        private String rowno;
        private String siteId;
        private String siteName;

        public String getPrimaryFlag() {
            return primaryFlag;
        }

        public String getRowno() {
            return rowno;
        }

        public String getSiteId() {
            return siteId;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setPrimaryFlag(String primaryFlag) {
            this.primaryFlag = primaryFlag;
        }

        public void setRowno(String rowno) {
            this.rowno = rowno;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }
    }
}
