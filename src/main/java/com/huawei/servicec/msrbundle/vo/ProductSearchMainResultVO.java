/*
 * Search result that pairs a count string with a list of ProductSearchResultVO; the count is
 * stored separately and is not derived from the list size.
 */
package com.huawei.servicec.msrbundle.vo;

import java.util.List;

public class ProductSearchMainResultVO {
    String count;
    List<ProductSearchResultVO> list;

    public String getCount() {
        return count;
    }

    public List<ProductSearchResultVO> getList() {
        return list;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<ProductSearchResultVO> list) {
        this.list = list;
    }
}
