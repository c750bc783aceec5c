/*
 * Read-only category entry, with getters only and fields left null when absent.
 */
package com.huawei.servicec.msrbundle.vo;

/**
 * One category under a product.
 */
public class ProductSubInfoVO {
    private String categoryId;
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
