/*
 * Lets the user pick a PL of a service request and shows how it is shipped: a Baidu map route for
 * truck transport, or a tree of waybill notes for any other kind. onCreate reuses fragments found
 * by tag or adds them hidden, and posts creation of the LogisticsMapPresenter. It then posts a
 * load of PLs and checks and loads the value handed back. Choosing a PL, or that first load, calls
 * loadTransportation. That method fetches transport types through PartsApi and switches the shared
 * container between map and note tree by showing one and hiding the other.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PlListItemVO;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.TransportationTypeVO;

import java.io.IOException;
import java.util.List;

/**
 *
 * @Description 查看物流时选择PL
 */
public class CheckMapLogisticsActivity_PL extends BackActivity {
    private String srNumber;
    private String rmaPrCode;
    private TextView driverCallView;
    private TextView customerCallView;

    private SupportMapFragment mapFragment;

    private LogisticsNoteTreeFragment noteTreeFragment;

    private PlListFragment plListFragment;
    private LogisticsMapPresenter mapHelper;

    private FragmentManager fragmentManager;

    private View callContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_logistics_pl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // srNumber is passed to PlListFragment as its argument when that fragment is first created
        // below.
        srNumber = getIntent().getStringExtra(SystemConstant.SR_NUMBER_KEY);
        rmaPrCode = getIntent().getStringExtra("rmaPrCode");

        fragmentManager = getSupportFragmentManager();

        BaiduMapOptions options = new BaiduMapOptions();
        MapStatus.Builder builder = new MapStatus.Builder();
        setTitle(getString(R.string.str_check_logistics));

        builder.zoom(5f);
        options
                .mapStatus(builder.build())
                .compassEnabled(false)
                .zoomControlsEnabled(false);

        // Looking fragments up by tag lets a recreated activity reuse the ones the FragmentManager
        // already holds instead of adding duplicates; noteTreeFragment stays null until a
        // non-truck PL has been shown.
        noteTreeFragment = (LogisticsNoteTreeFragment) fragmentManager.findFragmentByTag("logisticsNoteTreeFragment");
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag("map_fragment");
        // A new map fragment is added and then hidden in a second transaction, so no map is
        // visible until a truck PL is loaded.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance(options);
            fragmentManager.beginTransaction().add(R.id.map,mapFragment,"map_fragment").commit();

