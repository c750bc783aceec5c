/*
 * Wraps a single HaiWeiPointVO reference passed to the constructor and returned unchanged by
 * getPoint.
 */
package com.huawei.servicec.partsbundle.model;

import com.huawei.servicec.partsbundle.vo.HaiWeiPointVO;

public class PointHolder {
    private HaiWeiPointVO point;

    public PointHolder(HaiWeiPointVO point) {
        this.point = point;
    }

    public HaiWeiPointVO getPoint() {
        return point;
    }
}
