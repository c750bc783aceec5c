package com.huawei.servicec.partsbundle.ui.returnparts.model;

/**
 * Config contract
 */
public interface ConfigContract {

    /**
     * Config callback
     */
    interface ConfigCallback {

        /**
         * On config loaded
         *
         * @param spmreturnself spm return self
         * @param spmreturnsend spm return send
         */
        void onConfigLoaded(boolean spmreturnself, boolean spmreturnsend);

        /**
         * On error
         *
         * @param msg msg
         */
        void onError(String msg);
    }
}
