package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import com.huawei.servicec.msrbundle.vo.AuthorizationDetailVO;

/**
 * Submit and detail callbacks each hear of the request's start, its result and its finish; none of
 * them carries an error code or message.
 */
public interface AuthorizationContract {

    interface AuthorizationSubmitCallback {

        void onSubmitStart();

        void onSubmitSuccess();

        void onSubmitFinish();
    }

    interface AuthorizationDetailCallback {

        void onDetailLoaded(AuthorizationDetailVO authorizationDetailVO);

        void onDetailStart();

        void onDetailFinish();
    }
}
