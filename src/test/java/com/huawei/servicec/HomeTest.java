/*
 * Drives the main app under Robolectric against the local backend. Each test seeds rows through
 * Store or accounts through AppTestSupport.account, then signs in through the login and transfer
 * screens. It opens the screen the transfer started and asserts on views, on started intents or on
 * rows the backend changed. Background work is waited on with await, which idles the main looper
 * and sleeps 50 ms up to 600 times, about 30 seconds, before it fails. Lists are measured and laid
 * out by hand before getChildAt, so the RecyclerView has bound rows to reach. Each test uses uids
 * of its own, so its accounts and rows stay apart from those of other tests.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.crash.CrashHandler;
import com.huawei.servicec.icareminemodule.ui.personalcenter.IWantToFeedBack;
import com.huawei.servicec.ui.banner.BannerActivity;
import com.huawei.servicec.ui.banner.BannerCache;
import com.huawei.servicec.ui.home.HomeActivity;
import com.huawei.servicec.ui.home.SrRfcListFragment;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.msgCenter.FindSuggestFragment;
import com.huawei.servicec.ui.msgCenter.MsgBoxFragment;
import com.huawei.servicec.ui.msgCenter.MsgCenterActivity;
import com.huawei.servicec.ui.msgCenter.SpmWorkNotesFragment;
import com.huawei.servicec.ui.push.JpushReceiver;
import com.huawei.servicec.ui.push.NotificationReceiver;
import com.huawei.servicec.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.Store;

/** Jobs of the main app: home tabs, banners and image-text, messages, logout, crash, push, parts home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestCase {
    /**
     * The Robolectric application of the running test, used to build intents, reach system
     * services and read the activities that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Before every test this grants phone-state and storage permissions, mounts external
        // storage and puts another app's task on top, as AppTestSupport.setUp does.
        AppTestSupport.setUp();
    }

    /**
     * Creates the account with privacy already accepted and signs it in, then builds HomeActivity
     * with the intent the transfer screen started, so any extras the transfer passed reach the
     * home screen.
     */
    private HomeActivity home(String uid, String duty) throws Exception {
        account(uid, duty, true);
        return open(HomeActivity.class, signIn(uid));
    }

    private Fragment tab(HomeActivity home, String tag) throws Exception {
        // The home screen can add a tab fragment after the activity is set up, so this waits for
        // the fragment and for its view; findFragmentByTag is then called again, because the
        // lambda cannot hand the fragment out.
        await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabsFollowTheDuty() throws Exception {
        // A duty "2" account has no SR tab and opens on the parts tab.
        HomeActivity parts = home("tabs2", "2");
        assertEquals(View.GONE, parts.findViewById(R.id.rb_SR).getVisibility());
        assertTrue(((RadioButton) parts.findViewById(R.id.rb_part)).isChecked());
        // A duty "1" account has no parts tab and opens on the SR home fragment.
        HomeActivity service = home("tabs1", "1");
        assertEquals(View.GONE, service.findViewById(R.id.rb_part).getVisibility());
        assertTrue(tab(service, "homeSRFragment").isVisible());
        ((RadioButton) service.findViewById(R.id.rb_carrier)).setChecked(true);
        // Checking the carrier button shows carrierFragment, whose WebView loads the cases page
        // for the numeric id that AppTestSupport.id looks up, not for the uid string.
        WebView page = tab(service, "carrierFragment").getView().findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/web/page/cases?userId=" + AppTestSupport.id("tabs1")));
    }

    @Test
    public void bannersAndImageTextItems() throws Exception {
        // Banners are cached by duty type, so the parts account fills type "2" and the service
        // account below fills type "1".
        home("banner2", "2");
        await(() -> BannerCache.getBannersByType("2").get(0).getPic().endsWith("/web/banner/b2.png"));
        // BannerActivity adds its WebView as the first child of webView_container and loads the
        // URL it was given.
        BannerActivity banner = open(BannerActivity.class, BannerActivity.createIntent(app, "http://127.0.0.1/web/page/parts", "Parts"));
        WebView page = (WebView) ((ViewGroup) banner.findViewById(R.id.webView_container)).getChildAt(0);
        await(() -> "http://127.0.0.1/web/page/parts".equals(shadowOf(page).getLastLoadedUrl()));

        HomeActivity service = home("banner1", "1");
        await(() -> BannerCache.getBannersByType("1").get(0).getPic().endsWith("/web/banner/b1.png"));
        // Tapping the banner image starts BannerActivity with the service page as the "url" extra.
        click(tab(service, "homeSRFragment").getView().findViewById(R.id.banner_image));
        assertTrue(started(BannerActivity.class).getStringExtra("url").endsWith("/web/page/service"));
        // The image-text list is a child fragment of the SR home fragment, and for this account
        // the backend answers two items.
        RecyclerView items = tab(service, "homeSRFragment").getChildFragmentManager()
                .findFragmentById(R.id.ImageTextListFragment).getView().findViewById(R.id.recycler);
        await(() -> items.getAdapter().getItemCount() == 2);
        items.measure(0, 0);
        // 480 by 2000 pixels is tall enough for both rows to be laid out, so getChildAt(0) is the
        // first item.
        items.layout(0, 0, 480, 2000);
        // Deleting a row drops the count to one and leaves an app_hidden row for this user in the
        // store.
        click(items.getChildAt(0).findViewById(R.id.delete));
        await(() -> items.getAdapter().getItemCount() == 1);
        assertTrue(Store.first("app_hidden", r -> "banner1".equals(Store.str(r, "user"))) != null);
    }

    @Test
    public void eosServiceEntryOpensItsPageOverHttps() throws Exception {
        // The SR option list is a child fragment of the SR home fragment, and it is laid out at
        // 480 by 400 so that its rows exist.
        RecyclerView options = tab(home("entry1", "1"), "homeSRFragment").getChildFragmentManager()
                .findFragmentById(R.id.SrOptionItemFragment).getView().findViewById(R.id.recycler);
        options.measure(0, 0);
        options.layout(0, 0, 480, 400);
        // Only a row titled EOS is clicked. If no row has that title, nothing starts and started
        // fails after await's timeout.
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("EOS".equals(((TextView) options.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                click(options.getChildAt(i));
            }
        }
        // The EOS entry must open its page with an https URL.
        assertTrue(started(BannerActivity.class).getStringExtra("url").startsWith("https://"));
    }

    @Test
    public void imageTextRowOpensAgainAfterItWasClosed() throws Exception {
        RecyclerView items = tab(home("article1", "1"), "homeSRFragment").getChildFragmentManager()
                .findFragmentById(R.id.ImageTextListFragment).getView().findViewById(R.id.recycler);
        await(() -> items.getAdapter().getItemCount() == 2);
        items.measure(0, 0);
        items.layout(0, 0, 480, 2000);
        SwipeLayout row = items.getChildAt(0).findViewById(R.id.swipeLayout);
        // Passing false opens, closes and reopens the row without animation, which puts the row
        // into the reopened state straight away.
        row.open(false);
        row.close(false);
        row.open(false);
        // frames let any slide that the reopening started run to its end
        for (int frame = 0; frame < 60; frame++) {
            // The loop runs 60 frames of 16 ms, about one second of main-looper time, and
            // computeScroll on each frame advances any scroller the row holds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            row.computeScroll();
        }
        assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
    }

    @Test
    public void rfcRowShowsNoBatchesOfTheRowItShowedBefore() throws Exception {
        // %1$s numbers each change and %2$s adds extra JSON. For example, String.format(rfc, "1",
        // "") gives authorizeNo RFCB1 and authorizeCode RCB1 with no implementDateList.
        String rfc = "{'authorizeNo':'RFCB%1$s','authorizeCode':'RCB%1$s','incidentNumber':'SRB%1$s','authorizeStatus':'PROCESS',"
                + "'userName':'batch1','productName':'Router','operationObject':'NE','creationDate':'2019-01-1%1$s 09:00:00'%2$s}";
        Store.insert("msr_rfc", JsonParser.parseString(String.format(rfc, "1", "")).getAsJsonObject());
        // The second change has two implementation windows, which give its row two batch blocks.
        Store.insert("msr_rfc", JsonParser.parseString(String.format(rfc, "2", ",'implementDateList':["
                + "{'startTime':'2019-01-20 01:00:00','endTime':'2019-01-20 05:00:00'},"
                + "{'startTime':'2019-01-21 01:00:00','endTime':'2019-01-21 05:00:00'}]")).getAsJsonObject());
        SrRfcListFragment list = (SrRfcListFragment) tab(home("batch1", "1"), "homeSRFragment").getChildFragmentManager()
                .findFragmentById(R.id.SrRfcListFragment);
        RecyclerView rows = list.getView().findViewById(R.id.recycler);
        await(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        // Before any change, the first laid-out row shows its second batch block.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ll_batch_2).getVisibility());
        // the change with the batches is authorized elsewhere; the list shows the other one in its row
        Store.first("msr_rfc", r -> "RFCB2".equals(Store.str(r, "authorizeNo"))).addProperty("authorizeStatus", "COMPLETE");
        // After RFCB2 is marked COMPLETE and the list reloads, only RCB1 is left. It has no
        // implementDateList, so the reused first row must hide both batch blocks and not keep
        // those of the earlier binding.
        list.loadSrRfcList();
        await(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        assertEquals("RCB1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_rfc_no)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ll_batch_1).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ll_batch_2).getVisibility());
    }

    @Test
    public void messageCentreCountsAndDeletesWorkNotes() throws Exception {
        // A single unread (readerFlag N) work note for msg2 should give a count of one on the part
        // tab badge and on the message centre's first tab.
        Store.insert("parts_notes", JsonParser.parseString("{'user':'msg2','noteId':'N1','noteType':'SR','sourceType':'spm-request',"
                + "'itemCode':'02310ABC','readerFlag':'N','creationDate':'2019-01-20 10:00:00'}").getAsJsonObject());
        View part = tab(home("msg2", "2"), "homePartFragment").getView();
        await(() -> "1".equals(((TextView) part.findViewById(R.id.tv_title_badge)).getText().toString()));
        // iv_right on the part tab starts the message centre, which is then built from the started
        // intent.
        click(part.findViewById(R.id.iv_right));
        MsgCenterActivity centre = open(MsgCenterActivity.class, started(MsgCenterActivity.class));
        TabLayout tabs = centre.findViewById(R.id.tabLayout);
        assertTrue(tabs.getTabAt(0).getText().toString().endsWith("(1)"));
        RecyclerView notes = null;
        // The loop keeps the recycler of the last SpmWorkNotesFragment among the centre's
        // fragments, and null if there is none.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            notes = f instanceof SpmWorkNotesFragment ? (RecyclerView) f.getView().findViewById(R.id.recycler) : notes;
        }
        // notes is reassigned in the loop, so it is copied into an effectively final local that
        // the await lambda can use.
        RecyclerView list = notes;
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        click(list.getChildAt(0).findViewById(R.id.cart_delete));
        // Deleting the row marks the note deleted "Y" in the store, and the first tab then loses
        // its bracketed count.
        await(() -> "Y".equals(Store.str(Store.first("parts_notes", n -> "N1".equals(Store.str(n, "noteId"))), "deleted")));
        await(() -> !tabs.getTabAt(0).getText().toString().contains("("));
    }

    @Test
    public void messageCentreShowsAndDeletesSrAndChatMessages() throws Exception {
        // The account is created before the seeding because the live-chat call must carry the
        // numeric id that exists only once the account does.
        account("msg3", "2", true);
        // This seeds an SR for msg3 with one note and a live-chat call with one agent message.
        // They should count one each on tabs 3 and 4.
        Store.insert("msr_sr", JsonParser.parseString("{'srNumber':'SRM3','userName':'msg3','summary':'Link down',"
                + "'noteList':[{'notes':'Send the log','createDate':'2019-01-20 10:00:00'}]}").getAsJsonObject());
        Store.insert("livechat_call", JsonParser.parseString("{'srNumber':'SRC3','srBusiness':'SPM','userId':'"
                + AppTestSupport.id("msg3") + "'}").getAsJsonObject());
        Store.insert("livechat_msg", JsonParser.parseString("{'srNumber':'SRC3','msgUserId':'agent1','msgContent':'Hello'}").getAsJsonObject());
        click(tab(open(HomeActivity.class, signIn("msg3")), "homePartFragment").getView().findViewById(R.id.iv_right));
        MsgCenterActivity centre = open(MsgCenterActivity.class, started(MsgCenterActivity.class));
        TabLayout tabs = centre.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabAt(3).getText().toString().endsWith("(1)") && tabs.getTabAt(4).getText().toString().endsWith("(1)"));
        // Each MsgBoxFragment shows one row, and the loop deletes the first row of every one of
        // them.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgBoxFragment) {
                RecyclerView list = f.getView().findViewById(R.id.recycler);
                await(() -> list.getAdapter().getItemCount() == 1);
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                click(list.getChildAt(0).findViewById(R.id.cart_delete));
            }
        }
        // Deleting the SR message empties the SR's noteList. Deleting the chat message records an
        // app_hidden row keyed SRC3 for msg3.
        await(() -> Store.first("msr_sr", r -> "SRM3".equals(Store.str(r, "srNumber"))).getAsJsonArray("noteList").size() == 0
                && Store.first("app_hidden", r -> "msg3".equals(Store.str(r, "user")) && "SRC3".equals(Store.str(r, "key"))) != null);
        await(() -> !tabs.getTabAt(3).getText().toString().contains("(") && !tabs.getTabAt(4).getText().toString().contains("("));
    }

    @Test
    public void messageCentreShowsFeedbackRepliesWithTheirTime() throws Exception {
        home("msg4", "2");
        // Feedback replies are looked up by contact id, which is set on MyPlatform after login and
        // matches the seeded row.
        MyPlatform.getInstance().setContactId("CM4");
        Store.insert("mine_suggest", JsonParser.parseString("{'contactId':'CM4','suggestId':'S4','content':'Slow','creationDate':'2019-01-20T10:00:00',"
                + "'replyContent':'Fixed','replyDate':'2019-01-20T11:00:00','readType':'0'}").getAsJsonObject());
        // The centre is opened directly with zero counts and "SPM", and the list is taken from its
        // FindSuggestFragment.
        MsgCenterActivity centre = open(MsgCenterActivity.class, MsgCenterActivity.newIntent(app, 0, 0, 0, "SPM"));
        RecyclerView list = centre.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FindSuggestFragment)
                .findFirst().get().getView().findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // the feedback's and the reply's times (China time, in the phone's zone), not "0" or raw
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_suggest_time)).getText().toString().matches("2019-01-20 \\d\\d:00"));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_reply_time)).getText().toString().matches("2019-01-20 \\d\\d:00"));
    }

    @Test
    public void messageCentreBadgeCountsAllUnreadRepliesWhenOneIsRead() throws Exception {
        home("msg5", "2");
        MyPlatform.getInstance().setContactId("CM5");
        // The loop seeds 21 unread replies. One page shows 20 rows, while the badge on tab 2
        // counts all 21.
        for (int i = 0; i < 21; i++) {
            Store.insert("mine_suggest", JsonParser.parseString("{'contactId':'CM5','suggestId':'S5" + i + "','content':'Slow','creationDate':'2019-01-20T10:00:00',"
                    + "'replyContent':'Fixed','replyDate':'2019-01-20T11:00:00','readType':'0'}").getAsJsonObject());
        }
        MsgCenterActivity centre = open(MsgCenterActivity.class, MsgCenterActivity.newIntent(app, 0, 0, 0, "SPM"));
        TabLayout tabs = centre.findViewById(R.id.tabLayout);
        RecyclerView list = centre.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FindSuggestFragment)
                .findFirst().get().getView().findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 20 && tabs.getTabAt(2).getText().toString().endsWith("(21)"));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Tapping the first reply opens IWantToFeedBack and reads that reply.
        click(list.getChildAt(0));
        open(IWantToFeedBack.class, started(IWantToFeedBack.class));
        // the read reply leaves the list; 20 of the 21 are still unread, though only 19 rows are loaded
        await(() -> list.getAdapter().getItemCount() == 19);
        // 21 unread minus the one read gives 20 on the badge, while the 20 loaded rows minus one
        // give 19.
        assertTrue(tabs.getTabAt(2).getText().toString().endsWith("(20)"));
    }

    @Test
    public void logoutEndsTheSessionSoStartAsksToLogIn() throws Exception {
        HomeActivity home = home("logout1", "1");
        ((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
        // The logout entry on the mine tab opens a confirm dialog, and its confirm button ends the
        // session.
        click(tab(home, "homeMineFragment").getView().findViewById(R.id.llLogout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_confirmDialog));
        started(LoginActivity.class);
        // Logging out removes every session row for the uid.
        await(() -> Store.select("session", r -> "logout1".equals(Store.str(r, "uid"))).isEmpty());
        // A fresh splash screen, with no session left, must send the user to login again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(LoginActivity.class);
    }

    @Test
    public void crashIsWrittenToTheCrashLog() throws Exception {
        // The log is deleted first, so the text that is found can only come from this call.
        CrashHandler.getCrashLogFile().delete();
        // The handler is called directly with a made-up exception, so no thread really dies.
        new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken screen"));
        assertTrue(new String(Files.readAllBytes(CrashHandler.getCrashLogFile().toPath()), StandardCharsets.UTF_8)
                .contains("broken screen"));
    }

    @Test
    public void pushShowsNotificationThatOpensTheApp() throws Exception {
        // This builds a push message-received intent whose extra JSON names a work-note source and
        // SR42.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.putExtra("cn.jpush.android.EXTRA", "{\"sourceType\":\"msr-worknotes\",\"srNumber\":\"SR42\"}");
        push.putExtra("cn.jpush.android.MESSAGE", "SR42 has a new note");
        new JpushReceiver().onReceive(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification the receiver posted.
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content PendingIntent keeps the intent it wraps. Handing that intent
        // to NotificationReceiver stands in for the user tapping the notification.
        new NotificationReceiver().onReceive(app, shadowOf(note.contentIntent).getSavedIntent());
        Intent launch = started(SplashActivity.class);
        // The app is relaunched through the splash screen, with the SR number in the launchBundle
        // extra.
        assertEquals("SR42", launch.getBundleExtra("launchBundle").getString("SRNumber"));
    }

    @Test
    public void partsHomeShowsCountsOfTheUsersRequests() throws Exception {
        // Two WAITING_FOR_PRO lines and one WAITING_FOR_SHIP line should show 2 unhandled and 1
        // undelivered, and hide the unsigned count.
        Store.insert("parts_sr", JsonParser.parseString("{'user':'counts2','incidentNumber':'900009001','lines':[{'dataType':'WAITING_FOR_PRO'},"
                + "{'dataType':'WAITING_FOR_PRO'},{'dataType':'WAITING_FOR_SHIP'}]}").getAsJsonObject());
        View part = tab(home("counts2", "2"), "homePartFragment").getView();
        await(() -> "2".equals(((TextView) part.findViewById(R.id.tvUnHandle)).getText().toString()));
        assertEquals("1", ((TextView) part.findViewById(R.id.tvUnDeliver)).getText().toString());
        assertEquals(View.GONE, part.findViewById(R.id.tvUnSign).getVisibility());
    }

    @Test
    public void refusedMainAccountSwitchStopsTheRefreshSpinner() throws Exception {
        // The names are set on the objects that AccountEndpoints.create returned.
        account("switch2a", "2", true).addProperty("name", "First Owner");
        account("switch2b", "2", true).addProperty("name", "Second Owner");
        // switch2 is a sub account (roleLevel 2) whose parent is switch2a and who may also switch
        // to switch2b.
        JsonObject sub = account("switch2", "2", true);
        sub.addProperty("roleLevel", "2");
        sub.addProperty("parentUid", "switch2a");
        sub.add("mainAccounts", JsonParser.parseString("['switch2b']"));
        View part = tab(open(HomeActivity.class, signIn("switch2")), "homePartFragment").getView();
        SwipeRefreshLayout spinner = part.findViewById(R.id.swipe);
        TextView title = part.findViewById(R.id.title);
        // The title first shows the parent's name once the initial refresh has finished.
        await(() -> "First Owner".equals(title.getText().toString()) && !spinner.isRefreshing());
        click(title);
        // Tapping the title opens a popup with the main accounts, and its list is laid out by hand
        // so that its rows exist.
        RecyclerView accounts = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.main_account_list);
        accounts.measure(0, 0);
        accounts.layout(0, 0, 480, 400);
        // the second main account is closed meanwhile, so the server refuses the switch
        Store.delete("account", a -> "switch2b".equals(Store.str(a, "uid")));
        // Row 1 is the second main account. Tapping it starts the spinner at once, and the refused
        // switch must stop it again within await's timeout.
        click(accounts.getChildAt(1));
        assertTrue(spinner.isRefreshing());
        await(() -> !spinner.isRefreshing());
    }
}
