/*
 * One date-range tab of the request history search: it queries the request list for the keyword
 * box's current text within its tab's date range and shows the results. loadData is the single
 * fetch path, used on view creation, pull-to-refresh, a search from the host, and one load-more;
 * each fetch replaces the adapter's items. The keyword is read from the host FilterRequestActivity
 * at fetch time and kept in a static field shared by every instance.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.QuerySRVO;
import com.huawei.servicec.partsbundle.vo.QuerySrsVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterRequestFragment extends SwipeRecyclerFragment {

    /**
     * Static, so every tab instance sees the last keyword any of them used.
     */
    private static String lastKeyword = "";

    private String accountType;
    private List<QuerySRVO> items = new ArrayList<>();
    private String srType;
    private boolean loaded = false;
    private int refreshIndex;
    private FilterRequestAdapter listAdapter;

    /**
     * Outside FilterRequestActivity the keyword is an empty string; inside it, it is the box's
     * trimmed text, which also overwrites lastKeyword.
     */
    private String getSearchKeyword() {
        String keyword = "";
        if (getActivity() instanceof FilterRequestActivity) {
            lastKeyword = ((FilterRequestActivity) getActivity()).onTabsSetup();
            keyword = lastKeyword;
        }
        return keyword;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createListAdapter();
    }


    /**
     * Skipped while a fetch is running, so a search during a refresh is dropped rather than
     * queued. The adapter gets the keyword argument directly, while the request itself reads the
     * box through getSearchKeyword.
     */
    public void search(String keyword) {
        if (!isRefreshing()) {
            lastKeyword = keyword;
            listAdapter.setKeyword(keyword);
            items.clear();
            loadData();
        }
    }

    @Override
    protected void loadMore() {
        // The loaded flag lets load-more trigger a single extra fetch until the next refresh
        // resets it.
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    protected void onRefreshRequested() {
        items.clear();
        loaded = false;
        loadData();
    }


    protected FilterRequestAdapter createListAdapter() {
        // Role level "1" maps to the main account type, any other value to the child account type.
        final String roleLevel = MyPlatform.getInstance().getRoleLevel();
        if ("1".equals(roleLevel)) {
            accountType = "main_account";
        } else {
            accountType = "child_account";
        }
        listAdapter = new FilterRequestAdapter(accountType).withActivity(getActivity(), false);
        listAdapter.setFilterName(getResources().getString(R.string.consign));
        return listAdapter;
    }

    protected void loadData() {
        new NetworkResultHandler(getActivity()) {
            public ReturnMessageVO<List<QuerySrsVo>> fetchData() throws Exception {
                HashMap params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userID", MyPlatform.getInstance().getUserID());
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("itemOrIncidentNum", getSearchKeyword());
                // The tab position picks the date range by enum order, so refreshIndex must stay
                // below the number of FilterDateType values or this throws.
                params.put("lastDate", SystemConstant.FilterDateType.values()[refreshIndex].name());
                params.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                return parseResponse(PartsApi.getInstance().querySrList(FilterRequestFragment.this.getActivity(), params));
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();

                setRefreshing(true);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // The handler passes a list here; it replaces the adapter's items wholesale rather
                // than appending.
                onItemsLoaded((List) result);
            }

            protected void onItemsLoaded(List<QuerySrsVo> result) throws Exception {
                listAdapter.setItems(result);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();

                setRefreshing(false);
            }

            @Override
            protected HttpResultVO parseBody(String jsonStr) throws IOException {
                return parseResponse(jsonStr);
            }

            protected ReturnMessageVO<List<QuerySrsVo>> parseResponse(String jsonStr) throws IOException {
                // The TypeToken subclass keeps the generic type, so Gson builds QuerySrsVo objects
                // inside the message.
                return new Gson().fromJson(jsonStr, new TypeToken<ReturnMessageVO<List<QuerySrsVo>>>() {

                }.getType());
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        srType = args.getString("srType");
        // Both values come from the Bundle built in the host's createPageItems; refreshIndex reads
        // as 0 if missing.
        refreshIndex = args.getInt("refreshIndex");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), DividerItemDecoration.VERTICAL, R.drawable.divider_mileage));

        // get data
        loadData();
        // Message shown when a fetch returns no rows.
        setEmptyText(getString(R.string.no_search_result));
    }


}
