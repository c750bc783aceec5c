/*
 * Shows the addresses returned by AddressService for the platform's user ID in a searchable list,
 * and lets the user add, edit, delete or pick a default address. loadAddressList runs in onCreate
 * and again whenever a child screen started with request code 1 returns RESULT_OK; its result
 * replaces addressList. The search watcher rebuilds filteredList from addressList and hands it to
 * the adapter. Rows whose address has modify permission use a swipe layout with delete, default
 * and edit actions, while the rest are read-only rows. A successful delete updates the lists in
 * place and posts on EventBus, and setting a default clears the search and reloads the list.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.address.UserAddressHolder;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.MobileBaseVO;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * recyclerView, adapter and setEmptyText are inherited from RecyclerActivity; getLayoutId and
 * createAdapter supply this screen's layout and its AddressAdapter.
 */
public class AddressListActivity extends RecyclerActivity {
    /**
     * Label sent with every statistics event; it comes from the launching intent's
     * CHOOSE_ADDRESS_ACTION extra, so it is null when that extra is absent.
     */
    private String pageName;
    private TextView titleView;
    /**
     * View type for rows that may be edited; itemType + 1 (2) marks read-only rows.
     */
    public final int itemType = 1;
    /**
     * Full list from the last non-empty server response, less the addresses deleted since. The
     * search filter always rebuilds from this list.
     */
    private List<UserAddressVO> addressList = new ArrayList<>();
    /**
     * The one list instance handed to the adapter; it is cleared and refilled in place, never
     * replaced.
     */
    private List<UserAddressVO> filteredList = new ArrayList<>();
    private ClearEditText searchEditText;

    public static Intent createIntent(Context context) {
        return new Intent(context, AddressListActivity.class);
    }

    /**
     * Request code 1 is the one onActivityResult checks, so a RESULT_OK return from the edit
     * screen reloads the list.
     */
    void openUpdateAddress(UserAddressVO address) {
        startActivityForResult(UpdateAddressActivity.newIntent(this, address), 1);
    }

    /**
     * Asks for confirmation and, on confirm, sends the delete request for the address's
     * scAddressID; nothing is changed locally until the request reports success.
     */
    void confirmDelete(final UserAddressVO address, final int position) {
        DialogHelper.showConfirmDialog(AddressListActivity.this, getString(R.string.dialog_msg_confirm_delete_address),
                new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        // The handler runs call() for the request, parseBody turns the JSON reply
                        // into a ReturnMessageVO envelope, and onSuccess receives a value typed as
                        // that envelope's payload.
                        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(AddressListActivity.this,
                                getString(R.string.str_loading_data)) {

                            @Override
                            protected ReturnMessageVO<Void> parseBody(String result) throws IOException {
                                // The anonymous TypeToken subclass captures the full generic type,
                                // so Gson can build ReturnMessageVO<Void> rather than a raw type.
                                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<Void>>() {
                                }.getType());
                            }

                            @Override
                            protected void onSuccess(Void data) throws Exception {
                                ((AddressAdapter) adapter).removeItem(address);
                                // The search filter rebuilds from addressList, so it goes there too.
                                addressList.remove(address);
                                // Both lists are updated before the toast, so a search typed
                                // afterwards no longer finds the deleted address.
                                MessageManager.getInstance().showToastRes(R.string.toasts_delete_success);
                                // Posts the deleted address wrapped in a UserAddressHolder so
                                // EventBus subscribers on other screens can react to the removal.
                                EventBus.getDefault().post(new UserAddressHolder(address));
                            }

                            @Override
                            public ReturnMessageVO<Void> call() throws Exception {
                                // UserAddressVO doubles as the request body; only the language,
                                // user, responsibility IDs and the target address ID are filled
                                // in.
                                UserAddressVO reqBody = new UserAddressVO();
                                reqBody.setLanguage(AppPreferences.getInstance().getLanguage());
                                reqBody.setUserID(MyPlatform.getInstance().getUserID());
                                reqBody.setRespID(MyPlatform.getInstance().getRespId());
                                reqBody.setRespApplID(MyPlatform.getInstance().getRespApplId());
                                reqBody.setScAddressID(address.getScAddressID());
                                return parseBody(AddressService.getInstance().deleteAddress(AddressListActivity.this, reqBody));
                            }
                        }.execute();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list;
    }

