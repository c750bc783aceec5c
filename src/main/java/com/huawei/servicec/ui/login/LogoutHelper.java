/*
 * Logs the current user out and wipes local session state. It copies the user ID and resp ID into
 * a LoginVO, sends the server logout on a background thread and asks the platform login service to
 * log out with a result callback and an MBus callback. It then clears the stored user data, the
 * chat token and connected-number collections, the database session, the shopping cart and the
 * banner and image-text caches. Last, it records a statistics event.
 */
package com.huawei.servicec.ui.login;

import android.os.RemoteException;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.greendao.DatabaseManager;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.servicec.AppContext;
import com.huawei.servicec.LoginService;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.partsbundle.ui.requestparts.ShoppingCartHelper;
import com.huawei.servicec.ui.banner.BannerCache;
import com.huawei.servicec.ui.home.adapter.ImageTextCache;
import com.huawei.servicec.ui.login.vo.LoginVO;

import java.util.Map;

public class LogoutHelper {
    public static void logout() {
        // The IDs are copied here, before clearDate runs further down, so the background request
        // still carries them after local data is wiped.
        final LoginVO loginVO = new LoginVO();
        loginVO.setUserID(MyPlatform.getInstance().getUserID());
        loginVO.setRespID(MyPlatform.getInstance().getRespId());
        // MBus refuses synchronous calls on the main thread, so the log call runs on its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiProvider.getMemberApi().logout(AppContext.getInstance(), loginVO);
            }
        }).start();
        // Neither callback acts on the result, so the local cleanup below goes ahead whether or
        // not the platform logout succeeds.
        LoginService.LoginServiceImpl.getInstance().logout(new Callback() {
            public void onLogoutResult(boolean result, Void ret) {

            }

            @Override
            public void callResult(boolean result, Object ret) {
                onLogoutResult(result, (Void) ret);
            }
        }, false, new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults results) throws RemoteException {
                Map ret = (Map) results.getResults()[0];
            }
        });

        if(!"mtc".equals("offical")){
            // The login user name is read before clearDate runs, so the stored record that gets
            // deleted belongs to the account being logged out.
            UserDateHelper.delete(MyPlatform.getInstance().getLoginUserName());
            MyPlatform.getInstance().clearDate();
        }
        // These static chat collections may be null if they were never created. They are cleared
        // in place rather than replaced, so any other holder of the same objects also sees them
        // empty.
        if(ChatActivity.tokenIdMap != null){
            ChatActivity.tokenIdMap.clear();
        }
        if (ChatActivity.connectedSrNumbers != null){
            ChatActivity.connectedSrNumbers.clear();
        }
        // The database session, cart and content caches are reset so that none of this user's data
        // carries over to the next login in the same process.
        DatabaseManager.closeSession();
        ShoppingCartHelper.clearCart();
        BannerCache.clearBanners();
        ImageTextCache.clearAll();
        StatisticsUtils.recordLabelEvent(AppUtils.getAppContext(), "grzx_zx", "点击注销");
    }
}
