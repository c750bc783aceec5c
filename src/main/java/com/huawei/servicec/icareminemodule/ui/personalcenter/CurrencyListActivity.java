/*
 * Shows the user's coin balance and a paged list of coin records, with refresh and load-more
 * driven by SwipeRecyclerActivity. loadData empties the list and resets both page counters, and
 * loadMore asks for the page after the last one that loaded. loadCurrencyList copies requestPage
 * into the handler when the handler is created. On success it moves pageIndex to that page,
 * appends the records to currencyList, hands the whole accumulated list to the adapter and
 * replaces the balance with the server's count.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.RiseNumberTextView;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.ui.personalcenter.adapter.CurrencyListAdapter;
import com.huawei.servicec.icareminemodule.vo.CurrencyListVO;
import com.huawei.servicec.icareminemodule.vo.ItemCurrencyVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurrencyListActivity extends SwipeRecyclerActivity {

    private String TAG = "CurrencyListActivity";

    /**
     * This view first animates from the intent's currencyAmount and is later overwritten with the
     * count text from the server.
     */
    private RiseNumberTextView coinNumText;

    private String totalCount;

    /**
     * pageIndex is the last page that loaded, and requestPage is the page the next request asks
     * for. For example, after page 1, loadMore asks for 2. If that request fails, pageIndex stays
     * 1, so the next loadMore asks for 2 again.
     */
    private int pageIndex = 1;
    private int requestPage = 1;
    /**
     * Records accumulate here across pages. The adapter always receives this whole list.
     */
    private List<ItemCurrencyVO> currencyList = new ArrayList<>();

    private void loadCurrencyList() {

        new NetworkResultHandler<CurrencyListVO, ReturnMessageVO<CurrencyListVO>>(this) {

            // The page is captured at construction, so a later change to requestPage cannot alter
            // the request in flight.
            private final int page = requestPage;

            @Override
            protected ReturnMessageVO<CurrencyListVO> parseBody(String response) throws IOException {
                ReturnMessageVO<CurrencyListVO> returnMessageVO = new Gson().fromJson(response, new TypeToken<ReturnMessageVO<CurrencyListVO>>() {
                }.getType());
                return returnMessageVO;
            }

            @Override
            protected void onSuccess(CurrencyListVO currencyListVO) throws Exception {
                // A null payload leaves the list and both counters unchanged.
                if (currencyListVO != null) {

                    pageIndex = page;
                    currencyList.addAll(currencyListVO.getiCursList());

                    ((CurrencyListAdapter) adapter).setItems(currencyList);

                    totalCount = currencyListVO.getiCursCount();
                    // The server's count text replaces the number shown by the start animation.
                    coinNumText.setText(totalCount);
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // The progress animation stays on from before the request until onFinish.
                setProgressAnimating(true);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setProgressAnimating(false);
            }

            @Override
            public ReturnMessageVO<CurrencyListVO> call() throws Exception {
                HashMap<String, String> requestMap = new HashMap<>();
                requestMap.put("sourceCode", "ISUPPORT_APP");
                requestMap.put("userName", MyPlatform.getInstance().getUserName());
                requestMap.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));
                requestMap.put("curPage", String.valueOf(page));
                // Every request asks for 10 records per page.
                requestMap.put("pageSize", "10");

                AddressService addressService = AddressService.getInstance();
                String responStr = addressService.queryCurrencyList(CurrencyListActivity.this, requestMap);

                return parseBody(responStr);
            }

        }.execute();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_currency_list;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createCurrencyAdapter();
    }

    @Override
    protected void loadMore() {
        // The request asks for the next page; pageIndex advances only once that page arrives.
        requestPage = pageIndex + 1;
        loadCurrencyList();
    }

    @Override
    protected void loadData() {
        // The list is emptied before the request is sent, but the adapter keeps its old items
        // until the new page arrives and setItems replaces them.
        currencyList.clear();
        pageIndex = 1;
        requestPage = 1;
        loadCurrencyList();
    }

    protected CurrencyListAdapter createCurrencyAdapter() {
        return new CurrencyListAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.mine_coin_info);

        coinNumText = (RiseNumberTextView) findViewById(R.id.tv_coin_num);
        // A missing extra animates from 0, and the animation lasts 1000 ms.
        coinNumText.setNumber(getIntent().getIntExtra("currencyAmount", 0))
                .setDuration(1000L)
                .start(true);

        TextView rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setEnabled(true);
        rightText.setText(getResources().getString(R.string.rules));
        rightText.setTextColor(getResources().getColor(R.color.white));

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        loadData();
    }

    /**
     * Opens the privilege rules screen. Its View parameter matches the signature of a layout
     * onClick handler.
     */
    public void rightClick(View v) {
        startActivity(PrivilegeRulesActivity.createIntent(this));
    }
}
