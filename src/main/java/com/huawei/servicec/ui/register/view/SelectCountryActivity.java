/*
 * Shows countries parsed as JSON from the countryCode.txt asset and returns the tapped one with
 * result code 100. loadCountries runs in onCreate: it parses the asset, sorts by the first letter
 * of the resource key under an en_US language preference, hands the list to the adapter and
 * installs the click handler. The country passed in the intent is marked with a check in its row.
 * If the asset is unreadable or empty, no data or click handler is set.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.R;
import com.huawei.servicec.vo.CountryVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * select country from list
 */
@Deprecated
public class SelectCountryActivity extends RecyclerActivity {
    /**
     * Created only in the en_US branch.
     */
    private Comparator<CountryVO> comparator;
    private String countryJson;

    /**
     * Set after loadCountries; bind compares each row against it by country name.
     */
    private CountryVO selectedCountry;

    /**
     * Joins all lines with no separator, so line breaks in the JSON are dropped; on any read error
     * it returns "", which loadCountries treats as no data.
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
    public int getLayoutId() {
        return R.layout.activity_select_country;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCountries();
        setTitle(getResources().getString(R.string.country));
        selectedCountry = (CountryVO) getIntent().getSerializableExtra(SelectModeActivity.CONTRY_DATA_KEY);
    }

    private void loadCountries() {
        try {
            AssetManager assetManager = getAssets();
            InputStream is = assetManager.open("countryCode.txt");
            countryJson = readStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null or empty result skips parsing and leaves the adapter untouched.
        if (StringUtils.isNotEmpty(countryJson)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<CountryVO>>() {
            }.getType();
            // The type token tells Gson to read a JSON array into a list of CountryVO.
            List<CountryVO> countries = gson.fromJson(countryJson, type);
            ((CountryAdapter) adapter).setData(countries);
            if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage()) &&
                    AppPreferences.getInstance().getLanguage().equals("en_US")) {

                // Only the first character of each resource key is compared, so "Chad" and "China"
                // compare equal and keep their parsed order because Collections.sort is stable;
                // every key must be non-empty or substring throws.
                comparator = new Comparator<CountryVO>() {

                    @Override
                    public int compare(CountryVO lhs, CountryVO rhs) {
                        String a = lhs.getResourceKey().substring(0, 1);
                        String b = rhs.getResourceKey().substring(0, 1);
                        int flag = a.compareTo(b);
                        if (flag == 0) {
                            return 0;
                        } else {
                            // Reduces the compareTo result to -1 or 1.
                            return flag < 0 ? -1 : 1;
                        }
                    }
                };
                Collections.sort(countries, comparator);
                ((CountryAdapter) adapter).setData(countries);
            } else {
                ((CountryAdapter) adapter).setData(countries);
            }

            ((CountryAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View convertView, int position) {
                    Intent newIntent = new Intent(SelectCountryActivity.this, SelectModeActivity.class);
                    // The intent names SelectModeActivity, but the country goes back only through
                    // setResult with code 100.
                    newIntent.putExtra(SelectModeActivity.CONTRY_DATA_KEY, (Serializable) ((CountryAdapter) adapter).getData().get(position));
                    setResult(100, newIntent);
                    finish();
                }

                @Override
                public void onItemLongClick(View convertView, int position) {

                }
            });
        }

    }

    protected CountryAdapter newAdapter() {
        return new CountryAdapter();
    }


    class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_countryName);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        }

        public void bind(final CountryVO country) {
            // The same language rule as in sorting decides which name is shown.
            if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage()) && AppPreferences.getInstance().getLanguage().equals("en_US")) {
                nameView.setText(country.getResourceKey());

            } else {
                nameView.setText(country.getCountry());
            }

            // A check appears when the row's country name equals the preselected one; with no
            // preselection every check is hidden.
            checkView.setVisibility(selectedCountry != null && country.getCountry().equals(selectedCountry.getCountry()) ? View.VISIBLE : View.GONE);
        }

    }

    class CountryAdapter extends BaseRecyclerAdapter {

        public CountryViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
            return new CountryViewHolder(view);
        }

        public void bindViewHolder(CountryViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            CountryVO country = (CountryVO) getItem(position);
            holder.bind(country);
        }

        // RecyclerView entry points delegate to the typed holder methods
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((CountryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

    }

}
