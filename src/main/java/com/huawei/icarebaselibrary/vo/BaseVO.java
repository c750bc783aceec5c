package com.huawei.icarebaselibrary.vo;

import java.io.Serializable;

/** Common base of the answer objects. */
public class BaseVO implements Serializable {
}
