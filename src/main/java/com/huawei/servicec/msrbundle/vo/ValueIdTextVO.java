/*
 * Wraps one id/text pair that is read through getters; IdText is non-static, so each instance
 * needs an enclosing ValueIdTextVO.
 */
package com.huawei.servicec.msrbundle.vo;

public class ValueIdTextVO {

    private IdText value;

    public IdText getValue() {
        return value;
    }


    public class IdText {
        String id;
        String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
