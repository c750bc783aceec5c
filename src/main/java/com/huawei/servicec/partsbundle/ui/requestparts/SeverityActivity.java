/*
 * Shows a selectable list of severity levels fetched from the parts service and returns the picked
 * one to the caller. onCreate stores the launching intent and builds the list on the shared site
 * layout. It then starts loadData, whose network handler sends session and user parameters, parses
 * the JSON reply with Gson and hands the list to showSeverities. That method either shows the
 * empty view, or preselects an entry and binds the list. Tapping a row finishes the activity with
 * result code 34 and the row's name, type and parameter as extras.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRefreshActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.SeverityVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SeverityActivity extends SwipeRefreshActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView backView;
    private TextView emptyView;
    /**
     * Captured in onCreate before loadData is called, so showSeverities can read the preselection
     * extra appConfigureName from it.
     */
    private Intent requestIntent;
    /**
     * Starts empty so the adapter can be bound before any data arrives. showSeverities replaces
     * this reference with the fetched list, and the item click listener indexes whichever list is
     * current.
     */
    private List<SeverityVO> severities = new ArrayList<>();
    private RecyclerView recyclerView;
    private SeverityAdapter severityAdapter;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backView = (TextView) findViewById(R.id.tv_back);
        titleView.setText(R.string.str_severity);
        backView.setOnClickListener(this);
        // 复用站点页面布局，隐藏其中的编辑按钮
        findViewById(R.id.btn_edit_site).setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.defaultEmptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        severityAdapter = new SeverityAdapter();
        recyclerView.setAdapter(severityAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_site;
    }

    @Override
    protected void loadData() {
        NetworkResultHandler handler = new NetworkResultHandler(this, false) {
            // Gson needs the TypeToken to keep the nested generic type; a plain class literal
            // would leave the inner list elements untyped.
            protected ReturnMessageVO<List<SeverityVO>> parseResult(String responseText) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<List<SeverityVO>>>() {
                }.getType();
                return gson.fromJson(responseText, type);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // The result is cast to a raw List and passed on; showSeverities treats null and
                // empty alike.
                showSeverities((List) result);
            }

            protected void showSeverities(List<SeverityVO> severites) throws Exception {
                // With no data the empty view takes the refresh layout's place, and the adapter
                // keeps whatever it held before.
                if (severites == null || severites.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    severities = severites;
                    // Preselection rule: a non-empty appConfigureName from the caller marks every
                    // severity whose name equals it, which may be none. Otherwise only the first
                    // entry is marked; for example, with no extra and three levels, only index 0
                    // is checked.
                    if (null != requestIntent.getStringExtra("appConfigureName") && !"".equals(requestIntent.getStringExtra("appConfigureName"))) {
                        for (SeverityVO severity : severities) {
                            if (requestIntent.getStringExtra("appConfigureName").equals(severity.getAppConfigureName())) {
                                severity.setChecked(true);
                                severityAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (severities.size() > 0) {
                            severities.get(0).setChecked(true);
                            severityAdapter.notifyDataSetChanged();
                        }
                    }
                    // The adapter gets the list after the checked flags are set, so the first draw
                    // already shows the preselection.
                    severityAdapter.setData(severities);
                }
            }

            @Override
            protected HttpResultVO parseBody(String responseText) throws IOException {
                return parseResult(responseText);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // Stops the progress animation that onPreExecute started.
                setProgressAnimating(false);
            }

            @Override
            public Object call() throws Exception {
                return fetchSeverities();
            }

            // Builds the request: language code US when the app is set to English and ZHS
            // otherwise, a fixed source code, the platform's session, customer, user and
            // responsibility IDs, and configType SEVERITY_LEVEL. The raw response text goes
            // through the same parseResult that parseBody uses.
            public ReturnMessageVO<List<SeverityVO>> fetchSeverities() throws Exception {
                String type = AppPreferences.getInstance().isEnglish() ? "US" : "ZHS";
                Map<String, Object> params = new HashMap<>();
                params.put("currLanguage", type);
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("customerId", MyPlatform.getInstance().getCustomerId());
                params.put("userID", MyPlatform.getInstance().getUserID());
                params.put("respId", MyPlatform.getInstance().getRespId());
                params.put("respApplId", MyPlatform.getInstance().getRespApplId());
                params.put("configType", "SEVERITY_LEVEL");
                return parseResult(PartsApi.getInstance().getSeverities(SeverityActivity.this, params));
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                setProgressAnimating(true);
            }
        };
        handler.execute();

    }

    @Override
    public void onClick(View v) {
        // initViews wires only the back text to this listener.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestIntent = getIntent();
        initViews();
        loadData();
        // Binds the current list, which stays empty until showSeverities replaces it.
        severityAdapter.setData(severities);
        severityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent();
                // Returns the tapped row's fields under the same appConfigureName key the caller
                // uses to request preselection, so reopening the screen marks this choice.
                intent.putExtra("appConfigureName", severities.get(position).getAppConfigureName());
                intent.putExtra("configureType", severities.get(position).getConfigureType());
                intent.putExtra("appConfigureParameter", severities.get(position).getAppConfigureParameter());
                // The caller must match result code 34 rather than RESULT_OK to read these extras.
                setResult(34, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
    }

}
