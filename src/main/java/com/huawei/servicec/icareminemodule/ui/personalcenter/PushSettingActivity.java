/*
 * Lets the user choose the product lines that send push notifications and saves the choice as a
 * comma-separated id list. onCreate reads three parallel string arrays: the product line names,
 * the same names in the other language, and their ids. It then calls loadPushSettings to fetch the
 * saved PushSettingVO. That handler's onFinish builds one CheckPushSettingVO per array index and
 * checks the items matching the saved productLine string, or all of them when nothing is saved.
 * The select-all box and each row keep the finish button tied to whether any item is checked, and
 * the finish button sends the checked ids through saveSettings, which closes the page on success.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.ArrayRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.PushSettingVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PushSettingActivity extends RecyclerActivity {
    /**
     * Parallel arrays: index i in names, localized names and ids describes the same product line,
     * so the resources must keep equal length and order.
     */
    String[] productLineNames;
    String[] productLineNamesLocalized;
    String[] productLineIds;
    private View finishButton;
    private CheckBox selectAllCheck;
    /**
     * Stays null until a load succeeds; onFinish reads it, so a null value is treated the same as
     * having no saved setting.
     */
    private PushSettingVO pushSetting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_setting;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Building the adapter through createPushSettingAdapter keeps the inherited adapter field
        // a PushSettingAdapter, which the casts throughout this class rely on.
        return this.createPushSettingAdapter();
    }

    protected PushSettingActivity.PushSettingAdapter createPushSettingAdapter() {
        return new PushSettingActivity.PushSettingAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences.getInstance().setPushSetting(true);
        this.setToolbarTitle(this.getResources().getString(R.string.str_push_setting));
        this.selectAllCheck = (CheckBox) this.findViewById(R.id.select_all);
        this.finishButton = this.findViewById(R.id.finish);
        this.selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An empty list skips the loop, but the finish button still follows the box below.
                if (((PushSettingActivity.PushSettingAdapter) PushSettingActivity.this.adapter).getItemCount() > 0) {
                    Iterator iterator = ((PushSettingActivity.PushSettingAdapter) PushSettingActivity.this.adapter).getItems().iterator();

                    while (iterator.hasNext()) {
                        PushSettingVO.CheckPushSettingVO item = (PushSettingVO.CheckPushSettingVO) iterator.next();
                        // Sets every item's flag to match the box, then redraws all rows at once.
                        item.setCheck(isChecked);
                    }

                    ((PushSettingActivity.PushSettingAdapter) PushSettingActivity.this.adapter).notifyDataSetChanged();
                }

                // Unchecking select-all disables finish, since no item is left checked.
                PushSettingActivity.this.finishButton.setEnabled(isChecked);
            }
        });
        this.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder productList = new StringBuilder();
                // Stays true only when the loop finds no checked item.
                boolean noPushSetting = true;
                Iterator iterator = ((PushSettingActivity.PushSettingAdapter) PushSettingActivity.this.adapter).getItems().iterator();

                while (iterator.hasNext()) {
                    PushSettingVO.CheckPushSettingVO item = (PushSettingVO.CheckPushSettingVO) iterator.next();
                    if (item.isCheck()) {
                        productList.append(item.getId());
                        productList.append(",");
                        noPushSetting = false;
                    }
                }

                if (noPushSetting) {
                    new ToastHelper(PushSettingActivity.this).showLongToast(PushSettingActivity.this.getResources().getString(R.string.str_least_one_tip));
                }

                // trim removes only whitespace, so the loop below still has to strip the trailing
                // comma.
                String ids = productList.toString().trim();

                // With ids a and b checked, the builder holds "a,b," and the loop leaves "a,b";
                // with nothing checked, ids is empty.
                while (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }

                PushSettingActivity.this.saveSettings(ids);
            }
        });
        // The arrays are read before loadPushSettings, because its onFinish indexes all three.
        this.productLineNames = this.getResources().getStringArray(R.array.china_push);
        this.productLineNamesLocalized = this.getLocalizedStringArray(R.array.china_push);
        this.productLineIds = this.getResources().getStringArray(R.array.china_push_id);
        this.loadPushSettings();
    }

    private void applyLocale(Resources resources, Configuration config, Locale locale) {
        // From SDK level N a LocaleList is set; levels above JELLY_BEAN use setLocale; all other
        // levels assign the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(new Locale[]{locale}));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        // Pushing the configuration into the resources changes the strings those resources return
        // until another locale is applied.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Reads a string array in the other of the two supported languages (Chinese / English),
     * then restores the current language.
     */
    private String[] getLocalizedStringArray(@ArrayRes int resId) {
        String[] localizedResources = null;

        try {
            PackageManager manager = this.getPackageManager();
            ApplicationInfo info = this.getApplicationInfo();
            // The resources come from the package manager for this app, and the locale switch
            // below changes the configuration of that object.
            Resources resources = manager.getResourcesForApplication(info);
            Configuration configuration = resources.getConfiguration();
            // The current language is English when the preference equals en_US and Chinese
            // otherwise; defaultLocal holds it and locale holds the opposite. For en_US, locale is
            // zh_CN and the array is read in Chinese.
            Locale defaultLocal = new Locale("en_US".equals(AppPreferences.getInstance().getLanguage()) ? "en" : "zh", "en_US".equals(AppPreferences.getInstance().getLanguage()) ? "US" : "CN");
            Locale locale = new Locale("en_US".equals(AppPreferences.getInstance().getLanguage()) ? "zh" : "en", "en_US".equals(AppPreferences.getInstance().getLanguage()) ? "CN" : "US");
            this.applyLocale(resources, configuration, locale);
            localizedResources = resources.getStringArray(resId);
            // Restoring the current locale keeps later lookups through these resources from
            // returning the other language.
            this.applyLocale(resources, configuration, defaultLocal);
        } catch (Exception e) {
            e.printStackTrace();
            localizedResources = null;
        }

        return localizedResources;
    }

    /**
     * ids is final so that the anonymous handler can read it in request.
     */
    private void saveSettings(final String ids) {
        new LoadingResultHandler(this, true) {
            public ReturnMessageVO<Object> request() throws Exception {
                // The body is decoded only as ReturnMessageVO of Object; its content is never
                // read, and success alone closes the page.
                return (ReturnMessageVO<Object>) this.parseBody(AddressService.getInstance().updatePushSetting(PushSettingActivity.this, ids));
            }

            @Override
            public Object call() throws Exception {
                return this.request();
            }

            protected ReturnMessageVO<Object> parseJson(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Object>>() {
                }.getType());
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return this.parseJson(json);
            }

            @Override
            protected void onSuccess(Object response) throws Exception {
                PushSettingActivity.this.finish();
            }
        }.execute();
    }

    private void loadPushSettings() {
        new LoadingResultHandler(this, true) {
            public ReturnMessageVO<PushSettingVO> request() throws Exception {
                return (ReturnMessageVO<PushSettingVO>) this.parseBody(AddressService.getInstance().getPushSettings(PushSettingActivity.this));
            }

            @Override
            public Object call() throws Exception {
                return this.request();
            }

            protected ReturnMessageVO<PushSettingVO> parseJson(String json) throws IOException {
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<PushSettingVO>>() {
                }.getType());
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return this.parseJson(json);
            }

            @Override
            protected void onSuccess(Object pushSet) throws Exception {
                // Only stores the result; the list itself is built in onFinish, so an absent
                // setting still yields the default all-checked list.
                this.storePushSetting((PushSettingVO) pushSet);
            }

            protected void storePushSetting(PushSettingVO pushSet) throws Exception {
                PushSettingActivity.this.pushSetting = pushSet;
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                List<PushSettingVO.CheckPushSettingVO> settingList = new ArrayList<PushSettingVO.CheckPushSettingVO>();
                // isSet needs a non-empty productLine; a missing or empty one means nothing is
                // saved yet, which starts every item checked.
                boolean isSet = PushSettingActivity.this.pushSetting != null && PushSettingActivity.this.pushSetting.getProductLine() != null && StringUtils.isNotEmpty(PushSettingActivity.this.pushSetting.getProductLine());
                boolean enabled = false;

                for (int i = 0; i < PushSettingActivity.this.productLineNames.length; ++i) {
                    String checkItem = PushSettingActivity.this.productLineNames[i];
                    String checkItemLocalized = PushSettingActivity.this.productLineNamesLocalized[i];
                    String checkItemID = PushSettingActivity.this.productLineIds[i];
                    // The third constructor argument is the initial check state, true only when
                    // nothing is saved.
                    PushSettingVO.CheckPushSettingVO setting = new PushSettingVO.CheckPushSettingVO(checkItemID, checkItem, !isSet);
                    if (isSet) {
                        setting.setCheck(false);
                        try {
                            // An item matches on its id, its current-language name or its
                            // other-language name. For a saved "a,b", the items whose id or either
                            // name equals a or b are checked. Split parts are not trimmed, so " b"
                            // would not match b.
                            for (String productLine : PushSettingActivity.this.pushSetting.getProductLine().split(",")) {
                                if (checkItemID.equals(productLine) || checkItem.equals(productLine) || checkItemLocalized.equals(productLine)) {
                                    setting.setCheck(true);
                                    // enabled records that at least one saved entry matched an
                                    // item.
                                    enabled = true;
                                }
                            }
                        } catch (Exception e) {
                            // leave the item unchecked
                        }
                    }

                    settingList.add(setting);
                }

                // With a saved setting, select-all starts unchecked even if every item matched;
                // without one, it starts checked.
                if (isSet) {
                    PushSettingActivity.this.finishButton.setEnabled(enabled);
                    // When the box actually changes state, its listener runs here on the adapter's
                    // old items and sets the finish button again, before replaceAll installs
                    // settingList.
                    PushSettingActivity.this.selectAllCheck.setChecked(false);
                } else {
                    PushSettingActivity.this.finishButton.setEnabled(true);
                    PushSettingActivity.this.selectAllCheck.setChecked(true);
                }

                ((PushSettingActivity.PushSettingAdapter) PushSettingActivity.this.adapter).replaceAll(settingList);
            }
        }.execute();
    }

    public class PushSettingAdapter extends BaseRecyclerAdapter {
        public PushSettingAdapter() {
        }

        /**
         * Checking an item enables finish at once. Unchecking scans for any item still checked and
         * enables finish only if one is found. For example, with a and b checked, unchecking a
         * keeps finish enabled.
         */
        private void setItemChecked(PushSettingVO.CheckPushSettingVO vo, boolean checked) {
            vo.setCheck(checked);
            if (!checked) {
                boolean enabled = false;
                Iterator iterator = this.getItems().iterator();

                while (iterator.hasNext()) {
                    PushSettingVO.CheckPushSettingVO item = (PushSettingVO.CheckPushSettingVO) iterator.next();
                    if (item.isCheck()) {
                        enabled = true;
                        break;
                    }
                }

                PushSettingActivity.this.finishButton.setEnabled(enabled);
            } else {
                PushSettingActivity.this.finishButton.setEnabled(true);
            }

        }

        public PushSettingActivity.PushSettingAdapter.ProductLineViewHolder createHolder(ViewGroup parent, int viewType) {
            return new PushSettingActivity.PushSettingAdapter.ProductLineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_setting, parent, false));
        }

        public void bindHolder(final PushSettingActivity.PushSettingAdapter.ProductLineViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            final PushSettingVO.CheckPushSettingVO vo = (PushSettingVO.CheckPushSettingVO) this.getItem(position);
            holder.productLineNameView.setText(vo.getProductLineName());
            // The listener is detached before setChecked so that rebinding a recycled holder does
            // not fire the previous row's listener and change another item.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(vo.isCheck());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PushSettingAdapter.this.setItemChecked(vo, isChecked);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap flips the flag based on the box's current state and redraws only
                    // that row, so the box picks up the new value when it is rebound.
                    PushSettingAdapter.this.setItemChecked(vo, !holder.checkBox.isChecked());
                    PushSettingAdapter.this.notifyItemChanged(position);
                }
            });
            // Only the last row hides its divider; all others show it explicitly, because recycled
            // holders may carry either state.
            if (position == this.getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ProductLineViewHolder
            // instances.
            this.bindHolder((PushSettingAdapter.ProductLineViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }

        /**
         * Caches the row's name text, check box and divider so that binding does no view lookups.
         */
        public class ProductLineViewHolder extends RecyclerView.ViewHolder {
            TextView productLineNameView;
            CheckBox checkBox;
            View divider;

            public ProductLineViewHolder(View itemView) {
                super(itemView);
                this.productLineNameView = (TextView) itemView.findViewById(R.id.product_line_name);
                this.checkBox = (CheckBox) itemView.findViewById(R.id.product_line_check);
                this.divider = itemView.findViewById(R.id.line);
            }
        }
    }
}
