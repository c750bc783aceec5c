/*
 * Shows the SR and RFC list fetched through SrRfcLoader. It first shows two rows, and a toggle
 * view expands it to the full list and collapses it back. loadSrRfcList runs on demand or when
 * action 3 arrives through onBundleEvent. On success it broadcasts the two counts to activities,
 * replaces srRfcItems and refills the adapter. srRfcItems keeps the full result while the adapter
 * holds either its first two entries or all of them, and toggleLoadMore relies on that split.
 * onViewCreated must run before a load result arrives, because the success path writes to
 * loadMoreView.
 */
package com.huawei.servicec.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.R;
import com.huawei.servicec.ui.home.adapter.HomeItemAdapter;
import com.huawei.servicec.ui.home.adapter.SrRfcItemVO;
import com.huawei.servicec.ui.home.adapter.SrRfcListVO;
import com.huawei.servicec.ui.home.repository.SrRfcLoader;
import com.huawei.servicec.ui.home.repository.SrRfcSource;

import java.util.ArrayList;
import java.util.List;

public class SrRfcListFragment extends RecyclerFragment implements BundleEventListener{
    /**
     * Triggers expansion and also records the current state through its label text.
     */
    private TextView loadMoreView;
    /**
     * Full list from the last successful load; the adapter shows a prefix of it or all of it.
     */
    private List<SrRfcItemVO> srRfcItems=new ArrayList<>();
    private SrRfcLoader srRfcLoader=new SrRfcLoader();
    /**
     * Sent to the loader as strings, so one request asks for page 1 with up to 100 rows; nothing
     * here advances pageIndex.
     */
    protected int pageSize=100;
    protected int pageIndex=1;//起始从第一页开始

    /**
     * Chooses the direction by comparing the label with the load-more string. When it matches,
     * entries from index 2 onward are appended and the label switches to retract; otherwise the
     * same entries are removed and the label is restored. With 5 loaded items, expanding adds
     * items 2, 3 and 4 so all 5 show, and collapsing leaves items 0 and 1.
     */
    private void toggleLoadMore(){
        if(getString(R.string.str_msr_load_more).equals(loadMoreView.getText().toString())){
            loadMoreView.setText(R.string.str_msr_retract);
            for(int i=2;i<srRfcItems.size();i++){
                ((HomeItemAdapter)adapter).addItem(srRfcItems.get(i));
            }
        }else{
            for(int i=2;i<srRfcItems.size();i++){
                ((HomeItemAdapter)adapter).removeItem(srRfcItems.get(i));
            }
            loadMoreView.setText(R.string.str_msr_load_more);
        }
    }
    @Override
    public boolean onBundleEvent(int action, Bundle data) {
        boolean result = false;
        switch (action){
            case 3://重新加载列表
                loadSrRfcList();
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    protected HomeItemAdapter newAdapter() {
        return new HomeItemAdapter(getActivity());
    }

    /**
     * Counts every loaded item, not only the rows the adapter currently shows.
     */
    public int getItemCount() {
        return srRfcItems.size();
    }
    /**
     * Requests page pageIndex of size pageSize; the anonymous callback performs all UI updates.
     */
    public void loadSrRfcList(){
        srRfcLoader.loadSrRfcs(getActivity(), String.valueOf(pageSize), String.valueOf(pageIndex), new SrRfcSource.SrRfcCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SrRfcListVO result) {
                if(result!=null) {
                    Bundle bundle = new Bundle();
                    // Both counts are dispatched even when the result list is null, so they
                    // refresh independently of the list.
                    bundle.putString("SrCount", result.getSrCount());
                    bundle.putString("RfcCount", result.getAuthCount());
                    //分发SR和RFC数量
                    FragmentUtils.dispatchToActivities(14, bundle);
                    // A null list leaves the previous rows and toggle state untouched.
                    if(result.getResult()!=null){
                        //刷新列表
                        srRfcItems.clear();
                        ((HomeItemAdapter)adapter).clear();
                        // Clearing both lists before the refill keeps a reload from duplicating
                        // rows; an empty result hides the toggle.
                        if(result.getResult().size()>0){
                            srRfcItems.addAll(result.getResult());
                            // Three or more items show two rows and a collapsed toggle, while one
                            // or two items are all shown and the toggle is hidden. With exactly 2
                            // items the toggle would have nothing to add.
                            if(srRfcItems.size()>2){
                                ((HomeItemAdapter)adapter).addItem(srRfcItems.get(0));//只添加两条
                                ((HomeItemAdapter)adapter).addItem(srRfcItems.get(1));
                                loadMoreView.setVisibility(View.VISIBLE);
                                loadMoreView.setText(R.string.str_msr_load_more);
                            }else{
                                ((HomeItemAdapter)adapter).addAll(srRfcItems);
                                loadMoreView.setVisibility(View.GONE);
                            }
                        }else{
                            loadMoreView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            @Override
            public void onComplete() {
                // Runs when the request ends, and notifies the parent only when it is a
                // HomeSRFragment.
                if (getParentFragment() instanceof HomeSRFragment) {
                    ((HomeSRFragment) getParentFragment()).markVisible();
                }
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.rfc_msr_list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned here so that onSuccess and toggleLoadMore, which both dereference it, find a
        // view.
        loadMoreView=(TextView)rootView.findViewById(R.id.tv_load_more);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLoadMore();
            }
        });

        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing container.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(),DividerDecoration.VERTICAL,R.drawable.divider_mileage));

        ((HomeItemAdapter)adapter).setIndexCallback(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                ImageTextListFragment imageTextListFragment;
                imageTextListFragment = (ImageTextListFragment)getFragmentManager().findFragmentById(R.id.ImageTextListFragment);
                if (imageTextListFragment != null) {
                    imageTextListFragment.updateVisibility(index);
                }
            }
        });
    }
}
