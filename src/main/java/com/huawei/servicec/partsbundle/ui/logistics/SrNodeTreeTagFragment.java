/*
 * Shows the progress of a service request as a timeline of at most six state nodes. Each node has
 * a status icon, a handling time, a handler and an optional count tag. loadStateTags fetches the
 * states through PartsApi, parses them with Gson, and passes the same trimmed list to
 * SrStateAdapter and to the caller's ValueListener. Each row turns its node code into a label with
 * translateNode and colors its icon and connecting line from its own handle status and the next
 * item's. Tapping a count tag makes that node the only checked one and reports its node code to
 * the NodeTagListener.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.SrStateListVO;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.SrStateVO;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * SR状态
 */

public class SrNodeTreeTagFragment extends RecyclerFragment {

    /**
     * Receives the node code of a tapped count tag. It is called without a null check, so
     * setListener has to be called before any tag can be tapped.
     */
    private NodeTagListener listener;

    public void setListener(NodeTagListener listener) {
        this.listener = listener;
    }

    /**
     * Inside the handler, listener means this ValueListener parameter, which shadows the
     * NodeTagListener field. srNo goes unchanged to PartsApi.getSrStateList.
     */
    public void loadStateTags( final String srNo, final ValueListener listener) {
        new LoadingResultHandler(this.getActivity(), getString(R.string.progress_msg_loading)) {

            // Makes the network request and parses the response body; call delegates here.
            public ReturnMessageVO<SrStateListVO> fetchStateList() throws Exception {
                String response = PartsApi.getInstance().getSrStateList(getActivity(), srNo);
                return parseReturnMessage(response);
            }

            // The TypeToken keeps the SrStateListVO type argument so Gson builds the typed
            // wrapper.
            protected ReturnMessageVO<SrStateListVO> parseReturnMessage(String content) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<SrStateListVO>>() {
                }.getType();
                return gson.fromJson(content, type);
            }

            // Casts the handler's result to SrStateListVO and forwards it to the typed overload.
            @Override
            protected void onSuccess(Object result) throws Exception {
                onSuccess((SrStateListVO)result);
            }

            protected void onSuccess(SrStateListVO result) throws Exception {
                // Any non-empty list is shown, cut to at most indices 0 to 5. For
                // example, 8 states show the first 6. A null result, a null list, or no
                // states shows the empty layout instead.
                if (result != null && result.getReturnList() != null && result.getReturnList().size() > 0) {
                    ((SrStateAdapter) adapter).setData(result.getReturnList().subList(0, Math.min(6, result.getReturnList().size())));
                    if (listener != null){
                        // The listener gets the same item objects the adapter holds, so
                        // checked flags set later are visible through this list too.
                        listener.onValue(result.getReturnList().subList(0, Math.min(6, result.getReturnList().size())));
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // Reuses the same Gson parsing, so both paths produce a
            // ReturnMessageVO<SrStateListVO>.
            @Override
            protected HttpResultVO parseBody(String body)
                    throws IOException {
                return parseReturnMessage(body);
            }


            // The handler runs this to do the load.
            @Override
            public Object call() throws Exception {
                return fetchStateList();
            }
        }.execute();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected SrStateAdapter createAdapter() {
        return new SrStateAdapter();
    }

    /**
     * Maps a node code to its display label, and unknown codes come back unchanged. SUBMISSION and
     * RT_SUBMISSION both show as Submission. A null code throws NullPointerException, because a
     * switch on a String calls its hashCode.
     */
    String translateNode( String node){
        switch (node) {
            case "SUBMISSION":
                node = "Submission";
                break;
            case "VALIDATION":
                node = "Validation";
                break;
                case "DISPATCH":
                node = "Dispatch";
                break;
                case "WAITING_FOR_SHIP":
                node = "Waiting For Ship";
                break;
                case "GOOD_PART_INTRANSIT":
                node = "Good Part Intransit";
                break;
                case "WAITING_FOR_FAULTY_RETURN":
                node = "Waiting for faulty return";
                break;
                case "POD_CONFIRMED":
                node = "POD Confirmed";
                break;
                case "REPAIRING":
                node = "Repairing";
                break;
                case "RT_SUBMISSION":
                node = "Submission";
                break;
                case "RT_APPROVAL":
                node = "Approval";
                break;
                case "RT_WAIT_FOR_RELEASE":
                node = "Wait for release";
                break;
                case "PENDING_OFFSET":
                node = "Pending Offset";
                break;
                case "OFFSET":
                node = "Offset";
                break;
        }
        return node;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view_with_empty_white;
    }


    /**
     * Only delegates to RecyclerFragment; the layout comes from getLayoutId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * onCreateViewHolder always builds an SrStateViewHolder, which is why onBindViewHolder can
     * cast to it.
     */
    class SrStateAdapter extends BaseRecyclerAdapter<SrStateVO, RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            super.onBindViewHolder(viewHolder, i);
            ((SrStateViewHolder) viewHolder)
                    .bind(getItem(i), i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_sr_state_node_tag_left, parent, false);
            return new SrStateViewHolder(view);
        }

        class SrStateViewHolder extends RecyclerView.ViewHolder {

            private TextView timeText;
            private ImageView photo;
            private TextView nameText;
            private TextView nodeTag;
            private View verticalLine;
            private TextView handlerText;


            public SrStateViewHolder(View v) {
                super(v);
                photo = (ImageView) v.findViewById(R.id.imgPhoto);
                // bringToFront raises the icon above its sibling views in the row layout.
                photo.bringToFront();
                nameText = (TextView) v.findViewById(R.id.tvName);
                timeText = (TextView) v.findViewById(R.id.noteTime);
                nodeTag = (TextView) v.findViewById(R.id.tv_node_tag);
                verticalLine = v.findViewById(R.id.v_vertical_line);
                handlerText = (TextView) v.findViewById(R.id.tv_handler);
            }


            /**
             * The row is styled from the item and the one after it. Every view state is set in
             * each branch because holders are recycled.
             */
            public void bind(final SrStateVO item, int position) {
                nameText.setText(translateNode(item.getNode()));
                timeText.setText(DateUtils.formatTimestamp(DateUtils.convertToLocalTimeDefault(item.getHandleDate())));
                // The count tag appears only when pendingNum is non-empty and not "0"; for "5" it
                // reads 5pcs. Otherwise the tag is made invisible, which keeps its space in the
                // row, unlike GONE.
                if (StringUtils.isNotEmpty(item.getPendingNum()) && !"0".equals(item.getPendingNum())){
                    nodeTag.setVisibility(View.VISIBLE);
                    nodeTag.setText(item.getPendingNum() + "pcs");
                    // A tap unchecks every item, checks this one, and records the qbpcs_dj
                    // statistics event. It then reports the raw node code, not the translated
                    // label, and rebinds all rows so only this tag is highlighted.
                    nodeTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (SrStateVO vo : ((SrStateAdapter) SrNodeTreeTagFragment.this.adapter).getItems()) {
                                vo.setChecked(false);
                            }
                            item.setChecked(true);
                            StatisticsUtils.recordEvent(getActivity(), "qbpcs_dj");
                            listener.onNodeSelected(item.getNode());
                            ((SrStateAdapter) SrNodeTreeTagFragment.this.adapter).notifyDataSetChanged();
                        }
                    });
                }else {
                    nodeTag.setVisibility(View.INVISIBLE);
                }
                // The checked state only changes the tag's frame and text color, and it is applied
                // even when the tag is invisible.
                if (item.isChecked()) {
                    nodeTag.setBackgroundResource(R.drawable.psc_frame);
                    nodeTag.setTextColor(getResources().getColor(R.color.c_38abeb));
                } else {
                    nodeTag.setBackgroundResource(R.drawable.psc_frame_n);
                    nodeTag.setTextColor(getResources().getColor(R.color.c_666666));
                }


                // Status 2 gets the completed icon, 1 and 3 the half-completed icon, and 9 the
                // reject icon; these four also get a green line. Any other value, including null,
                // gets the gray ball and a gray line.
                if ("2".equals(item.getHandleStatus())) {
                    photo.setImageResource(R.drawable.map_point_completed);
                    verticalLine.setBackgroundColor(getResources().getColor(R.color.c_57dc95));
                } else if ("1".equals(item.getHandleStatus())) {
                    photo.setImageResource(R.drawable.map_point_halfcompleted);
                    verticalLine.setBackgroundColor(getResources().getColor(R.color.c_57dc95));
                } else if ("3".equals(item.getHandleStatus())) {
                    photo.setImageResource(R.drawable.map_point_halfcompleted);
                    verticalLine.setBackgroundColor(getResources().getColor(R.color.c_57dc95));
                }else if ("9".equals(item.getHandleStatus())) {
                    photo.setImageResource(R.drawable.map_point_reject);
                    verticalLine.setBackgroundColor(getResources().getColor(R.color.c_57dc95));
                }  else {
                    photo.setImageResource(R.drawable.gray_ball_shape);
                    verticalLine.setBackgroundColor(getResources().getColor(R.color.c_d7d8dd));

                }
                // When the next item's status is "0", the line turns gray, replacing the green set
                // above. For statuses 2, 1 and 0, row 0 keeps a green line, row 1 gets a gray one,
                // and row 2, being last, hides its line.
                if (position< getItemCount() -1 && getItem(position+1)!= null){
                    if ("0".equals(getItem(position+1).getHandleStatus())) {
                        verticalLine.setBackgroundColor(getResources().getColor(R.color.c_d7d8dd));
                    }
                }
                // The last row has no following node, so its line is removed.
                if (getItemCount() - 1 == position){
                    verticalLine.setVisibility(View.GONE);
                }else {
                    verticalLine.setVisibility(View.VISIBLE);
                }
                handlerText.setText(item.getHandleBy());
            }

        }

    }


    /**
     * Receives the raw node code from getNode of the tapped count tag, not its translated label.
     */
    public interface NodeTagListener{
        void onNodeSelected(String key);
    }

}
