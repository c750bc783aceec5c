/*
 * Lists the user's saved addresses so that one can be picked and returned to the caller, with a
 * search box that filters the list as the user types. Each onResume reloads the list from
 * AddressService through a LoadingResultHandler, moves the default address to the top, and stores
 * the result in allAddresses. shownAddresses holds the subset the adapter displays, and typing
 * rebuilds it from allAddresses. Tapping a row finishes with RESULT_OK and the address under
 * "selectedAddress". A manage button opens the address list screen with a tag chosen from the
 * title.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.MobileBaseVO;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends RecyclerActivity {
    /**
     * Request code for opening AddressListActivity. No result is read back here; the list simply
     * reloads in onResume.
     */
    public final int addressRequestCode = 1;

    private String title;

    /**
     * The full list from the last load, with the default address first. Each reload replaces the
     * reference instead of changing the old list.
     */
    private List<UserAddressVO> allAddresses = new ArrayList<>();
    /**
     * The list object handed to the adapter. Loads and searches clear and refill it in place, so
     * the adapter keeps the same instance.
     */
    private List<UserAddressVO> shownAddresses = new ArrayList<>();

    private ClearEditText searchInput;

    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, ChooseAddressActivity.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Built through newAddressAdapter so a subclass can return its own AddressAdapter.
        return newAddressAdapter();
    }

    protected AddressAdapter newAddressAdapter(){
        return new AddressAdapter();
    }

    class AddressAdapter extends BaseRecyclerAdapter {
        /**
         * onCreateViewHolder and onBindViewHolder delegate to these typed methods, so a subclass
         * adapter can override them using AddressViewHolder instead of the generic holder type.
         */
        public AddressViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_choose_address, parent, false);
            return new AddressViewHolder(view);
        }

        public void bindHolder(AddressViewHolder holder, int position) {
            // Items are cast to UserAddressVO, so only address lists may be set on this adapter.
            holder.bindAddress((UserAddressVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AddressViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        TextView defaultText;
        ImageView defaultIcon;
        View defaultLayout;
        RelativeLayout itemLayout;
        ImageView arrowIcon;
        /**
         * The address bound last. The click listener reads it at tap time, so a recycled holder
         * returns whichever address it currently shows.
         */
        UserAddressVO address;

        public AddressViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);

            // Registered once per holder in the constructor, not on each bind, which is why it
            // reads the address field instead of a captured value.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The caller reads the chosen address from the "selectedAddress" extra.
                    intent.putExtra("selectedAddress", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        private void bindViews(View itemView) {
            nameText = itemView.findViewById(R.id.tvName);
            phoneText = itemView.findViewById(R.id.tvPhone);
            addressText = itemView.findViewById(R.id.tvAddress);
            defaultIcon = itemView.findViewById(R.id.iv_Default);
            defaultLayout = itemView.findViewById(R.id.ll_Default);
            defaultText = itemView.findViewById(R.id.tv_Default);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.rlLayout);
            arrowIcon = (ImageView) itemView.findViewById(R.id.arrowImageView);
        }

        public void bindAddress(UserAddressVO address) {
            // Hidden on every bind, so no row in this list shows the arrow.
            arrowIcon.setVisibility(View.GONE);
            this.address = address;
            nameText.setText(address.getContactName());
            phoneText.setText(address.getCellphoneNumber());
            addressText.setText(address.getAddress());
            // Both branches set the visibility, so a recycled row never keeps the default badge of
            // an earlier address.
            if (address.isDefault()) {
                defaultLayout.setVisibility(View.VISIBLE);
                defaultText.setText(getString(R.string.already_set_default_address));
            } else {
                defaultLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void loadAddresses() {
        new LoadingResultHandler(this, getString(R.string.str_loading_data)) {
            protected ReturnMessageVO<List<UserAddressVO>> parseList(String content) throws IOException {
                // The TypeToken keeps the nested generic type for Gson, so each element becomes a
                // UserAddressVO rather than a generic map.
                return new Gson().fromJson(content, new TypeToken<ReturnMessageVO<List<UserAddressVO>>>() {
                }.getType());
            }

            @Override
            protected HttpResultVO parseBody(String content) throws IOException {
                return parseList(content);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleList((List) result);
            }

            protected void handleList(List<UserAddressVO> addressVOS) throws Exception {
                // The shown list is cleared before every refill, so an empty result also removes
                // the previously shown rows, matching allAddresses for later searches.
                if (addressVOS != null) {
                    shownAddresses.clear();
                }
                // 默认地址排在最前
                UserAddressVO selected = null;
                // Only the first default address found is moved; any later ones keep their places.
                // Example: [A, B(default), C] becomes [B, A, C].
                for (UserAddressVO addressVO : addressVOS) {
                    if (addressVO.isDefault()) {
                        selected = addressVO;
                        break;
                    }
                }

                if (selected != null) {
                    addressVOS.remove(selected);
                }
                if (selected != null) {
                    addressVOS.add(0, selected);
                }

                // allAddresses takes the list object produced from the response, while
                // shownAddresses receives a copy of its elements. Later filtering therefore never
                // changes allAddresses.
                allAddresses = addressVOS;
                shownAddresses.addAll(allAddresses);

                ((AddressAdapter) adapter).setItems(shownAddresses);
            }

            // Called from call(). It sends only the user ID and parses the response the same way
            // as parseBody.
            public ReturnMessageVO<List<UserAddressVO>> fetch() throws Exception {
                MobileBaseVO mobileBaseVO = new MobileBaseVO();
                String userId = MyPlatform.getInstance().getUserID();
                mobileBaseVO.setUserID(userId);
                String content = AddressService.getInstance().getAddressList(ChooseAddressActivity.this, mobileBaseVO);
                return parseList(content);
            }

            @Override
            public Object call() throws Exception {
                return fetch();
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }

    public void onBtnAddrManageClick(View btnAddrManage) {
        // Both branches open the same screen with the same request code. They differ only in the
        // tag sent under CHOOSE_ADDRESS_ACTION, chosen by comparing the title with the
        // consign-choice title string.
        if (title.equals(getString(R.string.activity_title_choose_consign))) {
            Intent intent = AddressListActivity.createIntent(this);
            intent.putExtra(SystemConstant.CHOOSE_ADDRESS_ACTION,"前置路径-申请");
            startActivityForResult(intent, addressRequestCode);
        } else {
            Intent intent = AddressListActivity.createIntent(this);
            intent.putExtra(SystemConstant.CHOOSE_ADDRESS_ACTION,"前置路径-归还");
            startActivityForResult(intent, addressRequestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used as the screen title when it is not empty, and compared later in
        // onBtnAddrManageClick.
        title = getIntent().getStringExtra("title");

        Button btnAddrManage = (Button) findViewById(R.id.btnAddrManage);
        btnAddrManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnAddrManageClick(view);
            }
        });
        if(StringUtils.isNotEmpty(title)){
            setTitle(title);
        }

        recyclerView.addItemDecoration(new DividerDecoration(this,
                LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));

        searchInput = (ClearEditText) findViewById(R.id.search_key);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field instead of the s argument. The trimmed key is matched as a plain
                // substring of the name, the phone or the full address text. Example: the key
                // "138" keeps every address whose phone number contains 138.
                String key = searchInput.getText().toString().trim();
                shownAddresses.clear();
                // An empty or all-space key restores the full list.
                if (key.isEmpty()) {
                    shownAddresses.addAll(allAddresses);
                } else {
                    for (UserAddressVO address : allAddresses) {
                        boolean matched = address.getContactName().contains(key) ||
                                address.getCellphoneNumber().contains(key) ||
                                address.getAddress().contains(key);
                        if (matched) {
                            shownAddresses.add(address);
                        }
                    }
                }
                ((AddressAdapter) adapter).setItems(shownAddresses);
                ((AddressAdapter) adapter).notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after the user returns from the
        // address screen opened with addressRequestCode.
        loadAddresses();
    }
}
