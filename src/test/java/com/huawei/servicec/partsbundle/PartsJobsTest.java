package com.huawei.servicec.partsbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.huawei.servicec.AppTestSupport.await;
import static com.huawei.servicec.AppTestSupport.click;
import static com.huawei.servicec.AppTestSupport.open;
import static com.huawei.servicec.AppTestSupport.started;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.vo.ServiceCUserVO;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.servicec.AppTestCase;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.CheckMapLogisticsWithGoogleActivity;
import com.huawei.servicec.partsbundle.ui.logistics.CheckMapLogisticsWithGoogleActivity_PL;
import com.huawei.servicec.partsbundle.ui.logistics.CheckNodeLogisticsActivity;
import com.huawei.servicec.partsbundle.ui.logistics.CheckSrStatusActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.AppraiseActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.EditConsignInfoActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.FilterRequestActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.MyRequestActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.RequestDetailActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.RequestSuccessActivity;
import com.huawei.servicec.partsbundle.ui.requestparts.ShoppingCartFragment;
import com.huawei.servicec.partsbundle.ui.requestparts.ShoppingCartHelper;
import com.huawei.servicec.partsbundle.ui.requestparts.view.SearchPartsActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.AddReturnPartsActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.ApprovalRequestDetailActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.EditReceiveInfoActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.ReturnSuccessActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.ReturnedPartsActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.UnReturnActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.WaitApproveActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.view.ReturnedPartsDetailActivity;
import com.huawei.servicec.partsbundle.ui.scan.SNScanActivity;
import com.huawei.servicec.partsbundle.ui.scan.ScanLocatorActivity;
import com.huawei.servicec.partsbundle.ui.scan.ScanReturnActivity;
import com.huawei.servicec.partsbundle.ui.smartbox.view.SmartBoxMainFragment;
import com.huawei.servicec.partsbundle.ui.smartbox.view.SmartBoxSearchPartsActivity;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;
import com.huawei.servicec.ui.login.service.UserInfoService;
import com.huawei.servicec.ui.login.service.UserInfoServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import backend.AccountEndpoints;
import backend.Backend;
import backend.Store;

