package com.huawei.servicec.icareminemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.huawei.hae.mcloud.rt.utils.SPUtils;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.vo.PhoneVO;
import com.huawei.icarebaselibrary.widget.NormalWebViewActivity;
import com.huawei.servicec.AppTestCase;
import com.huawei.servicec.icareminemodule.address.AddressPlaceholder;
import com.huawei.servicec.icareminemodule.dialog.PhoneListDialog;
import com.huawei.servicec.icareminemodule.ui.personalcenter.AboutActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.AddSubAccountActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.ChildAccountManagerActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.ChooseLanguageActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.CurrencyListActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.FragmentLog;
import com.huawei.servicec.icareminemodule.ui.personalcenter.IWantToFeedBack;
import com.huawei.servicec.icareminemodule.ui.personalcenter.IWantToFeedBackFragment;
import com.huawei.servicec.icareminemodule.ui.personalcenter.IknowActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.PersonalInfoActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.PrivilegeRulesActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.PrivilegesActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.PushSettingActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.RegistrationAgreementActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.SharePopupWindow;
import com.huawei.servicec.icareminemodule.ui.personalcenter.SystemSettingActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.address.AddAddressActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.address.AddressListActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.address.ChooseAddressActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.region.ChooseDistrictActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.region.ChooseRegionActivity;
import com.huawei.servicec.icareminemodule.ui.upgrade.UpgradeChecker;
import com.huawei.servicec.icareminemodule.vo.ChildAccountVO;
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.DistrictVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.AccountEndpoints;
import backend.Backend;
import de.greenrobot.event.EventBus;

