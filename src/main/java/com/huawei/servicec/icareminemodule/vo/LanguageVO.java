/*
 * Pairs a language string with a selection flag, such as one row in a language list.
 */
package com.huawei.servicec.icareminemodule.vo;

/**
 * 语言列表bean类
 * 
 */

public class LanguageVO {

    private String language;

    private boolean isSelected;

    public LanguageVO(String language, boolean isSelected) {
        this.language = language;
        this.isSelected = isSelected;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only this entry's flag changes; nothing here clears the flag on other LanguageVO instances,
     * so several can be selected at once.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "LanguageVO{" +
                "language='" + language + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