            fragmentManager.beginTransaction().hide(mapFragment).commit();
        }

        // Posted so the transactions above run first and getBaiduMap is called on an added
        // fragment; until this runs, mapHelper is null.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mapHelper = new LogisticsMapPresenter(CheckMapLogisticsActivity_PL.this, mapFragment.getBaiduMap());
            }
        });

        plListFragment = (PlListFragment) fragmentManager.findFragmentByTag("plListFragment");
        // The PL list gets the SR number as its argument and is added hidden; it is shown only
        // once its first load reports back.
        if (plListFragment == null) {
            plListFragment = new PlListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(SystemConstant.SR_NUMBER_KEY, srNumber);
            plListFragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(R.id.plListFragment,plListFragment,"plListFragment").commit();

            fragmentManager.beginTransaction().hide(plListFragment).commit();
        }

        // Both a reused and a newly created fragment get the selection listener here; a tap
        // records a statistics event and loads the transport types of the chosen PL.
        if(plListFragment != null){
            plListFragment.setListener(new PlListFragment.PlSelectListener() {
                @Override
                public void onPlSelected(PlListItemVO plItem) {
                    StatisticsUtils.recordEvent(CheckMapLogisticsActivity_PL.this, "dqspl_dj");
                    loadTransportation(plItem.getPlNo());
                }
            });
        }

        callContainer = findViewById(R.id.call_container);
        customerCallView = (TextView) findViewById(R.id.tv_customer_call);
        customerCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service number from MyPlatform is formatted into the prompt and dialled only
                // after the user confirms.
                DialogHelper.showCallPhoneDialog(CheckMapLogisticsActivity_PL.this, String.format(getString(R.string.call_huawei_service), MyPlatform.getInstance().getTellphone_spm()), getString(R.string.call),new DialogHelper.OnConfirmListener(){
                    @Override
                    public void onConfirm() {
                        AppUtils.dialPhone(CheckMapLogisticsActivity_PL.this, MyPlatform.getInstance().getTellphone_spm());
                    }
                });
            }
        });

        driverCallView = (TextView) findViewById(R.id.tv_driver_call);
        driverCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mapHelper comes from the Runnable posted earlier; the dialog appears only when
                // it returns a non-empty driver phone.
                if(StringUtils.isNotEmpty(mapHelper.getDriverPhone())){
                    DialogHelper.showCallPhoneDialog(CheckMapLogisticsActivity_PL.this, String.format(getString(R.string.special_call_call_tips), mapHelper.getDriverPhone()), getString(R.string.call), new DialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.dialPhone(CheckMapLogisticsActivity_PL.this, mapHelper.getDriverPhone());
                        }
                    });
                }
            }
        });

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted so PlListFragment has been added before loadPlList runs; the fixed key
                // GOOD_PART_INTRANSIT is passed as the list to load.
                plListFragment.loadPlList("GOOD_PART_INTRANSIT", new ValueListener<PlListItemVO>() {
                    @Override
                    public void onValue(PlListItemVO data) {
                        // The list is shown whatever comes back; a null value means no PL is
                        // preselected, so the map and notes stay hidden.
                        fragmentManager.beginTransaction().show(plListFragment).commit();
                        if (data != null) {
                            // The value is treated as the adapter's first row: it is checked, its
                            // transport is loaded, and row 0 is redrawn to show the check.
                            data.setChecked(true);
                            loadTransportation(data.getPlNo());
                            plListFragment.getAdapter().notifyItemChanged(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据pl加载物流运输方式
     */
    private void loadTransportation(final String plNo){
        // The loading dialog uses the progress_msg_loading text; the Gson TypeToken keeps the
        // List<TransportationTypeVO> type so each entry is parsed into a typed object.
        new LoadingResultHandler<Object, HttpResultVO>(this, getString(R.string.progress_msg_loading)){
            public ReturnMessageVO<List<TransportationTypeVO>> fetchTransportations() throws Exception {

                return parseReturnMessage(PartsApi.getInstance().getTransportationTypes(CheckMapLogisticsActivity_PL.this, plNo));
            }

            @Override
            public Object call() throws Exception {
                return fetchTransportations();
            }

            protected ReturnMessageVO<List<TransportationTypeVO>> parseReturnMessage(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<List<TransportationTypeVO>>>(){}.getType());
            }

            @Override
            protected HttpResultVO parseBody(String result) throws IOException {
                return parseReturnMessage(result);
            }

            @Override
            protected void onSuccess(Object returnMsgVo) throws Exception {
                // The value given to onSuccess is cast to a list without a check; only its first
                // element is read below.
                handleTransportations((List<TransportationTypeVO>) returnMsgVo);
            }

            protected void handleTransportations(final List<TransportationTypeVO> list) throws Exception {
                // Only the first transport type decides the view: TRUCK shows the map and loads
                // the route, any other value shows the waybill notes of that first entry.
                if (list != null && list.size() > 0){
                    callContainer.setVisibility(View.VISIBLE);
                    if ("TRUCK".equals(list.get(0).getLogisticsType())){
                        //Truck
                        if (fragmentManager.findFragmentByTag("logisticsNoteTreeFragment") != null){
                            // The note tree is hidden only if it was added under its tag, so the
                            // map is the only thing visible in the container.
                            fragmentManager.beginTransaction().hide(noteTreeFragment).commit();
                        }
                        // The map fragment is normally present from onCreate and is just shown;
                        // the add branch covers a tag lookup that finds nothing.
                        if (fragmentManager.findFragmentByTag("map_fragment") == null){
                            fragmentManager.beginTransaction().add(R.id.map,mapFragment,"map_fragment").commit();
                        }else{
                            fragmentManager.beginTransaction().show(mapFragment).commit();
                        }
                        // This needs mapHelper to exist, which holds once the Runnable posted in
                        // onCreate has run.
                        mapHelper.loadRoute(plNo, new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        });
                    }else {
                        if (fragmentManager.findFragmentByTag("map_fragment") != null){
                            fragmentManager.beginTransaction().hide(mapFragment).commit();
                        }
                        // The call bar was made visible above for any non-empty list; hiding it
                        // here leaves it visible only for TRUCK transport.
                        callContainer.setVisibility(View.GONE);
                        //Other transport: show waybill notes
                        if (fragmentManager.findFragmentByTag("logisticsNoteTreeFragment") == null){
                            noteTreeFragment = new LogisticsNoteTreeFragment();
                            fragmentManager.beginTransaction().add(R.id.map, noteTreeFragment, "logisticsNoteTreeFragment").commit();
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    noteTreeFragment.loadExpressNotes(list.get(0).getWaybill(), list.get(0).getLspShortName());
                                }
                            });
                        }else{
                            fragmentManager.beginTransaction().show(noteTreeFragment).commit();
                            noteTreeFragment.loadExpressNotes(list.get(0).getWaybill(), list.get(0).getLspShortName());
                        }
                    }
                }else{
                    // A null or empty list shows a toast and hides both the map and the notes,
                    // leaving only the PL list; the call bar keeps whatever visibility it had
                    // before.
                    MessageManager.getInstance().showToastRes(R.string.default_empty_list_tip);
                    if (fragmentManager.findFragmentByTag("logisticsNoteTreeFragment") != null){
                        fragmentManager.beginTransaction().hide(noteTreeFragment).commit();
                    }
                    if (fragmentManager.findFragmentByTag("map_fragment") != null){
                        fragmentManager.beginTransaction().hide(mapFragment).commit();
                    }
                }
            }
        }.execute();
    }
}