    /**
     * Protected factory called by createAdapter, so a subclass can supply its own AddressAdapter.
     */
    protected AddressAdapter newAddressAdapter() {
        return new AddressAdapter();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAddressAdapter();
    }

    /**
     * Fetches the full address list and shows it unfiltered; it is called on create, after a
     * RESULT_OK child result and after a default change.
     */
    protected void loadAddressList() {
        new LoadingResultHandler<List<UserAddressVO>, ReturnMessageVO<List<UserAddressVO>>>(AddressListActivity.this,
                getString(R.string.str_loading_data)) {

            @Override
            protected ReturnMessageVO<List<UserAddressVO>> parseBody(String result) throws IOException {
                //声明一个返回Address集合的实例
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<List<UserAddressVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(List<UserAddressVO> data) throws Exception {
                // A null or empty reply leaves addressList and filteredList as they were, and
                // setData is then called with the unchanged filteredList. For example, if three
                // addresses are shown and the server returns [], the three stay on screen.
                if (data != null && !data.isEmpty()) {
                    filteredList.clear();
                    // addressList now refers to the reply's own list, so later removals in
                    // confirmDelete change that list.
                    addressList = data;
                    filteredList.addAll(addressList);
                }
                ((AddressAdapter) adapter).setData(filteredList);
            }

            @Override
            public ReturnMessageVO<List<UserAddressVO>> call() throws Exception {
                // The query body carries only the user ID, unlike the delete and update bodies.
                MobileBaseVO reqBody = new MobileBaseVO();
                reqBody.setUserID(MyPlatform.getInstance().getUserID());
                return parseBody(AddressService.getInstance().queryAddressList(AddressListActivity.this, reqBody));
            }
        }.execute();
    }

    /**
     * Marks the given address as default on the server. On success it clears the search box and
     * reloads, so every row's default flag is redrawn from server data.
     */
    void setDefaultAddress(final UserAddressVO address) {
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(AddressListActivity.this,
                getString(R.string.progress_msg_updating)) {

            @Override
            protected ReturnMessageVO<Void> parseBody(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Void data) throws Exception {
                // Clearing the search keeps the box in line with the unfiltered list that
                // loadAddressList is about to show.
                searchEditText.setText("");
                loadAddressList();
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                UserAddressVO reqBody = new UserAddressVO();
                reqBody.setLanguage(AppPreferences.getInstance().getLanguage());
                reqBody.setUserID(MyPlatform.getInstance().getUserID());
                reqBody.setRespID(MyPlatform.getInstance().getRespId());
                reqBody.setRespApplID(MyPlatform.getInstance().getRespApplId());
                reqBody.setScAddressID(address.getScAddressID());
                // Only true is ever sent; no other address is unset here, and the reload picks up
                // whichever flags the server returns.
                reqBody.setDefault(true);
                return parseBody(AddressService.getInstance().updateDefaultAddress(AddressListActivity.this, reqBody));
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add screen and the edit screen use request code 1, so either one returning
        // RESULT_OK reloads the list. RESULT_OK is also passed on to whoever opened this screen.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadAddressList();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallback label applies only when getIntent() returns null, not when the extra is
        // missing.
        if (null != getIntent()) {
            pageName = getIntent().getStringExtra(SystemConstant.CHOOSE_ADDRESS_ACTION);
        } else {
            pageName = "前置路径-地址管理";
        }
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.activity_label_address_list);
        // Vertical divider between rows, drawn with the divider_mileage drawable.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_mileage));
        recyclerView.addItemDecoration(itemDecoration);
        setEmptyText(getResources().getString(R.string.no_address_list));

        searchEditText = (ClearEditText) findViewById(R.id.search_key);
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filtering is rebuilt from addressList on every change. The trimmed text is matched
            // case-sensitively as a substring of the contact name, phone number or address. For
            // example, " 138 " becomes "138" and keeps every address whose phone number, name or
            // address contains "138"; empty text restores the full list.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filterString = searchEditText.getText().toString().trim();
                filteredList.clear();
                if (filterString.isEmpty()) {
                    filteredList.addAll(addressList);
                } else {
                    for (UserAddressVO address : addressList) {
                        if (address.getContactName().contains(filterString) ||
                                address.getCellphoneNumber().contains(filterString) ||
                                address.getAddress().contains(filterString)) {
                            filteredList.add(address);
                        }
                    }
                }
                ((AddressAdapter) adapter).setData(filteredList);
                ((AddressAdapter) adapter).notifyDataSetChanged();
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The add button runs the same path as toAddAddress, so its statistics event is recorded
        // too.
        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddAddress(v);
            }
        });

