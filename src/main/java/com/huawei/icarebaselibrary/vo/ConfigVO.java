/*
 * Holds a request configuration made of a language, a source code and a nested parameter bean with
 * country, customer component and function key. Each value is set and read through plain
 * accessors. The setter stores the bean reference itself, so later changes to that bean show
 * through getRequestParam.
 */
package com.huawei.icarebaselibrary.vo;

public class ConfigVO {
    private String language;
    private RequestParamBean requestParam;
    private String sourceCode;

    public String getLanguage() {
        return language;
    }

    public RequestParamBean getRequestParam() {
        return requestParam;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRequestParam(RequestParamBean requestParam) {
        this.requestParam = requestParam;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }


    /**
     * Static nested class, so it can be built without a ConfigVO; its three fields stay null until
     * set.
     */
    public static class RequestParamBean {
        private String country;
        private String customerComp;
        private String functionKey;

        public String getCountry() {
            return country;
        }

        public String getCustomerComp() {
            return customerComp;
        }

        public String getFunctionKey() {
            return functionKey;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCustomerComp(String customerComp) {
            this.customerComp = customerComp;
        }

        public void setFunctionKey(String functionKey) {
            this.functionKey = functionKey;
        }
    }
}
