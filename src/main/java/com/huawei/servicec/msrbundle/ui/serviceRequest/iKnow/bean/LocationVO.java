/*
 * Serializable node of a location tree that has only getters, so its fields are filled by Gson
 * from the server JSON that the fragment parses.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.bean;

import java.io.Serializable;
import java.util.List;

public class LocationVO implements Serializable {
    private String module_id;
    private String order_no;
    private String id;
    private String name;
    private String flag;
    private String pid;
    /**
     * Nested nodes of the same type: the fragment turns the first root's children into sections
     * and their children into items.
     */
    private List<LocationVO> children;

    public List<LocationVO> getChildren() {
        return children;
    }



    public String getFlag() {
        return flag;
    }



    public String getId() {
        return id;
    }



    public String getModule_id() {
        return module_id;
    }



    public String getName() {
        return name;
    }



    public String getOrder_no() {
        return order_no;
    }



    public String getPid() {
        return pid;
    }


}
