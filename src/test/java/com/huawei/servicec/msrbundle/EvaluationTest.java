/*
 * Robolectric tests for request appraisal, process and added evaluations, text limits and engineer
 * selection, all checked against the Store. newSr creates a request in a given state. rate and
 * appraise open SRAppraiseActivity for it, while evaluate builds a FunctionActivity intent that
 * names the evaluation fragment to host. coins reads the user's coin count through the same loader
 * the Me tab uses, so a test can compare totals before and after. Several tests type past the
 * 500-byte input limit and check the cut text, the counter, the cursor and the toast count.
 */
package com.huawei.servicec.msrbundle;

import static com.huawei.servicec.AppTestSupport.await;
import static com.huawei.servicec.AppTestSupport.open;
import static com.huawei.servicec.msrbundle.MsrTestSupport.click;
import static com.huawei.servicec.msrbundle.MsrTestSupport.function;
import static com.huawei.servicec.msrbundle.MsrTestSupport.newSr;
import static com.huawei.servicec.msrbundle.MsrTestSupport.row;
import static com.huawei.servicec.msrbundle.MsrTestSupport.rows;
import static com.huawei.servicec.msrbundle.MsrTestSupport.sr;
import static com.huawei.servicec.msrbundle.MsrTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.servicec.AppTestCase;
import com.huawei.servicec.icareminemodule.vo.GetBasicInfoVO;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRAppraiseActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SelectEngineerFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.evaluate.AddEvaluateFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.evaluate.EvaluatePorgressFragment;
import com.huawei.servicec.ui.home.repository.BasicInfoLoader;
import com.huawei.servicec.ui.home.repository.BasicInfoSource;

