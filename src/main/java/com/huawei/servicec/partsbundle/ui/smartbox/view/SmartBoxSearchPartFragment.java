/*
 * Shows a part search screen and returns the part the user taps to the calling activity. A search
 * can start from the search button, from the keyboard's search or Enter action, or from a scanned
 * code, and each of these paths ends in doSearch. doSearch clears the adapter's list and hands
 * that same list and the trimmed keyword to a SmartBoxPresenter built with this fragment as its
 * SmartBoxSearchView; showSearchResults then adds the rows it receives to the adapter. The keyword
 * field is shared with the row binder, which highlights matches in item codes and descriptions.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.scan.SNScanActivity;
import com.huawei.servicec.partsbundle.ui.smartbox.presenter.SmartBoxPresenter;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.widget.QuantityView;

import java.util.List;

/**
 * 配件查询界面
 */
public class SmartBoxSearchPartFragment extends RecyclerFragment implements SmartBoxSearchView {
    /**
     * Input holding the keyword; taps on its scan control arrive through the IndexCallback set in
     * initViews and start the camera flow.
     */
    private ClearEditText searchEditText;

    private TextView searchButton;

    /**
     * Holds the presenter that runs searches and highlights matches. It is created in
     * onCreateView, so doSearch and row binding depend on onCreateView having run first.
     */
    private SmartBoxPresenter partAdapter;

    /**
     * Trimmed text of the latest search, set in doSearch before the presenter is called. bindData
     * reads it at bind time, so rows highlight against the most recent keyword and show plain text
     * when it is empty.
     */
    private String keyword;

