/*
 * Read-only holder for a list of ItemCurrencyVO entries and a count string; the count starts empty
 * and the list starts null.
 */
package com.huawei.servicec.icareminemodule.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取GOLD币历史记录列表对象
 *
 */
public class CurrencyListVO implements Serializable {
    List<ItemCurrencyVO> iCursList;
    String iCursCount = "";

    public String getiCursCount() {
        return iCursCount;
    }

    public List<ItemCurrencyVO> getiCursList() {
        return iCursList;
    }
}
