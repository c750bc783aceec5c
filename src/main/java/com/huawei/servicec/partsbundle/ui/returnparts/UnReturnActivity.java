/*
 * Screen listing the parts the user still has to return. onCreate wires the next button and starts
 * load. load fills the adapter from the pending-returns query. Each row's checkbox writes its
 * state onto its ServiceCPendingReturnVO, and next collects the checked items from there. next
 * then loads the return configuration and passes its two flags with the checked parts to
 * AddReturnPartsActivity.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.returnparts.model.ConfigContract;
import com.huawei.servicec.partsbundle.ui.returnparts.model.ConfigRequest;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The parts the user still has to return: the checked ones go on to AddReturnPartsActivity.
 */
public class UnReturnActivity extends RecyclerActivity<UnReturnActivity.PendingAdapter> {

    public static Intent newIntent(Context context) {
        return new Intent(context, UnReturnActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_un_return;
    }

    @Override
    protected PendingAdapter createAdapter() {
        return new PendingAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.str_un_return));
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // Each creation of the activity queries the list again. Checkbox choices live only on the
        // loaded objects, so they are lost when the list is recreated.
        load();
    }

    private void load() {
        new LoadingResultHandler<List<ServiceCPendingReturnVO>, ReturnMessageVO<List<ServiceCPendingReturnVO>>>(
                this, getString(R.string.progress_msg_loading)) {
            @Override
            protected ReturnMessageVO<List<ServiceCPendingReturnVO>> parseBody(String body) {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<ServiceCPendingReturnVO>>>() {
                }.getType());
            }

            @Override
            public ReturnMessageVO<List<ServiceCPendingReturnVO>> call() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                // The query parameters are the session and user of MyPlatform, the language from
                // AppUtils, and this fixed source code.
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("userID", MyPlatform.getInstance().getUserID());
                params.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                return parseBody(PartsApi.getInstance().queryPendingReturns(UnReturnActivity.this, params));
            }

            @Override
            protected void onSuccess(List<ServiceCPendingReturnVO> list) {
                // A null list becomes an empty one, so the adapter is cleared instead of keeping
                // rows from an earlier load.
                adapter.replaceAll(list == null ? new ArrayList<ServiceCPendingReturnVO>() : list);
            }
        }.execute();
    }

    private void next() {
        // Declared final so the config callback below can read it. It keeps the adapter's order of
        // items.
        final ArrayList<ServiceCPendingReturnVO> checked = new ArrayList<>();
        for (ServiceCPendingReturnVO vo : adapter.getItems()) {
            // The selection is read from the item objects, not the views, so rows scrolled off
            // screen still count.
            if (vo.getPartsSelected()) {
                checked.add(vo);
            }
        }
        // With nothing checked, the user gets a toast and no config request is made.
        if (checked.isEmpty()) {
            MessageManager.getInstance().showToastRes(R.string.str_choose_return_parts);
            return;
        }
        new ConfigRequest().loadConfig(this, new ConfigContract.ConfigCallback() {
            @Override
            public void onConfigLoaded(boolean pickUp, boolean selfSend) {
                // The two config flags are passed along with the checked parts and a fixed 0.
                startActivity(AddReturnPartsActivity.createIntent(UnReturnActivity.this, checked, 0, pickUp, selfSend));
            }

            // On error nothing happens. No message is shown and the screen stays as it is.
            @Override
            public void onError(String msg) {
            }
        });
    }

    static class PendingAdapter extends BaseRecyclerAdapter<ServiceCPendingReturnVO, PendingAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_un_return, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The vo is captured as final, so the listener below always updates the item bound at
            // this moment.
            final ServiceCPendingReturnVO vo = items.get(position);
            // The old listener must be removed first. Otherwise setChecked on a recycled holder
            // would fire the previous item's listener and change that item's selection.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(vo.getPartsSelected());
            // String concatenation turns a null code or description into the text "null".
            holder.check.setText(vo.getWaitingReturnItemCode() + "  " + vo.getWaitingReturnItemDesc());
            holder.sr.setText(vo.getSr());
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Stores the choice on the item itself, so it survives view recycling and is
                    // what next reads.
                    vo.setPartsSelected(isChecked);
                }
            });
        }

        static class Holder extends RecyclerView.ViewHolder {
            final CheckBox check;
            final TextView sr;

            Holder(View view) {
                super(view);
                check = (CheckBox) view.findViewById(R.id.cb_part);
                sr = (TextView) view.findViewById(R.id.tv_sr);
            }
        }
    }
}
