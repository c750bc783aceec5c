/*
 * Describes a sensitive-word check result. The top level has an id and a type, and an attributes
 * object holds a did and a list of matched keywords, each with its count, group, keyword and
 * position. All values are strings read through getters only.
 */
package com.huawei.servicec.msrbundle.vo;

import java.util.List;

public class SensitiveVO {
    private SensitiveAttribute attributes;
    private String id;
    private String type;

    public SensitiveAttribute getAttributes() {
        return attributes;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public static class SensitiveKeyword {
        private String count;//匹配到的敏感数量
        private String group;//敏感词分类
        private String keyword;//匹配到的敏感词
        private String position;

        public String getCount() {
            return count;
        }

        public String getGroup() {
            return group;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getPosition() {
            return position;
        }

    }

    public static class SensitiveAttribute {
        private String did;
        /**
         * Has no initializer, so it is null when nothing filled it; check before iterating.
         */
        private List<SensitiveKeyword> keyword_result;

        public String getDid() {
            return did;
        }

        public List<SensitiveKeyword> getKeyword_result() {
            return keyword_result;
        }
    }
}
