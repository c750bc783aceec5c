/*
 * A result screen shown after a part is scanned. The top shows the scanned part's details, taken
 * from the launch intent. The list shows pending returns read from the static
 * ScanReturnActivity.pendingReturns. Tapping a row finishes the activity with RESULT_OK and passes
 * back the chosen pending return together with the parsed serial. Launch it through createIntent,
 * because onCreate reads the "parseSerialVO" and "scanCode" extras and dereferences parseSerial
 * without a null check. ScanReturnActivity.pendingReturns must hold the list to display before
 * this screen starts.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.scan.ScanReturnActivity;
import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;

import java.util.List;

public class ScanReturnResultActivity extends RecyclerActivity {
    private ParseSerialVO parseSerial;
    private TextView titleView;

    /**
     * The extra keys here must match the ones onCreate reads. The ParseSerialVO is read back with
     * getSerializableExtra, so it travels as a Serializable extra.
     */
    public static Intent createIntent(Context context, ParseSerialVO scanCodeInfo, String scanCode) {
        Intent intent = new Intent(context, ScanReturnResultActivity.class);
        intent.putExtra("parseSerialVO", scanCodeInfo);
        intent.putExtra("scanCode", scanCode);
        return intent;
    }

    /**
     * The result uses different keys ("pendingReturn" and "parseSerial") from the launch extras,
     * so the calling activity must read these names in its result handling. parseSerial is the
     * object restored in onCreate, not a fresh lookup.
     */
    private void finishWithResult(ServiceCPendingReturnVO clickItem) {
        Intent intent = new Intent();
        intent.putExtra("pendingReturn", clickItem);
        intent.putExtra("parseSerial", parseSerial);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_return_result;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newResultAdapter();
    }

    /**
     * createAdapter calls this factory, which leaves a subclass a single place to supply its own
     * ResultAdapter. onCreate casts adapter to ResultAdapter, so an override must still return
     * that type.
     */
    protected ResultAdapter newResultAdapter() {
        return new ResultAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class runs first. The adapter field used below is filled by the base class
        // through createAdapter, and the views looked up below must already be in place.
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.activity_label_scan_return_result);
        Intent intent = getIntent();
        parseSerial = (ParseSerialVO) intent.getSerializableExtra("parseSerialVO");
        // The list is not passed through the intent. It is whatever the static field of
        // ScanReturnActivity holds when onCreate runs.
        List<ServiceCPendingReturnVO> pendingReturnList = ScanReturnActivity.pendingReturns;
        TextView tvNum = (TextView) findViewById(R.id.tvNum);
        TextView tvItemCode = (TextView) findViewById(R.id.tvItemCode);
        TextView tvSN = (TextView) findViewById(R.id.tvSN);
        TextView tvItemDesc = (TextView) findViewById(R.id.tvItemDesc);
        TextView tv_vendor_name = (TextView) findViewById(R.id.tv_vendor_name);
        ((ResultAdapter) adapter).setData(pendingReturnList);
        // The count is read after setData, so it reflects the list just handed to the adapter.
        tvNum.setText(getString(R.string.match_un_cross_of_account_num_is, ((ResultAdapter) adapter).getItemCount()));
        tvItemCode.setText(parseSerial.getItemNumber());
        LogUtil.logDebug("ScanReturnResultActivity", "扫描的编号：" + parseSerial.getItemNumber());
        tvSN.setText(parseSerial.getSerailNumber());
        tv_vendor_name.setText(parseSerial.getVendorName());
        // The item model is preferred over the description. For example, a model "X1" shows "X1",
        // while a null or empty model shows getItemDesc instead.
        if (StringUtils.isNotEmpty(parseSerial.getItemModel())) {
            tvItemDesc.setText(parseSerial.getItemModel());
        } else {
            tvItemDesc.setText(parseSerial.getItemDesc());
        }
        String scanCode = intent.getStringExtra("scanCode");
        TextView tvScanCode = (TextView) findViewById(R.id.scan_code);
        tvScanCode.setText(scanCode);
    }

    /**
     * An adapter for the pending-return rows. The framework callbacks forward to typed helpers,
     * and each row reports its item back through finishWithResult.
     */
    class ResultAdapter extends BaseRecyclerAdapter {

        public ResultAdapter() {
        }

        public ResultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(R.layout.recycler_item_scan_return_return, parent, false);
            return new ResultViewHolder(rootView);
        }

        /**
         * Casts the stored item to ServiceCPendingReturnVO, so the list given to setData must hold
         * only that type.
         */
        public void bindItemViewHolder(ResultViewHolder holder, int position) {
            holder.bind((ServiceCPendingReturnVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ResultViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateItemViewHolder(parent, viewType);
        }

        /**
         * Holds the row views and, in approve, the item last bound. That field is what the click
         * handler sends back when the row is tapped.
         */
        class ResultViewHolder extends RecyclerView.ViewHolder {
            TextView itemModelView;
            ServiceCPendingReturnVO approve;
            RelativeLayout layout;
            TextView waitingItemCodeView;
            TextView qtyView;
            TextView rmaCodeView;
            TextView requestDateView;
            TextView consigneeView;
            TextView vendorNameView;
            TextView serviceNoView;
            TextView siteNameView;
            View siteIdView;

            public ResultViewHolder(View rootView) {
                super(rootView);
                layout = (RelativeLayout) rootView.findViewById(R.id.rlLayout);
                waitingItemCodeView = (TextView) rootView.findViewById(R.id.tvWaitingReturnItemCode);
                itemModelView = (TextView) rootView.findViewById(R.id.tvWaitingReturnItemModel);
                qtyView = (TextView) rootView.findViewById(R.id.tvWaitingReturnQty);
                rmaCodeView = (TextView) rootView.findViewById(R.id.tvRMACode);
                requestDateView = (TextView) rootView.findViewById(R.id.tvRequestDate);
                consigneeView = (TextView) rootView.findViewById(R.id.tvConsignee);
                vendorNameView = (TextView) rootView.findViewById(R.id.tv_vendor_name);
                serviceNoView = (TextView) rootView.findViewById(R.id.tvServiceNo);
                siteNameView = (TextView) rootView.findViewById(R.id.tv_site_name);
                siteIdView = rootView.findViewById(R.id.ll_site_id);
                // The listener is created once per holder, but it reads approve at click time. A
                // recycled holder therefore reports the item currently bound to it, not the first
                // one.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult(approve);
                    }
                });
            }

            public void bind(ServiceCPendingReturnVO data) {
                approve = data;
                waitingItemCodeView.setText(data.getWaitingReturnItemCode());
                qtyView.setText(data.getWaitingReturnQty());
                rmaCodeView.setText(data.getRmaCode());
                consigneeView.setText(data.getConsignee());
                requestDateView.setText(data.getRequestDate());
                vendorNameView.setText(data.getVendorName());
                // The model text is converted from null to an empty string, and the model view is
                // hidden when the model is empty, so rows without a model take no space.
                itemModelView.setText(StringUtils.nullToEmpty(data.getItemModel()));
                itemModelView.setVisibility(StringUtils.isNotEmpty(data.getItemModel()) ? View.VISIBLE : View.GONE);
                serviceNoView.setText(StringUtils.nullToEmpty(data.getSr()));
                siteNameView.setText(data.getSiteName());
                // The site-id container's visibility follows whether the site name is empty, not
                // the site id.
                siteIdView.setVisibility(StringUtils.isNotEmpty(data.getSiteName()) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
