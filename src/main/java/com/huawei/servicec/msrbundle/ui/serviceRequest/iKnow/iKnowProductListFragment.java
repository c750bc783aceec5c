/*
 * Shows a location tree as a sectioned list and opens the hot question screen for a tapped
 * section. On view creation it sets the activity title, reads sessionId from the arguments and
 * starts a loading task that fetches location JSON through CacheHolder and parses it with Gson. On
 * success it builds one SectionNode per child of the first root and attaches the adapter. A
 * section tap opens FunctionActivity hosting iKnowHotQuesFragment, posts the location name on
 * EventBus and waits for a result, which onActivityResult passes back to the calling activity
 * before finishing it.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.section.model.SectionNode;
import com.huawei.icarebaselibrary.widget.section.listener.click.OnItemClickListener;
import com.huawei.icarebaselibrary.widget.section.listener.click.OnItemLongClickListener;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.holder.ValueHolder;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.adapter.ProductTreeAdapter;
import com.huawei.servicec.msrbundle.ui.serviceRequest.iKnow.bean.LocationVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class iKnowProductListFragment  extends BaseFragment implements OnItemClickListener,OnItemLongClickListener{

    private RecyclerView recyclerView;
    private ProductTreeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Sections fed to the adapter; index i matches index i of locations, which onSectionClick
     * relies on.
     */
    private List<SectionNode> nodes;
    /**
     * Children of the first root node, kept so that a tapped section's flag can be read.
     */
    private List<LocationVO> locations;
    private String sessionId;
    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view_with_empty2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The title view belongs to the hosting activity, so that activity's layout must contain
        // R.id.title or this throws NullPointerException.
        TextView txt = (TextView) getActivity().findViewById(R.id.title);
        txt.setText(getString(R.string.str_msr_hot_question));
        nodes = new ArrayList<SectionNode>();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) (rootView.findViewById(R.id.recycler));
        // getArguments must be non-null; the session id is used for the cache request and
        // forwarded to the question screen.
        sessionId = getArguments().getString("sessionId");
        recyclerView.setLayoutManager(layoutManager);
        // An adapter is attached only when the load returns usable data; until then the
        // RecyclerView has none.
        loadLocations();
        return rootView;

    }

    private void loadLocations() {

        new LoadingResultHandler(getActivity(),getString(R.string.progress_msg_loading)) {

            protected ReturnMessageVO<List<LocationVO>> jsonToHttpVO(String responseJson) throws IOException {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // LocationVO objects inside the list instead of generic maps.
                Type type = new TypeToken<ReturnMessageVO<List<LocationVO>>>() {}.getType();
                return gson.fromJson(responseJson, type);
            }


            @Override
            protected void onSuccess(Object obj) throws Exception {
                // The argument is treated as the list of LocationVO carried by the parsed
                // ReturnMessageVO.
                onRemoteReturn((List<LocationVO>) obj);
            }

            protected void onRemoteReturn(List<LocationVO> locationVOs) throws Exception {
                // Each check guards the next: for a null or empty list, a null first element or a
                // first element without children, nothing is shown.
                if (null != locationVOs && locationVOs.size() > 0 && locationVOs.get(0) != null
                        && locationVOs.get(0).getChildren() != null) {
                    locations = locationVOs.get(0).getChildren();
                    // For a root whose children are A and B, two sections titled A and B are
                    // built, each listing that child's own children.
                    for (LocationVO location: locations
                           ) {
                        nodes.add(new SectionNode(location.getName(),location.getChildren(),false));
                    }
                    adapter = new ProductTreeAdapter(getActivity(), nodes);
                    adapter.setItemClickListener(iKnowProductListFragment.this);
                    adapter.setItemLongClickListener(iKnowProductListFragment.this);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            protected HttpResultVO parseBody(String responseJson) throws IOException {
                return jsonToHttpVO(responseJson);
            }

            @Override
            public ReturnMessageVO<List<LocationVO>> call() throws Exception {
                // Fetches this session's location JSON through CacheHolder and parses it the same
                // way parseBody does.
                return jsonToHttpVO(CacheHolder.getInstance().getLocations(getActivity(),sessionId));
            }
        }.execute();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hand the result of the question screen back to the calling activity and close this one
        if(null!=data&&resultCode==99)
        {
            getActivity().setResult(99, data);
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(int section, int relativePosition, int absolutePosition, View view) {

    }

    @Override
    public void onItemLongClick(int section, int relativePosition, int absolutePosition, View view) {

    }

    @Override
    public void onSectionClick(int transverse, int portrait, View view) {

        // portrait is used as the section index into both nodes and locations, which line up
        // because nodes was built in the order of locations.
        String location = (String) nodes.get(portrait).getSection();
        String flag = locations.get(portrait).getFlag();
        Intent intent = new Intent(getActivity(), FunctionActivity.class);
        intent.putExtra("location",location);
        intent.putExtra("sessionId",sessionId);
        intent.putExtra("flag",flag);
        intent.putExtra("function", iKnowHotQuesFragment.class.getName());
        // The location name is also posted on the default EventBus inside a ValueHolder, for any
        // subscriber of that type.
        ValueHolder valueHolder = new ValueHolder();
        valueHolder.setValue(location);
        EventBus.getDefault().post(valueHolder);
        // The result comes back to onActivityResult, which reacts only to result code 99 with
        // data, whatever the request code.
        startActivityForResult(intent, 99);

    }

    @Override
    public void onSectionLongClick(int transverse, int portrait, View view) {

    }


}
