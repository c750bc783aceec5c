/*
 * Shows one PL item passed in the intent and draws its route on a Baidu map. onCreate fills the
 * item header and wires the two call buttons. It then adds a map fragment at zoom level 5 with
 * compass and zoom controls off. Last, it posts a Runnable that builds the LogisticsMapPresenter
 * on that map and loads the route for the item's PL number. The driver call button reads its phone
 * number from that presenter.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.SupportMapFragment;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PlListItemVO;

public class CheckMapLogisticsActivity extends BackActivity {
    private PlListItemVO plItem;
    private TextView plNumView, pcsView, itemNumView, descView;

    private LogisticsMapPresenter mapHelper;

    private SupportMapFragment mapFragment;
    private TextView driverCallView;
    private TextView customerCallView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_map_logistics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a PlListItemVO under this key; without it plItem is null and the
        // setText calls below throw NullPointerException.
        plItem = (PlListItemVO) getIntent().getSerializableExtra("PlListItemVO");
        plNumView = (TextView) findViewById(R.id.tv_pl_num);
        pcsView = (TextView) findViewById(R.id.tv_pcs);
        itemNumView = (TextView) findViewById(R.id.tv_item_num);
        descView = (TextView) findViewById(R.id.tv_desc);

        plNumView.setText(plItem.getPlNo());
        pcsView.setText(plItem.getQty());
        itemNumView.setText(plItem.getItem());
        descView.setText(plItem.getDescription());

        driverCallView = (TextView) findViewById(R.id.tv_driver_call);
        customerCallView = (TextView) findViewById(R.id.tv_customer_call);
        customerCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service number from MyPlatform is formatted into the prompt text and dialled
                // only after the user confirms the dialog.
                DialogHelper.showCallPhoneDialog(CheckMapLogisticsActivity.this, String.format(getString(R.string.call_huawei_service), MyPlatform.getInstance().getTellphone_spm()), getString(R.string.call), new DialogHelper.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.dialPhone(CheckMapLogisticsActivity.this, MyPlatform.getInstance().getTellphone_spm());
                    }
                });


            }
        });

        driverCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mapHelper is assigned only inside the Runnable posted at the end of onCreate;
                // when the driver phone is empty, no dialog appears.
                if(StringUtils.isNotEmpty(mapHelper.getDriverPhone())){
                    DialogHelper.showCallPhoneDialog(CheckMapLogisticsActivity.this, String.format(getString(R.string.special_call_call_tips), mapHelper.getDriverPhone()), getString(R.string.call), new DialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.dialPhone(CheckMapLogisticsActivity.this, mapHelper.getDriverPhone());
                        }
                    });
                }
            }
        });

        FragmentManager fm = getSupportFragmentManager();

        BaiduMapOptions options = new BaiduMapOptions();
        MapStatus.Builder builder = new MapStatus.Builder();
        setTitle(getString(R.string.str_check_logistics));

        builder.zoom(5f);
        options
                .mapStatus(builder.build())
                .compassEnabled(false)
                .zoomControlsEnabled(false);

        mapFragment = SupportMapFragment.newInstance(options);
        // commit is asynchronous, so the fragment is only queued for adding when this line
        // returns.
        fm.beginTransaction().add(R.id.map,mapFragment,"map_fragment").commit();

        // Posting to the main thread queues presenter creation behind the transaction committed
        // above, so getBaiduMap runs after the fragment has been added.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mapHelper = new LogisticsMapPresenter(CheckMapLogisticsActivity.this, mapFragment.getBaiduMap());
                // The completion callback is empty, so nothing else on this screen reacts when the
                // route finishes loading.
                mapHelper.loadRoute(plItem.getPlNo(), new ActionCallback() {
                    @Override
                    public void onAction() {
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
