/*
 * Drives the service request screens under Robolectric against the backend that
 * MsrTestSupport.signIn starts, signed in as demo before each test. Each test opens a screen,
 * waits with await for data the screen loads, acts through its views, and then checks either what
 * the backend's Store holds or what the screen shows. Pickers and sub-screens are not launched by
 * the framework: a test reads the intent the form started, opens that screen itself, and feeds its
 * result intent back into the form with receiveResult. Requests are created and read directly in
 * the msr_sr table through newSr and sr.
 */
package com.huawei.servicec.msrbundle;

import static com.huawei.servicec.AppTestSupport.await;
import static com.huawei.servicec.AppTestSupport.open;
import static com.huawei.servicec.AppTestSupport.started;
import static com.huawei.servicec.msrbundle.MsrTestSupport.click;
import static com.huawei.servicec.msrbundle.MsrTestSupport.function;
import static com.huawei.servicec.msrbundle.MsrTestSupport.newSr;
import static com.huawei.servicec.msrbundle.MsrTestSupport.open;
import static com.huawei.servicec.msrbundle.MsrTestSupport.row;
import static com.huawei.servicec.msrbundle.MsrTestSupport.rows;
import static com.huawei.servicec.msrbundle.MsrTestSupport.sr;
import static com.huawei.servicec.msrbundle.MsrTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.servicec.AppTestCase;
import com.huawei.servicec.msrbundle.ui.HomeSRActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.ChatSRListFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.ProductSelectActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRDetailActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRFeedbackActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSearchActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSubmitActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSubmitSucccessAvtivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSearchFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRDetailBaseFrament;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRDetailHandRecordFrament;
import com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ActivityApprovalList;
import com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr.ContactInformationActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr.OverseasCreateSrActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr.ProblemTypeActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr.SearchSiteNameAcctivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr.SeverityActivity;

import com.huawei.servicec.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import backend.Store;

