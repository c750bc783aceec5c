/*
 * Shows a list of hardware revision strings for one item and hands the tapped one back to the
 * calling screen. The caller builds the launch intent with createIntent, passing the item ID and
 * its list position. onCreate places the nested list fragment, which fetches the revisions over
 * the network once its view exists. Tapping a row calls returnVersion on the host activity, which
 * sets the result and closes the screen. The position travels through unchanged, so the caller can
 * tell which of its rows the chosen version belongs to.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.ItemRevRequestVO;

import java.io.IOException;
import java.util.List;

public class ChooseHardVersionActivity extends BackActivity {
    private TextView titleView;

    /**
     * Both extras are read back later: itemId by onCreate to build the fragment, position by
     * returnVersion.
     */
    public static Intent createIntent(Context context, String itemId, int position) {
        final Intent intent = new Intent(context, ChooseHardVersionActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("position", position);
        return intent;
    }

    /**
     * The result carries the chosen string under "selectedVersion" and echoes the launch position,
     * or -1 if the launch intent had none; finish() closes the screen so the caller's
     * onActivityResult receives RESULT_OK.
     */
    public void returnVersion(String value) {
        final int position = getIntent().getIntExtra("position", -1);
        final Intent intent = new Intent();
        intent.putExtra("selectedVersion", value);
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.activity_label_choose_hard_version);
        final String itemId = getIntent().getStringExtra("itemId");

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start keeps exactly one list fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer,
                    ChooseReturnReasonFragment.newInstance(itemId)).commit();
        }
    }

    /**
     * Lists the revisions of the item whose ID it receives in its arguments; the host must be
     * ChooseHardVersionActivity, because row clicks cast getActivity() to it.
     */
    public static class ChooseReturnReasonFragment extends SwipeRecyclerFragment {
        private String itemId;

        public static ChooseReturnReasonFragment newInstance(String itemId) {
            ChooseReturnReasonFragment fragment = new ChooseReturnReasonFragment();
            Bundle args = new Bundle();
            args.putString("itemId", itemId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected BaseRecyclerAdapter createAdapter() {
            return createReasonAdapter();
        }

        /**
         * Does nothing, so the list holds only what one onRefreshRequested call returns.
         */
        @Override
        protected void loadMore() {

        }

        @Override
        protected void onRefreshRequested() {
            // One request per call: fetchData runs inside call(), the spinner stays on from
            // onPreExecute until onFinish, and a successful result replaces the adapter's items.
            new NetworkResultHandler(getActivity()) {
                public ReturnMessageVO<List<String>> fetchData() throws Exception {
                    ItemRevRequestVO itemRevRequestVO = new ItemRevRequestVO();
                    itemRevRequestVO.setItemID(itemId);
                    // The request object carries only the item ID read in onCreate; the raw
                    // response string is decoded by parseResponse.
                    return parseResponse(PartsApi.getInstance().queryItemRevisions(
                            ChooseReturnReasonFragment.this.getActivity(), itemRevRequestVO));
                }

                @Override
                public Object call() throws Exception {
                    return fetchData();
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    setRefreshing(true);
                }

                @Override
                protected void onSuccess(Object result) throws Exception {
                    // The result arrives as an untyped Object and is cast to the list of revision
                    // strings.
                    onItemsLoaded((List) result);
                }

                protected void onItemsLoaded(List<String> result) throws Exception {
                    ((ReasonAdapter) adapter).setItems(result);
                }

                @Override
                protected void onFinish() throws RuntimeException {
                    super.onFinish();
                    setRefreshing(false);
                }

                // Routes the handler's own body parsing through the same Gson decoding that
                // fetchData uses.
                @Override
                protected HttpResultVO parseBody(String jsonStr) throws IOException {
                    return parseResponse(jsonStr);
                }

                protected ReturnMessageVO<List<String>> parseResponse(String jsonStr) throws IOException {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // a list of strings inside the message object instead of untyped maps.
                    ReturnMessageVO<List<String>> returnMessageVO = gson.fromJson(jsonStr,
                            new TypeToken<ReturnMessageVO<List<String>>>() {
                            }.getType());
                    return returnMessageVO;
                }
            }.execute();
        }

        protected ReasonAdapter createReasonAdapter() {
            return new ReasonAdapter();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Bundle args = getArguments();
            // The arguments are set by newInstance; a fragment created any other way has none and
            // this line throws.
            itemId = args.getString("itemId");

        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

            // Starts the first load right after the list view and its divider exist.
            onRefreshRequested();
        }


        class ReasonAdapter extends BaseRecyclerAdapter {


            public ReasonViewHolder createHolder(ViewGroup parent, int viewType) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_view, parent, false);
                return new ReasonViewHolder(convertView);
            }

            /**
             * getItem returns Object, so each item is cast to String; the list holds only the
             * strings set in onItemsLoaded.
             */
            public void bindHolder(ReasonViewHolder viewHolder, int position) {
                viewHolder.setValue((String) getItem(position));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((ReasonViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            /**
             * One listener is attached per holder and reads the value field at click time, so a
             * recycled row returns whatever setValue last stored.
             */
            class ReasonViewHolder extends RecyclerView.ViewHolder {
                TextView textView;
                String value;

                public ReasonViewHolder(View itemView) {
                    super(itemView);
                    textView = (TextView) itemView.findViewById(R.id.text);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ChooseHardVersionActivity) getActivity()).returnVersion(value);
                        }
                    });
                }

                /**
                 * Must run on every bind, because both the visible label and the value returned on
                 * click come from here.
                 */
                public void setValue(String value) {
                    this.value = value;
                    textView.setText(value);
                }
            }
        }

    }


}
