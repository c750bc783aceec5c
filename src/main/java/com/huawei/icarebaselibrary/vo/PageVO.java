/*
 * Serializable paging details kept as strings; curPage, pageSize and totalPages are read as text,
 * and the class has no setters.
 */
package com.huawei.icarebaselibrary.vo;

import java.io.Serializable;

public class PageVO implements Serializable {
    private String curPage;
    private String pageSize;
    private String totalPages;
    private String totalRows;

    public String getCurPage() {
        return curPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getTotalPages() {
        return totalPages;
    }

    /**
     * Parses totalRows on each call; null or non-numeric text yields 0, e.g. "25" gives 25.
     */
    public int getTotalRows() {
        int result = 0;
        try {
            result = Integer.valueOf(totalRows);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }
}