import com.huawei.servicec.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Jobs of the service requests part: surveys of resolved requests, process and added evaluations, engineers. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest extends AppTestCase {

    @Before
    public void setUp() throws Exception {
        MsrTestSupport.signIn();
    }

    /** Demo's coins as the Me tab's header loads them. */
    private static int coins() throws Exception {
        // A one-element array lets the anonymous callback hand its result out to this method.
        GetBasicInfoVO[] info = new GetBasicInfoVO[1];
        // onError and onComplete do nothing, so the await below ends only once onSuccess has
        // delivered a value.
        new BasicInfoLoader().loadBasicInfo(RuntimeEnvironment.getApplication(), new BasicInfoSource.BasicInfoCallback() {
            public void onError(String headCode, String error) {
            }

            public void onSuccess(GetBasicInfoVO u) {
                info[0] = u;
            }

            public void onComplete() {
            }
        });
        await(() -> info[0] != null);
        // The coin count arrives as a string and is parsed to an int for arithmetic.
        return Integer.parseInt(info[0].getIcurrency());
    }

    /** Opens the appraisal of a request and gives it the star of that id. */
    private static SRAppraiseActivity rate(String number, boolean survey, int star) throws Exception {
        SRAppraiseActivity screen = open(SRAppraiseActivity.class, SRAppraiseActivity.createIntent(
                RuntimeEnvironment.getApplication(), number, survey, Store.str(sr(number), "srId")));
        // star is a view id such as R.id.fourth_start inside the rating bar.
        View tap = screen.findViewById(R.id.ratingBar).findViewById(star);
        ViewGroup reasons = screen.findViewById(R.id.flow_layout);
        // The survey's reasons show once its template has come
        await(() -> tap.performClick() && (!survey || reasons.getChildCount() > 0));
        return screen;
    }

    /** Rates, writes a comment and submits; returns once the request is closed. */
    private void appraise(String number, boolean survey) throws Exception {
        // Always rates with the fourth star, then types a fixed comment.
        SRAppraiseActivity screen = rate(number, survey, R.id.fourth_start);
        ((EditText) screen.findViewById(R.id.etAppraise1)).setText("Quick and clear");
        click(screen.findViewById(R.id.btn_submit));
        // Returns only after the request's status in the Store is CLOSED.
        await(() -> "CLOSED".equals(Store.str(sr(number), "statusName")));
    }

    @Test
    public void surveyOfResolvedRequestsInBothFormsEarnsCoinsOnce() throws Exception {
        // Read before either appraisal so the gain can be compared with the total afterwards.
        int before = coins();
        String plain = newSr("RESOLVED");
        appraise(plain, false);
        String templated = newSr("RESOLVED");
        appraise(templated, true);
        // The two appraisals together add 20 coins. The survey table should hold one row per
        // request: the plain one is matched by srNumber and the templated one by srId.
        assertEquals(before + 20, coins());
        assertEquals(2, Store.select("msr_survey", s -> plain.equals(Store.str(s, "srNumber"))
                || Store.str(sr(templated), "srId").equals(Store.str(s, "srId"))).size());
    }

    /** In the survey form a low score needs a reason or a comment: the app says so and submits nothing until one is chosen. */
    @Test
    public void surveyAsksAReasonForALowScore() throws Exception {
        String number = newSr("RESOLVED");
        // The first star is the low score that needs a reason in the survey form.
        SRAppraiseActivity screen = rate(number, true, R.id.first_start);
        click(screen.findViewById(R.id.btn_submit));
        assertEquals(screen.getString(R.string.msr_appraise_select_at_least_one_reason), ShadowToast.getTextOfLatestToast());
        // The refused submit must leave the request RESOLVED.
        assertEquals("RESOLVED", Store.str(sr(number), "statusName"));
        // Ticking the first reason chip is enough for the second submit to close the request.
        click(((ViewGroup) screen.findViewById(R.id.flow_layout)).getChildAt(0));
        click(screen.findViewById(R.id.btn_submit));
        await(() -> "CLOSED".equals(Store.str(sr(number), "statusName")));
    }

    private static Intent evaluate(Class<?> screen, String number) {
        // The fragment class name goes in the function extra, along with the request number the
        // fragment evaluates.
        return new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra("function", screen.getName()).putExtra("srNumber", number);
    }

    /** Neither evaluation can be submitted (and earn coins) before a word is typed. */
    @Test
    public void emptyEvaluationCannotBeSubmitted() throws Exception {
        String number = newSr("PROCESS");
        // Each screen's submit button is disabled while its text is still empty.
        for (Class<?> screen : new Class<?>[] {EvaluatePorgressFragment.class, AddEvaluateFragment.class}) {
            assertFalse(function(evaluate(screen, number)).getView().findViewById(R.id.btn_submit).isEnabled());
        }
    }

    @Test
    public void progressEvaluationThenAddedEvaluationAreListed() throws Exception {
        String number = newSr("PROCESS");
        View progress = function(evaluate(EvaluatePorgressFragment.class, number)).getView();
        ((EditText) progress.findViewById(R.id.et_advise)).setText("Please hurry");
        click(progress.findViewById(R.id.btn_submit));
        // Exactly one opinion row for this request shows the progress evaluation was stored.
        await(() -> Store.select("msr_opinion", o -> number.equals(Store.str(o, "srNumber"))).size() == 1);
        View added = function(evaluate(AddEvaluateFragment.class, number)).getView();
        await(() -> rows(added, R.id.recycler) == 1);
        // The earlier progress evaluation is listed as a numbered entry ending in a newline.
        assertEquals("1.Please hurry\n", text(row(added, R.id.recycler, 0), R.id.tv_content));
        ((EditText) added.findViewById(R.id.et_add_evaluate)).setText("Solved now");
        click(added.findViewById(R.id.btn_submit));
        // The added evaluation is the second row, and the only one of type EVALUATION.
        await(() -> Store.select("msr_opinion", o -> number.equals(Store.str(o, "srNumber"))
                && "EVALUATION".equals(Store.str(o, "evaluationType"))).size() == 1);
    }

    /** A paste far over the 500-byte limit is cut once, to the limit, just before the cursor. */
    @Test
    public void longPasteIntoProgressEvaluationIsCutOnce() throws Exception {
        View progress = function(evaluate(EvaluatePorgressFragment.class, newSr("PROCESS"))).getView();
        EditText advise = progress.findViewById(R.id.et_advise);
        advise.setText("Please hurry");
        // With the cursor after Please at index 6, the 12 existing bytes leave 488 free. The paste
        // is cut to 488 a's, giving Please, then 488 a's, then " hurry", which is 500 bytes, with
        // the cursor at 6 + 488 = 494.
        advise.setSelection(6);
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", new String(new char[600]).replace('\0', 'a')));
        // The toast count is taken first so that exactly one toast can be asserted for the paste.
        int toasts = ShadowToast.shownToastCount();
        advise.onTextContextMenuItem(android.R.id.paste);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("500/500", text(progress, R.id.input_et_sum));
        assertTrue(advise.getText().toString().endsWith("a hurry"));
        assertEquals(494, advise.getSelectionStart());
    }

    /** Text over the limit set whole into the process evaluation (its cursor still at the start) is cut from its end, not a crash. */
    @Test
    public void longProgressEvaluationSetWholeIsCutToTheLimit() throws Exception {
        View progress = function(evaluate(EvaluatePorgressFragment.class, newSr("PROCESS"))).getView();
        ((EditText) progress.findViewById(R.id.et_advise)).setText("Please hurry" + new String(new char[600]).replace('\0', 'a'));
        assertEquals("500/500", text(progress, R.id.input_et_sum));
        assertTrue(text(progress, R.id.et_advise).startsWith("Please hurry"));
    }

    /** Leaving the process evaluation while its coins are still being counted closes it without a crash. */
    @Test
    public void leavingProgressEvaluationBeforeItsCoinsArrive() throws Exception {
        String number = newSr("PROCESS");
        // A controller is built directly, rather than through open, so the test can drive the
        // activity's lifecycle itself.
        ActivityController<FunctionActivity> host = Robolectric.buildActivity(FunctionActivity.class,
                evaluate(EvaluatePorgressFragment.class, number)).setup();
        Fragment[] f = new Fragment[1];
        // Polls until the hosted fragment exists and has a view.
        await(() -> (f[0] = host.get().getSupportFragmentManager().findFragmentById(com.huawei.servicec.R.id.fragment_content)) != null
                && f[0].getView() != null);
        ((EditText) f[0].getView().findViewById(R.id.et_advise)).setText("Please hurry");
        // The backend holds the coins until the user has left the screen
        synchronized (Store.table("mine_coin")) {
            click(f[0].getView().findViewById(R.id.btn_submit));
            // The progress tip hiding marks the submit as done; back press and destroy follow
            // inside the block, before any coin row can be written.
            await(() -> !host.get().findViewById(R.id.tv_progress_tips).isShown());
            host.get().onBackPressed();
            host.pause().stop().destroy();
        }
        // The coin row, with the request number in its description, appears only after the block
        // releases the table.
        await(() -> Store.first("mine_coin", c -> number.equals(Store.str(c, "description"))) != null);
        // Gives any late reply time to reach the destroyed screen and runs it on the main looper;
        // the test passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickAndFollowAnEngineerOfTheCategory() throws Exception {
        // Clears demo's follow rows so that only this test's follow is found.
        Store.delete("msr_focus", f -> "demo".equals(Store.str(f, "userId")));
        // The category is Routers, and the empty lastCheckAgent means no engineer was chosen
        // before.
        Fragment picker = function(new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra("function", SelectEngineerFragment.class.getName()).putExtra("categoryId", "CAT-RT")
                .putExtra("categoryName", "Routers").putExtra("from", true).putExtra("lastCheckAgent", ""));
        await(() -> rows(picker.getView(), R.id.recycler) > 0);
        View engineer = row(picker.getView(), R.id.recycler, 0);
        assertEquals("Wang", text(engineer, R.id.tv_agent_name));
        // The follow tap should store a msr_focus row for demo whose engineer ends with wx100001.
        click(engineer.findViewById(R.id.tv_attention));
        await(() -> Store.first("msr_focus", f -> "demo".equals(Store.str(f, "userId"))
                && Store.str(f, "engineer").endsWith("wx100001")) != null);
        // Tapping the row itself chooses that engineer: the screen finishes and returns its
        // AgentInfoVO under lastCheckAgent.
        click(engineer);
        await(() -> picker.getActivity().isFinishing());
        assertTrue(((com.huawei.servicec.msrbundle.vo.AgentInfoVO) org.robolectric.Shadows.shadowOf(picker.getActivity())
                .getResultIntent().getSerializableExtra("lastCheckAgent")).getEMPLOYEE_NUMBER().endsWith("wx100001"));
    }

    /** A comment over 500 bytes set into the added evaluation is cut to 500 at once, with one toast, not a crash. */
    @Test
    public void longAddedEvaluationIsCutToTheLimit() throws Exception {
        View added = function(evaluate(AddEvaluateFragment.class, newSr("PROCESS"))).getView();
        int toasts = ShadowToast.shownToastCount();
        ((EditText) added.findViewById(R.id.et_add_evaluate)).setText(new String(new char[600]).replace('\0', 'a'));
        assertEquals("500/500", text(added, R.id.input_et_sum));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
