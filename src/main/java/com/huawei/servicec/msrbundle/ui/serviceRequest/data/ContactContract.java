/*
 * Declares callbacks for loading one contact's information, a contact list searched by name and a
 * primary contact. It also declares the contract's one method, loadPrimaryContact, which
 * ContactPresenter implements.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.data;

import android.content.Context;

import com.huawei.servicec.msrbundle.vo.ContactInformationVO;
import com.huawei.servicec.msrbundle.vo.ContactVO;

import java.util.List;

/**
 * Each callback has loaded, start, error and complete methods. In ContactPresenter the error
 * method's String receives the server error code.
 */
public interface ContactContract {

    interface ContactInformationCallback {

        void onInfoLoaded(ContactInformationVO contactInformationVO);

        void onInfoStart();

        void onInfoError(String message);

        void onInfoComplete();
    }

    interface ContactListCallback {

        /**
         * ContactPresenter passes the parsed list here unchanged, with no filtering or sorting.
         */
        void onContactsLoaded(List<ContactVO> contactVOList);

        void onContactsStart();

        void onContactsError(String message);

        void onContactsComplete();
    }

    interface PrimaryContactCallback {

        void onPrimaryLoaded(ContactVO contactVO);

        void onPrimaryStart();

        void onPrimaryError(String message);

        void onPrimaryComplete();
    }

    /**
     * The implementation fetches a list of ContactVO for contactId, reports start, error and
     * completion through the same callback, and delivers at most one contact.
     */
    void loadPrimaryContact(Context context, String contactId, ContactContract.PrimaryContactCallback callback);
}
