/*
 * Lets the user search for a part by keyword or scanned serial number and returns the chosen part
 * to the calling screen. onCreate wires the search field, the search button and the field's scan
 * icon, and can start a search at once when the launching intent says so. searchItems sends the
 * field's text to PartsApi through a LoadingResultHandler and fills ItemAdapter with the parsed
 * list. Tapping a row puts the item and its code in the result intent and finishes. Request code 8
 * ties openScanner to onActivityResult, and request code 4 ties the camera permission request to
 * onRequestPermissionsResult.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.scan.SNScanActivity;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChooseItemActivity extends RecyclerActivity {
    private ClearEditText       searchEdit;
    private TextView            searchTitle;
    private TextView            searchButton;
    private LinearLayout        searchNumLayout;
    private TextView            searchNumText;

    private String          code;
    private String          sn;
    private String          fromWhereTag;
    private TextView        titleText;
    private TextView        rightTitle;
    private String          searchKeyword;
    private String          type;
    /**
     * Intent extra key read in onCreate; the value "HOMEPART" makes the screen search for the
     * passed serial number on open.
     */
    private String          TYPE_KEY = "TYPE";

    private TextView        titleTextView;


    public static Intent newIntent(Context context) {
        return new Intent(context, ChooseItemActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_items;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createItemAdapter();
    }

    /**
     * Hook that createAdapter goes through; searchItems and bindItem cast the adapter to
     * ItemAdapter, so any override must return that type or a subclass.
     */
    protected ItemAdapter createItemAdapter() {
        return new ItemAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning here keeps a cancelled scan, whose data may be null, from reaching
        // getStringExtra.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Only request code 8, the scanner started by openScanner, is handled. Its "result" extra
        // replaces the field text and starts a search right away.
        switch (requestCode) {
            case 8: {
                String scanNumber = data.getStringExtra("result");
                searchEdit.setText(scanNumber);
                searchItems("10");
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.search_tilte);

        code = getIntent().getStringExtra("CODE");
        sn = getIntent().getStringExtra("sn");
        fromWhereTag = getIntent().getStringExtra("fromWhereTag");

        //右侧标题按钮
        rightTitle = (TextView) findViewById(R.id.tv_right);
        rightTitle.setVisibility(View.GONE);

        //界面标题
        searchTitle = (TextView) findViewById(R.id.search_title);
        // The title text is built from the CODE extra, and every occurrence of that code in it is
        // coloured by highlightKeyword.
        searchTitle.setText(highlightKeyword(
                getResources().getString(R.string.search_return_tilte,code)
                , code));

        //搜索关键字
        searchEdit = (ClearEditText) findViewById(R.id.search_key);
        titleTextView = (TextView) findViewById(R.id.titleView);
        searchEdit.requestFocus();
        // When opened from ScanReturnActivity, the passed serial number is put in the field and
        // searched at once, without the user pressing search.
        if(null != fromWhereTag && fromWhereTag.equals("ScanReturnActivity")){
            searchEdit.setText(sn);
            searchItems("10");
        }

        //搜索按钮
        searchButton = (TextView) findViewById(R.id.search_text);

        //搜索结果数
        searchNumLayout = (LinearLayout) findViewById(R.id.search_num_layout);
        searchNumText = (TextView) findViewById(R.id.seach_num);
        searchEdit.setHint(getResources().getString(R.string.hint_search_parts));
        // Both the keyboard's search action and IME_NULL, which the Enter key sends, start a
        // search. Returning true only for those tells the field the event was consumed.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDoSearch = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {

                    searchKeyword = searchEdit.getText().toString().trim();
                    AppUtils.hideSoftKeyboard(searchEdit, ChooseItemActivity.this);
                    searchItems("10");
                    isDoSearch = true;
                }
                return isDoSearch;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text stored here is replaced in call() by the untrimmed field text
                // before the request goes out.
                searchKeyword = searchEdit.getText().toString().trim();
                AppUtils.hideSoftKeyboard(searchEdit, ChooseItemActivity.this);
                searchItems("10");
            }
        });

        // The field's data-changed callback runs this camera-permission check. Codes 1 and 2 open
        // the scanner, 3 shows an alert, and 4 and 5 ask for the camera permission with request
        // code 4, whose answer comes back in onRequestPermissionsResult.
        searchEdit.setOnDataChangedListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                switch (AppUtils.checkPermissionState(ChooseItemActivity.this, ChooseItemActivity.this, Manifest.permission.CAMERA,
                        4)) {
                    case 1:
                        openScanner();
                        break;
                    case 2:
                        openScanner();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(ChooseItemActivity.this,
                                ChooseItemActivity.this.getString(R.string.add_image_remind));
                        break;
                    case 4:
                        ActivityCompat.requestPermissions(ChooseItemActivity.this, new String[]{Manifest.permission.CAMERA},
                                4);
                        break;
                    case 5:
                        ActivityCompat.requestPermissions(ChooseItemActivity.this, new String[]{Manifest.permission.CAMERA},
                                4);
                        break;
                }

            }
        });

        // The type extra is read after the listeners are attached. sn and code are read again from
        // the same intent, so their values do not change.
        type = getIntent().getStringExtra(TYPE_KEY);
        sn = getIntent().getStringExtra("sn");
        code = getIntent().getStringExtra("CODE");
        if (!TextUtils.isEmpty(type) && type.equals("HOMEPART")) {

            searchEdit.setText(sn);
            searchItems("10");
        }
    }

    /**
     * searchType goes to the server as the "searchType" parameter. Every caller in this class
     * passes "10", which is also the only value for which onSuccess reports an empty result.
     */
    private void searchItems(final String searchType) {
        new LoadingResultHandler<List<ServiceCItemVO>, ReturnMessageVO<List<ServiceCItemVO>>>(this, getString(R.string.progress_msg_searching)) {

            @Override
            protected ReturnMessageVO<List<ServiceCItemVO>> parseBody(String responseBody) throws IOException {
                // Gson needs the TypeToken to keep the generic type
                // ReturnMessageVO<List<ServiceCItemVO>>; a plain class literal would lose the
                // list's element type.
                return new Gson().fromJson(responseBody,
                        new TypeToken<ReturnMessageVO<List<ServiceCItemVO>>>() {}.getType());
            }

            @Override
            protected void onSuccess(List<ServiceCItemVO> list) throws Exception {
                ((ItemAdapter) adapter).setItems(list);
                // With "10" and no rows, an alert is shown and the count bar is hidden. Otherwise
                // the count is shown; for example, 3 items put "3" into the search_result_until
                // format.
                if ("10".equals(searchType) && ((ItemAdapter) adapter).getItemCount() == 0) {
                    MessageManager.getInstance().showAlertDialog(getString(R.string.toasts_search_parts_empty), null);
                    searchNumLayout.setVisibility(View.GONE);
                } else {
                    searchNumText.setText(String.format(getString(R.string.search_result_until),
                            list.size() + ""));
                    searchNumLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public ReturnMessageVO<List<ServiceCItemVO>> call() throws Exception {
                // Reads the field at request time and stores it in searchKeyword. bindItem later
                // uses this untrimmed value to highlight matches in the result rows.
                searchKeyword = searchEdit.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                // The session ID and user ID come from MyPlatform, and the language comes from
                // AppUtils under the "NEW_HTTP_LANGUAGE" key.
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("userId", MyPlatform.getInstance().getUserID());
                params.put("searchType", searchType);
                params.put("searchKey", searchKeyword);
                params.put("language",AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                return parseBody(PartsApi.getInstance().searchServiceCItems(ChooseItemActivity.this, params));
            }
        }.execute();
    }

    /**
     * 打开scanner
     */
    private void openScanner() {
        // A missing camera gets the same alert as permission code 3. Otherwise the scanner starts
        // with request code 8, and onActivityResult matches on that code.
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(this, getString(R.string.add_image_remind));
        } else {
            Intent intent = SNScanActivity.createIntent(this);
            // Tells SNScanActivity which screen launched it.
            intent.putExtra("TYPE", "ChooseItemActivity");
            startActivityForResult(intent, 8);
        }
    }

    /**
     * Holds ServiceCItemVO rows. onCreateViewHolder and onBindViewHolder hand off to
     * createItemHolder and bindItemHolder, so a subclass can change the row layout or binding in
     * one place.
     */
    class ItemAdapter extends BaseRecyclerAdapter {
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_choose_item, parent, false);
            return new ItemHolder(view);
        }

        public void bindItemHolder(ItemHolder holder, int position) {
            // getItem returns a plain object here, so the cast to ServiceCItemVO depends on
            // setItems having been given that type, as searchItems does.
            holder.bindItem((ServiceCItemVO) ItemAdapter.this.getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView codeText;
            TextView descText;
            TextView modelText;
            TextView vendorText;
            LinearLayout rootLayout;
            RelativeLayout arrowLayout;
            LinearLayout descLayout;
            ImageView arrowImage;
            ServiceCItemVO item;

            public ItemHolder(View itemView) {
                super(itemView);
                arrowLayout = (RelativeLayout) itemView.findViewById(R.id.arrowLayout);
                codeText = (TextView) itemView.findViewById(R.id.tvItemCode);
                descText = (TextView) itemView.findViewById(R.id.tvItemDesc);
                vendorText = (TextView) itemView.findViewById(R.id.tv_vendor_name);
                modelText = (TextView) itemView.findViewById(R.id.tvItemModel);
                descLayout = (LinearLayout) itemView.findViewById(R.id.itemDecLayout);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
                arrowImage = (ImageView) itemView.findViewById(R.id.arrowImageView);
                // The arrow toggles the description block. The icon is chosen after the toggle, so
                // an open block shows arrow_down and a closed one shows arrow_up.
                this.arrowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        descLayout.setVisibility(descLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        arrowImage.setBackgroundResource(descLayout.getVisibility() == View.VISIBLE ? R.drawable.arrow_down : R.drawable.arrow_up);
                    }
                });
                // The click reads the item field when the tap happens, not when the listener is
                // created. A recycled holder therefore returns whichever item bindItem bound to it
                // last.
                itemView.findViewById(R.id.llRoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The item is marked as checked before it goes into the result. The caller
                        // gets the item itself under "selectedItem" and its item code under
                        // "selectedCode", both with RESULT_OK.
                        item.set_checked(true);
                        intent.putExtra("selectedItem", item);
                        intent.putExtra("selectedCode", item.getItemCode());
                        setResult(RESULT_OK, intent);
                        ChooseItemActivity.this.finish();
                    }
                });
            }

            public void bindItem(ServiceCItemVO item) {
                this.item = item;
                // The code line shows the vendor item value, not getItemCode. Null fields become
                // empty text through nullToEmpty, and highlighting runs only when there is a
                // keyword.
                codeText.setText(StringUtils.isNotEmpty(searchKeyword)
                        ? highlightKeyword(StringUtils.nullToEmpty(item.getVendorItem()), searchKeyword)
                        : StringUtils.nullToEmpty(item.getVendorItem()));
                descText.setText(StringUtils.isNotEmpty(searchKeyword)
                        ? highlightKeyword(StringUtils.nullToEmpty(item.getItemDesc()), searchKeyword)
                        : StringUtils.nullToEmpty(item.getItemDesc()));
                modelText.setText(StringUtils.nullToEmpty(item.getItemModel()));
                // The model line is hidden when there is no model, so a row with no model takes no
                // space for it.
                modelText.setVisibility(StringUtils.isNotEmpty(item.getItemModel()) ? View.VISIBLE : View.GONE);
                vendorText.setText(StringUtils.nullToEmpty(item.getVendorName()));
            }
        }
    }

    /**
     * Colours every case-insensitive match of the keyword in the text. Pattern.quote makes
     * characters such as "." or "+" match literally. For example, text "AB-ab" with keyword "ab"
     * is coloured at 0 to 2 and at 3 to 5. String.valueOf turns a null keyword into the literal
     * "null".
     */
    public SpannableString highlightKeyword(String text, String keyword) {
        SpannableString spannableString = new SpannableString(text); // 创建可编辑的字符器
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(keyword))); // 构造Pattern对象
        Matcher matcher = pattern.matcher(spannableString); // 获取匹配器
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // edge of a match.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_3186c2)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the options menu is shown, even though this method adds no items to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_search item runs the same search as the search button, with the text
        // currently in the field.
        if (id == R.id.action_search) {
            searchItems("10");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 摄像头权限回调
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4:
                // An empty grantResults array, which Android can return when the request is
                // interrupted, counts as a denial here. A denial offers a dialog whose confirm
                // button opens the app settings page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    DialogHelper.showConfirmDialog(this, getString(R.string.request_camera_permission_tips),
                            getResources().getString(R.string.confirm),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(ChooseItemActivity.this);
                                }
                            });
                }
                break;
        }
        // Unmatched request codes are left to the superclass. It is also called after code 4 is
        // handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
