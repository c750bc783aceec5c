/*
 * Wraps a single flag string that is set at construction and can be replaced through its setter.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * 物料号检测是否需要序列号
 */
public class SerialControlVO {
    private String serialControlFlag;

    /**
     * This is the only constructor, so the class has no no-arg constructor and every instance
     * starts with the value passed here; null is accepted and stored.
     */
    public SerialControlVO( String value ) {
        serialControlFlag = value;
    }

    public String getSerialControlFlag() {
        return serialControlFlag;
    }

    public void setSerialControlFlag( String serialControlFlag ) {
        this.serialControlFlag = serialControlFlag;
    }
}
