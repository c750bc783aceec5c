package com.huawei.hae.mcloud.rt.bundle;

import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.utils.SPUtils;

import org.json.JSONObject;

import java.util.Map;

/** "ToolBundle": the SSO cookie that lets a web page share the logged-in session. */
public class ToolBundleProvider extends BaseServiceProvider {
    /** The cookie for url, or null when nobody is logged in. */
    public String getSSOCookie(String url) throws Exception {
        Map<String, String> result = LoginBundleProvider.post("/sso/cookie",
                new JSONObject().put("url", url).put(LoginBundleProvider.SESSION, SPUtils.get(LoginBundleProvider.context(), LoginBundleProvider.SESSION, "")));
        return "200".equals(result.get("code")) ? new JSONObject(result.get("msg")).getString("cookie") : null;
    }
}
