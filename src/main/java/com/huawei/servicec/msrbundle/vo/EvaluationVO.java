/*
 * Holds one evaluation question: its description, its score, whether it is selected and a list of
 * nested OptionVO choices, each with a code, a description and its own selection flag.
 */
package com.huawei.servicec.msrbundle.vo;

import java.util.List;

public class EvaluationVO {

    private String desc;
    private String score;
    private String isSelected;
    private List<OptionVO> optionList;

    public String getDesc() {
        return desc;
    }

    /**
     * True only when isSelected is exactly "Y", so null, "N", "y" or any other text give false;
     * there is no setter, so the flag is set only by reflection.
     */
    public boolean getIsSelected() {
        return "Y".equals(isSelected);
    }

    public List<OptionVO> getOptionList() {
        return optionList;
    }

    public String getScore() {
        return score;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOptionList(List<OptionVO> optionList) {
        this.optionList = optionList;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public static class OptionVO {
        private String optionCode;
        private String optionDesc;
        private String isSelected;

        /**
         * Unlike the outer class, this returns the raw flag string, so callers must compare it
         * themselves.
         */
        public String getIsSelected() {
            return isSelected;
        }

        public String getOptionCode() {
            return optionCode;
        }

        public String getOptionDesc() {
            return optionDesc;
        }

        public void setIsSelected(String isSelected) {
            this.isSelected = isSelected;
        }
    }
}
