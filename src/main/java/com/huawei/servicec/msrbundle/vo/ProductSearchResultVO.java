/*
 * Read-only search result filled by deserialization, with no setters. Any field missing from the
 * data stays null.
 */
package com.huawei.servicec.msrbundle.vo;

import java.util.List;

/**
 * A product found by a product search, with its categories.
 */
public class ProductSearchResultVO {
    private String productId;
    private String productCode;
    private String productName;
    private String categoryId;
    private String categoryName;
    /**
     * Null when the result carries no categories, so callers iterating it need a null check.
     */
    private List<ProductSubInfoVO> categoryList;

    public String getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ProductSubInfoVO> getCategoryList() {
        return categoryList;
    }
}
