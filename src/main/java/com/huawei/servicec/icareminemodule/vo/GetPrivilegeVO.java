/*
 * Holds one privilege entry as four strings: name, picture, a light flag and a description. Each
 * field starts as an empty string, so the getters return "" rather than null until a setter runs,
 * unless null is passed in.
 */
package com.huawei.servicec.icareminemodule.vo;

/**
 * 获取G权益信息对象
 * 
 */
public class GetPrivilegeVO {
    private String privilegeName = "";
    private String privilegePicture = "";
    /**
     * isLight is kept as text; whatever value is set is returned unchanged, and no boolean
     * conversion happens here.
     */
    private String isLight = "";
    private String privilegeDesc = "";

    public String getIsLight() {
        return isLight;
    }

    public String getPrivilegeDesc() {
        return privilegeDesc;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public String getPrivilegePicture() {
        return privilegePicture;
    }

    public void setIsLight(String isLight) {
        this.isLight = isLight;
    }

    public void setPrivilegeDesc(String privilegeDesc) {
        this.privilegeDesc = privilegeDesc;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public void setPrivilegePicture(String privilegePicture) {
        this.privilegePicture = privilegePicture;
    }

    @Override
    public String toString() {
        return "privilegeName=" + privilegeName + "," +
                "privilegePicture=" + privilegePicture + "," +
                "isLight=" + isLight + "," +
                "privilegeDesc=" + privilegeDesc;
    }
}
