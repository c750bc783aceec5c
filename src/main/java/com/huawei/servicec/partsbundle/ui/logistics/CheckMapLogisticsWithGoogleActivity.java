/*
 * Shows one PL item from the intent and its driver route on a Google map. onCreate fills the
 * header and the two call buttons, then adds a SupportMapFragment and requests the map
 * asynchronously, but only if Google Play is available. onMapReady stores the map, moves the
 * camera to a fixed point and creates the DriverRouteMap that loads driver information for the PL.
 * The driver call button reads the phone number from that helper.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.logistics.map.MapHelper;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PlListItemVO;

public class CheckMapLogisticsWithGoogleActivity extends BackActivity implements OnMapReadyCallback {
    private PlListItemVO plItem;
    private TextView plNumView, pcsView, itemNumView, descView;

    private DriverRouteMap mapHelper;

    private GoogleMap googleMap;
    private TextView driverCallView;
    private TextView customerCallView;

    @Override
    public void onMapReady(GoogleMap gmap) {
        this.googleMap = gmap;
        // The camera moves to a fixed coordinate before any route is known; newLatLng changes only
        // the centre and keeps the current zoom.
        LatLng latLng = new LatLng(39.907572, 116.406175);
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        // mapHelper is created only here, so it stays null until the map is ready, and for good
        // when Google Play is unavailable.
        mapHelper = new DriverRouteMap(CheckMapLogisticsWithGoogleActivity.this, googleMap);
        mapHelper.loadDriverInfo(plItem.getPlNo(), new ActionCallback() {
            @Override
            public void onAction() {

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_check_map_logistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.str_check_logistics));
        // plItem is read before the map is requested, so it is set by the time onMapReady uses its
        // PL number; a missing extra makes the setText calls below throw NullPointerException.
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
                // The service number from MyPlatform is formatted into the prompt and dialled only
                // after the user confirms.
                DialogHelper.showCallPhoneDialog(CheckMapLogisticsWithGoogleActivity.this, String.format(getString(R.string.call_huawei_service), MyPlatform.getInstance().getTellphone_spm()), getString(R.string.call), new DialogHelper.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.dialPhone(CheckMapLogisticsWithGoogleActivity.this, MyPlatform.getInstance().getTellphone_spm());
                    }
                });


            }
        });

        driverCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map helper exists only once the map is ready
                if(mapHelper != null && StringUtils.isNotEmpty(mapHelper.getDriverPhone())){
                    DialogHelper.showCallPhoneDialog(CheckMapLogisticsWithGoogleActivity.this, String.format(getString(R.string.special_call_call_tips), mapHelper.getDriverPhone()), getString(R.string.call), new DialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.dialPhone(CheckMapLogisticsWithGoogleActivity.this, mapHelper.getDriverPhone());
                        }
                    });
                }
            }
        });

        // Without Google Play no map fragment is added and onMapReady never runs, so the screen
        // shows only the header and the call buttons.
        if (MapHelper.isGooglePlayAvailable(CheckMapLogisticsWithGoogleActivity.this)) {
            FragmentManager fm = getSupportFragmentManager();
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().add(R.id.map, mapFragment, "map_fragment").commit();
            // The map is delivered through onMapReady on this activity, which implements
            // OnMapReadyCallback.
            mapFragment.getMapAsync(this);
        }
    }

}
