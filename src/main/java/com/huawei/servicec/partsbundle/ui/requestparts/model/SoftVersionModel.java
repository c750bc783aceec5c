/*
 * Declares only the callback through which a loaded QuerySoftVersionControlVO is handed back to
 * the caller.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.model;

public interface SoftVersionModel {

    interface VersionCallback {
        void onVersionControlLoaded(QuerySoftVersionControlVO vo);
    }
}