        // Initial load; the list stays empty, with the empty text set above, until the reply
        // arrives.
        loadAddressList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the timed statistics event that onResume starts under the same event ID.
        StatisticsUtils.recordEventEndSimple(this, "bjtylxr");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the timed event with pageName in its data. A null pageName shows up as "null"
        // through string concatenation.
        StatisticsUtils.startEventWithData(this, "bjtylxr", "地址管理=" + pageName);
    }

    /**
     * Picks one of two row layouts per address and binds UserAddressVO fields into it; the items
     * come from filteredList through setData.
     */
    class AddressAdapter extends BaseRecyclerAdapter<UserAddressVO, RecyclerView.ViewHolder> {
        /**
         * Swipe rows that are currently open; onStartOpen closes them so only the row being opened
         * stays open.
         */
        private List<SwipeLayout> openLayouts = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // getModifyPermissions() true gives view type 1 (swipe row with actions); false gives
            // 2 (read-only row).
            return getItem(position).getModifyPermissions() ? itemType : itemType + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SwipeViewHolder) {
                SwipeViewHolder vh = (SwipeViewHolder) holder;
                vh.bind(getItem(position), position);
            } else if (holder instanceof AddressInfoViewHolder) {
                AddressInfoViewHolder vh = (AddressInfoViewHolder) holder;
                vh.bind(getItem(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only types 1 and 2 are produced by getItemViewType, so the null fallback is not
            // reached through it.
            RecyclerView.ViewHolder viewHolder = null;
            if (itemType == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swipe, parent, false);
                viewHolder = new SwipeViewHolder(view);
            } else if (itemType + 1 == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_address_info, parent, false);
                viewHolder = new AddressInfoViewHolder(view);
            }
            return viewHolder;
        }

        class AddressInfoViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView phoneView;
            TextView addressView;
            View arrowView;

            public AddressInfoViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvName);
                phoneView = (TextView) itemView.findViewById(R.id.tvPhone);
                addressView = (TextView) itemView.findViewById(R.id.tvAddress);
                arrowView = itemView.findViewById(R.id.arrowImageView);
                // The read-only row has no click handler, so its arrow is hidden.
                arrowView.setVisibility(View.GONE);
            }

            public void bind(UserAddressVO address) {
                nameView.setText(address.getContactName());
                phoneView.setText(address.getCellphoneNumber());
                addressView.setText(address.getAddress());
            }
        }

        /**
         * Listeners are attached once in the constructor and read the address and position fields
         * that bind sets. A recycled holder therefore always acts on the item it currently shows.
         */
        class SwipeViewHolder extends RecyclerView.ViewHolder {
            private SwipeLayout swipeLayout;
            private UserAddressVO address;
            private RelativeLayout deleteView;
            private int position;
            private TextView nameView;
            private TextView phoneView;
            private TextView addressView;
            private ImageView defaultCheckBox;
            private TextView defaultTextView;
            private View addressInfoLayout;
            private ImageView arrowView;
            private View defaultLayout;

            public SwipeViewHolder(View itemView) {
                super(itemView);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
                deleteView = (RelativeLayout) itemView.findViewById(R.id.delete);
                nameView = (TextView) itemView.findViewById(R.id.tvName);
                phoneView = (TextView) itemView.findViewById(R.id.tvPhone);
                addressView = (TextView) itemView.findViewById(R.id.tvAddress);
                defaultCheckBox = (ImageView) itemView.findViewById(R.id.iv_Default);
                defaultTextView = (TextView) itemView.findViewById(R.id.tv_Default);
                addressInfoLayout = itemView.findViewById(R.id.layoutAddressInfoLayout);
                arrowView = (ImageView) itemView.findViewById(R.id.arrowImageView);
                defaultLayout = itemView.findViewById(R.id.ll_Default);
                defaultCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the box of an address that is already default sends no request.
                        if (!address.isDefault()) {
                            setDefaultAddress(address);
                        }
                    }
                });
                addressInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the address body opens the edit screen for this row's address.
                        openUpdateAddress(address);
                    }
                });
                addressInfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        StatisticsUtils.recordLabeledEvent(AddressListActivity.this, "bjtylxr_sc",
                                "删除地址（长按）", pageName);
                        confirmDelete(address, position);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });

                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is closed before the confirmation dialog appears, whatever the
                        // user then chooses.
                        swipeLayout.close();
                        StatisticsUtils.recordLabeledEvent(AddressListActivity.this, "bjtylxr_sc",
                                "删除地址（左滑）", pageName);
                        confirmDelete(address, position);
                    }
                });

                swipeLayout.setSwipeChangeListener(new SwipeLayout.SwipeChangeListener() {
                    @Override
                    public void onDragging(SwipeLayout swipeLayout) {

                    }

                    @Override
                    public void onOpen(SwipeLayout swipeLayout) {
                        // Only rows that finished opening are tracked; onClose removes them again.
                        openLayouts.add(swipeLayout);
                    }

                    @Override
                    public void onClose(SwipeLayout swipeLayout) {
                        openLayouts.remove(swipeLayout);
                    }

                    @Override
                    public void onStartOpen(SwipeLayout swipeLayout) {
                        // close every other opened row before this one opens
                        for (SwipeLayout item : openLayouts) {
                            item.close();
                        }
                        // Clearing after the loop leaves the list empty even if a closed row's
                        // onClose callback has not yet run.
                        openLayouts.clear();
                    }

                    @Override
                    public void onStartClose(SwipeLayout swipeLayout) {

                    }
                });
            }

            public void bind(UserAddressVO address, int position) {
                this.address = address;
                this.position = position;

                nameView.setText(address.getContactName());
                phoneView.setText(address.getCellphoneNumber());
                addressView.setText(address.getAddress());

                // The check icon, label text and label colour all follow isDefault, so a recycled
                // row never keeps another address's default state.
                defaultCheckBox.setImageResource(address.isDefault() ? R.drawable.check_box_check : R.drawable.check_box_uncheck);
                defaultTextView.setText(address.isDefault() ? R.string.already_set_default_address : R.string.set_default_address);
                if (address.isDefault()) {
                    defaultTextView.setTextColor(getResources().getColor(R.color.colorCheckBoxChecked));
                } else {
                    defaultTextView.setTextColor(getResources().getColor(R.color.colorCheckBoxDefault));
                }

                // Editable rows always show the edit arrow and the default-address control.
                arrowView.setVisibility(View.VISIBLE);
                defaultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the add screen with the shared request code 1, so a RESULT_OK return reloads the list.
     * It also records an add event labelled with pageName.
     */
    public void toAddAddress(View view) {
        startActivityForResult(AddAddressActivity.createIntent(this), 1);
        StatisticsUtils.recordLabeledEvent(this, "bjtylxr_xz", "新增联系人", pageName);
    }
}
