/*
 * Lists the packing lists of a service request as selectable rows and reports the user's choice.
 * onViewCreated reads the request number and rmaPrCode from the fragment arguments. loadPlList
 * then fetches the list through PartsApi, parses it with Gson, fills PlListAdapter, sizes the
 * RecyclerView to show at most three rows, and passes the first item to the caller's
 * ValueListener. Tapping a row makes it the only checked item and notifies the PlSelectListener
 * given to setListener. setRectLayout chooses which of two layouts getLayoutId returns.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PlListItemVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class PlListFragment extends RecyclerFragment {

    /**
     * serviceRequestNo and rmaPrCode are filled in onViewCreated and sent with every loadPlList
     * request, so loads need to start after onViewCreated.
     */
    private String serviceRequestNo;
    private String rmaPrCode;
    /**
     * Row-click listener. Rows ignore clicks while it is null.
     */
    private PlSelectListener listener;
    /**
     * Defaults to the rectangular layout. It only affects calls to getLayoutId made after it is
     * set.
     */
    private boolean rectLayout = true;
    private PlListAdapter plListAdapter;

    public void setListener(PlSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Inside the handler, the name listener means this ValueListener parameter, not the
     * PlSelectListener field, because the parameter shadows the field. prNo is sent together with
     * the stored request number and rmaPrCode.
     */
    public void loadPlList(final String prNo, final ValueListener listener) {

        new LoadingResultHandler(getContext(), getString(R.string.progress_msg_loading)) {

            public ReturnMessageVO<List<PlListItemVO>> fetchPlList() throws Exception {
                String response = PartsApi.getInstance().getPlList(getContext(), serviceRequestNo, rmaPrCode, prNo);
                return parseReturnMessage(response);
            }

            // The TypeToken keeps the List<PlListItemVO> argument so Gson builds typed items
            // rather than maps.
            protected ReturnMessageVO<List<PlListItemVO>> parseReturnMessage(String content) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<List<PlListItemVO>>>() {
                }.getType();
                return gson.fromJson(content, type);
            }

            // Casts the handler's result to a list and forwards it to the typed overload.
            @Override
            protected void onSuccess(Object result) throws Exception {
                onSuccess((List<PlListItemVO>)result);
            }

            // A null list shows the empty layout. Otherwise the rows are replaced. For a non-empty
            // list, the RecyclerView height is fixed at 38dp per row, capped at 114dp, which is
            // three rows. So 2 items give 76dp and 5 items give 114dp with scrolling. The caller
            // then gets the first item as the default choice, or null when the list is empty.
            protected void onSuccess(List<PlListItemVO> list) throws Exception {
                if (list != null) {
                    adapter.setData(list);
                    if (list.size() > 0) {
                        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
                        if (list.size() > 3) {
                            lp.height = AppUtils.dipToPx(AppUtils.getAppContext(), 114);
                        } else
                            lp.height = AppUtils.dipToPx(AppUtils.getAppContext(), 38 * list.size());
                        recyclerView.setLayoutParams(lp);
                        if (listener != null) {
                            listener.onValue(list.get(0));
                        }
                    } else {
                        if (listener != null) {
                            listener.onValue(null);
                        }
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // Reuses the same Gson parsing, so both paths produce a
            // ReturnMessageVO<List<PlListItemVO>>.
            @Override
            protected HttpResultVO parseBody(String body)
                    throws IOException {
                return parseReturnMessage(body);
            }

            // The handler runs this to do the load.
            @Override
            public Object call() throws Exception {
                return fetchPlList();
            }
        }.execute();
    }

    public  void setRectLayout(boolean rect){
        this.rectLayout = rect;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The adapter is kept in plListAdapter so getAdapter can return the typed adapter. It is
        // null until createAdapter has run.
        plListAdapter = new PlListAdapter();
        return plListAdapter;
    }

    public  PlListAdapter getAdapter(){
        return plListAdapter;
    }

    @Override
    protected int getLayoutId() {
        return rectLayout ? R.layout.fragment_pl_list_rect : R.layout.fragment_pl_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request number is read under SystemConstant.SR_NUMBER_KEY and the code under
        // rmaPrCode; both are held for loadPlList. The empty layout is made visible from the
        // start.
        serviceRequestNo = (String) arguments
                .get(SystemConstant.SR_NUMBER_KEY);
        rmaPrCode = (String) arguments.get("rmaPrCode");
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Binding is by index: the holder looks up its own item through the fragment's adapter.
     */
    class PlListAdapter extends BaseRecyclerAdapter<PlListItemVO, PlItemViewHolder> {

        @Override
        public PlItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pl_list, parent, false);
            return new PlItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PlItemViewHolder viewHolder, int i) {
            super.onBindViewHolder(viewHolder, i);
            viewHolder.bind(i);
        }

    }

    /**
     * Row holder. It reads and changes the checked flags of the adapter's items.
     */
    class PlItemViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        TextView plNum;
        TextView itemCode;
        TextView itemDesc;

        public PlItemViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.ll_pl_item);
            plNum = (TextView) v.findViewById(R.id.tv_pl_num);
            itemCode = (TextView) v.findViewById(R.id.tv_item_code);
            itemDesc = (TextView) v.findViewById(R.id.tv_item_desc);
        }

        /**
         * The checked highlight appears only when there are at least two rows, so a lone row
         * always stays white. The background is set in both branches because holders are reused.
         */
        public void bind(int index) {
            final PlListItemVO item = ((PlListAdapter)PlListFragment.this.adapter).getItem(index);
            plNum.setText(item.getPlNo());
            itemCode.setText(item.getItem());
            itemDesc.setText(item.getDescription());

            if (item.isChecked() && PlListFragment.this.adapter.getItemCount() > 1) {
                itemLayout.setBackgroundColor(getContext().getResources().getColor(R.color.c_cae1fc));
            } else {
                itemLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }
            // A click does nothing unless a PlSelectListener is set and the item has a non-empty
            // PL number. Otherwise the listener is told first. Then every item is unchecked, this
            // one is checked, and all rows are rebound so only this row shows as selected.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && StringUtils.isNotEmpty(item.getPlNo())) {
                        listener.onPlSelected(item);
                        for (PlListItemVO vo : ((PlListAdapter)adapter).getItems()) {
                            vo.setChecked(false);
                        }
                        item.setChecked(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Called for a tapped row with the item itself; the item's checked flag is set just after this
     * call returns.
     */
    public interface PlSelectListener {
        void onPlSelected(PlListItemVO item);
    }

}
