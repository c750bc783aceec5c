/*
 * Shows the member privilege rules as HTML in the web view inherited from WebActivity. onCreate
 * sets the title and calls loadPrivilegeRules, whose NetworkResultHandler overrides call to run
 * request. request fetches a JSON string from AddressService, and parseBody hands it to parseJson
 * for Gson decoding into a ReturnMessageVO of PrivilegeRuleVO. onSuccess passes the data it
 * receives to showRules, which renders it.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.PrivilegeRuleVO;

import java.io.IOException;

/**
 * Member privilege rules page
 */
public class PrivilegeRulesActivity extends WebActivity {

    /**
     * create Intent
     *
     * @param context context
     * @return Intent
     */
    public static Intent createIntent(Context context) {
        // The intent carries no extras, because the page's only request needs nothing but the
        // activity as context.
        return new Intent(context, PrivilegeRulesActivity.class);
    }

    protected void loadPrivilegeRules() {
        new NetworkResultHandler(this) {

            public ReturnMessageVO<PrivilegeRuleVO> request() throws Exception {
                // The cast is unchecked: parseBody is declared to return HttpResultVO, and the
                // concrete generic type is fixed by the TypeToken in parseJson.
                return (ReturnMessageVO<PrivilegeRuleVO>) parseBody(
                        AddressService.getInstance().getPrivilegeRules(PrivilegeRulesActivity.this));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            protected ReturnMessageVO<PrivilegeRuleVO> parseJson(String json) throws IOException {
                // The anonymous TypeToken subclass keeps the PrivilegeRuleVO type argument at
                // runtime, so Gson builds a rule object for the payload instead of a generic map.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<PrivilegeRuleVO>>() {
                }.getType());
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseJson(json);
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The cast expects the object passed in to be the rule itself, not the
                // ReturnMessageVO wrapper that request returns.
                showRules((PrivilegeRuleVO) data);
            }

            protected void showRules(PrivilegeRuleVO rule) throws Exception {
                // A null rule or empty rule content leaves the web view as it is.
                if (rule != null && !TextUtils.isEmpty(rule.getRuleContent())) {
                    // The UTF-8 encoding lets non-ASCII rule text render. The content is read
                    // as plain text, not as base64 or URL-encoded data.
                    webView.loadDataWithBaseURL(null, rule.getRuleContent(), "text/html", "UTF-8", null);
                }
            }

        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.member_rule);
        // Runs after the title lookup, so the page is titled before any result can arrive.
        loadPrivilegeRules();
    }
}
