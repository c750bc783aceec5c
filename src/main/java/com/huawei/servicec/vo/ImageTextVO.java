/*
 * Deprecated subclass of BaseBannerVo that adds no fields or behavior.
 */
package com.huawei.servicec.vo;

import com.huawei.icarebaselibrary.greendao.BaseBannerVo;

@Deprecated
public class ImageTextVO extends BaseBannerVo {
}
