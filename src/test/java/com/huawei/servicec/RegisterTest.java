/*
 * Drives the registration, password reset and password change screens against the backend. Codes
 * the backend records in app_outbox are read back with lastCode and typed in as a user would type
 * them. Each flow is checked by the account row that AccountEndpoints.find returns, or by the
 * screen that is started next. Several tests recreate a screen after a code was sent, to check
 * that the code still completes registration on the new instance.
 */
package com.huawei.servicec;

import static com.huawei.servicec.AppTestSupport.await;
import static com.huawei.servicec.AppTestSupport.click;
import static com.huawei.servicec.AppTestSupport.open;
import static com.huawei.servicec.AppTestSupport.signIn;
import static com.huawei.servicec.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.servicec.ui.home.HomeActivity;
import com.huawei.servicec.ui.login.ChangePwdActivity;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.login.ResetPasswordActivity;
import com.huawei.servicec.ui.login.ResetPwdActivity;
import com.huawei.servicec.ui.register.view.MessaegConfirmEmailActivity;
import com.huawei.servicec.ui.register.view.MessageConfirmPhoneActivity;
import com.huawei.servicec.ui.register.view.PhoneRegisterActivity;
import com.huawei.servicec.ui.register.view.SelectCompanyActivity;
import com.huawei.servicec.ui.register.view.SelectDutyActivity;
import com.huawei.servicec.ui.register.view.SelectModeActivity;
import com.huawei.servicec.vo.CompanyVO;
import com.huawei.servicec.vo.CountryVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.AccountEndpoints;
import backend.Store;

