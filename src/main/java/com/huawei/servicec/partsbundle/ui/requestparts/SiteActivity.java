/*
 * Lists sites page by page from the parts service, with a search box, so the caller can pick one;
 * an edit button opens SiteEditActivity. loadData resets the row window and the list, then calls
 * loadSites; loadMore advances the window when the last page was full. loadSites' handler sends
 * the window and search key, parses the reply with Gson, appends each page to sites and marks any
 * site matching the caller's siteName. Picking a row, pressing back or tapping the back text all
 * finish with result code 11443 and a hasCheckData flag.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.SiteVO;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteActivity extends SwipeRecyclerActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView backView;
    /**
     * startRow and endRow form the row window sent as startRn and endRn. loadData sets it and
     * loadMore advances it.
     */
    private int startRow;
    private int endRow;
    private List<SiteVO> sites = new ArrayList<>();
    /**
     * Step by which the window moves: the first request asks for rows 0 to 20, the next for 21 to
     * 40, and so on.
     */
    private final int pageSize = 20;
    /**
     * Taken from the search box in loadData, so loadMore keeps paging with the key of the last
     * search rather than text typed since.
     */
    private String searchKey = "";
    private ClearEditText searchEdit;
    private TextView searchView;
    /**
     * True when a loaded site matches the caller's siteName or a row is tapped; returned to the
     * caller as hasCheckData.
     */
    private boolean hasChecked = false;
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backView = (TextView) findViewById(R.id.tv_back);
        titleView.setText(R.string.str_site_name);
        backView.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_edit_site)).setOnClickListener(this);
        searchEdit = (ClearEditText) findViewById(R.id.search_key);
        searchView = (TextView) findViewById(R.id.search_text);
        // Searching reloads from the first page using the box's current text.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadSites() {
        NetworkResultHandler handler = new NetworkResultHandler(this) {
            protected ReturnMessageVO<List<SiteVO>> parseResult(String responseText) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<List<SiteVO>>>() {
                }.getType();
                return gson.fromJson(responseText, type);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                showSites((List) result);
            }

            protected void showSites(List<SiteVO> sites) throws Exception {
                // An empty page clears the adapter only when nothing has been loaded yet, so
                // reaching the end of the data keeps the rows already shown.
                if (sites == null || sites.isEmpty()) {
                    if (SiteActivity.this.sites.isEmpty()) {
                        adapter.setData(null);
                    }
                } else {
                    if (emptyLayout  != null) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    // Pages accumulate in the activity's list, and the adapter is handed the whole
                    // list each time.
                    SiteActivity.this.sites.addAll(sites);
                    // The match is rechecked over all loaded sites on every page. hasChecked
                    // becomes true once the caller's siteName appears in any page loaded so far,
                    // and is false when no siteName was given.
                    if (null != getIntent().getStringExtra("siteName") && !"".equals(getIntent().getStringExtra("siteName"))) {
                        boolean hasCurrent = false;
                        for (SiteVO site : SiteActivity.this.sites) {
                            if (getIntent().getStringExtra("siteName").equals(site.getSiteName())){
                                site.setChecked(true);
                                hasCurrent = true;
                            }
                        }
                        hasChecked = hasCurrent;
                        if(!hasChecked) {
                        }
                    } else {
                        hasChecked = false;
                    }
                    adapter.setData(SiteActivity.this.sites);
                }
            }

            @Override
            protected HttpResultVO parseBody(String responseText) throws IOException {
                return parseResult(responseText);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setProgressAnimating(false);
                // Re-enables the search text that onPreExecute disabled, so the search text cannot
                // start a second request while one is running.
                searchView.setEnabled(true);
            }

            @Override
            public Object call() throws Exception {
                return fetchSites();
            }

            // Sends language US or ZHS according to the app setting, the session and customer IDs,
            // the current row window and the search key.
            public ReturnMessageVO<List<SiteVO>> fetchSites() throws Exception {
                String type = AppPreferences.getInstance().isEnglish() ? "US" : "ZHS";
                Map<String, Object> params = new HashMap<>();
                params.put("language", type);
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("customerId", MyPlatform.getInstance().getCustomerId());
                params.put("startRn", startRow);
                params.put("endRn",endRow);
                params.put("searchKey",searchKey);
                return parseResult(PartsApi.getInstance().getSites(SiteActivity.this, params));
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                setProgressAnimating(true);
                searchView.setEnabled(false);
            }
        };
        handler.execute();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_site;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new SiteAdapter(this);
    }

    @Override
    protected void loadMore() {
        // Advances only when the adapter holds at least endRow items, meaning the last page came
        // back full. For example, 20 items after the first page move the window to 21..40, while
        // 15 items stop paging.
        if (adapter.getItemCount() >= endRow) {
            startRow = endRow + 1;
            endRow += pageSize;
            loadSites();
        }
    }

    @Override
    protected void loadData() {
        // Resets the window to 0..20 and empties the accumulated list before the request, so the
        // reply replaces the old rows instead of appending to them.
        startRow = 0;
        endRow = pageSize;
        sites.clear();
        searchKey = searchEdit.getText().toString().trim();
        loadSites();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is SiteEditActivity, and the list reloads from the first page only when
        // it reports isAdd_modify.
        if(resultCode != RESULT_CANCELED){
            switch (requestCode){
                case 3:
                    if (data!=null && data.getBooleanExtra("isAdd_modify", false)){
                        loadData();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intentSite = new Intent();
        // Echoes back the caller's own siteName and siteId only when one of the loaded sites
        // matched that name.
        intentSite.putExtra("hasCheckData", hasChecked);
        if(hasChecked){
            intentSite.putExtra("siteName", getIntent().getStringExtra("siteName"));
            intentSite.putExtra("siteId", getIntent().getStringExtra("siteId"));
        }
        setResult(11443, intentSite);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            Intent intentSite = new Intent();
            intentSite.putExtra("hasCheckData", hasChecked);
            if(hasChecked){
                intentSite.putExtra("siteName", getIntent().getStringExtra("siteName"));
                intentSite.putExtra("siteId", getIntent().getStringExtra("siteId"));
            }
            setResult(11443, intentSite);
            finish();
        } else if (id == R.id.btn_edit_site) {
            Intent intent = new Intent(this, SiteEditActivity.class);
            startActivityForResult(intent, 3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The tapped SiteVO is returned whole, together with the caller's itemID passed
                // straight through.
                hasChecked = true;
                Intent intentSite = new Intent();
                intentSite.putExtra("hasCheckData", hasChecked);
                intentSite.putExtra("itemID", getIntent().getStringExtra("itemID"));
                intentSite.putExtra("siteVO", (Serializable) sites.get(position));
                setResult(11443, intentSite);
                finish();
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
    }

}
