/*
 * Shows the service-request shortcut tiles of a home screen as a grid, built from the country
 * code, robot flag and footprint flag, and routes each tap by matching the tile's title against
 * localized strings. Web tiles open BannerActivity with a production or test address chosen by the
 * app environment plus query parameters, while online consultation first fetches a session id on a
 * background request and then opens the chat screen. onBundleEvent applies service-request and
 * change counts as badges (event 14) and appends the footprint tile when it is missing (event 22).
 * The column count is set once at view creation from the tile count, capped at five.
 */
package com.huawei.servicec.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ImageOptionVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.HomeSRActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSubmitActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.IKnowActivity2;
import com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr.OverseasCreateSrActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.ChangeOrdersActivity;
import com.huawei.servicec.ui.banner.BannerActivity;

import java.io.IOException;

public class SrOptionItemFragment extends RecyclerFragment implements BundleEventListener {

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    protected OptionAdapter newAdapter() {
        return new OptionAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view_custom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter can outlive a recreated view, so tiles are added only while it is empty,
        // which keeps them from being duplicated.
        if (((OptionAdapter) adapter).getItemCount() == 0) {
            addOptions();
        }
        ((OptionAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Taps that come too close together are rejected, so a double tap does not open
                // two screens.
                if (!ClickDebouncer.isDebounced()) {
                    ImageOptionVO vo = ((OptionAdapter) adapter).getItem(pos);
                    // 中国的为我的问题单
                    String srString = "CN".equals(MyPlatform.getInstance().getCountryCode())? getString(R.string.str_msr_my_sr) : getString(R.string.str_msr_view_sr);
                    // Tiles are told apart by title, so every title must be unique among the
                    // tiles.
                    if (getString(R.string.str_msr_create_sr).equals(vo.getTitle())) {
                        StatisticsUtils.recordLabelEvent(getActivity(), "wtdsy_jd", "问题单首页-建单按钮");
                        // China uses the domestic request form; every other country uses the
                        // overseas one.
                        if ("CN".equals(MyPlatform.getInstance().getCountryCode())) {
                            Intent intent = new Intent(getActivity(), SRSubmitActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), OverseasCreateSrActivity.class);
                            startActivity(intent);
                        }
                    } else if (srString.equals(vo.getTitle())) {
                        Intent intent = new Intent(getActivity(), HomeSRActivity.class);
                        startActivity(intent);
                    } else if (getString(R.string.str_rfc_network_change).equals(vo.getTitle())) {
                        StatisticsUtils.recordLabelEvent(getActivity(), "zy-bgsp", "点击变更审批");
                        Intent intent = new Intent(getActivity(), ChangeOrdersActivity.class);
                        startActivity(intent);
                    } else if (getString(R.string.str_msr_intelligent).equals(vo.getTitle())) {
                        // 在线咨询
                        startIKnowChat();
                        StatisticsUtils.recordLabelEvent(getActivity(), "zxzx_zxzx", "在线咨询按钮");
                    } else if (getString(R.string.str_msr_eos).equals(vo.getTitle())) {
                        // The "pro" environment selects the production address and any other value
                        // the test address; the customer account and locale name are then appended
                        // as query parameters.
                        String url = "pro".equals(AppConfig.getInstance().getEnv())
                                ? "https://app.service.example/icarechat/app/eosView/eosView.html?customerId="
                                : "http://weblink01-ts.service.example/icarechat/app/eosView/eosView.html?customerId=";
                        url = url + MyPlatform.getInstance().getCustomerAccount() + "&language=" + AppUtils.getLocaleName();
                        Intent intent = BannerActivity.createIntent(getActivity(), url, getString(R.string.str_msr_eos));
                        startActivity(intent);
                    } else if (getString(R.string.str_eService).equals(vo.getTitle())) {
                        String url = "pro".equals(AppConfig.getInstance().getEnv())
                                ? "https://app.service.example/icarechat/app/eService/index.html"
                                : "http://weblink01-ts.service.example/icarechat/app/eService/index.html";
                        // Only the locale name is added here, as the sole query parameter.
                        url = url + "?language=" + AppUtils.getLocaleName();
                        Intent intent = BannerActivity.createIntent(getActivity(), url, getString(R.string.str_eService));
                        startActivity(intent);
                    } else if (getResources().getString(R.string.str_my_footprints).equals(vo.getTitle())) {
                        String url = "pro".equals(AppConfig.getInstance().getEnv())
                                ? "https://app.service.example/icarechat/app/myFootprint/index.html"
                                : "http://weblink01-ts.service.example/icarechat/app/myFootprint/index.html";
                        // This page takes "lang" as "en" or "zh" from the app preference and the
                        // party number as "custCode", unlike the other web tiles.
                        url = url + "?lang=" + (AppPreferences.getInstance().isEnglish() ? "en" : "zh") + "&custCode=" + MyPlatform.getInstance().getPartynumber();
                        Intent intent = BannerActivity.createIntent(getActivity(), url, getString(R.string.str_my_footprints));
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Explicit indices keep the order create, view, change, then consultation and EOS for China
     * with the robot flag "Y", or EOS alone otherwise, so the list has four or five tiles before
     * the optional footprint tile is appended.
     */
    private void addOptions() {
        ((OptionAdapter) adapter).add(0, new ImageOptionVO(R.drawable.icon_home_1, getString(R.string.str_msr_create_sr)));
        String viewSr = "CN".equals(MyPlatform.getInstance().getCountryCode()) ? getString(R.string.str_msr_my_sr) : getString(R.string.str_msr_view_sr);
        ((OptionAdapter) adapter).add(1, new ImageOptionVO(R.drawable.icon_home_2, viewSr));
        ((OptionAdapter) adapter).add(2, new ImageOptionVO(R.drawable.icon_home_3, getString(R.string.str_rfc_network_change)));
        //只有国内且机器人开关打开时才展示在线咨询
        if ("Y".equals(MyPlatform.getInstance().getRobotFlag()) && "CN".equals(MyPlatform.getInstance().getCountryCode())) {
            ((OptionAdapter) adapter).add(3, new ImageOptionVO(R.drawable.icon_home_5, getString(R.string.str_msr_intelligent)));
            ((OptionAdapter) adapter).add(4, new ImageOptionVO(R.drawable.icon_home_eos, getString(R.string.str_msr_eos)));
        } else {
            ((OptionAdapter) adapter).add(3, new ImageOptionVO(R.drawable.icon_home_eos, getString(R.string.str_msr_eos)));

        }
        // The footprint tile always goes last, at the current item count.
        if (MyPlatform.getInstance().getFootPrintFlag()) {
            ((OptionAdapter) adapter).add(
                    ((OptionAdapter) adapter).getItemCount(),
                    new ImageOptionVO(R.drawable.icon_customer_report,
                            getResources().getString(R.string.str_my_footprints)));
        }
    }

    /**
     * Shows a loading message while call() requests a session id; the JSON reply is parsed by
     * parseBody, and onSuccess receives the id as a String.
     */
    private void startIKnowChat() {
        new LoadingResultHandler<String, ReturnMessageVO<String>>(getActivity(), getString(R.string.progress_msg_loading)) {
            @Override
            protected void onSuccess(String result) throws Exception {
                startChat(result);
            }

            protected void startChat(String sessionId) throws Exception {
                // An empty id shows a retry toast instead of opening the chat.
                if (StringUtils.isNotEmpty(sessionId)) {
                    // The outer fragment's activity is named explicitly because this code runs
                    // inside the anonymous handler.
                    Intent intent = new Intent(SrOptionItemFragment.this.getActivity(), IKnowActivity2.class);
                    intent.putExtra("sessionId", sessionId);
                    SrOptionItemFragment.this.getActivity().startActivity(intent);
                } else {
                    MessageManager.getInstance().showToastRes(R.string.str_load_failed_retry);
                }
            }

            @Override
            protected ReturnMessageVO<String> parseBody(String body) throws IOException {
                // A TypeToken keeps the generic ReturnMessageVO<String> type that Gson needs to
                // decode the data field as a String.
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<String>>() {
                }.getType());
            }

            @Override
            public ReturnMessageVO<String> call() throws Exception {
                String response = CacheHolder.getInstance().requestSessionId(SrOptionItemFragment.this.getActivity());
                return parseBody(response);
            }
        }.execute();
    }

    /**
     * Finds the view-request tile by its country-dependent title and rebinds only that cell, and
     * only when the badge text changes.
     */
    public void setSrCount(String srCount) {
        int i = 0;
        String srString = "CN".equals(MyPlatform.getInstance().getCountryCode()) ? getString(R.string.str_msr_my_sr) : getString(R.string.str_msr_view_sr);
        for (ImageOptionVO vo : ((OptionAdapter) adapter).getItems()) {
            if (srString.equals(vo.getTitle())) {
                if (!srCount.equals(vo.getBadge())) {
                    vo.setBadge(srCount);
                    ((OptionAdapter) adapter).notifyItemChanged(i);
                }
                break;
            }
            i++;
        }
    }

    /**
     * Same pattern as setSrCount, for the network-change tile.
     */
    public void setRfcCount(String rfcCount) {
        int i = 0;
        for (ImageOptionVO vo : ((OptionAdapter) adapter).getItems()) {
            if (getResources().getString(R.string.str_rfc_network_change).equals(vo.getTitle())) {
                if (!rfcCount.equals(vo.getBadge())) {
                    vo.setBadge(rfcCount);
                    ((OptionAdapter) adapter).notifyItemChanged(i);
                }
                break;
            }
            i++;
        }
    }

    @Override
    public boolean onBundleEvent(int eventId, Bundle bundle) {
        // 更新问题单和变更数量
        if (eventId == 14) {
            setSrCount(bundle.getString("SrCount"));
            setRfcCount(bundle.getString("RfcCount"));
            return true;
        }
        // 足迹入口开关变化
        if (eventId == 22) {
            // Checks by title whether the footprint tile is already listed, so repeated events
            // append it at most once.
            boolean contains = false;
            for (ImageOptionVO vo : ((OptionAdapter) adapter).getItems()) {
                if (getResources().getString(R.string.str_my_footprints).equals(vo.getTitle())) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                ((OptionAdapter) adapter).add(
                        ((OptionAdapter) adapter).getItemCount(), new ImageOptionVO(R.drawable.icon_customer_report,
                                getResources().getString(R.string.str_my_footprints)));
            }
            return true;
        }
        return false;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Columns equal the tile count up to five, so 4 tiles give 4 columns and 6 tiles give 5
        // columns in two rows.
        int count = ((OptionAdapter) adapter).getItemCount();
        int spanCount;
        if (count >= 5) spanCount = 5;
        else spanCount = count;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        // Left padding is the 8px dimension and right padding the 4px one; top and bottom are
        // zero.
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.size_8px), 0,
                getResources().getDimensionPixelOffset(R.dimen.size_4px), 0);
    }

    /**
     * Adapter whose cells are inflated from fragment_msr_option_item and filled by
     * OptionViewHolder.
     */
    class OptionAdapter extends BaseRecyclerAdapter<ImageOptionVO, OptionAdapter.OptionViewHolder> {


        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            // Keeps the base adapter's binding, then fills icon, title and badge for the item.
            super.onBindViewHolder(holder, position);
            holder.bind(getItem(position), position);
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_msr_option_item, parent, false));
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            private ImageView picView;
            private TextView titleView;
            private TextView badgeView;

            public OptionViewHolder(View itemView) {
                super(itemView);
                picView = itemView.findViewById(R.id.pic);
                titleView = itemView.findViewById(R.id.title);
                badgeView = itemView.findViewById(R.id.tv_badge);
            }

            public void bind(ImageOptionVO vo, int position) {
                picView.setImageResource(vo.getDrawable());
                titleView.setText(vo.getTitle());
                // Only the exact string "0" hides the badge; any other text is shown.
                if (!"0".equals(vo.getBadge())) {
                    // 单个字符用圆形背景,多个字符用矩形背景
                    if (vo.getBadge().length() == 1) {
                        badgeView.setBackgroundResource(R.drawable.bg_white_red_border_circle);
                    } else {
                        badgeView.setBackgroundResource(R.drawable.bg_white_red_border_rectangle);
                    }
                    badgeView.setText(vo.getBadge());
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
