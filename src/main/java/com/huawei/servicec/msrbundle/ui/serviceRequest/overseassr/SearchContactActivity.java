/*
 * Searches contacts by keyword and returns the one the user picks to the calling screen. A search
 * starts either from the search button or from the keyboard's search or enter action. Both paths
 * hide the keyboard, store the trimmed input in keyword and call searchContacts. The
 * ContactPresenter result replaces the whole list, and an error empties it. Tapping a row puts the
 * contact in the result intent with code 99 and finishes the activity. On each start the soft
 * keyboard is toggled after a short delay.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ContactContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ContactPresenter;
import com.huawei.servicec.msrbundle.vo.ContactVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends RecyclerActivity {

    private ClearEditText searchInput;
    private TextView searchButton;
    /**
     * Trimmed input captured just before each search. An empty string is passed to the presenter
     * as is.
     */
    private String keyword;

    /**
     * Created in onCreate before the listeners are attached, so any search can use it.
     */
    private ContactPresenter requester;

    private void setUpViews() {
        setTitle(getString(R.string.overseas_search_contact));
        searchInput = (ClearEditText) findViewById(R.id.et_search_key);
        searchButton = (TextView) findViewById(R.id.search_text);
        // The not-found text is set up front, so an empty result list shows it without further
        // work.
        setEmptyText(getResources().getString(R.string.overseas_contact_not_exist));
    }

    /**
     * Needs setUpViews to have run first, because it attaches listeners to searchInput and
     * searchButton. It also needs the base class to have created the adapter.
     */
    private void setUpListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppUtils.hideSoftKeyboard(searchInput, SearchContactActivity.this);
                keyword = searchInput.getText().toString().trim();
                searchContacts();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                // IME_NULL is the action id reported for an enter key press, so enter searches
                // just like the keyboard's search action. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    AppUtils.hideSoftKeyboard(searchInput, SearchContactActivity.this);
                    keyword = searchInput.getText().toString().trim();
                    searchContacts();
                    isHandled = true;
                }
                return isHandled;
            }
        });
        ((ContactAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View itemView, int position) {
                // The intent only carries the result data; ContactInformationActivity is not
                // started here.
                Intent intent = new Intent(SearchContactActivity.this, ContactInformationActivity.class);
                intent.putExtra("item_data", (Serializable) ((ContactAdapter) adapter).getItem(position));
                // The caller receives the chosen contact under "item_data" with result code 99.
                setResult(99, intent);
                finish();
            }

            @Override public void onItemLongClick(View itemView, int position) {

            }
        });
    }

    private void searchContacts() {
        // Each search replaces the list rather than appending, so results from an earlier keyword
        // never mix with new ones.
        requester.loadContactList(this, keyword, new ContactContract.ContactListCallback() {
            @Override public void onContactsStart() {
                showProgress(getResources().getString(R.string.progress_msg_loading),
                    false);
            }

            @Override public void onContactsError(String message) {
                ((ContactAdapter) adapter).setData(new ArrayList<ContactVO>());
            }

            @Override public void onContactsLoaded(List<ContactVO> contacts) {
                ((ContactAdapter) adapter).setData(contacts);
            }

            @Override public void onContactsComplete() {
                hideProgress();
            }
        });
    }

    @Override public int getLayoutId() {
        return R.layout.activity_search_contact;
    }

    @Override protected BaseRecyclerAdapter createAdapter() {
        return createContactAdapter();
    }

    protected ContactAdapter createContactAdapter() {
        return new ContactAdapter();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the views and listeners, so no search can run without
        // it.
        requester = new ContactPresenter();
        setUpViews();
        setUpListeners();
    }

    /**
     * Runs on every start, including a return from another screen. After 500 ms toggleSoftInput
     * flips the keyboard: it shows when hidden and hides when shown. The flag 0 means a plain show
     * request, and HIDE_NOT_ALWAYS means it hides only if it was not forced open.
     */
    @Override protected void onStart() {
        super.onStart();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                final InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

    }

    /**
     * Holds the single name view of a contact row. bind shows the contact's name as received.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(ContactVO contact) {
            nameView.setText(contact.getName());
        }

    }

    /**
     * Inflates item_severity for each contact and routes RecyclerView's generic create and bind
     * calls to the typed methods. The base binding runs before the name is filled.
     */
    class ContactAdapter extends BaseRecyclerAdapter {
        public ContactViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(R.layout.item_severity, parent, false);
            return new ContactViewHolder(rootView);
        }

        public void bindItem(ContactViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.bind((ContactVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ContactViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }
}
