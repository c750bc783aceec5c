/*
 * Holds one page of problem types: a PageVOBean with the total row count and a list of ResultBean
 * entries that pair a code with a name. The outer class and both nested beans are Serializable.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;
import java.util.List;

public class ProblemTypeVO implements Serializable {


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

        /**
         * Defaults to 0 when no count is set.
         */
        private int totalRows;

        public int getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }
    }

    /**
     * getName and setName read and write the same field as getProblemTypeName and
     * setProblemTypeName, so the two pairs can be used interchangeably.
     */
    public static class ResultBean implements Serializable {

        private String problemTypeCode;
        private String problemTypeName;

        /**
         * Sets only the name; problemTypeCode stays null until setProblemTypeCode is called.
         */
        public ResultBean(String name) {
            this.problemTypeName = name;
        }

        public String getName() {
            return problemTypeName;
        }

        public String getProblemTypeCode() {
            return problemTypeCode;
        }

        public String getProblemTypeName() {
            return problemTypeName;
        }

        public void setName(String name) {
            this.problemTypeName = name;
        }

        public void setProblemTypeCode(String problemTypeCode) {
            this.problemTypeCode = problemTypeCode;
        }

        public void setProblemTypeName(String problemTypeName) {
            this.problemTypeName = problemTypeName;
        }


    }
}
