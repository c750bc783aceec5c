/*
 * Shows the provinces of one country as a letter-sorted, searchable list and, when one is picked,
 * replaces itself with the city list for that country and province. The country comes in through
 * the newInstance arguments and is read in onCreate, and fetchProvinces sends its code to
 * AddressService. The fetched list is sorted once and kept in provinces. Both new data and new
 * search text reach the adapter through filterProvinces. The list survives while the fragment sits
 * on the back stack, so onViewCreated fetches only when it is empty.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.region;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.BaseActivity;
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
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseProvinceFragment extends SortBySpellListFragment {

    /**
     * Refilled in place on each successful fetch.
     */
    private final List<ProvinceVO> provinces = new ArrayList<>();
    private String searchText;
    private CountryVO country; // current country

    public ChooseProvinceFragment() {
    }

    /**
     * The "country" key must match the one read in onCreate.
     */
    public static ChooseProvinceFragment newInstance(CountryVO country) {
        ChooseProvinceFragment fragment = new ChooseProvinceFragment();
        Bundle args = new Bundle();
        args.putSerializable("country", country);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onItemClick(SortItem data) {
        selectProvince((ProvinceVO) data);
    }

    /**
     * Adding to the back stack lets the back action, or the home button handled in
     * ChooseRegionActivity, return here with the list kept.
     */
    protected void selectProvince(ProvinceVO province) {
        ChooseCityFragment fragment = ChooseCityFragment.newInstance(country, province);
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createProvinceAdapter();
    }

    @Override
    public void onQueryTextSubmit(String query) {
        //here we do nothing
    }


    @Override
    public void onQueryTextChange(String input) {
        searchText = input.trim();
        filterProvinces();
    }


    @Override
    protected void reloadData() {
        // execute() drives call() to fetch and parse; onSuccess then casts the result to a
        // province list.
        new LoadingResultHandler(getActivity(), getString(R.string.str_loading_data)) {
            protected ReturnMessageVO<List<ProvinceVO>> parseMessage(String json) throws IOException {
                // The TypeToken keeps the nested generic type so Gson builds ProvinceVO items.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<ProvinceVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object object) throws Exception {
                onProvincesLoaded((List<ProvinceVO>) object);
            }

            // The list is cleared before adding, so a repeat fetch never doubles entries. It is
            // sorted before filtering, so filtered subsets stay in order.
            protected void onProvincesLoaded(List<ProvinceVO> provinces) throws Exception {
                ChooseProvinceFragment.this.provinces.clear();
                ChooseProvinceFragment.this.provinces.addAll(provinces);

                sortByLetters(ChooseProvinceFragment.this.provinces);

                filterProvinces();
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseMessage(json);
            }

            public ReturnMessageVO<List<ProvinceVO>> fetchProvinces() throws Exception {
                AreaRequestVO requestVO = new AreaRequestVO();
                // Only the country code is sent, so country must be set in onCreate before any
                // reload.
                requestVO.setCountryCode(country.getCountryCode());

                return (ReturnMessageVO) parseBody(AddressService.getInstance().getProvinces(getActivity(), requestVO));
            }

            @Override
            public Object call() throws Exception {
                return fetchProvinces();
            }
        }.execute();
    }

    protected ProvinceAdapter createProvinceAdapter() {
        return new ProvinceAdapter();
    }

    /**
     * Upper-cases the trimmed input and keeps provinces whose sort letters contain it; for
     * example, " gu " becomes "GU". Null or empty input shows all provinces.
     */
    void filterProvinces() {
        if (StringUtils.isEmpty(searchText)) {
            ((ProvinceAdapter) adapter).setData(provinces);
        } else {
            List<ProvinceVO> filteredprovinces = new ArrayList<>();
            for (ProvinceVO province : provinces) {
                if (province.getSortLetters().contains(searchText.toUpperCase())) {
                    filteredprovinces.add(province);
                }
            }
            ((ProvinceAdapter) adapter).setData(filteredprovinces);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        country = (CountryVO) getArguments().getSerializable("country");
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setTitle(getString(R.string.title_choose_province));

        // Returning from the city list rebuilds the view but keeps provinces, so only the filter
        // runs again.
        if (provinces.isEmpty()) {
            reloadData();
        } else {
            filterProvinces();
        }
    }


    class ProvinceAdapter extends SortBySpellAdapter<ProvinceVO> {

    }
}