    /**
     * Does nothing here; the only empty-state setup in this class is the text passed to
     * setEmptyText in onCreateView.
     */
    @Override
    public void showEmptyView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smartbox_search_part;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that were not cancelled are handled. Request code 8 is the one openScanner
        // uses, so a finished scan puts its "result" extra into the search box and searches at
        // once.
        if(resultCode!= Activity.RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 8:
                    String scanResultStr = data.getStringExtra("result");
                    searchEditText.setText(scanResultStr);
                    //搜索查询
                    doSearch();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 按关键字搜索配件
     */
    private void doSearch() {
        // Records the search event first. The shown list is then cleared so rows from an earlier
        // keyword are not mixed with the new ones, and the presenter receives the very list object
        // the adapter displays.
        StatisticsUtils.onEvent(getActivity(), "ezbjssy_ss", "E站备件搜索按钮");
        //搜索之前清空结果
        keyword = searchEditText.getText().toString().trim();
        ((SearchPartAdapter) adapter).getDataList().clear();
        partAdapter.search(getActivity(), ((SearchPartAdapter) adapter).getDataList(), keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call must come first, because rootView, recyclerView and adapter come from the
        // base class and are read only after it.
        super.onCreateView(inflater, container, savedInstanceState);
        //设置title
        TextView titleTV= (TextView) getActivity().findViewById(R.id.title);
        titleTV.setText(R.string.str_search_part);

        ((SearchPartAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("ITEM_CODE", ((SearchPartAdapter) adapter).getItem(position).getVendorItem());
                intent.putExtra("ITEM_ID", ((SearchPartAdapter) adapter).getItem(position).getItemID());
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Created before any listener registered in initViews can fire a search that calls it.
        partAdapter = new SmartBoxPresenter(getActivity(),this);
        initViews();
        setEmptyText(getString(R.string.empty_search_result));
        return rootView;
    }

    private void initViews()
    {
        searchEditText = (ClearEditText) rootView.findViewById(R.id.search_key);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, R.drawable.divider_mileage));
        searchButton = (TextView) rootView.findViewById(R.id.search_text);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起键盘
                AppUtils.hideSoftKeyboard(searchEditText, getActivity());
                doSearch();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Besides IME_ACTION_SEARCH, actionId 0 (IME_NULL) is accepted, which covers a
                // hardware Enter key. Returning true consumes the action; any other action returns
                // false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
                    //收起键盘
                    AppUtils.hideSoftKeyboard(searchEditText, getActivity());
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        // The edit text reports taps on its scan control through this callback; the index value
        // passed in is not used.
        searchEditText.setOnDataChangedListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                //扫码
                StatisticsUtils.onEvent(getActivity(), "ezbjssy_sm", "E站备件扫码按钮");
                // The camera permission state decides the flow: states 1 and 2 open the scanner, 3
                // shows an alert, and 4 or 5 request the permission with request code 4, which
                // onRequestPermissionsResult answers. Any other value does nothing.
                int permissionState = AppUtils.checkPermissionState(getActivity(), getActivity(),
                        Manifest.permission.CAMERA, 4);
                switch (permissionState) {

                    case 1:
                        openScanner();
                        break;

                    case 2:
                        openScanner();
                        break;

                    case 3:
                        DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
                        break;

                    case 4:
                        SmartBoxSearchPartFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                4);
                        break;
                    case 5:
                        SmartBoxSearchPartFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                4);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the same alert as permission state 3 when no camera is available. Otherwise it starts
     * the scanner with request code 8, which onActivityResult matches, and passes this fragment's
     * name as TYPE.
     */
    private void openScanner() {
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
            return;
        }
        Intent intent = SNScanActivity.createIntent(getActivity());
        intent.putExtra("TYPE","SmartBoxSearchPartFragment");
        startActivityForResult(intent, 8);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    protected SearchPartAdapter newAdapter() {
        return new SearchPartAdapter();
    }

    /**
     * Holds the views of one result row. The quantity control is hidden in every row.
     */
    class SearchPartViewHolder extends RecyclerView.ViewHolder {

        TextView itemCodeView;
        TextView descView;
        QuantityView quantityView;
        TextView vendorNameView;
        TextView customCodeView;
        TextView modelView;
        View customCodeLayout;

        ImageView arrowView;
        View vendorLayout;


        public SearchPartViewHolder(View view) {
            super(view);
            itemCodeView = (TextView) view.findViewById(R.id.tvItemCode);
            descView = (TextView) view.findViewById(R.id.tvItemDec);
            quantityView = (QuantityView) view.findViewById(R.id.quantityView);
            vendorNameView = (TextView) view.findViewById(R.id.tv_vendor_name);
            customCodeView = (TextView) view.findViewById(R.id.tv_custom_code);
            customCodeLayout = view.findViewById(R.id.custom_code_layout);
            quantityView.setVisibility(View.GONE);
            modelView = (TextView) view.findViewById(R.id.tvItemModel);
            arrowView = (ImageView) view.findViewById(R.id.arrowImageView);
            vendorLayout = view.findViewById(R.id.vendorLayout);

        }


        /**
         * The vendor row's click listener is replaced on each bind and toggles the description
         * together with the matching arrow. The customer code row shows only when the value is not
         * blank, and the model only when it is not empty. Item code and description pass through
         * highlightMatches only when a keyword is set; with an empty keyword the raw text is
         * shown. Null values become empty text, except the vendor name, which is set as it is.
         */
        public void bindData(ServiceCItemVO itemVO, int position) {
            vendorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descView.getVisibility() == View.VISIBLE) {
                        descView.setVisibility(View.GONE);
                        arrowView.setBackgroundResource(R.drawable.arrow_down);
                    } else {
                        descView.setVisibility(View.VISIBLE);
                        arrowView.setBackgroundResource(R.drawable.arrow_up);
                    }
                }
            });
            customCodeView.setText(StringUtils.nullToEmpty( itemVO.getCustomerItem()));
            customCodeLayout.setVisibility(StringUtils.isNotBlank(itemVO.getCustomerItem()) ? View.VISIBLE : View.GONE);
            modelView.setVisibility(!StringUtils.isNotEmpty(itemVO.getItemModel()) ? View.GONE : View.VISIBLE);
            modelView.setText(StringUtils.nullToEmpty(itemVO.getItemModel()));
            itemCodeView.setText(StringUtils.isNotEmpty(keyword)?partAdapter.highlightMatches(StringUtils.nullToEmpty(itemVO.getVendorItem()),keyword):StringUtils.nullToEmpty(itemVO.getVendorItem()));
            descView.setText(StringUtils.isNotEmpty(keyword) ? partAdapter.highlightMatches(StringUtils.nullToEmpty(itemVO.getItemDesc()),keyword):StringUtils.nullToEmpty(itemVO.getItemDesc()));
            vendorNameView.setText(itemVO.getVendorName());
        }
    }

    /**
     * Ends the page statistics session that onResume starts, so the two calls stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.onPageEnd(getActivity(), "ezbjssy");
    }

    /**
     * Appends the rows to the list that doSearch emptied before the search.
     */
    @Override
    public void showSearchResults(List<ServiceCItemVO> itemVOList) {
        ((SearchPartAdapter)adapter).addData(itemVOList);
    }

    /**
     * Left empty; only showSearchResults adds rows to the list.
     */
    @Override
    public void appendSearchResults(List<ServiceCItemVO> itemVOList) {
    }

    /**
     * Request code 4 is the one the camera request in initViews uses. Granting opens the scanner
     * right away. An empty result array, as when the request is interrupted, counts as denied and
     * shows a dialog whose confirm button opens the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.request_camera_permission_tips), getResources().getString(R.string.confirm), new DialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.openAppSettings(getActivity());
                        }
                    });
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Inflates recycler_item_search_parts for each row and binds the item at that position through
     * SearchPartViewHolder.bindData, after the base class's own binding.
     */
    class SearchPartAdapter extends BaseRecyclerAdapter<ServiceCItemVO, SearchPartViewHolder> {

        @Override
        public SearchPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_search_parts, parent, false);
            return new SearchPartViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SearchPartViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.bindData(((SearchPartAdapter) adapter).getItem(position), position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page statistics session that onPause ends.
        StatisticsUtils.onPageStart(getActivity(), "ezbjssy");
    }
}
