package com.huawei.servicec.partsbundle.vo;

/**
 * One configuration parameter asked for in a ConfigurationVO.
 */
public class ParameterVO {
    private String parameter;

    public ParameterVO(String parameter) {
        this.parameter = parameter;
    }
}