/** One test per job of the personal centre, each through its screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends AppTestCase {
    /**
     * Shared by all instances and bumped once per instance; JUnit creates a new instance for every
     * test method, so each test's tag ends in a different count.
     */
    private static int count;
    /** The demo account of stubs/server/data/accounts.json; the tag keeps each test's rows apart. */
    private final String user = "demo";
    /**
     * For example, nanoTime ending in ...123456789 with count 0 gives "t" + 456789 + 0, that is
     * "t4567890", and count becomes 1.
     */
    private final String tag = "t" + System.nanoTime() % 1000000 + count++;

    /**
     * Signs in by filling MyPlatform directly. The session ID is the tag and the contact ID is "C"
     * plus the tag, which the feedback test uses to query only its own suggestions.
     */
    @Before
    public void signIn() {
        MyPlatform me = MyPlatform.getInstance();
        me.setUserID(user);
        me.setUserName(user);
        me.setLoginUserName(user);
        me.setSessionID(tag);
        me.setContactId("C" + tag);
        me.setCountryCode("CN");
        me.setCountryName("中国");
        me.setRoleLevel("1");
        me.setUserDuty("2");
        // Environment.getExternalStorageState now reports mounted, before the photo and upgrade
        // tests write their files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Stands for the screens that listen on the EventBus: the mine tab and the home screen. */
    public static class Listener {
        /**
         * Events in the order EventBus delivered them; tests read this list only after an await or
         * after the posting call has returned.
         */
        final List<Object> heard = new ArrayList<>();

        /**
         * EventBus finds these handlers by the method name onEvent and their parameter type, so
         * each event type lands in its own overload.
         */
        public void onEvent(AddressPlaceholder event) {
            heard.add(event);
        }

        public void onEvent(ActivityBundle event) {
            // Only the bundle is kept, which is what choosesTheLanguageFromSystemSettings casts
            // and checks.
            heard.add(event.getBundle());
        }
    }

    /**
     * Sends one request to the backend on this machine at Backend.port(). With a body, the
     * connection is switched to output, which makes HttpURLConnection send the JSON as a POST;
     * with null it stays a plain GET.
     */
    static String http(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.port() + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes the whole response one token, and an empty body returns "". An
        // error status makes getInputStream throw, which the callers inside await catch and treat
        // as not done yet.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /**
     * Polls up to 300 times: each round idles the main looper, so callbacks posted by finished
     * requests run, then sleeps 20 ms, about six seconds of sleep in all. The final assertTrue
     * checks once more and fails the test if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent is replaced by an explicit one for the class; setup takes the activity
        // through create, start and resume so its views can be clicked.
        return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Takes the next started intent off the shadow's queue, so a second call returns the one
        // after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text views of a view tree, joined; a list is laid out first. */
    static String texts(View view) {
        if (view instanceof RecyclerView) {
            // A RecyclerView only has child views after measure and layout, so it gets an exact
            // 1000 by 4000 size first; rows below that height are not created.
            view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1000, 4000);
        }
        if (view instanceof TextView) {
            // Each TextView, including EditText and Button, adds its text and a "|", so two views
            // showing "A" and "B" give "A|B|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // Depth-first over the children; a view that is neither a TextView nor a ViewGroup adds
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    static View row(RecyclerView list, int position) {
        // texts is called only for the layout it forces; findViewByPosition returns null for a
        // position that was not laid out.
        texts(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static boolean inOrder(String all, String... names) {
        // True when each name first occurs no later than the next name's first occurrence:
        // "a|b|c|" with "a", "c" compares 0 with 4. A missing later name has index -1 and fails.
        // With one name the loop never runs, so the result is true.
        for (int i = 1; i < names.length; i++) {
            if (all.indexOf(names[i - 1]) < 0 || all.indexOf(names[i - 1]) > all.indexOf(names[i])) {
                return false;
            }
        }
        return true;
    }

    /** Presses the positive button of the dialog on top. */
    static void confirm() {
        // An AlertDialog is confirmed through its positive button; any other dialog is taken to be
        // the app's confirm dialog with btn_confirm_confirmDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                : dialog.findViewById(R.id.btn_confirm_confirmDialog)).performClick();
    }

    private String address(String name, boolean primary) throws Exception {
        // Creates an address for the demo user straight through the API with the fixed phone
        // "139", using the name for the street too. primary becomes primaryFlag "Y" or "N", and
        // the response text is returned.
        return http("/api/spm/servicec/address/create/v1?userID=" + user, "{\"userID\":\"" + user + "\",\"contactName\":\"" + name
                + "\",\"cellphoneNumber\":\"139\",\"address\":\"" + name + " road\",\"primaryFlag\":\"" + (primary ? "Y" : "N") + "\"}");
    }

    @Test
    public void showsAndEditsTheProfile() throws Exception {
        // "Demo User" comes from the demo account's profile, so this wait shows the profile has
        // loaded before it is edited.
        PersonalInfoActivity screen = open(PersonalInfoActivity.class, null);
        await(() -> texts(screen.findViewById(R.id.rr_name)).contains("Demo User"));
        screen.findViewById(R.id.emailLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_email)).setText(tag + "@mail.example");
        // The email carries the tag, so the profile query below matches only this test's save.
        dialog.findViewById(R.id.btn_conifrm).performClick();
        screen.findViewById(R.id.wayOfReturnVisitLayout).performClick();
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Picking position 2 in the return-visit list must save survey "SMS", as the poll below
        // checks.
        ways.performItemClick(null, 2, 2);
        // Both changes are saved in the background, so the profile is polled until both show up; a
        // failed request counts as not yet.
        await(() -> {
            try {
                String profile = http("/api/common/contact/query/v1?userID=" + user, null);
                return profile.contains(tag + "@mail.example") && profile.contains("\"survey\":\"SMS\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void uploadsANewPhotoAndTellsTheMineTab() throws Exception {
        Listener mineTab = new Listener();
        // Registered before the screen opens so the event sent after the upload is heard, and
        // unregistered afterwards so later tests' events are not collected.
        EventBus.getDefault().register(mineTab);
        PersonalInfoActivity screen = open(PersonalInfoActivity.class, null);
        // The crop request carries an "output" Uri. The test writes the cropped file there itself,
        // then delivers request code 3 as if cropping had finished.
        screen.cropImage(Uri.parse("file:///camera.jpg"));
        Intent crop = next(screen);
        File photo = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(tag.getBytes(StandardCharsets.UTF_8));
        }
        screen.onActivityResult(3, Activity.RESULT_OK, null);
        // Exactly one event must reach the listener after the upload.
        await(() -> mineTab.heard.size() == 1);
        EventBus.getDefault().unregister(mineTab);
        // The portrait MyPlatform holds after the upload must equal the userPortrait the backend
        // returns for the profile.
        assertEquals(MyPlatform.getInstance().getUserPortrait(), JsonParser.parseString(http("/api/common/contact/query/v1?userID=" + user, null))
                .getAsJsonObject().getAsJsonObject("returnData").get("userPortrait").getAsString());
    }

    @Test
    public void managesDeliveryAddresses() throws Exception {
        AddAddressActivity form = open(AddAddressActivity.class, null);
        ((EditText) form.findViewById(R.id.etContactName)).setText("Li " + tag);
        ((EditText) form.findViewById(R.id.etTel)).setText("13912345678");
        ((EditText) form.findViewById(R.id.etAddress)).setText("1 Keji road");
        // The region and district pickers are not run. Their results are delivered with
        // receiveResult on the intents next() took off the queue, in the shape the pickers return.
        form.findViewById(R.id.tvRegionLayout).performClick();
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, region("440000", "广东", "440300", "深圳"));
        DistrictVO district = new DistrictVO();
        district.setDistrictCode("440305");
        district.setDistrictName("南山区");
        form.findViewById(R.id.tvDistrictLayout).performClick();
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("district", district));
        // Saving finishes the form once the address is stored, which the await below waits for.
        form.findViewById(R.id.btnSave).performClick();
        await(form::isFinishing);
        // A second address added through the API gives the list a row saved as non-default.
        address("Zhao " + tag, false);
        AddressListActivity screen = open(AddressListActivity.class, null);
        RecyclerView rows = list(screen);
        await(() -> texts(rows).contains("Zhao " + tag));
        // The adapter's own item list is read so that indexes match row positions; the loop finds
        // the position of the address saved through the form.
        List<UserAddressVO> all = ((com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter<UserAddressVO, ?>) rows.getAdapter()).getItems();
        int li = 0;
        while (!all.get(li).getContactName().equals("Li " + tag)) {
            li++;
        }
        // The district chosen above must have been saved with the address.
        assertEquals("南山区", all.get(li).getDistrictName());
        row(rows, li).findViewById(R.id.iv_Default).performClick();
        // The items are read again from the adapter inside the poll, since the list may be
        // reloaded after the default changes.
        await(() -> all.size() > 0 && ((com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter<UserAddressVO, ?>) rows.getAdapter())
                .getItems().stream().anyMatch(a -> a.isDefault() && a.getContactName().equals("Li " + tag)));
        // Row 0 is long-pressed and the delete confirmed; whatever address it holds, the count
        // must drop by one.
        int before = rows.getAdapter().getItemCount();
        row(rows, 0).findViewById(R.id.layoutAddressInfoLayout).performLongClick();
        confirm();
        await(() -> rows.getAdapter().getItemCount() == before - 1);
        ((EditText) screen.findViewById(R.id.search_key)).setText(tag);
        ((EditText) screen.findViewById(R.id.search_key)).setText("");
        // Typing the tag and then clearing the search must bring the list back to the full count
        // left after the delete.
        assertEquals(before - 1, rows.getAdapter().getItemCount());
    }

    /**
     * Builds the result a region picker returns: Serializable country, province and city under the
     * same keys that picksRegionsSortedByPinyin reads from ChooseRegionActivity's result.
     */
    private static Intent region(String provinceCode, String province, String cityCode, String city) {
        CountryVO country = new CountryVO();
        country.setCountryCode("CN");
        ProvinceVO p = new ProvinceVO();
        p.setProvinceCode(provinceCode);
        p.setProvinceName(province);
        CityVO c = new CityVO();
        c.setCityCode(cityCode);
        c.setCityName(city);
        return new Intent().putExtra("country", country).putExtra("province", p).putExtra("city", c);
    }

    @Test
    public void picksAnAddressForAPartsOrder() throws Exception {
        // Sun is created as primary and Qian is not, so the list holds at least one default
        // address from this test.
        address("Qian " + tag, false);
        address("Sun " + tag, true);
        // createIntent opens the chooser in "Consign" mode, as used for a parts order.
        ChooseAddressActivity screen = open(ChooseAddressActivity.class, ChooseAddressActivity.createIntent(RuntimeEnvironment.getApplication(), "Consign"));
        await(() -> list(screen).getAdapter().getItemCount() >= 2);
        // Picking the first row returns it as "selectedAddress", and it must be a default address,
        // so defaults come first in the list.
        row(list(screen), 0).findViewById(R.id.rlLayout).performClick();
        UserAddressVO picked = (UserAddressVO) shadowOf(screen).getResultIntent().getSerializableExtra("selectedAddress");
        assertTrue(picked.isDefault());
    }

    @Test
    public void picksRegionsSortedByPinyin() throws Exception {
        ChooseRegionActivity screen = open(ChooseRegionActivity.class, null);
        // Provinces must come in pinyin order of their names; row 1 is then Guangdong, whose
        // cities load in the same order.
        await(() -> inOrder(texts(list(screen)), "北京", "广东", "浙江"));
        row(list(screen), 1).performClick();
        await(() -> inOrder(texts(list(screen)), "东莞", "广州", "深圳"));
        // Row 2 of the cities is Shenzhen; choosing a city ends the picker with country, province
        // and city in its result.
        row(list(screen), 2).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("深圳", ((CityVO) result.getSerializableExtra("city")).getCityName());
        // The district screen is opened from that result and must list its districts in pinyin
        // order too.
        ChooseDistrictActivity districts = open(ChooseDistrictActivity.class, ChooseDistrictActivity.createIntent(screen,
                (CountryVO) result.getSerializableExtra("country"), (ProvinceVO) result.getSerializableExtra("province"), (CityVO) result.getSerializableExtra("city")));
        await(() -> inOrder(texts(list(districts)), "福田区", "龙岗区", "南山区"));
    }

    @Test
    public void managesSubAccounts() throws Exception {
        // A fresh phone number per run: "137" plus nanoTime mod 100000000. A remainder of 1234567
        // gives "1371234567", one digit shorter, because no zero padding is added.
        String phone = "137" + System.nanoTime() % 100000000;
        AddSubAccountActivity form = open(AddSubAccountActivity.class, null);
        // The agreement link must open RegistrationAgreementActivity.
        form.findViewById(R.id.tv_read_registration_agreement).performClick();
        assertEquals(RegistrationAgreementActivity.class.getName(), next(form).getComponent().getClassName());
        ((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.edit_name)).setText("Zhou " + tag);
        ((CheckBox) form.findViewById(R.id.read_checkbox)).setChecked(true);
        // Submitting shows a dialog whose text contains the new phone number once the account is
        // created.
        form.findViewById(R.id.tv_right).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(phone));
        ChildAccountManagerActivity screen = open(ChildAccountManagerActivity.class, null);
        await(() -> texts(list(screen)).contains("Zhou " + tag));
        // a server may leave the approval flag out
        ((com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter<ChildAccountVO, ?>) list(screen).getAdapter()).getItem(0).setNeedApproveFlag(null);
        // With the flag cleared, updating approval and confirming must leave the backend reporting
        // needApproveFlag "N" for the child accounts.
        row(list(screen), 0).findViewById(R.id.btn_updateApprove).performClick();
        confirm();
        await(() -> {
            try {
                return http("/api/spm/servicec/account/childQuery/v1?userID=" + user, null).contains("\"needApproveFlag\":\"N\"");
            } catch (Exception e) {
                return false;
            }
        });
        // Deleting row 0 and confirming must remove the new account from the list.
        row(list(screen), 0).findViewById(R.id.btn_del).performClick();
        confirm();
        await(() -> !texts(list(screen)).contains("Zhou " + tag));
    }

    @Test
    public void sendsFeedbackWithPicturesAndMarksRepliesRead() throws Exception {
        // A three-byte file in the cache dir is enough to be sent as a picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), tag + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        IWantToFeedBack screen = open(IWantToFeedBack.class, null);
        Fragment form = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IWantToFeedBackFragment).findFirst().get();
        // The picture list is stored under pref_temp_images before the chooser result is delivered
        // with request code 2 and result code IMAGE_CHOOSER_LIMIT. The imgId checked below shows
        // the picture went out with the text.
        RuntimeEnvironment.getApplication().getSharedPreferences("iCare", Context.MODE_PRIVATE).edit()
                .putString("pref_temp_images", "[{\"sourcePath\":\"" + picture.getPath() + "\"}]").commit();
        form.onActivityResult(2, SystemConstant.IMAGE_CHOOSER_LIMIT, null);
        ((EditText) form.getView().findViewById(R.id.input_et)).setText("The app is slow to open " + tag);
        form.getView().findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the screen once the suggestion is sent.
        await(screen::isFinishing);
        // Suggestions are queried by the contact ID "C" plus the tag, so only this test's
        // suggestion is listed.
        String history = http("/chat/suggestService/findSugget/page/20/1?contactId=C" + tag, null);
        assertTrue(history.contains("slow to open " + tag) && history.contains("imgId"));
        // The reply and readType "0" are set straight on the stored row, making it the one unread
        // reply that findReadSuggest counts.
        backend.Store.select("mine_suggest", r -> backend.Store.str(r, "contactId").equals("C" + tag)).get(0).addProperty("replyContent", "Fixed");
        backend.Store.select("mine_suggest", r -> backend.Store.str(r, "contactId").equals("C" + tag)).get(0).addProperty("readType", "0");
        assertTrue(http("/chat/suggestService/findReadSuggest/page/20/1?contactId=C" + tag, null).contains("\"totalRows\":\"1\""));
        // Pulls the suggestId digits out of the history JSON, so ..."suggestId":"42"... gives
        // "42". The greedy .* takes the last match, and with no match the whole text comes back
        // unchanged.
        String id = history.replaceAll(".*\"suggestId\":\"([0-9]+)\".*", "$1");
        // Opening the replies for that suggestion must mark it read, so the unread count drops to
        // 0.
        IWantToFeedBack replies = open(IWantToFeedBack.class, IWantToFeedBack.createIntent(RuntimeEnvironment.getApplication(), 1, id, -1));
        await(() -> {
            try {
                return http("/chat/suggestService/findReadSuggest/page/20/1?contactId=C" + tag, null).contains("\"totalRows\":\"0\"");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(replies.findViewById(R.id.tv_dot) != null);
    }

    @Test
    public void showsPrivilegesRulesAndCoins() throws Exception {
        // A user name of its own keeps this test's coin records apart from those of other tests.
        String name = "coin" + tag;
        MyPlatform.getInstance().setUserName(name);
        // Four grant calls, FIRST_LOGIN twice, lead to three coin entries below, so the repeated
        // first-login grant adds no entry.
        for (String action : new String[] {"FIRST_LOGIN", "FIRST_LOGIN", "RESOLVED_SR", "PLATFORM_SUGGEST"}) {
            http("/api/member/addicurrency/query/v1?platformCode=ISUPPORT_APP&userName=" + name + "&sourceDesc=" + action, null);
        }
        PrivilegesActivity privileges = open(PrivilegesActivity.class, null);
        await(() -> ((android.widget.GridView) privileges.findViewById(R.id.gridView)).getAdapter().getCount() == 3);
        WebView rules = findWeb(open(PrivilegeRulesActivity.class, null).getWindow().getDecorView());
        // The rules page is loaded into its WebView as data, so its content is read from the last
        // loadDataWithBaseURL call.
        await(() -> shadowOf(rules).getLastLoadDataWithBaseURL() != null && shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("Privileges light up"));
        // The shown amount comes from the currencyAmount extra, so 20 passed in shows as "20" in
        // tv_coin_num.
        CurrencyListActivity coins = open(CurrencyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurrencyListActivity.class).putExtra("currencyAmount", 20));
        await(() -> list(coins).getAdapter().getItemCount() == 3);
        assertEquals("20", text(coins, R.id.tv_coin_num));
        assertTrue(texts(list(coins)).contains("(iCare app)"));
        // tv_right on the coin list opens the rules page.
        coins.findViewById(R.id.tv_right).performClick();
        assertEquals(PrivilegeRulesActivity.class.getName(), next(coins).getComponent().getClassName());
    }

    @Test
    public void signingInAddsCoinsToTheOneStoreThatHeaderAndHistoryRead() throws Exception {
        // A first-login grant and a daily sign-in both add coins before the balance and the
        // history are read.
        http("/api/member/addicurrency/query/v1?userName=" + user + "&sourceDesc=FIRST_LOGIN", null);
        http("/api/member/sign/create/v1?userName=" + user, "{}");
        String header = http("/api/member/basicinfo/query/v1?userName=" + user, null);
        // pageSize 50 lets up to 50 history entries into the sum below.
        String history = http("/api/member/icurrency/query/v2?userName=" + user + "&pageSize=50", null);
        int total = 0;
        // Splitting on "icurrency":" leaves each amount at the start of a piece: 5","... adds 5
        // and -3","... adds -3. The first piece does not match and adds 0, and (?s) lets .* run
        // across line breaks.
        for (String amount : history.split("\"icurrency\":\"")) {
            total += amount.matches("(?s)-?[0-9]+\".*") ? Integer.parseInt(amount.substring(0, amount.indexOf('"'))) : 0;
        }
        // The sign-in must be listed, and both the header's balance and the history's iCursCount
        // must equal the summed amounts.
        assertTrue(history.contains("Daily sign-in") && header.contains("\"icurrency\":\"" + total + "\""));
        assertTrue(history.contains("\"iCursCount\":\"" + total + "\""));
    }

    @Test
    public void readsAndSavesPushSubscriptions() throws Exception {
        // A user ID of its own has no saved subscriptions, so all five product lines start
        // checked.
        MyPlatform.getInstance().setUserID("push" + tag);
        PushSettingActivity screen = open(PushSettingActivity.class, null);
        await(() -> list(screen).getAdapter().getItemCount() == 5);
        assertTrue(((CheckBox) screen.findViewById(R.id.select_all)).isChecked());
        ((CheckBox) screen.findViewById(R.id.select_all)).setChecked(false);
        ((CheckBox) row(list(screen), 0).findViewById(R.id.product_line_check)).setChecked(true);
        ((CheckBox) row(list(screen), 2).findViewById(R.id.product_line_check)).setChecked(true);
        // After select-all is cleared only rows 0 and 2 are checked; finish saves that choice and
        // closes the screen.
        screen.findViewById(R.id.finish).performClick();
        await(screen::isFinishing);
        // Reopening reads the saved choice back: row 2 stays checked and row 1 unchecked.
        PushSettingActivity again = open(PushSettingActivity.class, null);
        await(() -> list(again).getAdapter().getItemCount() == 5);
        assertTrue(((CheckBox) row(list(again), 2).findViewById(R.id.product_line_check)).isChecked());
        assertTrue(!((CheckBox) row(list(again), 1).findViewById(R.id.product_line_check)).isChecked());
    }

    @Test
    public void offersAndDownloadsAnUpgrade() throws Exception {
        MyPlatform.getInstance().setUserDuty("3");
        // Install and storage permissions are granted up front so the download needs no prompts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity about = open(AboutActivity.class, null);
        UpgradeChecker checker = new UpgradeChecker(about);
        checker.checkUpgrade(true, about);
        // The upgrade dialog must show version "2.4.0"; confirming it starts the download into the
        // download folder under the user storage dir.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2.4.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_confirmDialog).performClick();
        File apk = new File(AppUtils.getUserStorageDir() + "/download", "ServiceC.apk");
        await(apk::exists);
    }

    @Test
    public void choosesTheLanguageFromSystemSettings() throws Exception {
        Listener home = new Listener();
        SystemSettingActivity settings = open(SystemSettingActivity.class, null);
        settings.findViewById(R.id.language_setting).performClick();
        assertEquals(ChooseLanguageActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.push_setting).performClick();
        assertEquals(PushSettingActivity.class.getName(), next(settings).getComponent().getClassName());
        // The listener is registered only after those clicks, so its first event is the one sent
        // by choosing a language.
        EventBus.getDefault().register(home);
        // Choosing a language changes the JVM-wide default Locale, so the old one is saved here
        // and put back afterwards for later tests.
        Locale locale = Locale.getDefault();
        ChooseLanguageActivity screen = open(ChooseLanguageActivity.class, null);
        ListView languages = screen.findViewById(R.id.listView);
        // Item 0 must store "en_CH" and post an ActivityBundle whose bundle asks the home screen
        // to restart.
        languages.performItemClick(null, 0, 0);
        EventBus.getDefault().unregister(home);
        Locale.setDefault(locale);
        assertEquals("en_CH", AppPreferences.getInstance().getLanguage());
        assertTrue(((Bundle) home.heard.get(0)).getBoolean(SystemConstant.EVENT_BUS_RESTART_HOME));
    }

    @Test
    public void opensPrivacyRegistrationAndLogPages() throws Exception {
        AboutActivity about = open(AboutActivity.class, null);
        about.findViewById(R.id.tv_privacy).performClick();
        // The privacy page URL carries the current language as a query parameter.
        assertTrue(next(about).getStringExtra("url").contains("privacy.html?language="));
        about.findViewById(R.id.tv_terms).performClick();
        Intent terms = next(about);
        assertEquals(NormalWebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The terms link opens registration_url in NormalWebViewActivity.
        assertEquals(about.getString(R.string.registration_url), terms.getStringExtra("url"));
        // FunctionActivity hosts the fragment named in its "function" extra; finding
        // tv_log_content shows FragmentLog was attached.
        Activity log = open(FunctionActivity.class, new Intent(about, FunctionActivity.class)
                .putExtra("function", FragmentLog.class.getName()));
        assertTrue(log.findViewById(R.id.tv_log_content) != null);
    }

    @Test
    public void opensTheKnowledgePortalWithTheSsoCookie() throws Exception {
        // A session opened for the demo account is stored under "sessionId" before the screen
        // opens; the cookie awaited below must be set for the loaded portal URL.
        SPUtils.put(RuntimeEnvironment.getApplication(), "sessionId", AccountEndpoints.openSession(AccountEndpoints.find(user)));
        IknowActivity screen = open(IknowActivity.class, null);
        WebView web = findWeb(screen.getWindow().getDecorView());
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String portal = shadowOf(web).getLastLoadedUrl();
        assertTrue(portal.endsWith("/icare-index5.html"));
        await(() -> android.webkit.CookieManager.getInstance().getCookie(portal) != null);
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree holds none.
     */
    static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWeb(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sharesTheAppAndListsServicePhones() throws Exception {
        AboutActivity about = open(AboutActivity.class, null);
        SharePopupWindow share = new SharePopupWindow(about);
        // Sharing the link copies text to the clipboard that starts with str_download_link_copy.
        share.getContentView().findViewById(R.id.tv_share_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(about.getString(R.string.str_download_link_copy)));
        PhoneVO phone = new PhoneVO();
        phone.setDesc("Hotline");
        phone.setPhoneNumber("4008302118");
        // A one-phone list: clicking its row must start an intent whose data is "tel:" plus that
        // number.
        PhoneListDialog dialog = new PhoneListDialog(about, Arrays.asList(phone), "Service", 0);
        dialog.showAtBottom(about);
        ListView phones = dialog.findViewById(R.id.listView);
        phones.performItemClick(phones.getAdapter().getView(0, null, phones), 0, 0);
        assertEquals("tel:4008302118", next(about).getDataString());
    }
}
