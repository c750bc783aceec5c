package com.huawei.servicec.partsbundle.vo;

/**
 * Answer of the BI data service: the rows of the asked service code.
 */
public class BiVO<T> {
    private T result;

    public T getResult() {
        return result;
    }
}
