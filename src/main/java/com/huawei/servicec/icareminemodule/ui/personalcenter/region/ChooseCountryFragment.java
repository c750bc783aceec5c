/*
 * Shows the countries as a letter-sorted, searchable list and, when one is picked, opens the
 * province list for that country in the same container. reloadData asks AddressService for
 * countries in the language stored in AppPreferences. The loaded list is sorted once and kept in
 * countries. Both the loaded data and the search text reach the adapter through filterCountries,
 * and onViewCreated fetches only while the list is empty.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.region;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.sortbyspell.SortBySpellAdapter;
import com.huawei.icarebaselibrary.sortbyspell.SortBySpellListFragment;
import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.AreaRequestVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ChooseCountryFragment extends SortBySpellListFragment {

    /**
     * Sorted result of the last fetch, refilled in place. It survives view recreation while the
     * fragment sits on the back stack.
     */
    private final List<CountryVO> countries = new ArrayList<>();
    private String searchText;

    public ChooseCountryFragment() {

    }

    @Override
    protected void onItemClick(SortItem data) {
        selectCountry((CountryVO) data);
    }

    /**
     * Replacing this fragment and adding it to the back stack lets the back action return to this
     * list with its data kept.
     */
    protected void selectCountry(CountryVO country) {
        ChooseProvinceFragment fragment = ChooseProvinceFragment.newInstance(country);
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createCountryAdapter();
    }

    @Override
    public void onQueryTextSubmit(String query) {
        //here we do nothing
    }


    @Override
    public void onQueryTextChange(String input) {
        searchText = input.trim();

        filterCountries();
    }

    @Override
    protected void reloadData() {
        // Unlike the other lists, this handler takes no loading text. execute() drives call() for
        // the fetch and hands the result to onSuccess.
        new NetworkResultHandler(getActivity()) {
            protected ReturnMessageVO<List<CountryVO>> parseMessage(String json) throws IOException {
                // The TypeToken keeps the nested generic type so Gson builds CountryVO items.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<CountryVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object object) throws Exception {
                onCountriesLoaded((List<CountryVO>) object);
            }

            // The steps run in the order clear, add, sort, filter. Sorting before filtering keeps
            // filtered results in alphabetical order, and clearing first avoids duplicates on a
            // reload.
            protected void onCountriesLoaded(List<CountryVO> countries) throws Exception {
                ChooseCountryFragment.this.countries.clear();
                ChooseCountryFragment.this.countries.addAll(countries);

                sortByLetters(ChooseCountryFragment.this.countries);

                filterCountries();
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseMessage(json);
            }

            // Only the language is sent; no country or province code is needed at this level.
            public ReturnMessageVO<List<CountryVO>> fetchCountries() throws Exception {
                AreaRequestVO requestVO = new AreaRequestVO();
                requestVO.setLanguage(AppPreferences.getInstance().getLanguage());

                return (ReturnMessageVO) parseBody(AddressService.getInstance().getCountries(getActivity(), requestVO));
            }

            @Override
            public Object call() throws Exception {
                return fetchCountries();
            }
        }.execute();
    }

    protected CountryAdapter createCountryAdapter() {
        return new CountryAdapter();
    }

    /**
     * Upper-cases the trimmed input and keeps items whose sort letters contain it as a substring;
     * for example, "ch" becomes "CH". Null or empty input shows the full list.
     */
    void filterCountries() {
        if (StringUtils.isEmpty(searchText)) {
            ((CountryAdapter) adapter).setData(countries);
        } else {
            List<CountryVO> filteredcountries = new ArrayList<>();
            for (CountryVO country : countries) {
                if (country.getSortLetters().contains(searchText.toUpperCase())) {
                    filteredcountries.add(country);
                }
            }
            ((CountryAdapter) adapter).setData(filteredcountries);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setTitle(getString(R.string.title_choose_country));

        // Fetches only on first display. After back navigation, the kept list is filtered again
        // with the current search text.
        if (countries.isEmpty()) {
            reloadData();
        } else {
            filterCountries();
        }
    }

    class CountryAdapter extends SortBySpellAdapter<CountryVO> {

    }
}
