/*
 * Holds one indexed, named entry whose value is an id-and-text pair, all of it read only through
 * getters.
 */
package com.huawei.servicec.msrbundle.vo;

public class ApprovalRadioValueVO {
    /**
     * IdText is a non-static inner class, so every instance is bound to an enclosing
     * ApprovalRadioValueVO.
     */
    public class IdText {
        String id;
        String text;

        public String getId() {
            return this.id;
        }

        public String getText() {
            return this.text;
        }
    }

    private String index;
    private String name;
    private IdText value;

    public String getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public IdText getValue() {
        return this.value;
    }
}
