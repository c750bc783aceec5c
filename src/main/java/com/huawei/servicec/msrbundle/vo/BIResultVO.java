/*
 * Wraps a list of entries, where each entry holds an x_result_set list of rows of type R.
 */
package com.huawei.servicec.msrbundle.vo;

import java.util.List;

public class BIResultVO<R> {
    private List<BIResultDataVO<R>> result;

    public List<BIResultDataVO<R>> getResult() {
        return result;
    }

    /**
     * Returns true only when result is non-null and non-empty and its first entry's x_result_set
     * is non-null and non-empty; entries after the first are not checked. For example,
     * [{x_result_set=[]}] gives false.
     */
    public boolean isNull() {
        return result != null && !result.isEmpty() && result.get(0).getX_result_set() != null
                && !result.get(0).getX_result_set().isEmpty();
    }

    public static class BIResultDataVO<D> {
        List<D> x_result_set;

        public List<D> getX_result_set() {
            return x_result_set;
        }
    }
}
