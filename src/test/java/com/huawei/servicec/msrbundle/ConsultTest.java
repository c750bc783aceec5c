/*
 * Robolectric tests for the robot consultation page and the favourite-article screen. The robot
 * test fetches a session id off the main thread and builds IKnowActivity2 with it. It then works
 * through the question-tree and hot-question screens, passing each child screen's result back to
 * its parent by hand. Next it calls the page's JavaScript bridge to report the question solved,
 * and checks both the closed request and the removed session row in the Store. The favourites test
 * opens an article, shares it through the bridge, and deletes one favourite through the
 * select-and-confirm flow.
 */
package com.huawei.servicec.msrbundle;

import static com.huawei.servicec.AppTestSupport.await;
import static com.huawei.servicec.AppTestSupport.open;
import static com.huawei.servicec.AppTestSupport.started;
import static com.huawei.servicec.msrbundle.MsrTestSupport.click;
import static com.huawei.servicec.msrbundle.MsrTestSupport.function;
import static com.huawei.servicec.msrbundle.MsrTestSupport.open;
import static com.huawei.servicec.msrbundle.MsrTestSupport.row;
import static com.huawei.servicec.msrbundle.MsrTestSupport.rows;
import static com.huawei.servicec.msrbundle.MsrTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.google.gson.JsonParser;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.servicec.AppTestCase;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.IKnowActivity2;
import com.huawei.servicec.msrbundle.ui.serviceRequest.imageText.ArticleFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.imageText.FavoritesActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.imageText.ImageTextDetailActivity;

import com.huawei.servicec.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Jobs of the service requests part: the robot consultation and favourite articles. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest extends AppTestCase {

    @Before
    public void setUp() throws Exception {
        MsrTestSupport.signIn();
    }

    /**
     * The cast assumes the first child of webView_container is the page's WebView.
     */
    private static WebView web(android.app.Activity screen) {
        return (WebView) ((android.view.ViewGroup) screen.findViewById(R.id.webView_container)).getChildAt(0);
    }

    @Test
    public void robotAsksAHotQuestionThenRecordsTheSolvedRequestAndCloses() throws Exception {
        // requestSessionId runs on its own single thread while get() blocks the test until the
        // response body is back.
        String body = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> CacheHolder.getInstance()
                .requestSessionId(RuntimeEnvironment.getApplication())).get();
        // The body is JSON; its returnData string is the session id the robot screen receives as
        // an extra.
        String session = new JsonParser().parse(body).getAsJsonObject().get("returnData").getAsString();
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the test can later pause, stop and destroy it.
        ActivityController<IKnowActivity2> controller = Robolectric.buildActivity(IKnowActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), IKnowActivity2.class).putExtra("sessionId", session)).setup();
        IKnowActivity2 robot = controller.get();
        WebView page = web(robot);
        // Robolectric loads no real page, so onPageFinished is called by hand with the last loaded
        // URL to let the screen continue as if loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        click(robot.findViewById(R.id.tv_right));
        // Each started intent is kept because its result must later be delivered back under that
        // same request.
        Intent treeRequest = started(FunctionActivity.class);
        Fragment tree = function(treeRequest);
        await(() -> rows(tree.getView(), R.id.recycler) > 0);
        click(row(tree.getView(), R.id.recycler, 0).findViewById(R.id.group));
        Intent hotRequest = started(FunctionActivity.class);
        Fragment hot = function(hotRequest);
        await(() -> rows(hot.getView(), R.id.recycler) == 2);
        click(row(hot.getView(), R.id.recycler, 0));
        // Results are passed back innermost first: the hot list's result goes to the tree screen,
        // then the tree's result goes to the robot screen.
        shadowOf(tree.getActivity()).receiveResult(hotRequest, 99, shadowOf(hot.getActivity()).getResultIntent());
        shadowOf(robot).receiveResult(treeRequest, 99, shadowOf(tree.getActivity()).getResultIntent());
        // The chosen hot question is expected inside the URL the robot loads next.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("How do I reset the router password?"));
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // checkResolved is looked up with getDeclaredMethod and made accessible, so it can be
        // called the way the page's script would call it.
        java.lang.reflect.Method resolved = bridge.getClass().getDeclaredMethod("checkResolved", String.class);
        resolved.setAccessible(true);
        resolved.invoke(bridge, "{\"isResolved\":\"Y\",\"location\":\"Routers\",\"question\":\"Router password\",\"extra\":\"Reset it\"}");
        // A resolved answer should leave a CLOSED request whose problemDescription is the question
        // field of the payload.
        await(() -> Store.first("msr_sr", sr -> "Router password".equals(Store.str(sr, "problemDescription"))
                && "CLOSED".equals(Store.str(sr, "statusName"))) != null);
        controller.pause().stop().destroy();
        // After destroy, the session row for this id must be gone from msr_robot_session.
        await(() -> Store.first("msr_robot_session", s -> session.equals(Store.str(s, "sessionId"))) == null);
    }

    @Test
    public void favouriteArticlesOpenShareAndDelete() throws Exception {
        // Clears demo's unfavoured rows so that both seeded favourites are listed again.
        Store.delete("msr_unfavored", u -> "demo".equals(Store.str(u, "userId")));
        FavoritesActivity favorites = open(FavoritesActivity.class);
        Fragment[] list = new Fragment[1];
        // Polls until an ArticleFragment with a view exists and its list shows exactly two rows.
        await(() -> (list[0] = favorites.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArticleFragment && f.getView() != null).findFirst().orElse(null)) != null
                && rows(list[0].getView(), R.id.recycler) == 2);
        assertEquals("Preventive maintenance before the holidays", text(row(list[0].getView(), R.id.recycler, 0), R.id.tv_content));
        click(row(list[0].getView(), R.id.recycler, 0).findViewById(R.id.rr_content));
        ImageTextDetailActivity article = open(ImageTextDetailActivity.class, started(ImageTextDetailActivity.class));
        Object share = shadowOf(web(article)).getJavascriptInterface("Android");
        java.lang.reflect.Method toWeChat = share.getClass().getDeclaredMethod("app_shareArticleToWeChat", Object.class);
        toWeChat.setAccessible(true);
        // The page calls the bridge on the web view's own thread
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> toWeChat.invoke(share, "{}")).get();
        // Idling the main looper runs the work the bridge call posted, so the share popup is
        // showing before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.share_wechat));
        assertTrue(!popup.isShowing());
        // The right-hand title button is tapped before the row's checkbox is ticked; delete_all
        // and the positive button of the confirm dialog then remove that row.
        click(favorites.findViewById(R.id.tv_right));
        ((CheckBox) row(list[0].getView(), R.id.recycler, 0).findViewById(R.id.cb_select)).setChecked(true);
        click(list[0].getView().findViewById(R.id.delete_all));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(list[0].getView(), R.id.recycler) == 1);
        // P1 appearing in msr_unfavored shows the deletion reached the Store.
        assertTrue(Store.first("msr_unfavored", u -> "P1".equals(Store.str(u, "id"))) != null);
    }
}
