/*
 * Shows a server-supplied list of network-number alias choices, marks the one passed in, and hands
 * the tapped item's meaning back to the calling activity as its result. onCreateView sets the
 * title, reads the current choice from the "networkNoAlias" argument, wires the row click, then
 * calls loadData. In loadData, the handler's call runs fetchData, which gets the body from
 * PartsApi and parses it with Gson. onSuccess then passes the list to the adapter. selectedAlias
 * is read before loadData starts, so rows bound after the list arrives can compare against it.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.NetworkNoAliasVO;

import java.io.IOException;
import java.util.List;

/**
 * Fragment whose adapter is always a SiteAdapter, which lets the casts of the inherited adapter
 * field hold.
 */
public class NetworkNoAliasFragment extends RecyclerFragment {
    /**
     * Meaning of the alias chosen before this screen opened, or "" when the argument lacks it. The
     * adapter compares it with each row to decide where the check flag shows.
     */
    private String selectedAlias;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createSiteAdapter();
    }

    protected SiteAdapter createSiteAdapter() {
        return new SiteAdapter();
    }

    public void loadData() {
        new LoadingResultHandler(getContext()) {
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
            // NetworkNoAliasVO elements inside the wrapper instead of untyped maps.
            protected ReturnMessageVO<List<NetworkNoAliasVO>> parseList(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<NetworkNoAliasVO>>>() {
                }.getType());

            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                applyList((List<NetworkNoAliasVO>) result);
            }

            protected void applyList(List<NetworkNoAliasVO> list) throws Exception {
                ((SiteAdapter) adapter).setItems(list);
            }

            // Routes the handler's own body parsing through the same typed deserialization that
            // fetchData uses.
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseList(body);
            }

            public ReturnMessageVO<List<NetworkNoAliasVO>> fetchData() throws Exception {
                String body = PartsApi.getInstance().getNetworkNoAliasList(NetworkNoAliasFragment.this.getContext());
                return parseList(body);
            }

            @Override
            public Object call() throws Exception {
                return fetchData();
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ((BaseActivity) getActivity()).setTitleText(MyPlatform.getInstance().getNetworkNoAlias());
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle. A missing key yields "", which leaves every row unflagged.
        selectedAlias = getArguments().getString("networkNoAlias", "");
        ((SiteAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The result goes under the same "networkNoAlias" key the argument was read from,
                // so the caller can feed it straight back in next time. The activity finishes
                // right after, closing the list.
                intent.putExtra("networkNoAlias", ((NetworkNoAliasVO) ((SiteAdapter) adapter).getItem(position)).getMeaning());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        loadData();
        return root;
    }

    public class SiteAdapter extends BaseRecyclerAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindViewHolder((SiteViewHolder) viewHolder, position);
        }

        public void bindViewHolder(SiteViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            NetworkNoAliasVO item = (NetworkNoAliasVO) getItem(position);
            viewHolder.content.setText(item.getMeaning());
            // The emptiness check keeps an empty selection from matching a row whose meaning is
            // also empty. For example, with selectedAlias "A" and rows "A" and "B", only the first
            // row shows the flag.
            if (StringUtils.isNotEmpty(selectedAlias) && selectedAlias.equals(item.getMeaning())) {
                viewHolder.flag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.flag.setVisibility(View.GONE);
            }
            // Hides the separator only under the last row. With three items, positions 0 and 1
            // show it and position 2 hides it.
            if (position != getItemCount() - 1) {
                viewHolder.line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSiteViewHolder(parent, viewType);
        }

        public SiteViewHolder createSiteViewHolder(ViewGroup parent, int viewType) {
            SiteViewHolder holder = new SiteViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.site_item, parent, false));
            return holder;
        }

        public class SiteViewHolder extends RecyclerView.ViewHolder {
            TextView content;
            ImageView flag;
            View line;

            public SiteViewHolder(View itemView) {
                super(itemView);
                content = (TextView) itemView.findViewById(R.id.content);
                flag = (ImageView) itemView.findViewById(R.id.flag);
                line = itemView.findViewById(R.id.line);
            }
        }

    }
}
