/*
 * Shows the districts of one city as a letter-sorted, searchable list and finishes the host
 * activity with the chosen district. The country, province and city arrive as arguments from
 * newInstance and are read in onCreate. fetchDistricts uses them to build the request, sending the
 * country code with the province and city names. If the server returns no districts, an empty-data
 * message naming the province and city is shown in place of the list. onViewCreated looks up the
 * empty views before reloadData can need them.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.sortbyspell.SortBySpellAdapter;
import com.huawei.icarebaselibrary.sortbyspell.SortBySpellListFragment;
import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.AreaRequestVO;
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.DistrictVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseDistrictFragment extends SortBySpellListFragment {

    /**
     * Sorted result of the last non-empty fetch.
     */
    private final List<DistrictVO> districts = new ArrayList<>();
    /**
     * 空数据View
     */
    private TextView emptyView;
    /**
     * 空数据View  container
     */
    private View emptyContainer;
    private String searchText;
    private CountryVO country; // current country
    private ProvinceVO province; // current province
    private CityVO city;// current city

    public ChooseDistrictFragment() {
    }

    /**
     * The keys "country", "province" and "city" must match the ones read in onCreate. All three
     * are used by the request and by the empty message.
     */
    public static ChooseDistrictFragment newInstance(CountryVO country, ProvinceVO province, CityVO city) {
        ChooseDistrictFragment fragment = new ChooseDistrictFragment();
        Bundle args = new Bundle();
        args.putSerializable("country", country);
        args.putSerializable("province", province);
        args.putSerializable("city", city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onItemClick(SortItem data) {
        selectDistrict((DistrictVO) data);
    }

    /**
     * Only the district goes back in the result, unlike the city list, which returns country,
     * province and city together.
     */
    protected void selectDistrict(DistrictVO district) {
        Intent data = new Intent();
        data.putExtra("district", district);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onQueryTextSubmit(String query) {
        //here we do nothing
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createDistrictAdapter();
    }

    @Override
    public void onQueryTextChange(String input) {
        searchText = input.trim();

        filterDistricts();
    }


    @Override
    protected void reloadData() {
        // The handler is built with a loading message. execute() drives call() to fetch and parse,
        // then hands the result to onSuccess.
        new LoadingResultHandler(getActivity(), getString(R.string.str_loading_data)) {
            protected ReturnMessageVO<List<DistrictVO>> parseMessage(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<DistrictVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object object) throws Exception {
                onDistrictsLoaded((List<DistrictVO>) object);
            }

            /**
             *返回无数据，进行显示
             */
            protected void onDistrictsLoaded(List<DistrictVO> districts) throws Exception {
                // A null or empty result makes the empty container visible and sets its text to
                // the region_is format, filled with the province and city names, followed by
                // no_district_data. It then returns without touching districts or the adapter.
                if (districts == null || districts.isEmpty()) {
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.region_is,
                            province.getProvinceName(), city.getCityName())
                            + getResources().getString(R.string.no_district_data));
                    return;
                }
                // A non-empty result replaces the list, is sorted once, and is shown through the
                // current filter.
                ChooseDistrictFragment.this.districts.clear();
                ChooseDistrictFragment.this.districts.addAll(districts);
                sortByLetters(ChooseDistrictFragment.this.districts);
                filterDistricts();
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseMessage(json);
            }

            // Unlike the province and city requests, this one sends the province and city by name,
            // not by code.
            public ReturnMessageVO<List<DistrictVO>> fetchDistricts() throws Exception {
                AreaRequestVO requestVO = new AreaRequestVO();
                requestVO.setCountryCode(country.getCountryCode());
                requestVO.setProvinceName(province.getProvinceName());
                requestVO.setCityName(city.getCityName());

                return (ReturnMessageVO) parseBody(AddressService.getInstance().getDistricts(getActivity(), requestVO));
            }

            @Override
            public Object call() throws Exception {
                return fetchDistricts();
            }
        }.execute();
    }

    protected DistrictAdapter createDistrictAdapter() {
        return new DistrictAdapter();
    }

    /**
     * Matches the upper-cased, trimmed input as a substring of each district's sort letters, so
     * "ab" keeps an item whose sort letters are "XABY". With no input, all districts are shown.
     */
    void filterDistricts() {
        if (StringUtils.isEmpty(searchText)) {
            ((DistrictAdapter) adapter).setData(districts);
        } else {
            List<DistrictVO> filtereddistricts = new ArrayList<>();
            for (DistrictVO district : districts) {
                if (district.getSortLetters().contains(searchText.toUpperCase())) {
                    filtereddistricts.add(district);
                }
            }
            ((DistrictAdapter) adapter).setData(filtereddistricts);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        country = (CountryVO) getArguments().getSerializable("country");
        province = (ProvinceVO) getArguments().getSerializable("province");
        city = (CityVO) getArguments().getSerializable("city");
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views must be found before reloadData runs, because onDistrictsLoaded uses them in
        // the empty case.
        emptyView = (TextView) view.findViewById(R.id.defaultEmptyView);
        emptyContainer = view.findViewById(R.id.rl_defaultEmptyView);
        // Fetches only on the first view; a kept list is just filtered again.
        if (districts.isEmpty()) {
            reloadData();
        } else {
            filterDistricts();
        }
    }


    class DistrictAdapter extends SortBySpellAdapter<DistrictVO> {

    }
}