/** Jobs of the service requests part: creating, listing, searching, reading and completing service requests. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest extends AppTestCase {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts as demo of customer C1001, the customer id
        // the overseas test later checks on the stored request.
        MsrTestSupport.signIn();
    }

    /** Picks the first product in the product list that the form opens. */
    private void pickProduct(View productRow) throws Exception {
        click(productRow);
        // The click only records a started intent; the picker is opened here from that intent so
        // that its list can be driven.
        ProductSelectActivity select = open(ProductSelectActivity.class, started(ProductSelectActivity.class));
        ExpandableListView list = select.findViewById(R.id.list);
        // Waiting for at least one group keeps the click below from landing on a list that has not
        // loaded yet.
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // Flat position 0 with id 0 is the first group; unlike pick, no result is handed back with
        // receiveResult, and callers check the form's product text afterwards.
        list.performItemClick(null, 0, 0);
    }

    /** Opens a picker that the form started and hands its answer for row 0 back to the form. */
    private <T extends Activity> void pick(Activity form, Class<T> picker, int resultCode) throws Exception {
        // The same intent is passed to receiveResult below, so the answer is matched to the
        // request the form made.
        Intent request = started(picker);
        T screen = open(picker, request);
        // The picker's rows arrive after it opens, so clicking before this wait would find no view
        // holder.
        await(() -> rows(screen.getWindow().getDecorView(), R.id.recycler) > 0);
        // Clicking row 0 makes the picker set its result intent, which is then read from its
        // shadow.
        click(row(screen.getWindow().getDecorView(), R.id.recycler, 0));
        // The caller chooses the result code: 99 for SeverityActivity and 97 for
        // ProblemTypeActivity.
        shadowOf(form).receiveResult(request, resultCode, shadowOf(screen).getResultIntent());
    }

    private String submitted() throws Exception {
        // The number comes from the extra of the success screen the form started, so reading it
        // also proves that screen was started; sr then finds the stored record by it.
        return started(SRSubmitSucccessAvtivity.class).getStringExtra(SystemConstant.SR_NUMBER);
    }

    @Test
    public void createInChinaWarnsOfSensitiveWordsThenSubmits() throws Exception {
        // The China form takes no extras; the product and summary are filled in below.
        SRSubmitActivity form = open(SRSubmitActivity.class);
        pickProduct(form.findViewById(R.id.sr_product_layout));
        // The first product of the picker is expected to be this router, stored below with product
        // code NE40E.
        assertEquals("NetEngine 40E Router", text(form, R.id.sr_product_tv));
        ((EditText) form.findViewById(R.id.input_et)).setText("Reboots, my password is lost");
        // The summary contains password, so submitting shows a warning dialog before anything is
        // stored.
        click(form.findViewById(R.id.tv_right));
        // Both checks are needed: the latest dialog may exist but not be showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning names the sensitive word found in the summary.
        assertTrue(((TextView) warning.findViewById(R.id.tv_alertText_confirmDialog)).getText().toString().contains("password"));
        // Confirming goes on with the submission despite the warning.
        click(warning.findViewById(R.id.btn_confirm_confirmDialog));
        JsonObject sr = sr(submitted());
        assertEquals("NE40E", Store.str(sr, "productCode"));
        assertEquals("demo", Store.str(sr, "userName"));
    }

    /** The overseas form once its company has come, with the first product and severity picked. */
    private OverseasCreateSrActivity overseasForm() throws Exception {
        OverseasCreateSrActivity form = open(OverseasCreateSrActivity.class);
        // The company text is filled once the form has loaded the customer, so product and
        // severity are picked only after it.
        await(() -> !text(form, R.id.tv_company).isEmpty());
        pickProduct(form.findViewById(R.id.rr_product));
        click(form.findViewById(R.id.rr_severity));
        // The severity row starts SeverityActivity; its first row comes back with code 99 and is
        // stored as severity id 1.
        pick(form, SeverityActivity.class, 99);
        return form;
    }

    @Test
    public void createOverseasWithCompanySeveritySiteAndProblemType() throws Exception {
        OverseasCreateSrActivity form = overseasForm();
        click(form.findViewById(R.id.rr_problem_type));
        // The first problem type comes back with code 97 and is stored as PT1.
        pick(form, ProblemTypeActivity.class, 97);
        click(form.findViewById(R.id.rr_site_name));
        // The site picker is driven by hand rather than through pick, because its answer is a new
        // name typed as a search key, not a listed row.
        Intent request = started(SearchSiteNameAcctivity.class);
        SearchSiteNameAcctivity sites = open(SearchSiteNameAcctivity.class, request);
        EditText key = sites.findViewById(R.id.et_search_key);
        key.setText("Hall 7");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The add-site row is expected to show once the search for Hall 7 has ended.
        await(() -> sites.findViewById(R.id.rr_add_site_name).getVisibility() == View.VISIBLE);
        click(sites.findViewById(R.id.rr_add_site_name));
        // The result may be set after the click returns, so it is awaited before being handed back
        // with code 95.
        await(() -> shadowOf(sites).getResultIntent() != null);
        shadowOf(form).receiveResult(request, 95, shadowOf(sites).getResultIntent());
        assertEquals("Hall 7", text(form, R.id.tv_site_name));
        ((EditText) form.findViewById(R.id.et_summary)).setText("Board alarm");
        ((EditText) form.findViewById(R.id.et_detail)).setText("Alarm on slot 3");
        // btn_submit submits directly; Next, used in the other overseas test, goes to the contact
        // step instead.
        click(form.findViewById(R.id.btn_submit));
        JsonObject sr = sr(submitted());
        assertEquals("Hall 7", Store.str(sr, "siteName"));
        assertEquals("1", Store.str(sr, "serverityId"));
        assertEquals("PT1", Store.str(sr, "problemTypeCode"));
        assertEquals("C1001", Store.str(sr, "customerId"));
        // Submitting with a new site name also adds that site to the msr_site table.
        assertTrue(Store.first("msr_site", s -> "Hall 7".equals(Store.str(s, "siteName"))) != null);
    }

    /** The overseas form's Next opens the contact step with the primary contact; back hands the contacts to the form. */
    @Test
    public void overseasNextOpensContactsAndBackReturnsThem() throws Exception {
        OverseasCreateSrActivity form = overseasForm();
        ((EditText) form.findViewById(R.id.et_summary)).setText("Board alarm");
        // Next does not submit; it starts ContactInformationActivity, which is opened here from
        // the started intent.
        click(form.findViewById(R.id.btn_next));
        ContactInformationActivity contacts = open(ContactInformationActivity.class, started(ContactInformationActivity.class));
        await(() -> rows(contacts.getWindow().getDecorView(), R.id.recycler) == 1);
        // Back is expected to leave result code 93 on the contact screen.
        contacts.onBackPressed();
        assertEquals(93, shadowOf(contacts).getResultCode());
    }

    /** The buttons of one of demo's requests in the first tab of the list screen. */
    private static ViewGroup buttonsOf(String number) throws Exception {
        // Throws NullPointerException when rowOf finds no row for the number.
        return rowOf(number).findViewById(R.id.ll_btn_list);
    }

    /** The row of one of demo's requests in the first tab of the list screen. */
    private static View rowOf(String number) throws Exception {
        // Each call opens a fresh HomeSRActivity, so the list reflects what the Store holds at
        // that moment.
        HomeSRActivity home = open(HomeSRActivity.class);
        Fragment[] mine = new Fragment[1];
        // The first-tab fragment is found by type once it has a view and at least one row, because
        // its list fills after loading.
        await(() -> (mine[0] = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatSRListFragment && f.getView() != null).findFirst().orElse(null)) != null
                && rows(mine[0].getView(), R.id.recycler) > 0);
        View item = null;
        // Rows are laid out one by one through row and matched on their tv_sr_no text; null is
        // returned when no row shows the number.
        for (int i = 0; i < rows(mine[0].getView(), R.id.recycler); i++) {
            View candidate = row(mine[0].getView(), R.id.recycler, i);
            if (number.equals(text(candidate, R.id.tv_sr_no))) {
                item = candidate;
            }
        }
        return item;
    }

    /** A row awaiting the customer's approval has a full button row: More holds the rest, Authorize opens the approvals. */
    @Test
    public void rowAwaitingApprovalOpensTheApprovals() throws Exception {
        // newSr inserts a PROCESS request without authorizeStatus; setting it to 1 on the record
        // that sr returns marks it as awaiting approval.
        String number = newSr("PROCESS");
        sr(number).addProperty("authorizeStatus", "1");
        click(button(buttonsOf(number), R.string.str_msr_authorize));
        // The approval list is started with the request number under the SrNumber extra.
        assertEquals(number, started(ActivityApprovalList.class).getStringExtra("SrNumber"));
    }

    @Test
    public void listUrgeAndResolveMyRequests() throws Exception {
        String number = newSr("PROCESS");
        ViewGroup buttons = buttonsOf(number);
        // Urge first asks for confirmation in a dialog, confirmed on the next line.
        click(button(buttons, R.string.str_urged));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_confirmDialog));
        // A new request starts with the notes of SR1900001; once the urge is stored the test
        // expects two notes.
        await(() -> sr(number).getAsJsonArray("notes").size() == 2);
        // The same buttons view is used again; Resolved is found by its sr_sta_name_resolved
        // label.
        click(button(buttons, R.string.sr_sta_name_resolved));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_confirmDialog));
        // Resolving moves the stored status from PROCESS to RESOLVED.
        await(() -> "RESOLVED".equals(Store.str(sr(number), "statusName")));
    }

    private static View button(ViewGroup buttons, int label) {
        // The label is read from the string resource, so the match follows whatever language the
        // resources resolve to.
        String text = RuntimeEnvironment.getApplication().getString(label);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Each child holds its label in tv_btn; children without one are skipped.
            TextView b = buttons.getChildAt(i).findViewById(R.id.tv_btn);
            if (b != null && text.equals(b.getText().toString())) {
                return buttons.getChildAt(i);
            }
        }
        // The message names the label that was missing.
        throw new AssertionError("no button " + text);
    }

    private static List<SRSearchFragment> tabs(SRSearchActivity search) {
        // Only search fragments that already have a view count as tabs.
        return search.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SRSearchFragment
                && f.getView() != null).map(f -> (SRSearchFragment) f).collect(Collectors.toList());
    }

    /** The tabs ignore a keyword while they load, so the search waits for their first load. */
    @Test
    public void searchFindsRequestsByKeyword() throws Exception {
        // A second PROCESS request makes the keyword search tell two similar requests apart.
        newSr("PROCESS");
        String number = newSr("PROCESS");
        // The summary contains the request number, so only this request can match it.
        String summary = "Fan noise " + number;
        sr(number).addProperty("summary", summary);
        SRSearchActivity search = open(SRSearchActivity.class);
        // The isEmpty check matters: with no tabs yet, noneMatch would be true at once.
        await(() -> !tabs(search).isEmpty() && tabs(search).stream().noneMatch(SRSearchFragment::isRefreshing));
        ((EditText) search.findViewById(R.id.search_key)).setText(summary);
        // search_text starts the search with the typed keyword.
        click(search.findViewById(R.id.search_text));
        await(() -> tabs(search).stream().noneMatch(SRSearchFragment::isRefreshing));
        View tab = tabs(search).get(0).getView();
        // The first tab must list this one request and nothing else.
        assertEquals(1, rows(tab, R.id.recycler));
        assertEquals(summary, text(row(tab, R.id.recycler, 0), R.id.tvSummary));
    }

    @Test
    public void detailShowsHeadNotesAndFollowsTheEngineer() throws Exception {
        String number = newSr("PROCESS");
        // Removing demo's follows makes the head show Follow rather than an already-followed
        // state.
        Store.delete("msr_focus", f -> "demo".equals(Store.str(f, "userId")));
        SRDetailActivity detail = open(SRDetailActivity.class, SRDetailActivity.newIntent(RuntimeEnvironment.getApplication(),
                number, "", "", 0, "N"));
        Fragment[] head = new Fragment[1];
        // The head fragment is found by type once it shows this request's number.
        await(() -> (head[0] = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SRDetailBaseFrament && f.getView() != null).findFirst().orElse(null)) != null
                && number.equals(text(head[0].getView(), R.id.tvSRNO)));
        // The follow label is filled separately from the number, so it is awaited on its own.
        await(() -> "Follow".equals(text(head[0].getView(), R.id.tv_attention)));
        click(head[0].getView().findViewById(R.id.tv_attention));
        // Following stores a msr_focus row that links demo to engineer wx100001.
        await(() -> Store.first("msr_focus", f -> "wx100001".equals(Store.str(f, "engineer"))
                && "demo".equals(Store.str(f, "userId"))) != null);
        // Tab 1 holds the handling records.
        detail.setCurrentTab(1);
        Fragment[] notes = new Fragment[1];
        await(() -> (notes[0] = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SRDetailHandRecordFrament && f.getView() != null).findFirst().orElse(null)) != null
                && rows(notes[0].getView(), R.id.recycler) == 1);
        // The single note listed is the one copied from SR1900001.
        assertEquals("Please send the device log.", text(row(notes[0].getView(), R.id.recycler, 0), R.id.tvDetail));
    }

    @Test
    public void feedbackAddsInformation() throws Exception {
        String number = newSr("PROCESS");
        SRFeedbackActivity feedback = open(SRFeedbackActivity.class, SRFeedbackActivity.createIntent(
                RuntimeEnvironment.getApplication(), number));
        ((EditText) feedback.findViewById(R.id.input_et)).setText("Log attached by mail");
        // tvOK sends the feedback text.
        click(feedback.findViewById(R.id.tvOK));
        // The feedback becomes the second note, after the one copied from SR1900001.
        await(() -> sr(number).getAsJsonArray("notes").size() == 2);
        assertEquals("Log attached by mail", Store.str(sr(number).getAsJsonArray("notes").get(1).getAsJsonObject(), "notesDetail"));
        // The screen closes itself once the note is saved.
        await(feedback::isFinishing);
        // the list row shows the time of this change on the phone's clock (the app reads the server's times as China time)
        String shown = text(rowOf(number), R.id.tv_sr_time);
        // The shown time is parsed in the default zone and compared with now; a gap of a few
        // seconds passes the 60000 ms bound, an offset of whole hours does not.
        assertTrue(shown, Math.abs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(shown).getTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void approvalDetailPicksCountries() throws Exception {
        // Opens the approval detail of the seeded SR1900001 with authorization code AU001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ActivityApprovalDetail.class)
                .putExtra("srNumber", "SR1900001").putExtra("authorizeCode", "AU001");
        Activity detail = open(com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ActivityApprovalDetail.class, intent);
        // tv_approval_type is filled once the detail has loaded, so the tap below waits for it.
        await(() -> !text(detail.getWindow().getDecorView(), R.id.tv_approval_type).isEmpty());
        // Tapping the access place row starts the country list inside FunctionActivity.
        click(detail.findViewById(R.id.rl_access_place));
        Intent request = started(FunctionActivity.class);
        // function opens the host from that intent and waits until its fragment has a view.
        Fragment countries = function(request);
        // Row 1 of the country list is expected to be Germany.
        click(row(countries.getView(), R.id.recycler, 1));
        // The result intent belongs to the host activity, not to the fragment, so it is read
        // through getActivity.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(countries.getActivity()).getResultIntent());
        assertEquals("Germany", text(detail.getWindow().getDecorView(), R.id.tv_access_place));
    }
}
