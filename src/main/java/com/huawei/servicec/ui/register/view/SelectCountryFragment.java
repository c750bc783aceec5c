/*
 * Fragment version of the country picker on the sort-by-spell list. It parses the same asset into
 * allCountries, gives the adapter the list returned by sortByLetters and filters as the search
 * text changes. onCreateView reads the preselected country from the fragment arguments and calls
 * reloadData. Tapping an item sets result 100 with that country on the host activity and finishes
 * it.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.sortbyspell.SortBySpellAdapter;
import com.huawei.icarebaselibrary.sortbyspell.SortBySpellListFragment;
import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.R;
import com.huawei.servicec.vo.CountryVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * select country from list
 */
public class SelectCountryFragment extends SortBySpellListFragment {

    private String query;
    /**
     * The full parsed list that every filter starts from; a reload clears and refills it rather
     * than replacing it.
     */
    private final List<CountryVO> allCountries = new ArrayList<>();
    private CountryVO selectedCountry;

    /**
     * Joins lines with no separator and returns "" on any read error.
     */
    private String readStream(InputStream is) {
        String json = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder("");
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            json = stringBuilder.toString();
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public void onQueryTextChange(String newText) {
        // The text is trimmed before filtering, so " ch " filters like "ch".
        query = newText.trim();
        filterCountries();
    }


    @Override
    public void onQueryTextSubmit(String query) {
    }

    private void loadCountries() {
        String countryJson = "";
        try {
            // Needs the host activity for the assets, so the fragment must be attached when this
            // runs.
            AssetManager assetManager = getActivity().getAssets();
            InputStream is = assetManager.open("countryCode.txt");
            countryJson = readStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (StringUtils.isNotEmpty(countryJson)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<CountryVO>>() {
            }.getType();
            List<CountryVO> allItem = gson.fromJson(countryJson, type);
            allCountries.clear();
            allCountries.addAll(allItem);
            ((CountryFragmentAdapter) adapter).setData(sortByLetters(allItem));
            ((CountryFragmentAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void reloadData() {
        loadCountries();
    }

    protected CountryFragmentAdapter newAdapter() {
        return new CountryFragmentAdapter();
    }

    @Override
    protected void onItemClick(SortItem item) {
        finishWithCountry((CountryVO) item);
    }

    protected void finishWithCountry(CountryVO country) {
        Intent newIntent = new Intent(getActivity(), SelectModeActivity.class);
        newIntent.putExtra(SelectModeActivity.CONTRY_DATA_KEY, country);
        // The result is set on the host activity, and the whole host screen closes.
        getActivity().setResult(100, newIntent);
        getActivity().finish();
    }

    void filterCountries() {
        // An empty or null query restores the full list.
        if (StringUtils.isEmpty(query)) {
            ((CountryFragmentAdapter) adapter).setData(allCountries);
        } else {
            List<CountryVO> countries = new ArrayList<>();
            for (CountryVO country : allCountries) {
                // Substring match against the sort letters after uppercasing the query, so "ch"
                // keeps countries whose letters contain "CH".
                if (country.getSortLetters().contains(query.toUpperCase())) {
                    countries.add(country);
                }
            }
            ((CountryFragmentAdapter) adapter).setData(countries);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((FunctionActivity) getActivity()).setTitle(getResources().getString(R.string.country));
        // The fragment must be created with arguments; a missing key only leaves selectedCountry
        // null.
        selectedCountry = (CountryVO) getArguments().getSerializable(SelectModeActivity.CONTRY_DATA_KEY);
        // Loads the list again each time the view is created.
        reloadData();
        return rootView;
    }

    /**
     * Adds nothing to the generic sort-by-spell adapter beyond fixing its item type to CountryVO.
     */
    class CountryFragmentAdapter extends SortBySpellAdapter<CountryVO> {

    }
}
