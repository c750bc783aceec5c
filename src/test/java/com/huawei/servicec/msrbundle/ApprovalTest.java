/*
 * Robolectric tests that drive the approval, change-authorization, service-report and work-order
 * screens, then check what their submits wrote to the Store. Each test first inserts its own copy
 * of a seeded row through copy, with a fresh suffix on its key fields. It then opens a list or
 * detail activity and finds its row by that fresh value. It taps through to the screens those taps
 * start, and finally reads the row back with find. Because every test matches only on its own
 * fresh keys, edits made by one test never reach the rows another test looks for.
 */
package com.huawei.servicec.msrbundle;

import static com.huawei.servicec.AppTestSupport.await;
import static com.huawei.servicec.AppTestSupport.open;
import static com.huawei.servicec.AppTestSupport.started;
import static com.huawei.servicec.msrbundle.MsrTestSupport.click;
import static com.huawei.servicec.msrbundle.MsrTestSupport.open;
import static com.huawei.servicec.msrbundle.MsrTestSupport.row;
import static com.huawei.servicec.msrbundle.MsrTestSupport.rows;
import static com.huawei.servicec.msrbundle.MsrTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.huawei.servicec.AppTestCase;
import com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ActivityApprovalDetail;
import com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ActivityApprovalList;
import com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ApprovalAttachmentActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.AuthorizationDetailActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.AuthorizationFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.ChangeOrdersActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.CooperateActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.ExecutorInformationActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.LinkmanInformationActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.RFCBatchDetailActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.ServiceReportActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.WorkOrderAppraiseActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.WorkOrderFragment;

import com.huawei.servicec.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import backend.Store;

