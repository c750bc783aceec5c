/*
 * Shows a list of failure types fetched from the server and returns the one the user taps to the
 * calling screen. onCreate saves the launching intent, wires the recycler view to the adapter,
 * starts the request and installs a click listener. When the list arrives, the entry whose failure
 * name matches the intent's selectItemName extra is marked checked. A tap sends back the chosen
 * name and description, together with the selectItemPosition extra from the launching intent,
 * under result code 99, and then finishes the activity.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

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
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.BadTypeVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadPartTypeListActivity extends RecyclerActivity
{

    private TextView titleView;
    /**
     * Must match the adapter's data, because clicks index into this list by position; both are
     * assigned together in showBadTypes.
     */
    private List<BadTypeVO> badTypeList = new ArrayList<>();
    /**
     * The launching intent, saved in onCreate and read again when the reply arrives to find the
     * preselected name.
     */
    private Intent intent;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_bad_type;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter()
    {
        return new BadTypeAdapter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        initViews();
        loadBadTypes();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                badTypeList.get(position).setChecked(true);
                // This local intent is the result sent back, separate from the intent field that
                // holds the launching intent.
                Intent intent = new Intent();
                intent.putExtra("selectItemName", badTypeList.get(position).getFailureName());
                intent.putExtra("selectItemDesc", badTypeList.get(position).getFailureDesc());
                // The position is copied unchanged from the launching intent, 0 if absent, so the
                // caller can tell which of its rows the choice belongs to.
                intent.putExtra("selectItemPosition", getIntent().getIntExtra("selectItemPosition", 0));
                BadPartTypeListActivity.this.setResult(99, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position)
            {
            }
        });
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.failure_code);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void loadBadTypes()
    {
        new LoadingResultHandler<List<BadTypeVO>, ReturnMessageVO<List<BadTypeVO>>>(this, getString(R.string.str_loading_data))
        {
            @Override
            protected void onSuccess(List<BadTypeVO> data) throws Exception
            {
                showBadTypes(data);
            }

            protected void showBadTypes(List<BadTypeVO> data) throws Exception
            {
                // Null or empty data keeps the previous list, initially an empty one, and the
                // adapter is still refreshed with it below.
                if (data != null && data.size() != 0)
                {
                    badTypeList = data;
                    // Mark the previously selected failure type, if one was passed in
                    if (intent != null && StringUtils.isNotEmpty(intent.getStringExtra("selectItemName")))
                    {
                        for (BadTypeVO badTypeVO : badTypeList)
                        {
                            // Every entry is reset here, so only names equal to selectItemName end
                            // up checked. Without that extra, entries keep their parsed checked
                            // state.
                            if (intent.getStringExtra("selectItemName").equals(badTypeVO.getFailureName()))
                            {
                                badTypeVO.setChecked(true);
                            }
                            else
                            {
                                badTypeVO.setChecked(false);
                            }
                        }
                    }

                }
                adapter.setData(badTypeList);
            }

            @Override
            protected ReturnMessageVO<List<BadTypeVO>> parseBody(String bodyStr) throws IOException
            {
                return new Gson().fromJson(bodyStr,
                        new TypeToken<ReturnMessageVO<List<BadTypeVO>>>()
                        {
                        }.getType());
            }

            @Override
            public ReturnMessageVO<List<BadTypeVO>> call() throws Exception
            {

                // The request carries the SPM session id, a fixed source code and a language
                // value; no user id is sent.
                Map<String, String> map = new HashMap<>();
                map.put("sourceCode", "ISUPPORT_APP");
                map.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                map.put("language", AppUtils.getHttpLanguage("OLD__HTTP_LANGUAGE"));

                return (ReturnMessageVO) parseBody(PartsApi.getInstance().getBadTypes(BadPartTypeListActivity.this, map));
            }

        }.execute();
    }

}
