/*
 * Wraps one ProductInfoVO that is set at construction and read through getProductInfo; the class
 * offers no way to replace it.
 */
package com.huawei.servicec.msrbundle.holder;

import com.huawei.servicec.msrbundle.vo.ProductInfoVO;

public class ProductInfoHolder {

    private ProductInfoVO productInfo;

    public ProductInfoHolder(ProductInfoVO productInfo) {
        this.productInfo = productInfo;
    }

    public ProductInfoVO getProductInfo() {
        return productInfo;
    }
}
