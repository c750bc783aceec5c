/*
 * Immutable answer option: an id, a name and an option text, set once by the constructor and never
 * changed because there are no setters.
 */
package com.huawei.servicec.msrbundle.vo;

public class OptionVO {
    private String answersId;
    private String answersName;
    private String option;

    public OptionVO(String answersId, String answersName, String option) {
        this.answersId = answersId;
        this.answersName = answersName;
        this.option = option;
    }

    public String getAnswersId() {
        return answersId;
    }

    public String getAnswersName() {
        return answersName;
    }

    public String getOption() {
        return option;
    }

    /**
     * Prints all three fields in quotes: id "1", name "Good" and option "A" give
     * OptionVO{answersId='1', answersName='Good', option='A'}. Null fields print as 'null'.
     */
    @Override
    public String toString() {
        return "OptionVO{" +
                "answersId='" + answersId + '\'' +
                ", answersName='" + answersName + '\'' +
                ", option='" + option + '\'' +
                '}';
    }
}
