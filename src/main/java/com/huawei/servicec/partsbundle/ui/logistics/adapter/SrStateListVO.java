/*
 * Wraps a list of SrStateVO records together with an roType string; both fields stay null until
 * filled by reflection.
 */
package com.huawei.servicec.partsbundle.ui.logistics.adapter;

import java.io.Serializable;
import java.util.List;

public class SrStateListVO implements Serializable {

    private List<SrStateVO> returnList;
    private String roType;

    public List<SrStateVO> getReturnList() {
        return returnList;
    }

    public String getRoType() {
        return roType;
    }
}
