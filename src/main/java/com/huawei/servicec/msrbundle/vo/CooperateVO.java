/*
 * Holds one cooperate entry's id, name and description; they are set once in the constructor and
 * only readable afterwards, because no setters exist.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class CooperateVO implements Serializable {
    private String cooperateId;
    private String cooperateName;
    private String cooperateDesc;

    /**
     * The parameter order is id, name, description. All three are Strings, so swapped arguments
     * compile without error.
     */
    public CooperateVO(String cooperateId, String cooperateName, String cooperateDesc) {
        this.cooperateId = cooperateId;
        this.cooperateName = cooperateName;
        this.cooperateDesc = cooperateDesc;
    }

    public String getCooperateDesc() {
        return cooperateDesc;
    }

    public String getCooperateId() {
        return cooperateId;
    }

    public String getCooperateName() {
        return cooperateName;
    }
}
