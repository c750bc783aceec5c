/*
 * Pairs a count given as text with a list of SeverityVO options. getSlaCount parses the count and
 * returns 0, after printing the error, for null or non-integer text. For example, "4" gives 4 and
 * "4.5" gives 0.
 */
package com.huawei.servicec.partsbundle.vo;

import java.util.List;

public class SlaCountSeverityVO {
    private String slaCount;
    private List<SeverityVO> severity;

    /**
     * Returns the list itself, which may be null.
     */
    public List<SeverityVO> getSeverity() {
        return severity;
    }

    public int getSlaCount() {
        int count = 0;
        try {
            count = Integer.parseInt(slaCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return count;
    }
}
