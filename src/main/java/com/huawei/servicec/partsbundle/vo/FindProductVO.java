/*
 * Holds four package-private paging and user strings, all starting null, with no accessors.
 */
package com.huawei.servicec.partsbundle.vo;

public class FindProductVO {
    String curPage = null;
    String pageSize = null;
    String sourceCode = null;
    String userName = null;
}
