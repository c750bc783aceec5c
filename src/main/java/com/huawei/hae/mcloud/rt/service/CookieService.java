/*
 * Exposes ICookieService over Binder and answers each call from the process-wide WebView
 * CookieManager, so the cookies saved here are shared with the app's WebViews.
 */
package com.huawei.hae.mcloud.rt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.CookieManager;

import com.huawei.hae.mcloud.runtime.cookie.ICookieService;

/** Keeps the SSO cookies of the bundles in the WebView cookie store. */
public class CookieService extends Service {
    private final ICookieService.Stub mBinder = new ICookieService.Stub() {
        @Override
        public String getSSOCookie(String url) {
            return CookieManager.getInstance().getCookie(url);
        }

        @Override
        public String getSSOCookies(String url) {
            // Returns the same single string as getSSOCookie, with all cookies for the URL joined
            // by semicolons.
            return CookieManager.getInstance().getCookie(url);
        }

        @Override
        public void removeAllSSOCookie() {
            CookieManager.getInstance().removeAllCookies(null);
        }

        @Override
        public void saveSSOCookie(String url, String[] cookies) {
            for (String cookie : cookies) {
                CookieManager.getInstance().setCookie(url, cookie);
            }
            // flush writes the new cookies to persistent storage at once instead of waiting for
            // CookieManager's periodic sync.
            CookieManager.getInstance().flush();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