/** Jobs of the service requests part: access approvals, change authorizations, service reports and work orders. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest extends AppTestCase {

    /**
     * Runs before each test, so every screen below is opened by a signed-in user through
     * MsrTestSupport.
     */
    @Before
    public void setUp() throws Exception {
        MsrTestSupport.signIn();
    }

    /** A seeded row copied with fresh values in the given fields, so that each test changes its own; returns the row. */
    private static JsonObject copy(String table, String key, String value, String... fresh) {
        // Takes the first row whose key equals value and deep-copies it, so edits to the copy
        // leave the seeded row as other tests expect it.
        JsonObject row = Store.first(table, r -> value.equals(Store.str(r, key))).deepCopy();
        // The seed's id is removed so the copy does not carry it into insert.
        row.remove("id");
        // A single new number is appended to every listed field; for example, with nextId 42,
        // reportId RP1 becomes RP142. If no fields are listed, the copy keeps all of the seed's
        // values.
        long id = Store.nextId();
        for (String field : fresh) {
            row.addProperty(field, Store.str(row, field) + id);
        }
        // Callers read their fresh keys from the row returned here, not from the seed.
        return Store.insert(table, row);
    }

    /** Opens a fresh copy of service report RP1 and confirms it, which shows the rating dialog; returns its id. */
    private static String confirmACopyOfReportRP1() throws Exception {
        // Only reportId is made fresh, so the copy keeps RP1's other content, such as its product,
        // which the wait below checks.
        String id = Store.str(copy("msr_report", "reportId", "RP1", "reportId"), "reportId");
        ServiceReportActivity report = open(ServiceReportActivity.class, ServiceReportActivity.createIntent(
                RuntimeEnvironment.getApplication(), id, "none"));
        // The product text appearing shows that the report has loaded; tapping next before that
        // would act on an empty form.
        await(() -> "NE40E-01".equals(text(report.getWindow().getDecorView(), R.id.report_product)));
        click(report.findViewById(R.id.frame_next));
        // The confirm button is found only after the next step, so the click waits for it to
        // exist.
        await(() -> report.findViewById(R.id.btn_confirm) != null);
        click(report.findViewById(R.id.btn_confirm));
        return id;
    }

    /**
     * Same first-match lookup that copy uses, but without copying; tests call it after a submit to
     * re-read the stored row.
     */
    private static JsonObject find(String table, String key, String value) {
        return Store.first(table, r -> value.equals(Store.str(r, key)));
    }

    private static Fragment fragment(android.support.v4.app.FragmentActivity host, Predicate<Fragment> which) throws Exception {
        // A one-element array lets the await lambda store the match, because a lambda can only
        // capture effectively final locals.
        Fragment[] f = new Fragment[1];
        // Searches each top-level fragment plus its direct child fragments, skipping any whose
        // view is not yet created, and keeps polling until the predicate accepts one.
        await(() -> (f[0] = host.getSupportFragmentManager().getFragments().stream()
                .flatMap(p -> java.util.stream.Stream.concat(java.util.stream.Stream.of(p), p.getChildFragmentManager().getFragments().stream()))
                .filter(x -> x.getView() != null && which.test(x)).findFirst().orElse(null)) != null);
        return f[0];
    }

    @Test
    public void approveAccessWithAttachments() throws Exception {
        String code = Store.str(copy("msr_approval", "authorizeCode", "AU001", "authorizeCode"), "authorizeCode");
        ActivityApprovalList list = open(ActivityApprovalList.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityApprovalList.class).putExtra("SrNumber", "SR1900001"));
        View root = list.getWindow().getDecorView();
        await(() -> rows(root, R.id.recycler) > 0);
        // at stays -1 when no row shows the fresh code; if several rows match, the loop keeps the
        // last index.
        int at = -1;
        for (int i = 0; i < rows(root, R.id.recycler); i++) {
            at = code.equals(text(row(root, R.id.recycler, i), R.id.tv_approval_code)) ? i : at;
        }
        // The attachment tap starts ApprovalAttachmentActivity, which is opened here from the
        // intent that the tap fired.
        click(row(root, R.id.recycler, at).findViewById(R.id.tv_attachment));
        ApprovalAttachmentActivity files = open(ApprovalAttachmentActivity.class, started(ApprovalAttachmentActivity.class));
        // The copied AU001 is expected to list exactly one attachment.
        await(() -> rows(files.getWindow().getDecorView(), R.id.recycler) == 1);
        // The list activity stays in place, so the same row is used again for the approval button.
        click(row(root, R.id.recycler, at).findViewById(R.id.btn_approval));
        ActivityApprovalDetail detail = open(ActivityApprovalDetail.class, started(ActivityApprovalDetail.class));
        await(() -> "Remote access".equals(text(detail.getWindow().getDecorView(), R.id.tv_approval_type)));
        click(detail.findViewById(R.id.btn_submit));
        // The latest dialog is the one opened by the submit tap, where the decision comment is
        // typed.
        Dialog decide = ShadowDialog.getLatestDialog();
        ((EditText) decide.findViewById(R.id.et_edit)).setText("Granted for one day");
        click(decide.findViewById(R.id.btn_submit));
        // The status change marks the submit reaching the Store; the result field is read only
        // after that.
        await(() -> "02".equals(Store.str(find("msr_approval", "authorizeCode", code), "authorizeStatus")));
        assertEquals("01", Store.str(find("msr_approval", "authorizeCode", code), "authorizeResult"));
    }

    @Test
    public void authorizeAChangeAfterReadingItsDetails() throws Exception {
        // Both fields get the fresh suffix: the list rows show incidentNumber, while the final
        // lookups use authorizeNo.
        JsonObject rfc = copy("msr_rfc", "authorizeNo", "RFC001", "authorizeNo", "incidentNumber");
        String no = Store.str(rfc, "authorizeNo");
        ChangeOrdersActivity orders = open(ChangeOrdersActivity.class);
        // Waits for a shown AuthorizationFragment whose list has rows, so the search below scans
        // loaded data.
        Fragment pending = fragment(orders, f -> f instanceof AuthorizationFragment && f.isVisible() && rows(f.getView(), R.id.recycler) > 0);
        int at = -1;
        for (int i = 0; i < rows(pending.getView(), R.id.recycler); i++) {
            at = Store.str(rfc, "incidentNumber").equals(text(row(pending.getView(), R.id.recycler, i), R.id.tv_number)) ? i : at;
        }
        click(row(pending.getView(), R.id.recycler, at).findViewById(R.id.tv_authorization));
        AuthorizationDetailActivity detail = open(AuthorizationDetailActivity.class, started(AuthorizationDetailActivity.class));
        await(() -> "Upgrade to V8R10".equals(text(detail.getWindow().getDecorView(), R.id.tv_operation_content)));
        // Cooperation, executor and contact screens are each opened from the detail before the
        // decision; only the executor's name is checked.
        click(detail.findViewById(R.id.ll_matters_needing_cooperation));
        open(CooperateActivity.class, started(CooperateActivity.class));
        click(detail.findViewById(R.id.tv_enforcement_personnel_infor));
        assertEquals("Wang Fang", text(open(ExecutorInformationActivity.class, started(ExecutorInformationActivity.class))
                .getWindow().getDecorView(), R.id.tv_name));
        click(detail.findViewById(R.id.tv_contact_infor));
        open(LinkmanInformationActivity.class, started(LinkmanInformationActivity.class));
        ((RadioButton) detail.findViewById(R.id.rb_agree)).setChecked(true);
        click(detail.findViewById(R.id.btn_submit));
        await(() -> "COMPLETE".equals(Store.str(find("msr_rfc", "authorizeNo", no), "authorizeStatus")));
        assertEquals("Y", Store.str(find("msr_rfc", "authorizeNo", no), "approveResult"));
    }

    @Test
    public void signAServiceReportWithAnEvaluation() throws Exception {
        // The rating dialog is already showing when the helper returns.
        String id = confirmACopyOfReportRP1();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The fifth star is tapped inside the rating bar, and the score 5 is expected in the first
        // evaluationList entry.
        click(rate.findViewById(R.id.ratingBar).findViewById(R.id.fifth_start));
        click(rate.findViewById(R.id.evaluation_confirm));
        await(() -> "Completed".equals(Store.str(find("msr_report", "reportId", id), "dataStatus")));
        assertEquals("5", Store.str(find("msr_report", "reportId", id).getAsJsonArray("evaluationList").get(0).getAsJsonObject(), "score"));
    }

    @Test
    public void workOrdersShowBatchesAndTakeAnAppraisal() throws Exception {
        // Only incidentNumber is made fresh, so this copy keeps authorizeNo RFC002.
        String incident = Store.str(copy("msr_rfc", "authorizeNo", "RFC002", "incidentNumber"), "incidentNumber");
        // The WT-1 batch copy is given the fresh incident number, so the batch screen below is
        // expected to show exactly one row.
        copy("msr_batch", "taskNumber", "WT-1", "taskNumber").addProperty("incidentNumber", incident);
        ChangeOrdersActivity orders = open(ChangeOrdersActivity.class);
        // The WorkOrderFragment search below needs that page to be the one in view, so tab 2 is
        // selected first.
        orders.setCurrentTab(2);
        // getUserVisibleHint picks out the page currently in view among the WorkOrderFragment
        // instances found.
        Fragment toAppraise = fragment(orders, f -> f instanceof WorkOrderFragment && rows(f.getView(), R.id.recycler) > 0
                && f.getUserVisibleHint());
        int at = -1;
        for (int i = 0; i < rows(toAppraise.getView(), R.id.recycler); i++) {
            at = incident.equals(text(row(toAppraise.getView(), R.id.recycler, i), R.id.item_rfc_no)) ? i : at;
        }
        // The same item view is reused for both the batch tap and the appraise tap.
        View item = row(toAppraise.getView(), R.id.recycler, at);
        click(item.findViewById(R.id.item_batch));
        RFCBatchDetailActivity batches = open(RFCBatchDetailActivity.class, started(RFCBatchDetailActivity.class));
        await(() -> rows(batches.getWindow().getDecorView(), R.id.recycler) == 1);
        click(item.findViewById(R.id.item_appraise));
        WorkOrderAppraiseActivity appraise = open(WorkOrderAppraiseActivity.class, started(WorkOrderAppraiseActivity.class));
        click(appraise.findViewById(R.id.ratingBar).findViewById(R.id.fifth_start));
        ((EditText) appraise.findViewById(R.id.etAppraise1)).setText("Well done");
        click(appraise.findViewById(R.id.btn_submit));
        // workStatus CLOSE shows the appraisal was submitted; the comment is then read from
        // msr_work_evaluation by incident.
        await(() -> "CLOSE".equals(Store.str(find("msr_rfc", "incidentNumber", incident), "workStatus")));
        assertEquals("Well done", Store.str(Store.first("msr_work_evaluation", e -> incident.equals(Store.str(e, "incidentNumber"))), "evaSuggestions"));
    }

    /** An approval whose detail says no customer data is collected is submitted with the collection flag No, as shown. */
    @Test
    public void approvalWithoutDataCollectionSubmitsNo() throws Exception {
        String code = Store.str(copy("msr_approval", "authorizeCode", "AU001", "authorizeCode"), "authorizeCode");
        // Opens the detail directly with the request and code extras, skipping the list screen.
        ActivityApprovalDetail detail = open(ActivityApprovalDetail.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityApprovalDetail.class).putExtra("srNumber", "SR1900001").putExtra("authorizeCode", code));
        await(() -> "Remote access".equals(text(detail.getWindow().getDecorView(), R.id.tv_approval_type)));
        // Before any tap, the collection radio is already set to No.
        assertEquals(true, ((RadioButton) detail.findViewById(R.id.rb_collect_client_data_no)).isChecked());
        click(detail.findViewById(R.id.btn_submit));
        // Confirms the decision dialog without typing a comment.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        await(() -> "02".equals(Store.str(find("msr_approval", "authorizeCode", code), "authorizeStatus")));
        assertEquals("No", Store.str(find("msr_approval", "authorizeCode", code), "collectionFlag"));
    }

    /** A change whose detail could not load (no network) stays open when its contacts or submit are tapped. */
    @Test
    public void authorizationWhoseDetailFailedToLoadStaysOpenOnTaps() throws Exception {
        // With the backend not listening, the detail load fails and a toast appears; finally turns
        // listening back on even when opening or waiting throws.
        backend.Backend.listen(false);
        AuthorizationDetailActivity detail;
        try {
            detail = open(AuthorizationDetailActivity.class, AuthorizationDetailActivity.createIntent(
                    RuntimeEnvironment.getApplication(), "RFC001", 1, "AC001", "RFC-2019-001"));
            await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        } finally {
            backend.Backend.listen(true);
        }
        // Both taps act on a detail with no loaded data; the test passes only if neither throws
        // nor finishes the activity.
        click(detail.findViewById(R.id.tv_contact_infor));
        click(detail.findViewById(R.id.btn_submit));
        org.junit.Assert.assertFalse(detail.isFinishing());
    }

    /** Options ticked under one rating are dropped when the rating changes; only the new level's ticks are sent. */
    @Test
    public void changingTheRatingDropsTheOptionsOfTheFormerLevel() throws Exception {
        String id = confirmACopyOfReportRP1();
        View rate = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Option 0 is ticked under the first star; after switching to the fifth star, option 1 of
        // the new list is ticked.
        click(rate.findViewById(R.id.ratingBar).findViewById(R.id.first_start));
        click(row(rate, R.id.evaluation_list, 0).findViewById(R.id.root));
        click(rate.findViewById(R.id.ratingBar).findViewById(R.id.fifth_start));
        click(row(rate, R.id.evaluation_list, 1).findViewById(R.id.root));
        click(rate.findViewById(R.id.evaluation_confirm));
        await(() -> "Completed".equals(Store.str(find("msr_report", "reportId", id), "dataStatus")));
        com.google.gson.JsonArray options = find("msr_report", "reportId", id).getAsJsonArray("evaluationList")
                .get(0).getAsJsonObject().getAsJsonArray("optionList");
        // Only the option ticked under the final rating, R5, may be stored.
        assertEquals(1, options.size());
        assertEquals("R5", Store.str(options.get(0).getAsJsonObject(), "optionCode"));
    }
}
