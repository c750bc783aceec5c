/*
 * Shows a pull-to-refresh list of smart boxes, filtered by a chosen part and by a province, city
 * and county area. On creation it fetches the user's profile area, fills the three area labels and
 * runs a first search with an empty item id. Tapping an area label fetches that level's list and
 * shows it in a bottom wheel dialog. Confirming a province chains to the city list, and confirming
 * a city chains to the county list; only confirming a county writes all three into the committed
 * area and searches again. The search icon opens a part-search screen for result code 99, whose
 * result sets the item id and reruns the search. Each loader refills one shared option list before
 * its dialog opens, and the OK handler reads the chosen entry back from that list.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.wheelView.WheelScrollListener;
import com.huawei.icarebaselibrary.widget.wheelView.WheelView;
import com.huawei.servicec.icareminemodule.vo.AreaRequestVO;
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.DistrictVO;
import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.smartbox.model.SmartBoxItemVO;
import com.huawei.servicec.partsbundle.ui.smartbox.model.SmartBoxWheelAdapter;
import com.huawei.servicec.partsbundle.ui.smartbox.model.WheelItem;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the committed area, the intermediate wheel picks and the picked part id, and feeds them
 * into every searchParts call, whether it comes from a load, a wheel confirmation, an activity
 * result or a pull-to-refresh.
 */
public class SmartBoxMainFragment extends SwipeRecyclerFragment implements BundleEventListener {
    private View searchIcon;
    private TextView partNoText;
    private TextView provinceText;
    private TextView cityText;
    private TextView countyText;
    private View okButton;
    private View cancelButton;
    private View searchTopArea;

    /**
     * Read from the fragment arguments in onCreateView and only passed on to the detail screen
     * when a list item is clicked.
     */
    private String headerId;

    /**
     * Starts empty, so searches before a part is picked send an empty item id; replaced by the
     * ITEM_ID extra from the part-search result.
     */
    private String partItemId = "";

    /**
     * Tells showWheelPicker which level the one wheel dialog is picking, which decides the
     * restored wheel position and what the OK button does.
     */
    public enum WheelState {
        PROVINCE,
        CITY,
        COUNTY
    }

    /**
     * A new dialog is built on each showWheelPicker call; the loaders dismiss any open one first,
     * so only the latest level stays on screen.
     */
    private Dialog wheelDialog;
    private WheelView wheelView;
    private SmartBoxWheelAdapter wheelAdapter;

    /**
     * Committed area used by every search; changed only by the profile load and by a confirmed
     * county pick.
     */
    private WheelItem province = new WheelItem();
    private WheelItem city = new WheelItem();
    private WheelItem county = new WheelItem();

    /**
     * Intermediate picks made while stepping through the chain; the chosen province or city is
     * handed to the next loader and comes back as currentProvince or currentCity.
     */
    private WheelItem selectedProvince;
    private WheelItem selectedCity;
    private WheelItem selectedCounty;

    /**
     * One list shared by all three levels: each loader clears and refills it, and the OK handler
     * indexes it with the wheel position, so it must hold the entries of the dialog being shown.
     */
    private final List<WheelItem> wheelOptions = new ArrayList<WheelItem>();

    /**
     * Last confirmed wheel position for each level, restored when that level's dialog opens again;
     * being static, they are shared by every instance of this fragment.
     */
    private static int provinceIndex = 0;
    private static int cityIndex = 0;
    private static int countyIndex = 0;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    /**
     * Protected, so a subclass can override it to supply a different SmartBoxAdapter.
     */
    protected SmartBoxAdapter newAdapter() {
        return new SmartBoxAdapter(getContext());
    }

    /**
     * Fills one row with the smart box name, address and phone number, and keeps the bound item.
     */
    class SmartBoxItemHolder extends RecyclerView.ViewHolder {
        SmartBoxItemVO item;
        TextView nameText;
        TextView addressText;
        TextView phoneText;

        public SmartBoxItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_smart_box_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            phoneText = (TextView) itemView.findViewById(R.id.tv_telphoneNo);
        }

