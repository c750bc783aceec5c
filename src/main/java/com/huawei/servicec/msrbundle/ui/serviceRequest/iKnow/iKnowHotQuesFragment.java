/*
 * Lists the hot questions for one location fetched from the server and returns the chosen one to
 * the host activity. onCreate reads location, sessionId and flag from the arguments, titles the
 * host activity with the location and starts the fetch. onSuccess fills the adapter and installs a
 * click listener that returns the question with result code 99 and closes the activity.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.adapter.HotQuesAdapter;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.bean.HotQues;

import java.io.IOException;
import java.util.List;

public class iKnowHotQuesFragment extends SwipeRecyclerFragment {

    /**
     * Created once by createAdapter and refilled by each successful fetch.
     */
    private HotQuesAdapter hotQuesAdapter;
    private String location;
    private String sessionId;
    /**
     * Passed unchanged to getHotQues together with location and sessionId.
     */
    private String flag;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createHotQuesAdapter();
    }

    @Override
    protected void loadMore() {
    }

    @Override
    protected void onRefreshRequested() {


        new NetworkResultHandler<List<HotQues>, HttpResultVO>(getActivity(), true) {
            @Override
            protected void onStart() throws Exception {
                super.onStart();
                setRefreshing(true);
            }

            @Override
            protected ReturnMessageVO<List<HotQues>> parseBody(String jsonString) throws IOException {
                return new Gson().fromJson(jsonString, new TypeToken<ReturnMessageVO<List<HotQues>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(final List<HotQues> list) throws Exception {
                // The listener captures this response's list, and each refresh replaces it, so a
                // click position always indexes the list currently shown.
                hotQuesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        intent.putExtra("location", location);
                        intent.putExtra("question", list.get(position).getKey());
                        // Result code 99 with location and question extras is the shape
                        // IKnowActivity2.onActivityResult accepts.
                        getActivity().setResult(99, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                hotQuesAdapter.setData(list);
                // The adapter is attached to the RecyclerView on every successful fetch.
                recyclerView.setAdapter(hotQuesAdapter);
                hotQuesAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setRefreshing(false);
            }

            @Override
            public Object call() throws Exception {
                return parseBody(CacheHolder.getInstance().getHotQues(getActivity(), location, sessionId, flag));
            }
        }.execute();
    }

    /**
     * Keeps a reference so onSuccess fills the same adapter that createAdapter handed to the base
     * class.
     */
    protected HotQuesAdapter createHotQuesAdapter() {
        hotQuesAdapter = new HotQuesAdapter();
        return hotQuesAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.swipe_recycler_with_empty;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required: getArguments() is dereferenced directly.
        location = getArguments().getString("location");
        sessionId = getArguments().getString("sessionId");
        flag = getArguments().getString("flag");
        // The title view belongs to the host activity's layout, not to this fragment.
        TextView titleTextView = (TextView) getActivity().findViewById(R.id.title);
        titleTextView.setText(location);
        onRefreshRequested();
    }
}
