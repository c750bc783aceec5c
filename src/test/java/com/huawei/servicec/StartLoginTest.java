/*
 * Robolectric tests that walk the app's start, login, post-login and login-screen settings flows,
 * preparing accounts and reading the backend's rows through Store and driving screens through the
 * AppTestSupport helpers. Each test builds or opens activities and clicks their views. It then
 * checks which activity was started next, which toast appeared, or what the shared MyPlatform,
 * AppConfig and AppPreferences singletons now hold. Results that arrive later, such as a sent SMS
 * code or a toast after a request, are waited for with await rather than read at once.
 */
package com.huawei.servicec;

import static com.huawei.servicec.AppTestSupport.account;
import static com.huawei.servicec.AppTestSupport.await;
import static com.huawei.servicec.AppTestSupport.click;
import static com.huawei.servicec.AppTestSupport.open;
import static com.huawei.servicec.AppTestSupport.signIn;
import static com.huawei.servicec.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.servicec.icareminemodule.ui.personalcenter.address.AddressListActivity;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.ui.announcement.AnnouncementActivity;
import com.huawei.servicec.ui.home.HomeActivity;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.login.LoginTransferActivity;
import com.huawei.servicec.ui.login.LoginWithPhoneNumberFragment;
import com.huawei.servicec.ui.login.LoginWithSmsCodeActivity;
import com.huawei.servicec.ui.login.LoginWithSmsCodeFragment;
import com.huawei.servicec.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** Jobs of the main app: start, login, post-login loads, privacy announcement, environment. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends AppTestCase {

    @Before
    public void setUp() {
        // Runs the shared AppTestSupport preparation before every test; the tests below add their
        // own accounts on top of it.
        AppTestSupport.setUp();
    }

    @Test
    public void startGoesToLoginThenAutoLoginGoesHome() throws Exception {
        // With no one signed in yet, the splash screen has to send the user to LoginActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(LoginActivity.class);
        // The second argument becomes the user duty, as loginWithAccountPhoneOrSmsCode checks.
        // With true as the third argument the sign-in ends on HomeActivity, while
        // postLoginLoadsUserDataThenAsksForPrivacy passes false and ends on AnnouncementActivity.
        account("start1", "1", true);
        assertEquals(HomeActivity.class.getName(), signIn("start1").getComponent().getClassName());
        // A second splash launch after the sign-in above goes straight to HomeActivity, so it
        // depends on that sign-in having been kept.
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(HomeActivity.class);
    }

    /** A tab of a new SMS-or-phone login screen (a login finishes the screen). */
    private static View loginTab(Class<?> tab) {
        // Opens a fresh screen on each call and returns the view of the first fragment that is an
        // instance of the tab class. Null comes back if no fragment matches, and the caller's
        // findViewById then throws NullPointerException.
        for (Fragment f : open(LoginWithSmsCodeActivity.class, new Intent()).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The SMS code that the backend sent to the account, once it is sent. */
    private static String smsCodeSentTo(String uid) throws Exception {
        // Waits until a runtime_sms row with this uid exists, then reads that row again for its
        // code, so the code is only read after the backend has stored it.
        await(() -> Store.first("runtime_sms", r -> uid.equals(Store.str(r, "uid"))) != null);
        return Store.str(Store.first("runtime_sms", r -> uid.equals(Store.str(r, "uid"))), "code");
    }

    @Test
    public void loginWithAccountPhoneOrSmsCode() throws Exception {
        // The phone property lets the phone-number tab and the SMS tab below find this account by
        // its number.
        account("login1", "3", true).addProperty("phone", "13700000011");
        signIn("login1");
        // After signIn, MyPlatform holds the ID that AppTestSupport.id derives from the uid, and
        // the duty "3" passed to account.
        assertEquals(AppTestSupport.id("login1"), MyPlatform.getInstance().getUserID());
        assertEquals("3", MyPlatform.getInstance().getUserDuty());

        View phone = loginTab(LoginWithPhoneNumberFragment.class);
        ((EditText) phone.findViewById(R.id.et_phone_number)).setText("13700000011");
        ((EditText) phone.findViewById(R.id.et_password)).setText("Secret@123");
        // A password login through the phone tab must hand over to LoginTransferActivity.
        click(phone.findViewById(R.id.btn_login));
        started(LoginTransferActivity.class);

        View sms = loginTab(LoginWithSmsCodeFragment.class);
        ((EditText) sms.findViewById(R.id.et_phone_number)).setText("13700000011");
        // The code has to be sent first; only then can smsCodeSentTo read it back so it can be
        // typed in.
        click(sms.findViewById(R.id.btn_send));
        ((EditText) sms.findViewById(R.id.et_sms_code)).setText(smsCodeSentTo("login1"));
        click(sms.findViewById(R.id.btn_login));
        started(LoginTransferActivity.class);
    }

    @Test
    public void enterWithAnEmptyPhoneNumberStartsNoLogin() throws Exception {
        View phone = loginTab(LoginWithPhoneNumberFragment.class);
        ((EditText) phone.findViewById(R.id.et_phone_number)).setText("");
        // Enter in the password field tries to submit the form; with an empty phone number the
        // progress bar stays GONE, showing that no login request was started.
        phone.findViewById(R.id.et_password).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.GONE, phone.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void failedSmsCodeLoginCanBeTriedAgain() throws Exception {
        // With duty "0" the SMS login is refused with the noduty_tip toast that the test waits
        // for.
        account("login2", "0", true).addProperty("phone", "13700000012");
        View sms = loginTab(LoginWithSmsCodeFragment.class);
        ((EditText) sms.findViewById(R.id.et_phone_number)).setText("13700000012");
        click(sms.findViewById(R.id.btn_send));
        ((EditText) sms.findViewById(R.id.et_sms_code)).setText(smsCodeSentTo("login2"));
        click(sms.findViewById(R.id.btn_login));
        await(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.noduty_tip)));
        // After the refusal the login button is clickable again, so the user can try once more.
        assertTrue(sms.findViewById(R.id.btn_login).isClickable());
    }

    @Test
    public void postLoginLoadsUserDataThenAsksForPrivacy() throws Exception {
        account("post1", "1", false);
        assertEquals(AnnouncementActivity.class.getName(), signIn("post1").getComponent().getClassName());
        // The customer name, service phone list and member flag are already in MyPlatform when the
        // announcement intent comes back.
        assertEquals("Customer of post1", MyPlatform.getInstance().getCustomerName());
        assertTrue(MyPlatform.getInstance().getMsrTelphoneList().contains("400-000-0001"));
        assertTrue(MyPlatform.getInstance().getIsMemberOpen());
    }

    @Test
    public void privacyAcceptGoesHomeDeclineGoesToLogin() throws Exception {
        account("privacy1", "1", false);
        Intent announcement = signIn("privacy1");
        // Declining and accepting use two separate screens opened from the same intent, since
        // declining leaves for LoginActivity.
        click(open(AnnouncementActivity.class, announcement).findViewById(R.id.btn_cancel));
        started(LoginActivity.class);
        click(open(AnnouncementActivity.class, announcement).findViewById(R.id.btn_ok));
        // Home skips the post-login load it was just given only when told where it came from.
        assertEquals(AnnouncementActivity.class.getSimpleName(), started(HomeActivity.class).getStringExtra("formActivity"));
        // Accepting stores secret "1" in the app_user_config row of this user's ID.
        assertEquals("1", Store.str(Store.first("app_user_config", r -> AppTestSupport.id("privacy1").equals(Store.str(r, "userID"))), "secret"));
    }

    @Test
    public void environmentAndLanguageChosenOnLoginScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.ll_test_env));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_sit)).setChecked(true);
        // Confirming the dialog with rb_sit checked sets the environment to "sit".
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("sit", AppConfig.getInstance().getEnv());
        // The environment is set back to "pro" and ApiProvider.reset is called right after that
        // change, before the language part runs.
        AppConfig.getInstance().setEnv("pro");
        ApiProvider.reset();

        // Checking rb_english needs no confirm click: the login screen is started again and the
        // language becomes "en_US" once the change has been applied.
        click(login.findViewById(R.id.ll_test_env));
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_english)).setChecked(true);
        started(LoginActivity.class);
        await(() -> "en_US".equals(AppPreferences.getInstance().getLanguage()));
    }

    @Test
    public void withoutNetworkLoginAndListsSayTheNetworkIsNotAvailable() throws Exception {
        String noNetwork = RuntimeEnvironment.getApplication().getString(R.string.toast_network_error);
        // With Backend.listen(false) requests fail and the app shows its network error toast; the
        // finally block turns listening back on so later tests reach the backend again.
        Backend.listen(false);
        try {
            LoginActivity login = open(LoginActivity.class, new Intent());
            ((EditText) login.findViewById(R.id.et_username)).setText("demo");
            ((EditText) login.findViewById(R.id.et_password)).setText("Demo@1234");
            click(login.findViewById(R.id.btn_login));
            await(() -> ShadowToast.showedToast(noNetwork));
            // Clears the earlier toast so the next await only sees the toast raised by the address
            // list.
            ShadowToast.reset();
            open(AddressListActivity.class, new Intent());
            await(() -> ShadowToast.getLatestToast() != null);
            // The toast uses a custom view, and its message is the TextView at child index 1 of
            // the toast's root ViewGroup.
            assertEquals(noNetwork, ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString());
        } finally {
            Backend.listen(true);
        }
    }
}
