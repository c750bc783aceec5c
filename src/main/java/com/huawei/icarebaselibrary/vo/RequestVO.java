/*
 * Request envelope carrying a language, a source code and a raw map of request parameters.
 */
package com.huawei.icarebaselibrary.vo;

import java.util.HashMap;

public class RequestVO {
    private String language;
    private String sourceCode;
    /**
     * Raw HashMap, so keys and values are untyped and callers must cast them; the setter stores
     * the caller's map reference.
     */
    private HashMap requestParam;

    public String getLanguage() {
        return language;
    }

    public HashMap getRequestParam() {
        return requestParam;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRequestParam(HashMap requestParam) {
        this.requestParam = requestParam;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }
}
