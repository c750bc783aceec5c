/*
 * Holds a product line string with a read-only getter, and a nested CheckPushSettingVO that pairs
 * a product line id and name with a checked flag for one push setting choice.
 */
package com.huawei.servicec.icareminemodule.vo;

public class PushSettingVO {

    private String productLine;

    public String getProductLine() {
        return productLine;
    }


    public static class CheckPushSettingVO {
        private String id;
        private String productLineName;
        private boolean isCheck;

        public CheckPushSettingVO(String id, String productLineName, boolean isCheck) {
            this.id = id;
            this.productLineName = productLineName;
            this.isCheck = isCheck;
        }


        public String getId() {
            return id;
        }

        public String getProductLineName() {
            return productLineName;
        }

        public boolean isCheck() {
            return isCheck;
        }

        /**
         * Only the flag and the id can change after construction; productLineName has no setter,
         * so it stays as the constructor set it.
         */
        public void setCheck(boolean check) {
            isCheck = check;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
