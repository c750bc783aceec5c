/*
 * Shows the cities of one country and province as a letter-sorted list, lets the user narrow it by
 * typing, and finishes the host activity with the picked city. newInstance stores the country and
 * province in the arguments, onCreate reads them back, and fetchCities sends their codes to
 * AddressService to get the cities. The loaded list stays in cities when the view is rebuilt, so
 * onViewCreated only fetches while it is still empty. Both new data and new search text go through
 * filterCities to update the adapter.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.region;

import android.app.Activity;
import android.content.Intent;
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
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseCityFragment extends SortBySpellListFragment {

    /**
     * Full, sorted result of the last successful fetch. It is cleared and refilled in place and
     * outlives the fragment's view.
     */
    private final List<CityVO> cities = new ArrayList<>();
    /**
     * Trimmed search input; null or empty means the whole list is shown.
     */
    private String searchText;
    private CountryVO country; // current country
    private ProvinceVO province; // current province

    public ChooseCityFragment() {
    }

    /**
     * The argument keys "country" and "province" must match the ones read in onCreate.
     */
    public static ChooseCityFragment newInstance(CountryVO country, ProvinceVO province) {
        ChooseCityFragment fragment = new ChooseCityFragment();
        Bundle args = new Bundle();
        args.putSerializable("country", country);
        args.putSerializable("province", province);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onItemClick(SortItem data) {
        selectCity((CityVO) data);
    }

    /**
     * Returns the country, province and city to the caller under these extra keys with RESULT_OK,
     * then closes the activity, which ends the region flow.
     */
    protected void selectCity(CityVO city) {
        Intent data = new Intent();
        data.putExtra("country", country);
        data.putExtra("province", province);
        data.putExtra("city", city);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onQueryTextSubmit(String query) {
        //here we do nothing
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createCityAdapter();
    }

    @Override
    public void onQueryTextChange(String input) {
        searchText = input.trim();

        filterCities();
    }

    @Override
    protected void reloadData() {
        // The handler is built with a loading message. execute() drives call(), which fetches and
        // parses the response, and the result is then handed to onSuccess.
        new LoadingResultHandler(getActivity(), getString(R.string.str_loading_data)) {
            protected ReturnMessageVO<List<CityVO>> parseMessage(String json) throws IOException {
                // An anonymous TypeToken subclass keeps the generic type
                // ReturnMessageVO<List<CityVO>>, so Gson builds CityVO items rather than untyped
                // maps.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<CityVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object body) throws Exception {
                onCitiesLoaded((List<CityVO>) body);
            }

            /**
             * called when get cities.
             *
             * @param cities cities
             */
            protected void onCitiesLoaded(List<CityVO> cities) throws Exception {
                // Clearing first means a repeat fetch never duplicates entries.
                ChooseCityFragment.this.cities.clear();
                ChooseCityFragment.this.cities.addAll(cities);

                // The list is sorted once here, and filterCities walks it in order, so every
                // filtered subset stays alphabetical.
                sortByLetters(ChooseCityFragment.this.cities);

                filterCities();
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseMessage(json);
            }

            // Builds the request from the country and province codes read in onCreate, so both
            // must be non-null by now.
            public ReturnMessageVO<List<CityVO>> fetchCities() throws Exception {
                AreaRequestVO requestVO = new AreaRequestVO();
                requestVO.setCountryCode(country.getCountryCode());
                requestVO.setProvinceCode(province.getProvinceCode());

                return (ReturnMessageVO) parseBody(AddressService.getInstance().getCities(getActivity(), requestVO));
            }

            @Override
            public Object call() throws Exception {
                return fetchCities();
            }
        }.execute();
    }

    protected CityAdapter createCityAdapter() {
        return new CityAdapter();
    }

    /**
     * Only the input is upper-cased; it is then matched as a substring of each item's sort
     * letters. For example, typing " ab " gives "AB", which keeps an item whose sort letters are
     * "XABY". With no search text the full list is shown.
     */
    void filterCities() {
        if (StringUtils.isEmpty(searchText)) {
            ((CityAdapter) adapter).setData(cities);
        } else {
            List<CityVO> filteredcities = new ArrayList<>();
            for (CityVO city : cities) {
                if (city.getSortLetters().contains(searchText.toUpperCase())) {
                    filteredcities.add(city);
                }
            }
            ((CityAdapter) adapter).setData(filteredcities);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        country = (CountryVO) getArguments().getSerializable("country");
        province = (ProvinceVO) getArguments().getSerializable("province");
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setTitle(getString(R.string.title_choose_city));

        // When the fragment comes back from the back stack its view is rebuilt but cities is still
        // filled, so it filters again instead of fetching.
        if (cities.isEmpty()) {
            reloadData();
        } else {
            filterCities();
        }
    }


    class CityAdapter extends SortBySpellAdapter<CityVO> {

    }
}