        public void bind(SmartBoxItemVO item) {
            this.item = item;
            nameText.setText(item.getSmartbox());
            addressText.setText(item.getAddress());
            phoneText.setText(item.getPhoneNumber());
        }
    }

    /**
     * The untyped RecyclerView callbacks forward to createHolder and bindItem, which cast to
     * SmartBoxItemHolder and SmartBoxItemVO, so every row and item must be of those types.
     */
    class SmartBoxAdapter extends BaseRecyclerAdapter {
        LayoutInflater inflater;

        public SmartBoxAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public SmartBoxItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.recycler_item_smartbox,
                    parent, false);
            return new SmartBoxItemHolder(view);
        }

        public void bindItem(SmartBoxItemHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Row text is filled only after the base class binding has run.
            holder.bind((SmartBoxItemVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SmartBoxItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smartbox_mainpage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 99 matches the request started by the search icon; other codes and cancelled
        // results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            // Expects the returned intent to carry ITEM_CODE (shown) and ITEM_ID (sent as the item
            // filter).
            Bundle bundle = data.getExtras();
            partNoText.setText(bundle.getString("ITEM_CODE"));
            partItemId = bundle.getString("ITEM_ID");
            searchTopArea.setVisibility(View.VISIBLE);
            ((SmartBoxAdapter) adapter).clear();
            searchParts(partItemId, province.getName(), city.getName(), county.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.str_select_smart_box);
        // Requires the fragment to have been created with arguments.
        headerId = getArguments().getString("headerId");

        this.searchIcon = view.findViewById(R.id.iv_search_icon);
        partNoText = (TextView) view.findViewById(R.id.tv_search_part_no);
        searchTopArea = view.findViewById(R.id.ll_search_part_top_area);

        provinceText = (TextView) view.findViewById(R.id.tv_dropdown_province);
        cityText = (TextView) view.findViewById(R.id.tv_dropdown_city);
        countyText = (TextView) view.findViewById(R.id.tv_dropdown_county);

        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(getActivity(), "ezlb_shengssk", "E站省搜索框");
                // The province list is fetched again on every tap rather than cached.
                loadProvinces();
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(getActivity(), "ezlb_shissk", "E站市搜索框");
                // Uses the committed province, not the intermediate pick; this field is created
                // with the fragment and never set to null, so the null guard in loadCities does
                // not stop it.
                loadCities(province);
            }
        });
        countyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(getActivity(), "ezlb_qxssk", "E站区县搜索框");
                // Like the city label, this starts from the committed province and city.
                loadCounties(province, city);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(getActivity(), "ezlb_bjssan", "E站搜索按钮");
                Intent intent = new Intent(getActivity(), FunctionActivity.class);
                intent.putExtra("function", SmartBoxSearchPartFragment.class.getName());
                // Request code 99 links this launch to the handling in onActivityResult.
                startActivityForResult(intent, 99);
            }
        });

        ((SmartBoxAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = SmartBoxSearchPartsActivity.createIntent(getActivity());
                // The clicked item is sent as a Serializable extra, so SmartBoxItemVO must
                // implement Serializable; SMART_BOX_ITEMID carries the shown part code text, not
                // partItemId.
                intent.putExtra("SMART_BOX_DATA", (Serializable) ((SmartBoxAdapter) adapter).getItem(pos));
                intent.putExtra("SMART_BOX_ITEMID", partNoText.getText().toString());
                intent.putExtra("HEADERID", headerId);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int pos) {
            }
        });

        // When the profile load succeeds it runs the first search; when it fails no search runs
        // and the area labels stay disabled.
        loadPersonalArea();

        // Adds 10px of transparent spacing between rows.
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1,
                getResources().getDimensionPixelSize(R.dimen.size_10px),
                getResources().getColor(R.color.transparent)));
        return view;
    }

    /**
     * Runs the smart box query with the loading dialog and refresh indicator shown, and replaces
     * the list with the result; for example, a county of "all" is sent as an empty county.
     */
    private void searchParts(String itemId, String provinceStateName, String cityName, String county) {
        // the "all" entry means no county filter
        if (getResources().getString(R.string.all).equals(county)) {
            county = "";
        }

        // A copy is needed because county is reassigned above, so the local class cannot capture
        // it directly.
        final String searchCounty = county;

        class SearchPartHandler extends LoadingResultHandler<Object, HttpResultVO> {

            public SearchPartHandler() {
                super(SmartBoxMainFragment.this.getActivity(),
                        SmartBoxMainFragment.this.getString(R.string.progress_msg_loading));
            }

            /**
             * Gson needs the TypeToken to keep the generic list type of SmartBoxItemVO inside the
             * ReturnMessageVO wrapper.
             */
            protected ReturnMessageVO<List<SmartBoxItemVO>> parseResult(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<SmartBoxItemVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object body) throws Exception {
                // The body handed to onSuccess is cast to the item list.
                showItems((List<SmartBoxItemVO>) body);
            }

            protected void showItems(List<SmartBoxItemVO> items) throws Exception {
                ((SmartBoxAdapter) adapter).setItems(items);
            }

            public ReturnMessageVO<List<SmartBoxItemVO>> request() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userId", MyPlatform.getInstance().getUserID());
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                // itemId is empty on the first search from the profile load and until a part has
                // been picked.
                params.put("invertoryItemId", itemId);
                params.put("countryCode", MyPlatform.getInstance().getCountryCode());
                params.put("provinceStateName", provinceStateName);
                params.put("cityName", cityName);
                params.put("county", searchCounty);
                String responseBody = PartsApi.getInstance().querySmartBoxes(getActivity(), params);
                return parseResult(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseResult(responseBody);
            }

            @Override
            protected void onStart() throws Exception {
                // The swipe indicator is turned on when the request starts and off in onFinish,
                // after the base handler's finish step.
                setRefreshing(true);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setRefreshing(false);
            }
        }

        (new SearchPartHandler()).execute();
    }

    /**
     * City is enabled only once a province name is set, and county only once both province and
     * city are set; disabled labels use the hint colour. For example, a province set but an empty
     * city gives city enabled and county disabled.
     */
    private void refreshSearchButtons() {
        if (StringUtils.isEmpty(province.getName())) {
            cityText.setEnabled(false);
            cityText.setTextColor(getResources().getColor(R.color.textColorHint));
        } else {
            cityText.setEnabled(true);
            cityText.setTextColor(getResources().getColor(R.color.c_45474b));
        }

        if (!StringUtils.isEmpty(city.getName()) && !StringUtils.isEmpty(province.getName())) {
            countyText.setEnabled(true);
            countyText.setTextColor(getResources().getColor(R.color.c_45474b));
        } else {
            countyText.setEnabled(false);
            countyText.setTextColor(getResources().getColor(R.color.textColorHint));
        }
    }

    private void loadPersonalArea() {

        // Loads the user's profile area once, with the second base constructor argument false,
        // unlike the area-list loaders.
        class LoadPersonalAreaHandler extends NetworkResultHandler<Object, HttpResultVO> {

            public LoadPersonalAreaHandler() {
                super(SmartBoxMainFragment.this.getActivity(), false);
            }

            protected ReturnMessageVO<PersonalInfoVO> parseResult(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<PersonalInfoVO>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object body) throws Exception {
                showPersonalInfo((PersonalInfoVO) body);
            }

            protected void showPersonalInfo(PersonalInfoVO info) throws Exception {
                // A null profile leaves the three committed fields unchanged.
                if (info != null) {
                    province.setName(info.getProvice());
                    city.setName(info.getCity());
                    county.setName(info.getCounty());
                }

                // For role level "2" all three labels show the "all" text, while the search below
                // still uses the names taken from the profile.
                if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
                    provinceText.setText(getResources().getString(R.string.all));
                    cityText.setText(getResources().getString(R.string.all));
                    countyText.setText(getResources().getString(R.string.all));
                } else {
                    // An empty name shows the "please select" prompt instead.
                    provinceText.setText(StringUtils.isEmpty(province.getName()) ?
                            getResources().getString(R.string.str_please_select_one) : province.getName());
                    cityText.setText(StringUtils.isEmpty(city.getName()) ?
                            getResources().getString(R.string.str_please_select_one) : city.getName());
                    countyText.setText(StringUtils.isEmpty(county.getName()) ?
                            getResources().getString(R.string.str_please_select_one) : county.getName());
                }
                // Enable state is computed from the committed names, not from the label text.
                refreshSearchButtons();

                // First search after the profile arrives, with no part filter.
                searchParts("", province.getName(), city.getName(), county.getName());
            }

            public ReturnMessageVO<PersonalInfoVO> request() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "ISUPPORT_APP");
                // The profile is looked up by user name with its own source code, unlike the other
                // requests, which use the app source code or country code.
                params.put("name", MyPlatform.getInstance().getUserName());
                String responseBody = PartsApi.getInstance().queryPersonalInfo(getActivity(), params);
                return parseResult(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseResult(responseBody);
            }

            @Override
            protected void showError(String title, String description) throws Exception {
                super.showError(title, description);
                provinceText.setEnabled(false);
                cityText.setEnabled(false);
                countyText.setEnabled(false);

                provinceText.setTextColor(getResources().getColor(R.color.textColorHint));
                cityText.setTextColor(getResources().getColor(R.color.textColorHint));
                countyText.setTextColor(getResources().getColor(R.color.textColorHint));
            }
        }

        new LoadPersonalAreaHandler().execute();
    }

    /**
     * Fetches provinces for the user's country and opens the PROVINCE wheel, with no parent
     * province or city.
     */
    protected void loadProvinces() {

        class LoadProvinceListHandler extends NetworkResultHandler<Object, HttpResultVO> {
            public LoadProvinceListHandler() {
                super(SmartBoxMainFragment.this.getActivity());
            }

            protected ReturnMessageVO<List<ProvinceVO>> parseResult(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<ProvinceVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object body) throws Exception {
                populateProvinces((List<ProvinceVO>) body);
            }

            protected void populateProvinces(List<ProvinceVO> provinceVOList) throws Exception {
                // Cleared before refilling so the wheel and the OK handler both see only the new
                // provinces.
                wheelOptions.clear();

                for (ProvinceVO provinceVO : provinceVOList) {
                    WheelItem wheelItem = new WheelItem(provinceVO.getProvinceName(), provinceVO.getProvinceCode());
                    wheelOptions.add(wheelItem);
                }

                // Closes any wheel still showing before the new one is built.
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    wheelDialog.dismiss();
                }
                showWheelPicker(wheelOptions, WheelState.PROVINCE, null, null);
            }

            public ReturnMessageVO<List<ProvinceVO>> request() throws Exception {
                AreaRequestVO areaRequestVO = new AreaRequestVO();
                areaRequestVO.setCountryCode(MyPlatform.getInstance().getCountryCode());
                String responseBody = PartsApi.getInstance().queryProvinces(getActivity(), areaRequestVO);
                return parseResult(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseResult(responseBody);
            }
        }

        (new LoadProvinceListHandler()).execute();
    }

    /**
     * Fetches the cities of the given province and opens the CITY wheel; a null province returns
     * at once with no request.
     */
    protected void loadCities(final WheelItem province) {
        if (province == null) {
            return;
        }

        class LoadCityListHandler extends NetworkResultHandler<Object, HttpResultVO> {
            public LoadCityListHandler() {
                super(SmartBoxMainFragment.this.getActivity());
            }

            protected ReturnMessageVO<List<CityVO>> parseResult(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<CityVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object body) throws Exception {
                populateCities((List<CityVO>) body);
            }

            protected void populateCities(List<CityVO> cityVOList) throws Exception {
                wheelOptions.clear();

                for (CityVO cityVO : cityVOList) {
                    WheelItem wheelItem = new WheelItem(cityVO.getCityName(), cityVO.getCityCode());
                    wheelOptions.add(wheelItem);
                }

                if (wheelDialog != null && wheelDialog.isShowing()) {
                    wheelDialog.dismiss();
                }
                // The province travels with the dialog so the city confirmation can pass it on to
                // loadCounties.
                showWheelPicker(wheelOptions, WheelState.CITY, province, null);
            }

            public ReturnMessageVO<List<CityVO>> request() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                // The country code is sent under the key "countyCode", and the province name under
                // "provinceaName".
                params.put("countyCode", MyPlatform.getInstance().getCountryCode());
                params.put("provinceaName", province.getName());
                String responseBody = PartsApi.getInstance().queryCities(getActivity(), params);
                return parseResult(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseResult(responseBody);
            }
        }

        (new LoadCityListHandler()).execute();
    }

    /**
     * Fetches the counties for a province and city and opens the COUNTY wheel; returns without a
     * request if either is null.
     */
    protected void loadCounties(final WheelItem province, final WheelItem city) {
        if (province == null || city == null) {
            return;
        }

        class LoadCountyListHandler extends NetworkResultHandler<Object, HttpResultVO> {
            public LoadCountyListHandler() {
                super(SmartBoxMainFragment.this.getActivity());
            }

            protected ReturnMessageVO<List<DistrictVO>> parseResult(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<List<DistrictVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object body) throws Exception {
                populateDistricts((List<DistrictVO>) body);
            }

            protected void populateDistricts(List<DistrictVO> districtVOList) throws Exception {
                wheelOptions.clear();
                // An "all" entry with an empty code is put at index 0 of the returned list, so the
                // county wheel always has at least one option and picking it removes the county
                // filter in searchParts.
                DistrictVO all = new DistrictVO();
                all.setDistrictName(getResources().getString(R.string.all));
                all.setDistrictCode("");
                districtVOList.add(0, all);

                for (DistrictVO districtVO : districtVOList) {
                    WheelItem wheelItem = new WheelItem(districtVO.getDistrictName(), districtVO.getDistrictCode());
                    wheelOptions.add(wheelItem);
                }

                if (wheelDialog != null && wheelDialog.isShowing()) {
                    wheelDialog.dismiss();
                }
                // Both parents are carried, because only the county confirmation commits province,
                // city and county together.
                showWheelPicker(wheelOptions, WheelState.COUNTY, province, city);
            }

            public ReturnMessageVO<List<DistrictVO>> request() throws Exception {
                AreaRequestVO areaRequestVO = new AreaRequestVO();
                areaRequestVO.setCountryCode(MyPlatform.getInstance().getCountryCode());
                areaRequestVO.setProvinceName(province.getName());
                areaRequestVO.setCityName(city.getName());
                String responseBody = PartsApi.getInstance().queryDistricts(getActivity(), areaRequestVO);
                return parseResult(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseResult(responseBody);
            }
        }

        (new LoadCountyListHandler()).execute();
    }

    /**
     * Scroll callbacks with empty bodies, added to every wheel built by showWheelPicker.
     */
    WheelScrollListener wheelListener = new WheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    };

    /**
     * Builds a bottom, full-width wheel dialog over the given options; closing it by touching
     * outside is disabled. OK on PROVINCE stores the pick and loads cities, OK on CITY loads
     * counties, and OK on COUNTY commits all three levels and searches. For example, picking
     * province 3, then a city, then "all" at index 0 leaves county named "all", which searchParts
     * sends as an empty county.
     */
    public void showWheelPicker(final List<WheelItem> wheelOptions, final WheelState state, final WheelItem currentProvince, final WheelItem currentCity) {
        wheelDialog = new Dialog(getActivity(), R.style.ThemeCustomDialog);
        wheelDialog.setCanceledOnTouchOutside(false);

        View wheelView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_area_picker, null);

        this.wheelView = (WheelView) wheelView.findViewById(R.id.wheel);
        this.wheelView.setVisibleItems(5);
        this.wheelView.setTextSize(getResources().getDimensionPixelSize(R.dimen.small_text_size));
        this.wheelView.setItemHeight(getResources().getDimensionPixelSize(R.dimen.size_70px));

        this.okButton = wheelView.findViewById(R.id.ok_action);
        this.cancelButton = wheelView.findViewById(R.id.cancel_action);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty option list, OK only closes the dialog and nothing is picked or
                // loaded.
                if (SmartBoxMainFragment.this.wheelOptions.size() == 0) {
                    wheelDialog.dismiss();
                    return;
                }

                if (state == WheelState.PROVINCE) {
                    // The loaders pass this same field as the wheelOptions argument, so the wheel
                    // position indexes the list it displays.
                    selectedProvince = SmartBoxMainFragment.this.wheelOptions.get(SmartBoxMainFragment.this.wheelView.getCurrentItem());
                    provinceIndex = SmartBoxMainFragment.this.wheelView.getCurrentItem();

                    // The next level loads asynchronously; its dialog appears only after the
                    // request succeeds.
                    loadCities(selectedProvince);
                } else if (state == WheelState.CITY) {
                    selectedCity = SmartBoxMainFragment.this.wheelOptions.get(SmartBoxMainFragment.this.wheelView.getCurrentItem());
                    cityIndex = SmartBoxMainFragment.this.wheelView.getCurrentItem();

                    loadCounties(currentProvince, selectedCity);
                } else if (state == WheelState.COUNTY) {
                    countyIndex = SmartBoxMainFragment.this.wheelView.getCurrentItem();
                    selectedCounty = SmartBoxMainFragment.this.wheelOptions.get(SmartBoxMainFragment.this.wheelView.getCurrentItem());

                    // The committed fields are updated from the carried province and city and the
                    // chosen county through copyFrom; nothing before this step changes them.
                    province.copyFrom(currentProvince);
                    city.copyFrom(currentCity);
                    county.copyFrom(selectedCounty);

                    provinceText.setText(province.getName());
                    cityText.setText(city.getName());
                    countyText.setText(county.getName());

                    // The labels are enabled from the new committed names before the search runs.
                    refreshSearchButtons();

                    searchParts(partItemId, province.getName(), city.getName(), county.getName());
                }

                // Runs after each branch, so the current dialog closes right after the next load
                // has been started.
                wheelDialog.dismiss();
            }
        });

        // The adapter wraps the same list the OK handler reads.
        wheelAdapter = new SmartBoxWheelAdapter(wheelOptions);

        this.wheelView.setAdapter(wheelAdapter);
        this.wheelView.setCyclic(false);
        this.wheelView.addScrollingListener(wheelListener);

        cancelButton = wheelView.findViewById(R.id.cancel_action);
        okButton = wheelView.findViewById(R.id.ok_action);
        this.wheelView = (WheelView) wheelView.findViewById(R.id.wheel);

        // Restores the position last confirmed at this level.
        if (state == WheelState.PROVINCE) {
            this.wheelView.setCurrentItem(provinceIndex);
        } else if (state == WheelState.CITY) {
            this.wheelView.setCurrentItem(cityIndex);
        } else if (state == WheelState.COUNTY) {
            this.wheelView.setCurrentItem(countyIndex);
        }

        // Removes the decor padding, anchors the window to the bottom and stretches it to full
        // width.
        Window window = wheelDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        wheelDialog.setContentView(wheelView);

        // The dialog is only shown if it is not already visible.
        if (!wheelDialog.isShowing()) {
            wheelDialog.show();
        }
    }

    @Override
    public boolean onBundleEvent(int eventCode, Bundle data) {
        return false;
    }

    @Override
    protected void loadMore() {
    }

    @Override
    protected void onRefreshRequested() {
        searchParts(partItemId, province.getName(), city.getName(), county.getName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ends the statistics page named "ezlist" that onResume starts.
        StatisticsUtils.onPageEnd(getActivity(),"ezlist");

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts the "ezlist" statistics page each time the fragment resumes.
        StatisticsUtils.onPageStart(getActivity(),"ezlist");
    }
}
