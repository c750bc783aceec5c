/*
 * Declares the single callback used to report that an action finished.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

public interface ActionContract {

    interface ActionCallback {
        void onActionDone();
    }
}
