package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import com.huawei.servicec.msrbundle.vo.AuthorizationDetailVO;

/**
 * Submit and detail callbacks each have three outcome methods, none of which carries an error code
 * or message.
 */
public interface AuthorizationContract {

    interface AuthorizationSubmitCallback {

        void onSubmitSuccess();

        void onSubmitError();

        void onSubmitFailure();
    }

    interface AuthorizationDetailCallback {

        void onDetailLoaded(AuthorizationDetailVO authorizationDetailVO);

        void onDetailFailure();

        void onDetailError();
    }
}
