/*
 * Shows logistics for the in-transit parts lists (PLs) of a service request. It switches the
 * shared R.id.map container between a Google map for truck shipments and an express-note tree for
 * every other shipment type. When Google Play is available, a hidden map fragment is added and the
 * map is requested asynchronously. onMapReady builds the DriverRouteMap helper and only then loads
 * the in-transit PL list, selecting its first entry. Selecting a PL, automatically or by tap, runs
 * loadLogistics, which fetches that PL's transportation types and lets the first entry decide
 * which view is shown.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.map.MapHelper;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PlListItemVO;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.TransportationTypeVO;

import java.io.IOException;
import java.util.List;

public class CheckMapLogisticsWithGoogleActivity_PL extends BackActivity implements OnMapReadyCallback {
    private View callContainer;
    private TextView customerCallView;
    private TextView driverCallView;
    private FragmentManager fragmentManager;
    private SupportMapFragment mapFragment;
    /**
     * Comes from a tag lookup in onCreate and is replaced when loadLogistics first adds a note
     * tree, so it can be null until a non-truck shipment has been shown.
     */
    private LogisticsNoteTreeFragment logisticsNoteTreeFragment;
    private String prCode;
    private String srNumber;
    private PlListFragment plListFragment;
    /**
     * Set only in onMapReady.
     */
    private GoogleMap googleMap;
    /**
     * Created only in onMapReady, so it stays null until the map has loaded; loadLogistics skips
     * the driver lookup while it is null.
     */
    private DriverRouteMap driverMapHelper;
    private String tag = "CheckMapLogisticsWithGoogleActivity_PL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.str_check_logistics));
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        callContainer = findViewById(R.id.call_container);
        srNumber = intent.getStringExtra(SystemConstant.SR_NUMBER_KEY);
        prCode = getIntent().getStringExtra("rmaPrCode");
        // On a fresh start nothing is registered under this tag, so the field stays null and
        // loadLogistics creates the note tree later.
        logisticsNoteTreeFragment = (LogisticsNoteTreeFragment) fragmentManager.findFragmentByTag("logisticsNoteTreeFragment");

        // 创建GoogleMap
        if (MapHelper.isGooglePlayAvailable(this)) {
            // A map fragment the fragment manager restored under this tag is reused, so a
            // recreated activity does not add a second one to R.id.map.
            mapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag("map_fragment");
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                // The map is added and then hidden in a separate transaction; it becomes visible
                // only when loadLogistics finds a TRUCK shipment.
                fragmentManager.beginTransaction().add(R.id.map, mapFragment, "map_fragment").commit();
                fragmentManager.beginTransaction().hide(mapFragment).commit();
            }
            // The map request is posted to a later main-thread message, after onCreate has
            // finished, and its result arrives in onMapReady on this activity.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mapFragment.getMapAsync(CheckMapLogisticsWithGoogleActivity_PL.this);
                }
            });
        }

        // 创建PL列表
        plListFragment = (PlListFragment) fragmentManager.findFragmentByTag("plListFragment");
        // The list fragment gets the SR number as its argument and starts hidden; onMapReady shows
        // it once the in-transit list has answered.
        if (plListFragment == null) {
            plListFragment = new PlListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(SystemConstant.SR_NUMBER_KEY, srNumber);
            plListFragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(R.id.plListFragment, plListFragment, "plListFragment").commit();
            // 先隐藏PL列表
            fragmentManager.beginTransaction().hide(plListFragment).commit();
        }

        if (plListFragment != null) {
            // A tapped PL records a statistics event and loads that PL's logistics into the map
            // area.
            plListFragment.setListener(new PlListFragment.PlSelectListener() {
                @Override
                public void onPlSelected(PlListItemVO item) {
                    StatisticsUtils.recordEvent(CheckMapLogisticsWithGoogleActivity_PL.this, "dqspl_dj");
                    loadLogistics(item.getPlNo());
                }
            });
        }
        customerCallView = (TextView) findViewById(R.id.tv_customer_call);
        // The service number from MyPlatform is formatted into the prompt, and dialling happens
        // only after the user confirms.
        customerCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨打客服电话
                DialogHelper.showCallPhoneDialog(CheckMapLogisticsWithGoogleActivity_PL.this, String.format(getString(R.string.call_huawei_service), MyPlatform.getInstance().getTellphone_spm()), getString(R.string.call), new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.dialPhone(CheckMapLogisticsWithGoogleActivity_PL.this, MyPlatform.getInstance().getTellphone_spm());
                    }
                });
            }
        });
        driverCallView = (TextView) findViewById(R.id.tv_driver_call);
        driverCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The driver call is offered only once DriverRouteMap holds a driver phone, which
                // loadDriverInfo fills; with an empty number the tap does nothing.
                if (StringUtils.isNotEmpty(driverMapHelper.getDriverPhone())) {
                    DialogHelper.showCallPhoneDialog(CheckMapLogisticsWithGoogleActivity_PL.this, String.format(getString(R.string.special_call_call_tips), driverMapHelper.getDriverPhone()), getString(R.string.call), new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.dialPhone(CheckMapLogisticsWithGoogleActivity_PL.this, driverMapHelper.getDriverPhone());
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the transportation types for one PL number under a loading dialog, then swaps what
     * R.id.map shows. Only the first list entry decides the view and supplies the waybill and
     * carrier short name.
     */
    private void loadLogistics(final String plNo) {
        new LoadingResultHandler(CheckMapLogisticsWithGoogleActivity_PL.this, getString(R.string.progress_msg_loading)) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseTransportations(body);
            }

            protected ReturnMessageVO<List<TransportationTypeVO>> parseTransportations(String body) throws IOException {
                // The anonymous TypeToken keeps the generic element type that erasure would drop,
                // so Gson builds TransportationTypeVO items rather than plain maps.
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<TransportationTypeVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object body) throws Exception {
                List<TransportationTypeVO> list = (List<TransportationTypeVO>) body;
                handleTransportations(list);
            }

            protected void handleTransportations(final List<TransportationTypeVO> list) throws Exception {
                // A null or empty list takes the else branch, which shows a toast and hides both
                // detail views.
                if (list != null && list.size() > 0) {
                    callContainer.setVisibility(View.VISIBLE);
                    // Example: a first entry with logisticsType TRUCK shows the map and driver
                    // info; EXPRESS or any other value hides the map and shows the note tree for
                    // that entry's waybill.
                    if ("TRUCK".equals(list.get(0).getLogisticsType())) {
                        // The tag lookup guards hide() so that it is not called before any note
                        // tree has been added.
                        if (fragmentManager.findFragmentByTag("logisticsNoteTreeFragment") != null) {
                            fragmentManager.beginTransaction().hide(logisticsNoteTreeFragment).commit();
                        }

                        // Adds the map fragment if it is not registered yet; otherwise the hidden
                        // one is shown again.
                        if (fragmentManager.findFragmentByTag("map_fragment") == null) {
                            fragmentManager.beginTransaction().add(R.id.map, mapFragment, "map_fragment").commit();
                        } else {
                            fragmentManager.beginTransaction().show(mapFragment).commit();
                        }

                        // 查询司机信息
                        if (driverMapHelper != null) {
                            // The empty callback means nothing else in this activity reacts when
                            // driver info arrives.
                            driverMapHelper.loadDriverInfo(plNo, new ActionCallback() {
                                @Override
                                public void onAction() {

                                }
                            });
                        }
                    } else {
                        // The customer and driver call buttons are shown only for truck shipments.
                        callContainer.setVisibility(View.GONE);

                        if (fragmentManager.findFragmentByTag("map_fragment") != null) {
                            fragmentManager.beginTransaction().hide(mapFragment).commit();
                        }

                        // The first non-truck result creates the note tree. loadExpressNotes is
                        // posted to a later message instead of being called straight after the
                        // asynchronous commit. Later results show the existing fragment and reload
                        // its notes directly.
                        if (fragmentManager.findFragmentByTag("logisticsNoteTreeFragment") == null) {
                            logisticsNoteTreeFragment = new LogisticsNoteTreeFragment();
                            fragmentManager.beginTransaction().add(R.id.map, logisticsNoteTreeFragment, "logisticsNoteTreeFragment").commit();
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    logisticsNoteTreeFragment.loadExpressNotes(list.get(0).getWaybill(), list.get(0).getLspShortName());
                                }
                            });
                        } else {
                            fragmentManager.beginTransaction().show(getSupportFragmentManager().findFragmentByTag("logisticsNoteTreeFragment")).commit();
                            logisticsNoteTreeFragment.loadExpressNotes(list.get(0).getWaybill(), list.get(0).getLspShortName());
                        }
                    }
                } else {
                    MessageManager.getInstance().showToastRes(R.string.default_empty_list_tip);

                    // Both detail views are hidden so that a previous PL's map or notes are not
                    // left on screen beside the empty-list toast.
                    if (fragmentManager.findFragmentByTag("logisticsNoteTreeFragment") != null) {
                        fragmentManager.beginTransaction().hide(logisticsNoteTreeFragment).commit();
                    }

                    if (fragmentManager.findFragmentByTag("map_fragment") != null) {
                        fragmentManager.beginTransaction().hide(mapFragment).commit();
                    }
                }
            }

            // Called from call(); the raw response that PartsApi returns for this PL number goes
            // through the same parser that parseBody uses.
            public ReturnMessageVO<List<TransportationTypeVO>> fetchTransportations() throws Exception {
                return parseTransportations(PartsApi.getInstance().getTransportationTypes(CheckMapLogisticsWithGoogleActivity_PL.this, plNo));
            }

            @Override
            public Object call() throws Exception {
                return fetchTransportations();
            }

        }.execute();
    }

    /**
     * Google地图加载已就绪
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Centres the map on a fixed default coordinate and builds DriverRouteMap before the PL
        // list loads, so the first loadLogistics call can already query driver info.
        this.googleMap = googleMap;
        LatLng defaultLocation = new LatLng(39.907572, 116.406175);
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(defaultLocation));
        // 设置DriverRouteMap
        driverMapHelper = new DriverRouteMap(this, this.googleMap);
        // Loads PLs in the GOOD_PART_INTRANSIT node. The list is shown even when the listener gets
        // null. A non-null item is treated as row 0: its logistics load, and it is checked and
        // refreshed so the selection is visible.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // 查询在途的PL列表
                plListFragment.loadPlList("GOOD_PART_INTRANSIT", new ValueListener<PlListItemVO>() {
                    @Override
                    public void onValue(PlListItemVO plListItemVO) {
                        // 默认查询第一个PL号
                        fragmentManager.beginTransaction().show(plListFragment).commit();
                        if (plListItemVO != null) {
                            loadLogistics(plListItemVO.getPlNo());
                            plListItemVO.setChecked(true);
                            plListFragment.getAdapter().notifyItemChanged(0);
                        }
                    }
                });
            }

        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_check_logistics_pl;
    }
}
