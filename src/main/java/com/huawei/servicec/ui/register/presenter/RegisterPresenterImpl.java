/*
 * Turns registration requests from the mode screen and the confirm screens into calls on three
 * sub-presenters, and maps each callback onto view methods. Each instance serves one screen: the
 * constructor used sets either the confirm-screen view or the mode-screen view, and only the
 * matching methods may be called. The account look-up chains two asynchronous steps, a uid query
 * and then a uid validation. Only after both does it choose between the registration screen and
 * the confirm dialog.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.huawei.servicec.R;
import com.huawei.servicec.ui.register.common.RegisterConstants;
import com.huawei.servicec.ui.register.view.ContactView;
import com.huawei.servicec.ui.register.view.SelectModeView;
import com.huawei.servicec.vo.ContactInfoVO;
import com.huawei.servicec.vo.EmailSuffixVO;
import com.huawei.servicec.vo.RegisterVO;
import com.huawei.servicec.vo.ValidateUidVO;

import java.util.List;

public class RegisterPresenterImpl implements RegisterPresenter {
    private final UidPresenter uidPresenter = new UidPresenterImpl();
    private final ContactPresenter contactPresenter = new ContactPresenterImpl();
    private final EmailSuffixPresenter suffixPresenter = new EmailSuffixPresenterImpl();
    private ContactView contactView;
    private SelectModeView modeView;

    /**
     * Confirm-screen instance: modeView stays null, so only register(Context, RegisterVO),
     * sendCode, loadContactInfo and loadCompanyInfo may be used.
     */
    public RegisterPresenterImpl(ContactView view) {
        contactView = view;
    }

    /**
     * Mode-screen instance: contactView stays null, so only the account look-up overloads may be
     * used.
     */
    public RegisterPresenterImpl(Context context, SelectModeView view) {
        modeView = view;
    }

    @Override
    public void register(final Context context, RegisterVO register) {
        contactPresenter.register(context, register, new ContactPresenter.RegisterCallback() {
            @Override
            public void onStart() {
                contactView.showToast(context.getString(R.string.please_waiting));
            }

            @Override
            public void onSuccess() {
                contactView.onLoadComplete();
            }

            @Override
            public void onFailure() {
                contactView.hideProgress();
            }
        });
    }

    @Override
    public void register(Context context, String phone, String countryCode) {
        // Phone look-ups always use the with-prefix fetch type.
        register(context, RegisterConstants.TYPE_WITH_PREFIX, phone, countryCode);
    }

    /**
     * No uniportal account: the entered account goes on to registration. An account that is not
     * yet an MSR user goes on with its uid; one that is gets the confirm dialog.
     */
    @Override
    public void register(final Context context, String type, final String account, String countryCode) {
        uidPresenter.queryUidList(context, type, account, countryCode, new UidPresenter.UidListCallback() {
            @Override
            public void onStart() {
                modeView.showMessage(context.getString(R.string.please_waiting));
            }

            @Override
            public void onSuccess(List<String> uids) {
                // Null and empty both mean no account exists; the mode screen steps back before
                // opening registration with the account as typed.
                if (uids == null || uids.isEmpty()) {
                    modeView.returnToPrevious();
                    modeView.navigateToRegister(account);
                } else {
                    // Only the first uid is validated. This branch does not call returnToPrevious
                    // because validate's onFinish steps back once validation ends.
                    validate(context, uids.get(0));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                modeView.returnToPrevious();
                modeView.showToast(errorMsg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void validate(Context context, final String uid) {
        uidPresenter.validateUid(context, uid, new UidPresenter.ValidateUidCallback() {
            @Override
            public void onFinish() {
                // Steps back whether validation succeeded or failed, so every look-up path leaves
                // the mode screen the same way.
                modeView.returnToPrevious();
            }

            @Override
            public void onFailure(String errorMsg) {
                modeView.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ValidateUidVO result) {
                // Status "Y" shows the confirm dialog with the server's message; any other status,
                // including null, registers with the uid rather than the typed account.
                if ("Y".equals(result.getStatus())) {
                    modeView.showConfirmDialog(result.getMessageData());
                } else {
                    modeView.navigateToRegister(uid);
                }
            }
        });
    }

    @Override
    public void sendCode(final Context context, int type, String code, String account) {
        contactPresenter.submitContact(context, type, code, account, new ContactPresenter.ContactCallback() {
            @Override
            public void onStart() {
                contactView.showToast(context.getString(R.string.sending));
            }

            @Override
            public void onFailure(String errorMsg) {
                // Errors go to a dialog rather than a toast; progress is hidden in onFinish on
                // both outcomes.
                contactView.showDialog(errorMsg);
            }

            @Override
            public void onSuccess() {
                contactView.onSuccess();
            }

            @Override
            public void onFinish() {
                contactView.hideProgress();
            }
        });
    }

    @Override
    public void loadContactInfo(Context context, int type, String account, String customerId) {
        contactPresenter.queryContact(context, type, account, customerId, new ContactPresenter.ContactInfoCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ContactInfoVO result) {
                // A null result and any failure are dropped silently, leaving the contact fields
                // as they were.
                if (result != null) {
                    contactView.showContactInfo(result);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Offers the company's e-mail suffixes; an entered address that already has one of them is kept.
     */
    @Override
    public void loadCompanyInfo(Context context, String customerId, String email) {
        suffixPresenter.queryEmailSuffix(context, customerId, email, new EmailSuffixPresenter.EmailSuffixCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(EmailSuffixVO vo) {
                // Suffixes keep the server's order. The enterprise flag is true only when the
                // first flag entry is "Y", and false when the flag list is empty.
                List<EmailSuffixVO.EmailSuffixBean.ResultBean> list = vo.getEmailSuffix().getResult();
                String[] options = new String[list.size()];
                for (int i = 0; i < options.length; i++) {
                    options[i] = list.get(i).getEmailsuffix();
                }
                List<EmailSuffixVO.EmailSuffixBean.IsEnterpriseEmailBean.ResultBean> flags =
                        vo.getEmailSuffix().getIsEnterpriseEmail().getResult();
                contactView.showOptions(options, !flags.isEmpty() && "Y".equals(flags.get(0).getEnterpriseemailflag()));
            }

            @Override
            public void onFailure(String errorMsg) {
                contactView.showDialog(errorMsg);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