/** The jobs of the spare parts part, each driven through its screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PartsJobsTest extends AppTestCase {
    /**
     * Appended to each uid so that two accounts made with the same nanoTime remainder still get
     * different uids.
     */
    private static int count;

    /** A fresh account, signed in as the app holds it after login; parentUid makes it a sub-account. */
    private static JsonObject signIn(String parentUid) {
        JsonObject a = new JsonObject();
        // The nanoTime remainder has up to eight digits and count follows it, e.g. remainder
        // 12345678 with count 0 gives parts123456780.
        String uid = "parts" + System.nanoTime() % 100000000 + count++;
        a.addProperty("uid", uid);
        a.addProperty("name", "Name " + uid);
        // The phone is 139 followed by a nanoTime remainder of up to eight digits.
        a.addProperty("phone", "139" + System.nanoTime() % 100000000);
        a.addProperty("country", "CN");
        if (parentUid != null) {
            a.addProperty("parentUid", parentUid);
        }
        // create returns the stored account, which carries the id read below.
        a = AccountEndpoints.create(a);
        MyPlatform me = MyPlatform.getInstance();
        // The same id serves as user id, customer id and contact id.
        String id = Store.str(a, "id");
        me.setUserID(id);
        me.setUserName(uid);
        // The uid is used as both session ids.
        me.setSessionID(uid);
        me.setSpmSessionID(uid);
        me.setCountryCode("CN");
        me.setCustomerId(id);
        me.setContactId(id);
        // A main account gets role level 1 and no approval; a sub-account gets level 2 and needs
        // approval, which makes its requests start as Approving in approveASubAccountsRequest.
        me.setRoleLevel(parentUid == null ? "1" : "2");
        me.setNeedApproveFlag(parentUid == null ? "N" : "Y");
        // An empty batch number; requestPartsFillsTheCart waits until the search screen has filled
        // it.
        me.setBatchNo("");
        me.setSonCount(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return a;
    }

    /** Calls the backend as the signed-in user; body null makes a GET. */
    private static String http(String path, String body) throws Exception {
        // Backend.port gives the port of the running backend; the userID header carries the
        // signed-in user's id.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.port() + path).openConnection();
        c.setRequestProperty("userID", MyPlatform.getInstance().getUserID());
        if (body != null) {
            // With setDoOutput set and a body written, HttpURLConnection sends a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // The \A delimiter makes the Scanner read the whole body as one token; an empty body gives
        // "" because hasNext is false, and an error status makes getInputStream throw.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A request for the given items, created at the backend; returns it with its lines. */
    private static JsonObject request(String... itemIds) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (String id : itemIds) {
            // Each id becomes one line of quantity 1 and lines are joined by commas, e.g. ids 7001
            // and 7002 give two objects separated by one comma.
            lines.append(lines.length() > 0 ? "," : "").append("{\"inventoryItemID\":\"").append(id).append("\",\"quantity\":\"1\"}");
        }
        // The header names location 501; the response is not read, and the new request is fetched
        // from the Store instead.
        http("/api/spm/servicec/sr/create/v1", "{\"srHeader\":{\"interLocationId\":\"501\"},\"srLineList\":[" + lines + "]}");
        // Filtering on the user name keeps other tests' requests out.
        List<JsonObject> mine = Store.select("parts_sr", sr -> Store.str(sr, "user").equals(MyPlatform.getInstance().getUserName()));
        // The last of this user's requests is taken as the one just created.
        return mine.get(mine.size() - 1);
    }

    /** Signs in, requests the part and confirms its delivery; returns the request. */
    private static JsonObject signInWithADeliveredPart(String itemId) throws Exception {
        signIn(null);
        JsonObject sr = request(itemId);
        // Proof of delivery is confirmed for the first line's plNO, so that the part can be
        // returned afterwards.
        http("/api/spm/warehouse/podConfirm/submit/v1", "{\"deliveryIds\":\"" + line(sr, 0, "plNO") + "\"}");
        return sr;
    }

    /** Signs in, has part 7001 delivered and returns it: one return with one line. */
    private static void returnOneDeliveredPart() throws Exception {
        JsonObject sr = signInWithADeliveredPart("7001");
        // The return has one line pointing at the delivered line's repairLineID, quantity 1, item
        // 7001 and inbound org 303.
        http("/api/spm/servicec/returnSr/ReturnSRRequest/create/v2", "{\"returnSrHeader\":{\"contactPersion\":\"Li\",\"returnType\":"
                + "\"Self Return\",\"inboundOrgID\":\"303\"},\"returnSrLineList\":[{\"repairLineID\":\"" + line(sr, 0, "repairLineID")
                + "\",\"quantity\":\"1\",\"inventoryItemID\":\"7001\"}]}");
    }

    private static String line(JsonObject sr, int index, String field) {
        // An index beyond the lines array throws.
        return Store.str(sr.getAsJsonArray("lines").get(index).getAsJsonObject(), field);
    }

    private static void confirmDialog() throws Exception {
        // The latest alert dialog may be one from earlier, so isShowing is checked as well.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is pressed directly rather than through a view click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static int rows(RecyclerView list) {
        // -1 is returned for a missing list or adapter, so a wait for 0 rows cannot pass before
        // the list exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 1080 by 4000 pixels so that view holders exist for
        // rows within that area; a position outside it has no holder and itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) throws Exception {
        // Waits until a fragment of the type is attached, then returns the first one found.
        await(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static RecyclerView list(Fragment fragment) {
        // Every fragment list used here has the id recycler.
        return fragment.getView().findViewById(R.id.recycler);
    }

    private static ServiceCItemVO part(String id, String code) {
        // A cart item of quantity 1, the form in which the request and return screens take a part.
        ServiceCItemVO item = new ServiceCItemVO();
        item.setItemID(id);
        item.setItemCode(code);
        item.set_qty(1);
        return item;
    }

    @Test
    public void requestPartsFillsTheCart() throws Exception {
        signIn(null);
        // Emptying the cart first means the counts below see only this test's items.
        ShoppingCartHelper.clearCart();
        SearchPartsActivity screen = open(SearchPartsActivity.class, SearchPartsActivity.newIntent(RuntimeEnvironment.getApplication()));
        // The batch number that signIn left empty is set once the screen has loaded, and the
        // search waits for it.
        await(() -> !MyPlatform.getInstance().getBatchNo().isEmpty());
        ((EditText) screen.findViewById(R.id.search_key)).setText("power supply");
        screen.findViewById(R.id.search_text).performClick();
        RecyclerView parts = list(screen, R.id.recycler);
        // power supply is expected to match two parts.
        await(() -> rows(parts) == 2);
        row(parts, 0).findViewById(R.id.btnPlus).performClick();
        // Plus adds the first part to the cart.
        await(() -> ShoppingCartHelper.loadCartItems().size() == 1);
        assertEquals("02310KDA", ShoppingCartHelper.loadCartItems().get(0).getItemCode());
        // A second plus on the same part raises its quantity to 2 rather than adding a second cart
        // line.
        row(parts, 0).findViewById(R.id.btnPlus).performClick();
        assertEquals(2, ShoppingCartHelper.loadCartItems().get(0).get_qty());
        // The cart fragment on the search screen counts its one item as checked.
        assertEquals(1, fragment(screen, ShoppingCartFragment.class).getCheckedItems().size());
    }

    /** A search that fails for want of network ends its progress, so the screen takes taps again. */
    @Test
    public void failedSearchLeavesTheScreenTouchable() throws Exception {
        signIn(null);
        SearchPartsActivity screen = open(SearchPartsActivity.class, SearchPartsActivity.newIntent(RuntimeEnvironment.getApplication()));
        ((EditText) screen.findViewById(R.id.search_key)).setText("power supply");
        // The backend stops answering so the search fails; finally turns it back on even when the
        // wait times out, so later tests can still reach it.
        Backend.listen(false);
        try {
            screen.findViewById(R.id.search_text).performClick();
            // The toast marks the end of the failed request.
            await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        } finally {
            Backend.listen(true);
        }
        // FLAG_NOT_TOUCHABLE still set would mean the progress never ended; the masked flag must
        // be 0.
        assertEquals(0, screen.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** A tall screen, so each of the three lines keeps its laid-out row, which the screen collects from. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void submitRequestOpensSuccess() throws Exception {
        signIn(null);
        ArrayList<ServiceCItemVO> items = new ArrayList<>();
        items.add(part("7005", "34060QFN"));
        items.add(part("7002", "02310KDB"));
        items.add(part("7006", "02120FAN"));
        EditConsignInfoActivity screen = open(EditConsignInfoActivity.class, EditConsignInfoActivity.newIntent(
                RuntimeEnvironment.getApplication(), items, null).putExtra("SHIPMENT", true).putExtra("SELFLEFT", true));
        RadioGroup severity = screen.findViewById(R.id.rg_severity);
        // The severity choices arrive as three radio buttons; checking the third stores MINOR.
        await(() -> severity.getChildCount() == 3);
        severity.check(severity.getChildAt(2).getId());
        ((android.support.design.widget.TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Submit must be enabled and all three lines collected before the click.
        await(() -> screen.findViewById(R.id.btnSubmit).isEnabled() && screen.collectLines().size() == 3);
        screen.findViewById(R.id.btnSubmit).performClick();
        // The success screen must have been started.
        started(RequestSuccessActivity.class);
        // The account is new, so its first request is the one just submitted.
        JsonObject sr = Store.first("parts_sr", r -> Store.str(r, "user").equals(MyPlatform.getInstance().getUserName()));
        assertEquals(3, sr.getAsJsonArray("lines").size());
        // A submitted line waits for proof of delivery.
        assertEquals("WAITING_FOR_POD", line(sr, 0, "dataType"));
        assertEquals("MINOR", Store.str(sr, "incidentSeverityId"));
    }

    @Test
    public void myRequestsListAndSearch() throws Exception {
        signIn(null);
        // Two requests holding three lines: 7001 and 7002 in one, 7005 in the other.
        JsonObject sr = request("7001", "7002");
        request("7005");
        MyRequestActivity screen = open(MyRequestActivity.class, MyRequestActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        RecyclerView all = list(fragment(screen, com.huawei.servicec.partsbundle.ui.requestparts.MyRequestFragment.class));
        // Three rows for two requests: the list shows one row per line.
        await(() -> rows(all) == 3);
        FilterRequestActivity search = open(FilterRequestActivity.class, FilterRequestActivity.createIntent(RuntimeEnvironment.getApplication()));
        EditText key = search.findViewById(R.id.search_key);
        // Searching by the first request's incidentNumber finds its two lines.
        key.setText(Store.str(sr, "incidentNumber"));
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search screen's list is awaited on its own fragment, not on the earlier list.
        RecyclerView found = list(fragment(search, com.huawei.servicec.partsbundle.ui.requestparts.FilterRequestFragment.class));
        await(() -> rows(found) == 2);
    }

    @Test
    public void requestDetailUrgesAndConfirmsDelivery() throws Exception {
        signIn(null);
        JsonObject sr = request("7001");
        RequestDetailActivity screen = open(RequestDetailActivity.class,
                RequestDetailActivity.createIntent(RuntimeEnvironment.getApplication(), Store.str(sr, "incidentID"), "WAITING_FOR_POD"));
        RecyclerView lines = list(screen, R.id.recycler);
        await(() -> rows(lines) > 0);
        // Urge asks for confirmation; once confirmed, the stored request is expected to gain
        // urgeDate.
        screen.findViewById(R.id.child_urge_btn).performClick();
        confirmDialog();
        await(() -> sr.has("urgeDate"));
        // Row 1 carries the POD button of the single line; confirming it starts the appraisal
        // screen.
        row(lines, 1).findViewById(R.id.tvPod).performClick();
        confirmDialog();
        started(AppraiseActivity.class);
        // With delivery confirmed, the line waits for appraisal.
        assertEquals("WAITING_FOR_APPRAISE", line(sr, 0, "dataType"));
    }

    @Test
    public void appraiseClosesTheLine() throws Exception {
        JsonObject sr = signInWithADeliveredPart("7005");
        // The first line is turned into a RoInfoVO with Gson, the form the appraise screen takes.
        com.huawei.servicec.partsbundle.vo.RoInfoVO info = new com.google.gson.Gson().fromJson(
                sr.getAsJsonArray("lines").get(0), com.huawei.servicec.partsbundle.vo.RoInfoVO.class);
        AppraiseActivity screen = open(AppraiseActivity.class,
                AppraiseActivity.createIntent(RuntimeEnvironment.getApplication(), Store.str(sr, "incidentID"), info));
        ((EditText) screen.findViewById(R.id.etAppraise)).setText("Fast delivery");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Appraising closes the line and stores the text in parts_appraise.
        await(() -> "CLOSED".equals(line(sr, 0, "dataType")));
        assertNotNull(Store.first("parts_appraise", r -> "Fast delivery".equals(Store.str(r, "appraisalContent"))));
    }

    @Test
    public void trackShipmentByExpressAndByTruck() throws Exception {
        signIn(null);
        // Two parts give two PLs: row 0 opens the express notes and row 1 the truck map.
        JsonObject sr = request("7005", "7003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckSrStatusActivity.class);
        intent.putExtra(SystemConstant.SR_NUMBER_KEY, Store.str(sr, "incidentNumber"));
        intent.putExtra("rmaPrCode", line(sr, 0, "repairLineID"));
        CheckSrStatusActivity screen = open(CheckSrStatusActivity.class, intent);
        RecyclerView states = list(fragment(screen, com.huawei.servicec.partsbundle.ui.logistics.SrNodeTreeTagFragment.class));
        // Six status nodes; tapping the one at position 4 brings up the PL list fragment.
        await(() -> rows(states) == 6);
        row(states, 4).findViewById(R.id.tv_node_tag).performClick();
        RecyclerView pls = list(fragment(screen, com.huawei.servicec.partsbundle.ui.logistics.PlListFragment.class));
        await(() -> rows(pls) == 2);
        row(pls, 0).findViewById(R.id.ll_pl_item).performClick();
        // The express screen is opened from the intent the PL row started.
        CheckNodeLogisticsActivity express = open(CheckNodeLogisticsActivity.class, started(CheckNodeLogisticsActivity.class));
        RecyclerView notes = list(fragment(express, com.huawei.servicec.partsbundle.ui.logistics.LogisticsNoteTreeFragment.class));
        // The express PL is expected to have two logistics notes.
        await(() -> rows(notes) == 2);
        row(pls, 1).findViewById(R.id.ll_pl_item).performClick();
        CheckMapLogisticsWithGoogleActivity truck = open(CheckMapLogisticsWithGoogleActivity.class,
                started(CheckMapLogisticsWithGoogleActivity.class));
        // performClick is retried inside await until an alert dialog exists, so a click made
        // before the screen is ready does not fail the test.
        await(() -> truck.findViewById(R.id.tv_driver_call).performClick() && ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmDialog();
        // Confirming the call starts a dial intent whose tel URI begins with 139.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(call.getDataString().startsWith("tel:139"));
    }

    @Test
    public void returnFaultyPartEndsOnSuccess() throws Exception {
        JsonObject sr = signInWithADeliveredPart("7006");
        UnReturnActivity pending = open(UnReturnActivity.class, UnReturnActivity.newIntent(RuntimeEnvironment.getApplication()));
        RecyclerView rows = list(pending, R.id.recycler);
        // The single delivered part is the only pending return.
        await(() -> rows(rows) == 1);
        // Checking the part and pressing Next start the add-return screen with the checked parts.
        row(rows, 0).findViewById(R.id.cb_part).performClick();
        pending.findViewById(R.id.btn_next).performClick();
        Intent next = started(AddReturnPartsActivity.class);
        // The checked parts travel as a serializable list under checkedReturnParts and are read
        // from that intent.
        List<ServiceCPendingReturnVO> parts = (List<ServiceCPendingReturnVO>) next.getSerializableExtra("checkedReturnParts");
        // The part's item is filled in by hand before the receive screen takes it.
        parts.get(0).setServiceCItemVO(part("7006", "02120FAN"));
        EditReceiveInfoActivity receive = open(EditReceiveInfoActivity.class,
                EditReceiveInfoActivity.createIntent(RuntimeEnvironment.getApplication(), parts, 2, null));
        await(() -> receive.findViewById(R.id.btnSubmit).isEnabled());
        // Submitting stores the return and starts the success screen.
        receive.findViewById(R.id.btnSubmit).performClick();
        started(ReturnSuccessActivity.class);
        // The return is stored under this user's name.
        assertNotNull(Store.first("parts_returns", r -> Store.str(r, "user").equals(MyPlatform.getInstance().getUserName())));
    }

    @Test
    public void myReturnsListAndDetail() throws Exception {
        returnOneDeliveredPart();
        ReturnedPartsActivity screen = open(ReturnedPartsActivity.class, ReturnedPartsActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        RecyclerView returns = list(fragment(screen, com.huawei.servicec.partsbundle.ui.returnparts.ReturnedPartsFragment.class));
        await(() -> rows(returns) == 1);
        // Tapping the return's row starts its detail.
        row(returns, 0).performClick();
        ReturnedPartsDetailActivity detail = open(ReturnedPartsDetailActivity.class, started(ReturnedPartsDetailActivity.class));
        await(() -> rows(list(detail, R.id.recycler)) == 1);
        View part = row(list(detail, R.id.recycler), 0);
        // The new return is not approved yet, and its line offers the warehouse scan.
        assertEquals(detail.getString(R.string.un_approve), ((android.widget.TextView) part.findViewById(R.id.tvProcessStatus)).getText().toString());
        assertEquals(View.VISIBLE, part.findViewById(R.id.rl_warehouse_scan).getVisibility());
    }

    @Test
    public void chosenPhotosStayWhenALineOpens() throws Exception {
        returnOneDeliveredPart();
        // The user's only return; its first line's returnLineID opens the detail directly.
        JsonObject ret = Store.first("parts_returns", r -> Store.str(r, "user").equals(MyPlatform.getInstance().getUserName()));
        ReturnedPartsDetailActivity detail = open(ReturnedPartsDetailActivity.class, ReturnedPartsDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), line(ret, 0, "returnLineID"), ""));
        RecyclerView lines = list(detail, R.id.recycler);
        await(() -> rows(lines) == 1);
        RecyclerView photos = row(lines, 0).findViewById(R.id.list_scan_img);
        // Tapping the first photo cell starts the image choice; the choice is then handed in
        // directly through onImagesSelected.
        click(photos.findViewHolderForAdapterPosition(0).itemView);
        ImageItem photo = new ImageItem();
        // A temp file gives the chosen photo a real path.
        photo.sourcePath = File.createTempFile("part", ".jpg").getPath();
        detail.onImagesSelected(Collections.singletonList(photo));
        // The current adapter is kept to tell when the row has been bound again with a new one.
        RecyclerView.Adapter<?> chosen = photos.getAdapter();
        // Opening the line binds its row again.
        row(lines, 0).findViewById(R.id.llGroupItem).performClick();
        await(() -> ((RecyclerView) row(lines, 0).findViewById(R.id.list_scan_img)).getAdapter() != chosen);
        // The rebound row still holds the chosen photo, two items in all.
        assertEquals(2, ((RecyclerView) row(lines, 0).findViewById(R.id.list_scan_img)).getAdapter().getItemCount());
    }

    @Test
    public void approveASubAccountsRequest() throws Exception {
        JsonObject parent = signIn(null);
        // The sub-account signs in last, so the request below is its own.
        signIn(Store.str(parent, "uid"));
        JsonObject sr = request("7005");
        // A sub-account's request waits for the main account's approval.
        assertEquals("Approving", Store.str(sr, "approvalStatus"));
        // Only the user id and role level switch to the parent; the user name stays the
        // sub-account's.
        MyPlatform.getInstance().setUserID(Store.str(parent, "id"));
        MyPlatform.getInstance().setRoleLevel("1");
        WaitApproveActivity waiting = open(WaitApproveActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaitApproveActivity.class));
        RecyclerView approvals = list(waiting, R.id.recycler);
        await(() -> rows(approvals) == 1);
        ApprovalRequestDetailActivity detail = open(ApprovalRequestDetailActivity.class,
                ApprovalRequestDetailActivity.createIntent(RuntimeEnvironment.getApplication(), Store.str(sr, "headerId"), "1", ""));
        // Retried until a dialog appears, as with the truck driver call.
        await(() -> detail.findViewById(R.id.btn_agree).performClick() && ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmDialog();
        await(() -> "Approved".equals(Store.str(sr, "approvalStatus")));
        // The approved request leaves the waiting list on the screen that is still open.
        await(() -> rows(approvals) == 0);
        // Once approved, the line goes on to wait for delivery.
        assertEquals("WAITING_FOR_POD", line(sr, 0, "dataType"));
    }

    @Test
    public void longPressOnAPendingRowAsksNoDelete() throws Exception {
        JsonObject parent = signIn(null);
        signIn(Store.str(parent, "uid"));
        // The first request is marked Rejected; the second stays Approving.
        request("7005").addProperty("approvalStatus", "Rejected");
        request("7006");
        WaitApproveActivity waiting = open(WaitApproveActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaitApproveActivity.class));
        RecyclerView approvals = list(waiting, R.id.recycler);
        await(() -> rows(approvals) == 2);
        // A long press on the rejected row offers deletion, and confirming removes it.
        row(approvals, 0).findViewById(R.id.rl_wait_approve).performLongClick();
        confirmDialog();
        await(() -> rows(approvals) == 1);
        // The latest dialog is kept; a long press on the remaining pending row must not open a new
        // one.
        AlertDialog deleted = ShadowAlertDialog.getLatestAlertDialog();
        row(approvals, 0).findViewById(R.id.rl_wait_approve).performLongClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == deleted);
    }

    @Test
    public void subAccountSwitchesItsMainAccount() throws Exception {
        JsonObject first = signIn(null);
        JsonObject second = signIn(null);
        JsonObject sub = signIn(Store.str(first, "uid"));
        // The sub-account also lists the second main account, so it has two.
        sub.add("mainAccounts", new com.google.gson.JsonParser().parse("[\"" + Store.str(second, "uid") + "\"]"));
        PartsApi api = PartsApi.getInstance();
        // The api calls are made on one background thread and awaited with get, off the main
        // looper.
        java.util.concurrent.ExecutorService net = java.util.concurrent.Executors.newSingleThreadExecutor();
        String mains = net.submit(() -> api.getMainAccounts(RuntimeEnvironment.getApplication())).get();
        // indexOf greater than 0 requires the first name after the start of the text and the
        // second name after the first.
        assertTrue(mains, mains.indexOf(Store.str(first, "name")) > 0 && mains.indexOf(Store.str(second, "name")) > mains.indexOf(Store.str(first, "name")));
        // Switching to the second account makes it the owner that getMainAccountOwner reports
        // next.
        net.submit(() -> api.switchMainAccount(RuntimeEnvironment.getApplication(), Store.str(second, "id"))).get();
        assertTrue(net.submit(() -> api.getMainAccountOwner(RuntimeEnvironment.getApplication())).get().contains("\"" + Store.str(second, "name") + "\""));

        // the first main account still has the sub-account (its approvals entry shows while sonCount > 0)
        MyPlatform.getInstance().setUserID(Store.str(first, "id"));
        String[] sons = new String[1];
        // getUserInfo answers through its callback; sons is an array so the callback can write
        // into it.
        new UserInfoServiceImpl().getUserInfo(RuntimeEnvironment.getApplication(), Store.str(first, "id"), new UserInfoService.UserInfoCallback() {
            public void onSuccess(ServiceCUserVO user) { sons[0] = user.getSonCount(); }
            public void onError(String code, String message) { }
            public void onFinish() { }
        });
        // sonCount comes back as a string; "1" shows the first account still counts the
        // sub-account.
        await(() -> "1".equals(sons[0]));
    }

    @Test
    public void scannedSerialListsItsPart() throws Exception {
        signIn(null);
        // The HOMEPART type with a serial makes the screen search for the part the serial names.
        SearchPartsActivity screen = open(SearchPartsActivity.class, SearchPartsActivity.newIntent(RuntimeEnvironment.getApplication())
                .putExtra("type", "HOMEPART").putExtra("sn", "2102310KDB0005"));
        RecyclerView parts = list(screen, R.id.recycler);
        // 2102310KDB0005 is expected to list 02310KDB first, its characters three to ten.
        await(() -> rows(parts) > 0 && "02310KDB".equals(((ServiceCItemVO) ((com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter<?, ?>)
                parts.getAdapter()).getItem(0)).getItemCode()));
    }

    @Test
    public void typedSerialIsParsedAndReturned() throws Exception {
        signIn(null);
        Intent intent = SNScanActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("TYPE", "ChooseItemActivity");
        SNScanActivity screen = open(SNScanActivity.class, intent);
        // onCodeDecoded takes the text as if it had been scanned.
        screen.onCodeDecoded("2103030QXN0001");
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is the item code within the serial: 2103030QXN0001 gives 03030QXN, characters
        // three to ten.
        assertEquals("03030QXN", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scanToReturnFindsThePendingPart() throws Exception {
        JsonObject sr = signInWithADeliveredPart("7001");
        ScanReturnActivity screen = open(ScanReturnActivity.class, ScanReturnActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The serial holds 02310KDA in characters three to ten and is matched against the pending
        // return of part 7001.
        screen.onCodeDecoded("2102310KDA7777");
        // scan_num is filled once the scan has been looked up.
        await(() -> ((android.widget.TextView) screen.findViewById(R.id.scan_num)).length() > 0);
        screen.findViewById(R.id.add).performClick();
        // Adding the scanned part shows the return button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnReturn).getVisibility());
        screen.findViewById(R.id.btnReturn).performClick();
        Intent next = started(AddReturnPartsActivity.class);
        List<ServiceCPendingReturnVO> parts = (List<ServiceCPendingReturnVO>) next.getSerializableExtra("checkedReturnParts");
        // The part passed on is the delivered line of the request.
        assertEquals(line(sr, 0, "repairLineID"), parts.get(0).getRepairLineID());
    }

    @Test
    public void backFromAResultPanelKeepsTheCheckedPartsSubmittable() throws Exception {
        JsonObject sr = signInWithADeliveredPart("7001");
        ScanReturnActivity screen = open(ScanReturnActivity.class, ScanReturnActivity.createIntent(RuntimeEnvironment.getApplication()));
        screen.onCodeDecoded("2102310KDA7777");
        await(() -> screen.findViewById(R.id.return_scan_bottom).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.add).performClick();
        // Scanning the same code a second time opens the scanAllLayout panel.
        screen.onCodeDecoded("2102310KDA7777");
        await(() -> screen.findViewById(R.id.scanAllLayout).getVisibility() == View.VISIBLE);
        // Back closes the panel, and the part added before must stay submittable.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnReturn).getVisibility());
    }

    @Test
    public void scannedLocatorOpensTheWarehouse() throws Exception {
        JsonObject me = signIn(null);
        ScanLocatorActivity screen = open(ScanLocatorActivity.class, ScanLocatorActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Scanning a locator records an opening in parts_opened for this user and then shows the
        // success text.
        screen.onCodeDecoded("SZ01-A-02");
        await(() -> Store.first("parts_opened", r -> "SZ01-A-02".equals(Store.str(r, "locator"))
                && Store.str(me, "uid").equals(Store.str(r, "user"))) != null);
        await(() -> screen.getString(R.string.open_warehouse_success).equals(((android.widget.TextView) screen.findViewById(R.id.sn)).getText().toString()));
    }

    @Test
    public void smartBoxPartGoesToTheCart() throws Exception {
        signIn(null);
        // FunctionActivity hosts the fragment named by the function extra.
        FunctionActivity host = open(FunctionActivity.class, new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra("function", SmartBoxMainFragment.class.getName()));
        RecyclerView boxes = list(fragment(host, SmartBoxMainFragment.class));
        // Three smart boxes are listed.
        await(() -> rows(boxes) == 3);
        row(boxes, 0).performClick();
        // Row 0's box opens its part search, which lists three parts.
        SmartBoxSearchPartsActivity box = open(SmartBoxSearchPartsActivity.class, started(SmartBoxSearchPartsActivity.class));
        RecyclerView parts = list(box, R.id.recycler);
        await(() -> rows(parts) == 3);
        // Each search lists its own matches, the second one too.
        for (String key : new String[] {"power", "fan"}) {
            EditText search = box.findViewById(R.id.search_key);
            search.setText(key);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Each keyword narrows the list to one part; the isRefreshing check makes sure the row
            // comes from this search.
            await(() -> rows(parts) == 1 && !box.isRefreshing());
        }
        // The fan part from the last search goes to the cart.
        row(parts, 0).findViewById(R.id.btnPlus).performClick();
        com.huawei.servicec.partsbundle.ui.requestparts.ShoppingCartFragment cart =
                fragment(box, com.huawei.servicec.partsbundle.ui.requestparts.ShoppingCartFragment.class);
        await(() -> cart.getItems().size() == 1);
        assertEquals("02120FAN", cart.getItems().get(0).getItemCode());
    }

    @Test
    public void smartBoxPagesToItsLastPart() throws Exception {
        signIn(null);
        // BJ-BOX-01 gets nine more parts, eleven in all: the second page holds the last one only.
        com.google.gson.JsonArray items = Store.data("parts_items").getAsJsonArray();
        // The third smart box's stock maps item ids to counts; each added item gets a count of 1.
        JsonObject stock = Store.data("parts_smartboxes").getAsJsonArray().get(2).getAsJsonObject().getAsJsonObject("stock");
        for (int i = 1; i <= 9; i++) {
            // Copies of the first item with ids 7901 to 7909 and their own codes, so every added
            // part differs.
            JsonObject item = items.get(0).getAsJsonObject().deepCopy();
            item.addProperty("itemID", "790" + i);
            item.addProperty("itemCode", "0231PAGE" + i);
            item.addProperty("vendorItem", "VP-PAGE" + i);
            items.add(item);
            stock.addProperty("790" + i, 1);
        }
        try {
            FunctionActivity host = open(FunctionActivity.class, new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                    .putExtra("function", SmartBoxMainFragment.class.getName()));
            RecyclerView boxes = list(fragment(host, SmartBoxMainFragment.class));
            await(() -> rows(boxes) == 3);
            row(boxes, 2).performClick();
            SmartBoxSearchPartsActivity box = open(SmartBoxSearchPartsActivity.class, started(SmartBoxSearchPartsActivity.class));
            RecyclerView parts = list(box, R.id.recycler);
            // The first page holds ten parts.
            await(() -> rows(parts) == 10 && !box.isRefreshing());
            // Scrolling to the last row and idling for two seconds lets the list ask for the next
            // page.
            parts.smoothScrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            await(() -> rows(parts) == 11 && !box.isRefreshing());
        } finally {
            // The added items and stock entries are removed even on failure, so the shared data is
            // as before for later tests.
            for (int i = 1; i <= 9; i++) {
                items.remove(items.size() - 1);
                stock.remove("790" + i);
            }
        }
    }

    @Test
    public void rotatedShipmentScreenKeepsOneListAndShowsTheTruck() throws Exception {
        signIn(null);
        JsonObject sr = request("7005", "7003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckMapLogisticsWithGoogleActivity_PL.class);
        intent.putExtra(SystemConstant.SR_NUMBER_KEY, Store.str(sr, "incidentNumber"));
        // An ActivityController is used so the activity can be recreated, as on rotation.
        org.robolectric.android.controller.ActivityController<CheckMapLogisticsWithGoogleActivity_PL> controller =
                org.robolectric.Robolectric.buildActivity(CheckMapLogisticsWithGoogleActivity_PL.class, intent).setup();
        // The note tree fragment must be added before recreating.
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("logisticsNoteTreeFragment") != null);
        // recreate destroys the activity and builds it again from its saved state, with fragments
        // restored by the fragment manager.
        controller.recreate();
        CheckMapLogisticsWithGoogleActivity_PL screen = controller.get();
        // The first PL goes by express: its notes load again into the restored note tree.
        RecyclerView notes = list(fragment(screen, com.huawei.servicec.partsbundle.ui.logistics.LogisticsNoteTreeFragment.class));
        await(() -> rows(notes) == 2);
        RecyclerView pls = list(screen.getSupportFragmentManager().findFragmentByTag("plListFragment"));
        await(() -> rows(pls) == 2);
        row(pls, 1).findViewById(R.id.ll_pl_item).performClick();
        // Tapping the truck PL shows the map fragment.
        await(() -> !screen.getSupportFragmentManager().findFragmentByTag("map_fragment").isHidden());
        // After restoring, exactly one PL list and one map fragment must exist; a duplicate would
        // make a count of 2.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.huawei.servicec.partsbundle.ui.logistics.PlListFragment).count());
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.google.android.gms.maps.SupportMapFragment).count());
    }

    @Test
    public void longPasteIntoTheDemandUseIsCut() throws Exception {
        signIn(null);
        com.huawei.servicec.partsbundle.ui.requestparts.OtherRequestActivity screen = open(
                com.huawei.servicec.partsbundle.ui.requestparts.OtherRequestActivity.class,
                com.huawei.servicec.partsbundle.ui.requestparts.OtherRequestActivity.createIntent(RuntimeEnvironment.getApplication(), null, null));
        // Row 1 opens the edit dialog fragment tagged otherRequestEditFragment.
        row(list(screen, R.id.recycler), 1).performClick();
        // Idling lets the dialog fragment show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("otherRequestEditFragment"))
                .getDialog().findViewById(R.id.edit);
        StringBuilder text = new StringBuilder();
        // The phrase has 20 characters, so 150 appends give exactly 3000.
        while (text.length() < 3000) {
            text.append("spare part for site ");
        }
        ((android.content.ClipboardManager) screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("note", text));
        edit.requestFocus();
        // Pasting through the context menu item passes the text through the field's input filters.
        edit.onTextContextMenuItem(android.R.id.paste);
        // Only the first 150 characters remain after the paste.
        assertEquals(text.substring(0, 150), edit.getText().toString());
    }
}
