/*
 * Shows a service request's status as node tags and, for a chosen node, its parts lists (PLs),
 * then opens a logistics page for a tapped PL. When the tags arrive, the first node with a nonzero
 * pending count is checked and its PLs load; tapping another node loads that node's PLs instead.
 * The PL list container becomes visible whenever a list result comes back. Tapping a PL fetches
 * its transportation types and opens the express-note page or the map page, passing the PL and the
 * first transportation entry.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PlListItemVO;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.SrStateVO;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.TransportationTypeVO;

import java.io.IOException;
import java.util.List;

public class CheckSrStatusActivity extends BackActivity {
    private String srNumber;
    private String prCode;

    private PlListFragment plListFragment;
    private SrNodeTreeTagFragment srNodeTreeFragment;
    private FragmentManager fragmentManager;
    private View plListContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_sr_status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plListContainer = findViewById(R.id.rl_pl_list_fragment);
        prCode = getIntent().getStringExtra("rmaPrCode");
        srNumber = getIntent().getStringExtra(SystemConstant.SR_NUMBER_KEY);
        fragmentManager = getSupportFragmentManager();
        // Both fragments are created on every onCreate and added without first looking them up by
        // tag.
        plListFragment = new PlListFragment();
        setTitle(getString(R.string.str_check_status));

        srNodeTreeFragment = new SrNodeTreeTagFragment();
        // loadStateTags is posted so that it runs after onCreate has queued the add transactions
        // below.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                srNodeTreeFragment.loadStateTags(srNumber, new ValueListener<List<SrStateVO>>() {
                    @Override
                    public void onValue(List<SrStateVO> detailList) {
                        for (SrStateVO state : detailList) {
                            // Example: pending counts of "", "0" and "3" skip the first two nodes
                            // and check the third. The break stops at the first match, so only one
                            // PL list loads automatically.
                            if (StringUtils.isNotEmpty(state.getPendingNum()) && !"0".equals(state.getPendingNum())) {
                                plListFragment.loadPlList(state.getNode(), new ValueListener<PlListItemVO>() {
                                    @Override
                                    public void onValue(PlListItemVO plListItemVO) {
                                        plListContainer.setVisibility(View.VISIBLE);
                                    }
                                });
                                state.setChecked(true);
                                break;
                            }
                        }
                    }
                });
            }
        });

        // A tapped node tag replaces the PL list with that node's PLs and reveals the list
        // container.
        srNodeTreeFragment.setListener(new SrNodeTreeTagFragment.NodeTagListener() {

            @Override
            public void onNodeSelected(String node) {
                plListFragment.loadPlList(node, new ValueListener<PlListItemVO>() {
                    @Override
                    public void onValue(PlListItemVO plListItemVO) {
                        plListContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // The SR number and rmaPrCode arguments are set before the fragment is added to its
        // container.
        Bundle bundle = new Bundle();
        bundle.putString(SystemConstant.SR_NUMBER_KEY, srNumber);
        bundle.putString("rmaPrCode", prCode);
        plListFragment.setArguments(bundle);
        plListFragment.setRectLayout(false);
        fragmentManager.beginTransaction().add(R.id.srNodeTreeTagFragment, srNodeTreeFragment, "srNodeTreeTagFragment").commit();
        fragmentManager.beginTransaction().add(R.id.plListFragment, plListFragment, "plListFragment").commit();

        // A tapped PL records a statistics event and opens its logistics page.
        plListFragment.setListener(new PlListFragment.PlSelectListener() {
            @Override
            public void onPlSelected(PlListItemVO item) {
                StatisticsUtils.recordEvent(CheckSrStatusActivity.this, "qbpl_dj");
                openLogisticsPage(item);
            }
        });
    }

    /**
     * Fetches the PL's transportation types through PartsApi under a loading dialog and picks the
     * next screen from the first entry.
     */
    private void openLogisticsPage(final PlListItemVO plItem) {
        new LoadingResultHandler(CheckSrStatusActivity.this, getString(R.string.progress_msg_loading)) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseTransportations(body);
            }

            protected ReturnMessageVO<List<TransportationTypeVO>> parseTransportations(String body) throws IOException {
                // The TypeToken subclass carries the full generic type, so each list element
                // deserializes as a TransportationTypeVO.
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<TransportationTypeVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object body) throws Exception {
                List<TransportationTypeVO> list = (List<TransportationTypeVO>) body;
                handleTransportations(list);
            }

            protected void handleTransportations(final List<TransportationTypeVO> list) throws Exception {
                // With a null or empty list, a toast appears and no screen is opened.
                if (list != null && list.size() > 0) {
                    Intent intent;
                    // Example: a first entry of EXPRESS opens CheckNodeLogisticsActivity, and
                    // TRUCK or any other type opens the Google map page. Both receive the PL item
                    // and only the first entry under the extra keys that
                    // CheckNodeLogisticsActivity reads.
                    if ("EXPRESS".equals(list.get(0).getLogisticsType())) {
                        intent = new Intent(CheckSrStatusActivity.this, CheckNodeLogisticsActivity.class);
                        intent.putExtra("PlListItemVO", plItem);
                        intent.putExtra("TransportationTypeVO", list.get(0));
                    } else {
                        if ("google".equals("google")) {
                            intent = new Intent(CheckSrStatusActivity.this, CheckMapLogisticsWithGoogleActivity.class);
                            intent.putExtra("PlListItemVO", plItem);
                            intent.putExtra("TransportationTypeVO", list.get(0));
                        } else {
                            intent = new Intent(CheckSrStatusActivity.this, CheckMapLogisticsActivity.class);
                            intent.putExtra("PlListItemVO", plItem);
                            intent.putExtra("TransportationTypeVO", list.get(0));
                        }
                    }

                    startActivity(intent);
                } else {
                    MessageManager.getInstance().showToastRes(R.string.default_empty_list_tip);
                }
            }

            public ReturnMessageVO<List<TransportationTypeVO>> fetchTransportations() throws Exception {
                // Called from call(); the raw response for this PL number is parsed by
                // parseTransportations, the same parser that parseBody uses.
                return parseTransportations(PartsApi.getInstance().getTransportationTypes(CheckSrStatusActivity.this, plItem.getPlNo()));
            }

            @Override
            public Object call() throws Exception {
                return fetchTransportations();
            }

        }.execute();
    }
}
