/*
 * Stores one int that is fixed at construction; no getter exposes it.
 */
package com.huawei.servicec.partsbundle.model;

public class CodeHolder {
    private final int value;

    public CodeHolder(int value) {
        this.value = value;
    }
}
