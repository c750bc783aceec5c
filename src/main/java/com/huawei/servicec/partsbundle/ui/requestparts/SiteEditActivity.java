/*
 * Lists the customer's sites from the server page by page, with search, and lets the user add,
 * edit or delete them. loadData runs from onCreate and on each search tap; it resets the row
 * window and the gathered sites list, then loadSites fetches a page, and loadMore widens the
 * window to append the next page. Adding and editing open SiteEdit_Add_Modify_Activity with
 * request code 34, while a delete posts a DEL request and reloads. isModified records whether
 * anything changed and is returned with result code 234 when either back path closes the screen.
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
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.ManageSiteNameRequestVO;
import com.huawei.servicec.partsbundle.vo.SiteVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SiteEditActivity extends SwipeRecyclerActivity implements SiteActionListener {
    private TextView searchTextView;
    private ClearEditText searchEditText;

    /**
     * The row window sent to the server as startRn and endRn for the next request.
     */
    private int startRow, endRow;
    /**
     * Sites gathered across every page loaded since the last loadData; the adapter is handed this
     * list after each load.
     */
    private List<SiteVO> sites = new ArrayList<>();
    private final int PAGE_SIZE = 20;
    private String searchKey = "";

    /**
     * Set after a delete or when the edit screen reports a change, and returned to the caller as
     * isAdd_modify.
     */
    private Boolean isModified = false;

    /**
     * The toolbar back and onBackPressed both finish with result 234 and the flag, so the caller
     * gets it by either route.
     */
    @Override
    protected void onBackClick() {
        Intent intent = new Intent();
        intent.putExtra("isAdd_modify", isModified);
        setResult(234, intent);
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_site;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new SiteListAdapter(this, this);
    }

    @Override
    protected void loadMore() {
        // More rows are requested only when the list holds a full window, meaning the previous
        // page came back full. For example, after a first load of 20 rows the count is 20 >= 20,
        // so the window becomes rows 21 to 40. A short page leaves the count below endRow, and
        // paging stops.
        if (adapter.getItemCount() >= endRow) {
            startRow = endRow + 1;
            endRow = endRow + PAGE_SIZE;
            loadSites();
        }
    }

    @Override
    protected void loadData() {
        startRow = 0;
        endRow = PAGE_SIZE;
        // Cleared before the first page, so handleSites appends to an empty list instead of
        // repeating old results.
        sites.clear();
        searchKey = searchEditText.getText().toString().trim();
        loadSites();
    }

    private void initViews() {
        setTitle(getResources().getString(R.string.str_manage_site_name));

        Button btnEditSite = (Button) findViewById(R.id.btn_edit_site);
        btnEditSite.setText(getResources().getString(R.string.str_add_site_name));
        btnEditSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SiteEditActivity.this, SiteEdit_Add_Modify_Activity.class);
                // Request code 34 routes the child's result to onActivityResult, which reloads the
                // list if the child reports a change.
                startActivityForResult(intent, 34);
            }
        });

        searchEditText = (ClearEditText) findViewById(R.id.search_key);
        searchTextView = (TextView) findViewById(R.id.search_text);
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search tap restarts from the first page with the current text.
                loadData();
            }
        });

    }

    private void loadSites() {
        new NetworkResultHandler(this) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleSites((List<SiteVO>) result);
            }

            protected void handleSites(List<SiteVO> sites) throws Exception {
                // A null or empty result keeps the adapter showing what sites already held.
                if (sites == null || sites.isEmpty()) {
                    adapter.setData(SiteEditActivity.this.sites);
                    return;
                }

                // Appends rather than replaces, because loadMore depends on the list growing page
                // by page.
                SiteEditActivity.this.sites.addAll(sites);
                adapter.setData(SiteEditActivity.this.sites);
            }

            @Override
            protected HttpResultVO parseBody(String response) throws IOException {
                return parseSites(response);
            }

            protected ReturnMessageVO<List<SiteVO>> parseSites(String response) throws IOException {

                // The TypeToken keeps the full generic type, so Gson builds SiteVO objects inside
                // the list instead of generic maps.
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<List<SiteVO>>>() {
                }.getType());
            }

            @Override
            protected void onStart() throws Exception {
                // Search is disabled while a request runs, so a second tap cannot start an
                // overlapping load; onFinish turns it back on.
                setProgressAnimating(true);
                searchTextView.setEnabled(false);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setProgressAnimating(false);
                searchTextView.setEnabled(true);

            }

            public ReturnMessageVO<List<SiteVO>> fetchSites() throws Exception {
                // Sends the language code US for English and ZHS otherwise.
                String language = AppPreferences.getInstance().isEnglish() ? "US" : "ZHS";
                HashMap<String, Object> params = new HashMap<>();
                params.put("language", language);
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("customerId", MyPlatform.getInstance().getCustomerId());
                params.put("startRn", startRow);
                params.put("endRn", endRow);
                // The search text is captured when loading restarts from the first page, so text
                // edited after tapping search does not apply to later pages.
                params.put("searchKey", searchKey);
                return parseSites(PartsApi.getInstance().getSiteList(SiteEditActivity.this, params));
            }

            @Override
            public Object call() throws Exception {
                return fetchSites();
            }
        }.execute();

    }

    /**
     * Sends the whole site record with action type DEL to the same manage endpoint used for add
     * and edit. On success it marks the list modified and reloads from the first page, so sites is
     * rebuilt from the server rather than edited in place.
     */
    private void deleteSite(final SiteVO site, final int pos) {
        new LoadingResultHandler(this, getString(R.string.str_loading_data)) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleDeleted((List<String>) result);
            }

            protected void handleDeleted(List<String> sites) throws Exception {
                isModified = true;
                loadData();
            }

            @Override
            protected HttpResultVO parseBody(String response) throws IOException {
                return parseStrings(response);
            }

            protected ReturnMessageVO<List<String>> parseStrings(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<List<String>>>() {
                }.getType());
            }

            public ReturnMessageVO<List<String>> deleteSite() throws Exception {
                ManageSiteNameRequestVO params = new ManageSiteNameRequestVO();
                params.setLanguage(AppPreferences.getInstance().isEnglish() ? "US" : "ZHS");
                params.setSourceCode("app-icaremobile");
                params.setSessionID(MyPlatform.getInstance().getSpmSessionID());
                params.setCustomerId(site.getCustomerId());
                params.setSiteName(site.getSiteName());
                params.setCountryCode(site.getCountryCode());
                params.setProvinceId(site.getProvinceId());
                params.setCityId(site.getCityId());
                params.setDistrictId(site.getDistrictId());
                params.setAddress(site.getAddresslov());
                params.setPrimaryFlag(site.getPrimaryFlag());
                params.setSiteId(site.getSiteId());
                params.setActionType("DEL");
                params.setUserId(MyPlatform.getInstance().getUserID());
                params.setRespId(MyPlatform.getInstance().getRespId());
                params.setRespAppId(MyPlatform.getInstance().getRespApplId());

                return parseStrings(PartsApi.getInstance().manageSiteName(SiteEditActivity.this, params));
            }

            @Override
            public Object call() throws Exception {
                return deleteSite();
            }
        }.execute();
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isAdd_modify", isModified);
        setResult(234, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child result changes nothing and is not read.
        if (resultCode == RESULT_CANCELED)
            return;

        switch (requestCode) {
            case 34:
                if (data != null) {
                    // The edit screen sends isAdd_modify true after a save and false when closed
                    // by its back button, and only true triggers a reload.
                    isModified = data.getBooleanExtra("isAdd_modify", false);
                    if (isModified)
                        loadData();
                }
                break;
        }
    }

    @Override
    public void onDeleteSite(SiteVO sites, int index) {
        deleteSite(sites, index);

    }

    @Override
    public void onEditSite(SiteVO site, int index) {
        Intent intent = new Intent(SiteEditActivity.this, SiteEdit_Add_Modify_Activity.class);
        // Passing the site opens the child in edit mode; the add button sends no site, so the
        // child starts in add mode.
        intent.putExtra("site", site);
        startActivityForResult(intent, 34);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before loadData, because loadData reads searchEditText.
        initViews();
        loadData();
    }
}
