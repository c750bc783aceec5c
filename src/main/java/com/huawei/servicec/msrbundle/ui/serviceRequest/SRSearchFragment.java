/*
 * Shows one paged list of service requests for a single tab, fetched with the shared search
 * keyword, this tab's status code and the searchType argument. A fetch starts in onCreate, on a
 * refresh, on loadMore and on each new keyword. Results have known English status names replaced
 * by localized strings, are appended to srList and handed to the adapter. The loading flag stops
 * overlapping loadMore calls, and pendingRefresh holds a keyword change that arrives during a
 * refresh until onFinish runs it.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.GetSRListReturnVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SRSearchFragment extends SwipeRecyclerFragment {
    /**
     * Next page to request, counted from 1; every refresh resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Accumulates every page fetched since the last refresh; the adapter is always given this
     * whole list.
     */
    private List<GetSRListReturnVO> srList = new ArrayList<GetSRListReturnVO>();
    private String[] dateItems;
    /**
     * Static, so one keyword is shared by every instance of this fragment and each tab fetches
     * with the same value.
     */
    private static String searchKeyword;
    private String srType;
    private boolean loading = false;
    private String searchType;
    private boolean pendingRefresh = false;


    /**
     * Maps this tab's srType to a status code by its position in search_date_items: the first
     * entry gives "3", the second "4", the third "5", and anything else an empty string. For
     * example, a tab created from the third array string fetches with "5".
     */
    private String getStatusCode() {
        String statusCode = "";
        if (srType.equals(dateItems[0])) {
            statusCode = "3";
        } else if (srType.equals(dateItems[1])) {
            statusCode = "4";
        } else if (srType.equals(dateItems[2])) {
            statusCode = "5";
        }
        return statusCode;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return buildAdapter();
    }

    /**
     * While this tab is refreshing, the keyword is stored and the reload waits until the load finishes.
     */
    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
        // Several keyword changes during one load collapse into a single reload, and that reload
        // reads whichever keyword was stored last.
        if (!this.isRefreshing()) {
            onRefreshRequested();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    protected void loadMore() {
        // Ignored while a fetch started here is in flight; onFinish clears the flag after both
        // success and failure.
        if(!loading){
            loading = true;
            loadSrList();
        }
    }

    @Override
    protected void onRefreshRequested() {
        // Clearing the list and resetting pageNo first makes the fetched page replace the shown
        // rows instead of extending them; loading is cleared so loadMore works again afterwards.
        srList.clear();
        pageNo = 1;
        loading = false;
        loadSrList();
    }
    protected SRListAdapter buildAdapter() {
        return new SRListAdapter().configure(getActivity(),false);
    }

    public void loadSrList() {
        new NetworkResultHandler(getActivity()) {
            // The TypeToken keeps the generic element type, so Gson builds GetSRListReturnVO
            // objects inside the ReturnMessageVO.
            protected ReturnMessageVO<List<GetSRListReturnVO>> parseReturnMessage(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<List<GetSRListReturnVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object content) throws Exception {
                processList((List<GetSRListReturnVO>) content);
            }

            protected void processList(List<GetSRListReturnVO> srs) throws Exception {
                // A null or empty page adds nothing and leaves pageNo unchanged, but the adapter
                // is still given srList; after a refresh that returns nothing, the list shows as
                // empty.
                if (srs != null && srs.size() > 0) {
                    for (int i = 0; i < srs.size(); i++) {
                        // Status names not listed here, including null, keep their server value;
                        // RESOLVED and RESOLVE both map to the same string.
                        if ("PROCESS".equals(srs.get(i).getStatusName())) {
                            srs.get(i).setStatusName(getString(R.string.sr_sta_name_hw_hand));
                        } else if ("CONFIRM SOLUTION".equals(srs.get(i).getStatusName())) {
                            srs.get(i).setStatusName(getString(R.string.sr_sta_name_confirm));
                        } else if ("CANCELLED".equals(srs.get(i).getStatusName())) {
                            srs.get(i).setStatusName(getString(R.string.sr_sta_name_cancel));
                        } else if ("CLOSED".equals(srs.get(i).getStatusName())) {
                            srs.get(i).setStatusName(getString(R.string.sr_sta_name_closed));
                        } else if ("SUSPEND".equals(srs.get(i).getStatusName())) {
                            srs.get(i).setStatusName(getString(R.string.sr_sta_name_handuped));
                        } else if ("RESOLVED".equals(srs.get(i).getStatusName()) || "RESOLVE".equals(srs.get(i).getStatusName())) {
                            srs.get(i).setStatusName(getString(R.string.sr_sta_name_resolved));
                        }
                    }
                    srList.addAll(srs);
                    // pageNo rises by one per non-empty page; for example, after two pages of rows
                    // it is 3.
                    if(srs.size() > 0){
                        pageNo++;
                    }
                }
                ((SRListAdapter) adapter).setItems(srList);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseReturnMessage(body);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // Runs after success or failure, re-enabling loadMore and running any deferred keyword reload.
                setRefreshing(false);
                loading = false;
                // The deferred reload starts only after loading and refreshing are cleared, and
                // its own onStart marks the tab as refreshing again.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    onRefreshRequested();
                }
            }

            public ReturnMessageVO<List<GetSRListReturnVO>> fetchResult() throws Exception {
                // Sends the keyword, the status code, the current pageNo as text and a page size
                // of "20"; searchKeyword is read when the request runs, so it carries the latest
                // keyword.
                String res = CacheHolder.getInstance().searchSRList(getActivity(), "ISUPPORT_APP", MyPlatform.getInstance().getUserName(), searchKeyword, getStatusCode(), pageNo + "", "20",searchType);
                return parseReturnMessage(res);
            }

            @Override
            protected void onStart() throws Exception {
                // Refreshing from here until onFinish makes setSearchKeyword defer its reload.
                setRefreshing(true);
            }

            @Override
            public Object call() throws Exception {
                return fetchResult();
            }
        }.execute();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        // These arguments come from the activity's createPageItems; srType must be non-null
        // because getStatusCode calls equals on it.
        srType = bd.getString("srType");
        searchType = bd.getString("searchType","");
        dateItems = getResources().getStringArray(R.array.search_date_items);
        // The first page loads at creation with whatever keyword the shared static field holds at
        // that moment.
        loadSrList();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds a divider between rows and sets the text shown when the list is empty.
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, R.drawable.divider_mileage));
        setEmptyText(getString(R.string.empty_search_sr));
    }
}
