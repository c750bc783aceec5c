/*
 * Lets the user choose a software version for one item. It queries version control for the item
 * number passed under ITEM_NUMBER, which returns a list and a flag saying whether only listed
 * versions are allowed. The list is filtered by the search text, and the screen then shows
 * matches, a prompt that only listed versions may be used, or an offer to use the typed text
 * itself. A tapped row or that offer ends the activity with the version and row position, under a
 * result code that depends on the caller type. Pressing search re-runs the query.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.requestparts.model.QuerySoftVersionControlVO;
import com.huawei.servicec.partsbundle.ui.requestparts.model.SoftVersionModel;
import com.huawei.servicec.partsbundle.ui.requestparts.model.SoftVersionModelImpl;
import com.huawei.servicec.partsbundle.ui.requestparts.view.SearchPartsActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SelectSoftVersionActivity extends RecyclerActivity {

    /**
     * Extra keys shared with callers; ITEM_NUMBER carries the value the factory calls mode, and
     * POSITION and VERSION are also the keys of the returned result.
     */
    public static String EXTRA_ITEM_NUMBER = "ITEM_NUMBER";
    public static String EXTRA_POSITION = "POSITION";
    public static String EXTRA_TYPE = "TYPE";
    public static String EXTRA_VERSION = "VERSION";
    public static String EXTRA_ITEM_DATA = "ITEM_DATA";


    private ClearEditText searchInput;
    private TextView selectVersionTips;
    private TextView shouldTips;
    private TextView mustTips;
    private View emptyResultView;
    private String keyword;
    private SoftVersionModelImpl softVersionModel = new SoftVersionModelImpl();

    /**
     * type selects the result code in finishWithVersion; position is returned unchanged so the
     * caller can tell which row the version belongs to.
     */
    public static Intent createIntent(Context context, String mode, int position, String type){
        Intent intent = new Intent(context, SelectSoftVersionActivity.class);
        intent.putExtra(EXTRA_ITEM_NUMBER, mode);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    /**
     * Keeps entries containing the raw input as a case-sensitive substring, so empty input keeps
     * every entry; e.g. with V100R001 and V200R002, R00 keeps both and V3 keeps none. Unlike the
     * filter, the tips use the trimmed text.
     */
    private void showFilteredResult(String input, boolean need, List<String> originalSoftList){
        List<String> softList = new ArrayList<>();
        for (String s: originalSoftList) {
            if (s.contains(input))
                softList.add(s);
        }

        // No match and versions not enforced: the should tip invites using the typed text, shown
        // only for non-blank input, with the % in its string replaced by the trimmed query and
        // rendered as HTML.
        if (!need && softList.size() == 0) {
            emptyResultView.setVisibility(StringUtils.hasText(searchInput.getText().toString().trim()) ? View.VISIBLE : View.GONE);
            selectVersionTips.setVisibility(View.VISIBLE);
            mustTips.setVisibility(View.GONE);
            shouldTips.setVisibility(StringUtils.isNotBlank(input) ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(View.GONE);
            shouldTips.setText(Html.fromHtml(getString(R.string.search_soft_version_no_result).replace("%", searchInput.getText().toString().trim())));
        } else if (need && softList.size() == 0) {
            // No match while versions are enforced: only the must tip appears, with no way to
            // submit free text.
            emptyResultView.setVisibility(StringUtils.hasText(searchInput.getText().toString().trim()) ? View.VISIBLE : View.GONE);
            selectVersionTips.setVisibility(StringUtils.hasText(searchInput.getText().toString().trim()) ? View.VISIBLE : View.GONE);
            mustTips.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            shouldTips.setVisibility(View.GONE);
        }
        else {
            // At least one match: the filtered entries become the adapter's data and the list is
            // shown under the select prompt.
            selectVersionTips.setVisibility(View.VISIBLE);
            mustTips.setVisibility(View.GONE);
            shouldTips.setVisibility(View.GONE);
            ((VersionAdapter)adapter).setData(softList);
            emptyResultView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void finishWithVersion(String item) {
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        // A missing position extra defaults to 0.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        // Callers of type SEARCHPARTSACTIVITY get result code 99; the shopping-cart type and any
        // other caller get 97; position and chosen version travel as extras either way.
        if("SEARCHPARTSACTIVITY".equals(type)){
            Intent intent = new Intent(this, SearchPartsActivity.class);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_VERSION, item);
            setResult(99, intent);
            finish();
        }else if("SHOPPINGCARTFRAGMENT".equals(type)){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_VERSION, item);
            setResult(97, intent);
            finish();
        }else {
            Intent intent = new Intent(this, EditConsignInfoActivity.class);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_VERSION, item);
            setResult(97, intent);
            finish();
        }
    }

    private void initViews() {
        searchInput = (ClearEditText) findViewById(R.id.search_key);
        selectVersionTips = (TextView) findViewById(R.id.tv_select_version_tips);
        shouldTips = (TextView) findViewById(R.id.tv_search_should_tips);
        mustTips = (TextView) findViewById(R.id.tv_search_must_tips);
        emptyResultView = findViewById(R.id.rr_empty);
        setTitle(getResources().getString(R.string.software_version));
    }

    /**
     * Needs initViews to have run and createAdapter to have returned a VersionAdapter, since the
     * fields and that cast are used directly.
     */
    private void bindListeners() {
        ((VersionAdapter)adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String item =  ((VersionAdapter)adapter).getItem(position);
                finishWithVersion(item);
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        shouldTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The should tip submits the trimmed search text as the version, bypassing the
                // list.
                finishWithVersion(searchInput.getText().toString().trim());
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field resets the tips to the plain select prompt; the list keeps
                // its rows until the next query.
                if(s.length() == 0){
                    selectVersionTips.setVisibility(View.VISIBLE);
                    shouldTips.setVisibility(View.GONE);
                    mustTips.setVisibility(View.GONE);
                }
                // Input is capped at 150 bytes in UTF-8: the character before the cursor, normally
                // the one just typed, is removed and the cursor moved to the end. E.g. 50
                // three-byte characters make 150 bytes and pass; a 51st makes 153 and is taken
                // off. setText triggers this watcher again.
                if (s.toString().getBytes(Charset.forName("UTF-8")).length > 150) {
                    s.delete(searchInput.getSelectionStart() - 1, searchInput.getSelectionEnd());
                    searchInput.setText(s);
                    searchInput.setSelection(searchInput.getText().toString().length());
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An action reported as unspecified counts as a search too, so an enter key that
                // names no action also runs the query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    AppUtils.hideSoftKeyboard(searchInput, SelectSoftVersionActivity.this);
                    keyword = searchInput.getText().toString();
                    queryVersions();
                    return true;
                }
                return false;
            }
        });
    }

    private void queryVersions() {
        // Each query sends the item number from the intent; the callback filters with the search
        // text as it stands when the answer arrives.
        String mode = getIntent().getStringExtra(EXTRA_ITEM_NUMBER);
        softVersionModel.queryVersionControl(SelectSoftVersionActivity.this, mode, new SoftVersionModel.VersionCallback() {
            @Override
            public void onVersionControlLoaded(QuerySoftVersionControlVO versionControlVO) {
                // "Yes" from getVersionControl means only listed versions may be chosen; with no
                // answer object, only the empty view is updated, and only when there is search
                // text.
                if(versionControlVO != null) {
                    showFilteredResult(searchInput.getText().toString(), "Yes".equals(versionControlVO.getVersionControl()), versionControlVO.getReturnList());
                }else {
                    emptyResultView.setVisibility(StringUtils.hasText(searchInput.getText().toString().trim()) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_select_softversion;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Goes through newVersionAdapter so a subclass can supply its own VersionAdapter.
        return newVersionAdapter();
    }

    protected VersionAdapter newVersionAdapter(){
        return new VersionAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views come first and listeners second because the listeners use the view fields; the
        // query runs last so its callback finds them set.
        initViews();
        bindListeners();
        queryVersions();
    }

    class VersionViewHolder extends RecyclerView.ViewHolder{
        private TextView versionText;
        public VersionViewHolder(View itemView) {
            super(itemView);
            versionText = (TextView) itemView.findViewById(R.id.tv_softVersion);
        }

        private void bindVersion(String version){
            versionText.setText(version);

        }

    }

    /**
     * Holds the filtered version strings set by showFilteredResult, one row per string.
     */
    class VersionAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder>{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Reads the string through the activity's adapter field; the holder cast holds because
            // onCreateViewHolder only makes VersionViewHolder.
            String item = ((VersionAdapter) adapter).getItem(position);
            ((VersionViewHolder)holder).bindVersion(item);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_softversion, parent, false);
            return new VersionViewHolder(view);
        }

    }
}
