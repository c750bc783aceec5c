/*
 * One node of the SR detail flow chart, pairing a node name with its creation date string;
 * SRDetailHeadVO keeps a list of these.
 */
package com.huawei.servicec.msrbundle.vo;

public class SRDetailHeadFlowVO {
    String createDate;
    String nodeName;

    public String getCreateDate() {
        return createDate;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setCreateDate(final String createDate) {
        this.createDate = createDate;
    }

    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }
}
