/*
 * Pairs a severity id with a name. Both are set only by the constructor, since the class has no
 * setters, and it is Serializable with no no-argument constructor.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class SeveityVO implements Serializable {
    private String serverityId;
    private String serverityName;

    public SeveityVO(final String serverityId, final String serverityName) {
        this.serverityId = serverityId;
        this.serverityName = serverityName;
    }

    public String getServerityId() {
        return serverityId;
    }

    public String getServerityName() {
        return serverityName;
    }
}
