/*
 * Callbacks a contact screen exposes so a presenter can show dialogs, toasts, progress, contact
 * details and option lists.
 */
package com.huawei.servicec.ui.register.view;

import com.huawei.servicec.vo.ContactInfoVO;

public interface ContactView {
    void showDialog(String message);
    void hideProgress();
    void onSuccess();
    void onLoadComplete();
    void showContactInfo(ContactInfoVO bean);
    void showToast(String message);
    void showOptions(String[] contactOptions, boolean isPublic);
}