/** Jobs of the main app: registration by phone and by e-mail, reset and change password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestCase {

    @Before
    public void setUp() {
        // Grants permissions, mounts storage and puts another app's task on top, as
        // AppTestSupport.setUp does.
        AppTestSupport.setUp();
    }

    /**
     * setText on the field fires its text watchers just as typing would, so field filters and
     * button enabling still run.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static WebView web(Activity screen) {
        // Returns the WebView a screen adds as the first child of webView_container. The cast
        // fails if that child is something else.
        return (WebView) ((ViewGroup) screen.findViewById(R.id.webView_container)).getChildAt(0);
    }

    private static String lastCode(String to) throws Exception {
        // The await lambda can only answer true or false, so the rows are selected again once they
        // exist. Taking the last row makes a code that was sent again win over an older one.
        await(() -> !Store.select("app_outbox", r -> to.equals(Store.str(r, "to"))).isEmpty());
        List<JsonObject> sent = Store.select("app_outbox", r -> to.equals(Store.str(r, "to")));
        return Store.str(sent.get(sent.size() - 1), "code");
    }

    @Test
    public void registerByPhoneThenLogIn() throws Exception {
        // Choosing the iv_msr duty on the duty screen leads to mode selection with the phone
        // number.
        click(open(SelectDutyActivity.class, new Intent()).findViewById(R.id.iv_msr));
        SelectModeActivity mode = open(SelectModeActivity.class, started(SelectModeActivity.class));
        type(mode, R.id.et_phone, "13700000021");
        click(mode.findViewById(R.id.tv_right));

        PhoneRegisterActivity phone = open(PhoneRegisterActivity.class, started(PhoneRegisterActivity.class));
        click(phone.findViewById(R.id.btn_send));
        // The first code goes to the number with the +86 prefix.
        type(phone, R.id.et_email_code, lastCode("+8613700000021"));
        type(phone, R.id.et_passwd, "Secret@123");
        type(phone, R.id.et_confirm_passwd, "Secret@123");
        click(phone.findViewById(R.id.tv_right));

        MessageConfirmPhoneActivity confirm = open(MessageConfirmPhoneActivity.class, started(MessageConfirmPhoneActivity.class));
        click(confirm.findViewById(R.id.btn_send));
        // The confirm screen's code goes to the bare number, without the prefix.
        type(confirm, R.id.et_email_code, lastCode("13700000021"));
        type(confirm, R.id.et_name, "Wang");
        type(confirm, R.id.edit_email, "wang@customer.example");
        click(confirm.findViewById(R.id.btn_confirm));
        started(LoginActivity.class);
        // A registration that took this path is stored with duty "1".
        assertEquals("1", Store.str(AccountEndpoints.find("13700000021"), "duty"));

        AppTestSupport.acceptPrivacy("13700000021");
        // Once privacy is accepted, signing in goes on to HomeActivity and MyPlatform holds the
        // account's numeric id.
        assertEquals(HomeActivity.class.getName(), signIn("13700000021").getComponent().getClassName());
        assertEquals(AppTestSupport.id("13700000021"), MyPlatform.getInstance().getUserID());
    }

    @Test
    public void phoneCodeSentBeforeTheScreenTurnsStillRegisters() throws Exception {
        // The confirm screen is built straight from its intent, without the earlier steps.
        ActivityController<MessageConfirmPhoneActivity> screen = Robolectric.buildActivity(MessageConfirmPhoneActivity.class,
                MessageConfirmPhoneActivity.createIntent(RuntimeEnvironment.getApplication(), new CountryVO("+86", "中国", "China"),
                        "13900000002", "")).setup();
        click(screen.get().findViewById(R.id.btn_send));
        String code = lastCode("13900000002");
        // recreate gives a new instance as a configuration change would, and the code sent from
        // the old instance must still be accepted.
        MessageConfirmPhoneActivity turned = screen.recreate().get();
        type(turned, R.id.et_email_code, code);
        type(turned, R.id.edit_email, "li.lei@customer.example");
        click(turned.findViewById(R.id.btn_confirm));
        started(LoginActivity.class);
        assertEquals("1", Store.str(AccountEndpoints.find("13900000002"), "duty"));
    }

    @Test
    public void phoneNumberWithSpacesEnablesNext() throws Exception {
        SelectModeActivity mode = open(SelectModeActivity.class, new Intent());
        // The field drops the spaces, so "137 0000 0022" becomes the 11 digits and enables the
        // next button.
        type(mode, R.id.et_phone, "137 0000 0022");
        assertEquals("13700000022", ((EditText) mode.findViewById(R.id.et_phone)).getText().toString());
        assertTrue(mode.findViewById(R.id.tv_right).isEnabled());
    }

    @Test
    public void registerByEmailWithCompanySuffixAndContact() throws Exception {
        CompanyVO.ResultBean company = new CompanyVO.ResultBean();
        company.setCustomerId("C1002");
        company.setCustomerName("Telco Example GmbH");
        MessaegConfirmEmailActivity confirm = open(MessaegConfirmEmailActivity.class, MessaegConfirmEmailActivity.createIntent(
                RuntimeEnvironment.getApplication(), new CountryVO("+49", "Germany", "Germany"), "anna@telco.example", "anna@telco.example", ""));
        click(confirm.findViewById(R.id.rl_company));
        // This answers the company picker as it would answer request code 101, with the company in
        // the "country_data" extra.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, 101,
                new Intent().putExtra("country_data", company));
        // Choosing the company fills the last-name field, and the test waits for the expected name
        // before going on.
        await(() -> "Schmidt".equals(((TextView) confirm.findViewById(R.id.et_last_name)).getText().toString()));
        click(confirm.findViewById(R.id.btn_send));
        type(confirm, R.id.et_email_code, lastCode("anna@telco.example"));
        click(confirm.findViewById(R.id.btn_confirm));
        // Registration is checked by the chosen company id on the new account.
        await(() -> "C1002".equals(Store.str(AccountEndpoints.find("anna@telco.example"), "customerId")));
    }

    /** Picks Telco Example GmbH on the e-mail confirm screen, as the company screen answers, and waits for the address. */
    private static void chooseTelcoExample(MessaegConfirmEmailActivity confirm) throws Exception {
        CompanyVO.ResultBean company = new CompanyVO.ResultBean();
        company.setCustomerId("C1002");
        company.setCustomerName("Telco Example GmbH");
        click(confirm.findViewById(R.id.rl_company));
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, 101,
                new Intent().putExtra("country_data", company));
        // A non-empty e-mail field marks that the company answer has been applied to the screen.
        await(() -> ((TextView) confirm.findViewById(R.id.edit_email)).getText().length() > 0);
    }

    @Test
    public void emailCodeSentBeforeTheScreenTurnsStillRegisters() throws Exception {
        ActivityController<MessaegConfirmEmailActivity> screen = Robolectric.buildActivity(MessaegConfirmEmailActivity.class,
                MessaegConfirmEmailActivity.createIntent(RuntimeEnvironment.getApplication(), new CountryVO("+49", "Germany", "Germany"),
                        "ben@telco.example", "ben@telco.example", "")).setup();
        type(screen.get(), R.id.et_first_name, "Ben");
        type(screen.get(), R.id.et_last_name, "Braun");
        // The company is chosen before the code is sent, with the names already typed.
        chooseTelcoExample(screen.get());
        click(screen.get().findViewById(R.id.btn_send));
        String code = lastCode("ben@telco.example");
        MessaegConfirmEmailActivity turned = screen.recreate().get();
        type(turned, R.id.et_email_code, code);
        // The recreated screen gets the company again, and the confirm button must become enabled
        // before it is tapped.
        chooseTelcoExample(turned);
        await(() -> turned.findViewById(R.id.btn_confirm).isEnabled());
        click(turned.findViewById(R.id.btn_confirm));
        await(() -> "C1002".equals(Store.str(AccountEndpoints.find("ben@telco.example"), "customerId")));
    }

    @Test
    public void companyListScrolledToItsEndKeepsEachCompanyOnce() throws Exception {
        SelectCompanyActivity select = open(SelectCompanyActivity.class, new Intent());
        // The search returns three companies on the first page.
        click(select.findViewById(R.id.tvSearch));
        RecyclerView list = (RecyclerView) select.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 3);
        // a finger drawn up the list, then a while for any further page to arrive
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            // Event 0 is the press, event 10 the release and the nine between are moves. y goes
            // from 300 down to 300 - 25 * 10 = 50, a 250-pixel drag upward.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 10, 300 - 25 * i, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 40 rounds of idling and 50 ms sleeps give about 2 seconds for any further page to load.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // After scrolling to the end, the count must still be three, so no company is added twice.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void resetAndChangePasswordOpenTheirPages() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The forgot-password link opens the reset page.
        click(login.findViewById(R.id.tv_forget_pw));
        WebView reset = web(open(ResetPwdActivity.class, started(ResetPwdActivity.class)));
        assertTrue(shadowOf(reset).getLastLoadedUrl().contains("/web/password/reset"));
        // The same login screen is used again for the change-password link.
        click(login.findViewById(R.id.tv_changePasswd));
        WebView change = web(open(ChangePwdActivity.class, started(ChangePwdActivity.class)));
        assertTrue(shadowOf(change).getLastLoadedUrl().contains("/web/password/modify"));
    }

    @Test
    public void resetPasswordScreenOpensWithItsCodeButtonFree() throws Exception {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent());
        // The code button is clickable when the screen opens, and after a tap it must stop being
        // clickable.
        assertTrue(reset.findViewById(R.id.checkCode).isClickable());
        click(reset.findViewById(R.id.checkCode));
        await(() -> !reset.findViewById(R.id.checkCode).isClickable());
    }
}
