/*
 * Wraps one page of results: a PageVO with paging data and a list of ResultVO entries, each naming
 * a category, a user and a resource.
 */
package com.huawei.servicec.msrbundle.vo;

import com.huawei.icarebaselibrary.vo.PageVO;

import java.util.List;

public class FocusEngineerVO {
    private PageVO pageVO;
    private List<ResultVO> result;

    public PageVO getPageVO() {
        return pageVO;
    }

    public List<ResultVO> getResult() {
        return result;
    }

    public void setPageVO(PageVO pageVO) {
        this.pageVO = pageVO;
    }

    public void setResult(List<ResultVO> result) {
        this.result = result;
    }

    /**
     * Exposes only getters, so its six fields are set by reflection or left null; the outer result
     * list can also be null when nothing was set, so check it before iterating.
     */
    public static class ResultVO {
        private String categoryDesc;
        private String categoryId;
        private String empUserName;
        private String resourceName;
        private String userId;
        private String userName;

        public String getCategoryDesc() {
            return categoryDesc;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getEmpUserName() {
            return empUserName;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
