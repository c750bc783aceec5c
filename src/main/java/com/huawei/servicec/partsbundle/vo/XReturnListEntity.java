package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

/**
 * One return line of a LogUsersInfoVO.
 */
public class XReturnListEntity implements Serializable {
}
