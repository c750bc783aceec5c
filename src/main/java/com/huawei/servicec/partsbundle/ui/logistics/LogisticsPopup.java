/*
 * Shows a full-screen popup listing the state nodes of a service request as a vertical timeline.
 * The constructor inflates the layout, hands the given list to the inner adapter and wires an
 * index callback that toggles the empty-state views. Each row is bound by the adapter's view
 * holder. The holder picks a node icon and connector-line colour from the handle status, reads
 * colours through the popup's content view and turns node codes into labels via formatState. The
 * close button dismisses the popup.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.SrStateVO;

import java.util.List;

/**
 * Popup页面展示状态节点信息
 */
public class LogisticsPopup extends PopupWindow {
    /**
     * Empty-state views, shown only when the adapter's index callback reports 0; each is
     * null-checked before use, as findViewById returns null for an id not in the layout.
     */
    protected View emptyLayout;
    protected ImageView emptyImage;
    protected TextView emptyView;
    protected RecyclerView recyclerView;
    protected StateAdapter adapter;

    public LogisticsPopup(final AppCompatActivity context, List<SrStateVO> stateList) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_recycler_view, null);
        adapter = new StateAdapter();
        adapter.setList(stateList);
        emptyView = (TextView) view.findViewById(R.id.defaultEmptyView);
        emptyLayout = view.findViewById(R.id.rl_defaultEmptyView);
        emptyImage = (ImageView) view.findViewById(R.id.iv_defaultEmptyImg);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // One callback value drives all three empty-state views together: 0 shows them, any other
        // value hides them.
        adapter.setIndexCallback(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                }
                if (emptyImage != null) {
                    emptyImage.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The content view must be set before any row is bound, since the view holder reads its
        // colours through getContentView().
        setContentView(view);
        // Fills the screen in both directions; the fade style animates showing and hiding.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.animation_fade);
        // This later call overrides the earlier setFocusable(true), so the popup ends up not
        // focusable.
        setFocusable(false);
        setTouchable(true);
        // A non-null background, here fully transparent, is what lets PopupWindow dismiss itself
        // on a touch outside its content.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        view.findViewById(R.id.iv_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Adapter over SrStateVO items; each row uses the left-aligned node layout and is bound with
     * its position, so the holder can look at the next item and at the end of the list.
     */
    class StateAdapter extends BaseRecyclerAdapter<SrStateVO, RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.recycler_sr_state_node_left, parent,
                    false);
            return new StateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The cast holds because onCreateViewHolder only ever creates StateViewHolder.
            StateViewHolder stateViewHolder = (StateViewHolder) holder;
            stateViewHolder.bind(getItem(position), position);

        }

        class StateViewHolder extends RecyclerView.ViewHolder {
            private ImageView photo;
            private TextView nameText;
            private TextView timeText;
            private View verticalLine;
            private TextView handlerText;

            public StateViewHolder(View itemView) {
                super(itemView);
                photo = (ImageView) itemView.findViewById(R.id.imgPhoto);
                // Raises the node icon above its sibling views in the row so it draws on top of
                // them.
                photo.bringToFront();
                nameText = (TextView) itemView.findViewById(R.id.tvName);
                timeText = (TextView) itemView.findViewById(R.id.noteTime);
                verticalLine = itemView.findViewById(R.id.v_vertical_line);
                handlerText = (TextView) itemView.findViewById(R.id.tv_handler);
            }

            public void bind(SrStateVO model, int position) {
                // formatState switches on the node string, so a null node throws
                // NullPointerException.
                nameText.setText(formatState(model.getNode()));
                timeText.setText(DateUtils.formatTimestamp(DateUtils.convertToLocalTimeDefault(model.getHandleDate())));
                // Status "2" gets the completed icon, "1" and "3" the half-completed icon and "9"
                // the reject icon, all with a green line; any other value, including null, gets a
                // gray ball and a gray line.
                if ("2".equals(model.getHandleStatus())) {
                    photo.setImageResource(R.drawable.map_point_completed);
                    verticalLine.setBackgroundColor(getContentView().getResources().getColor(R.color.c_57dc95));
                } else if ("1".equals(model.getHandleStatus())) {
                    photo.setImageResource(R.drawable.map_point_halfcompleted);
                    verticalLine.setBackgroundColor(getContentView().getResources().getColor(R.color.c_57dc95));
                } else if ("3".equals(model.getHandleStatus())) {
                    photo.setImageResource(R.drawable.map_point_halfcompleted);
                    verticalLine.setBackgroundColor(getContentView().getResources().getColor(R.color.c_57dc95));
                } else if ("9".equals(model.getHandleStatus())) {
                    photo.setImageResource(R.drawable.map_point_reject);
                    verticalLine.setBackgroundColor(getContentView().getResources().getColor(R.color.c_57dc95));
                } else {
                    photo.setImageResource(R.drawable.gray_ball_shape);
                    verticalLine.setBackgroundColor(getContentView().getResources().getColor(R.color.c_d7d8dd));
                }
                // A following item with status "0" turns this row's line gray, whatever its own
                // status. Example with statuses "2", "1", "0": row 0 is completed with a green
                // line, row 1 is half-completed but its line turns gray, and row 2 is a gray ball.
                if ((position < (getItemCount() - 1)) && (getItem(position + 1) != null) && "0".equals(getItem(position + 1).getHandleStatus())) {
                    verticalLine.setBackgroundColor(getContentView().getResources().getColor(R.color.c_d7d8dd));
                }
                // The last row has nothing below it, so its line is hidden; other rows set VISIBLE
                // explicitly because a recycled holder may still carry GONE from an earlier bind.
                if (getItemCount() - 1 == position) {
                    verticalLine.setVisibility(View.GONE);
                } else {
                    verticalLine.setVisibility(View.VISIBLE);
                }
                handlerText.setText(model.getHandleBy());
            }
        }
    }

    /**
     * Maps node codes to display labels; both "SUBMISSION" and "RT_SUBMISSION" become
     * "Submission", and an unknown code is returned unchanged.
     */
    String formatState(String state) {
        switch (state) {
            case "SUBMISSION":
                state = "Submission";
                break;
            case "VALIDATION":
                state = "Validation";
                break;
            case "DISPATCH":
                state = "Dispatch";
                break;
            case "WAITING_FOR_SHIP":
                state = "Waiting For Ship";
                break;
            case "GOOD_PART_INTRANSIT":
                state = "Good Part Intransit";
                break;
            case "POD_CONFIRMED":
                state = "POD Confirmed";
                break;
            case "RT_SUBMISSION":
                state = "Submission";
                break;
            case "RT_APPROVAL":
                state = "Approval";
                break;
            case "RT_WAIT_FOR_RELEASE":
                state = "Wait for release";
                break;
            case "PENDING_OFFSET":
                state = "Pending Offset";
                break;
            case "OFFSET":
                state = "Offset";
                break;
            default:
                break;
        }
        return state;
    }


}
