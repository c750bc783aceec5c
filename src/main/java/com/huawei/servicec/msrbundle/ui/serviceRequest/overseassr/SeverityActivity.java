/*
 * Shows the severity levels for one customer and returns the tapped one to the caller. The
 * customer id arrives in the CUSTOMERID extra that createIntent sets. loadSeverities runs a
 * NetworkResultHandler whose call fetches the response text through CacheHolder and parses it with
 * Gson into a ReturnMessageVO holding a list of SeveityVO. Its onSuccess casts the result to a
 * list for the adapter. The list is not paged, and loadData simply reloads it.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.SeveityVO;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class SeverityActivity extends SwipeRecyclerActivity {

    private String customerId;

    /**
     * The id goes under CUSTOMERID, the key onCreate reads back.
     */
    public static Intent createIntent(Context context, String customerId) {
        Intent intent = new Intent(context, SeverityActivity.class);
        intent.putExtra("CUSTOMERID", customerId);
        return intent;
    }

    /**
     * Each call builds and runs a new handler. Both call and parseBody go through parseSeverities,
     * so the same Gson type is used on either path. The progress animation turns on after the base
     * onStart and off after the base onFinish.
     */
    private void loadSeverities() {
        new NetworkResultHandler(this) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                showSeverities((List) result);
            }

            protected void showSeverities(List<SeveityVO> result) throws Exception {
                adapter.setData(result);
            }

            public ReturnMessageVO<List<SeveityVO>> fetchSeverities() throws Exception {
                final String responseBody = CacheHolder.getInstance()
                        .getSeverityList(SeverityActivity.this, customerId);
                return parseSeverities(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchSeverities();
            }

            protected ReturnMessageVO<List<SeveityVO>> parseSeverities(String body) throws IOException {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // SeveityVO objects inside the message rather than untyped maps.
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<SeveityVO>>>() {}.getType());
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseSeverities(body);
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                setProgressAnimating(true);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setProgressAnimating(false);
            }
        }.execute();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_severity;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new SeverityAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // customerId has to be read before loadSeverities, because the fetch passes it to
        // CacheHolder. A missing extra leaves it null.
        customerId = getIntent().getStringExtra("CUSTOMERID");
        loadSeverities();
        setTitle(getString(R.string.overseas_severity));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SeverityActivity.this, OverseasCreateSrActivity.class);
                intent.putExtra("item_data", (Serializable) adapter.getItem(position));
                // Returns the tapped SeveityVO under item_data with result code 99 and closes.
                setResult(99, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void loadMore() {

    }

    /**
     * Paging is switched off and loadMore does nothing, because one request delivers the whole
     * list.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void loadData() {
        loadSeverities();
    }

    class SeverityViewHolder extends RecyclerView.ViewHolder {

        TextView severityNameView;

        public SeverityViewHolder(View itemView) {
            super(itemView);
            severityNameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bindSeverity(SeveityVO severity) {
            severityNameView.setText(severity.getServerityName());
        }
    }

    class SeverityAdapter extends BaseRecyclerAdapter {

        public SeverityAdapter() {
            super();
        }

        public SeverityViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_severity, parent, false);
            return new SeverityViewHolder(view);
        }

        /**
         * Runs the base binding first, then sets the row label from getServerityName. The
         * overridden create and bind methods route here with a cast that relies on createHolder.
         */
        public void bindHolder(SeverityViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SeveityVO item = (SeveityVO) getItem(position);
            holder.bindSeverity(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SeverityViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

}
