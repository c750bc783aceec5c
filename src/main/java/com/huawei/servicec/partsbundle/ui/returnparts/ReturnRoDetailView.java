/*
 * Card view that inflates the returned-part detail layout into itself and fills it from a
 * MyReturnInfoVO. The constructor looks up every child view and sets the three fixed titles once.
 * setReturnInfo then writes the values and hides the model and failure rows when their data is
 * empty.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.MyReturnInfoVO;

public class ReturnRoDetailView extends CardView {
    private TextView partDescText;
    private TextView itemText;
    private TextView rmaText;

    private TextView itemTitleText;
    private TextView descTitleText;
    private TextView rmaTitleText;
    private TextView vendorText;
    private TextView modelText;
    private View modelLayout;
    private TextView failureCodeText, failureDesText, partStatusText;
    private View failureCodeRow, failureDesRow;

    /**
     * Used for XML inflation; passes 0 as the default style attribute.
     */
    public ReturnRoDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReturnRoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout this card's children, so the findViewById
     * calls below search them.
     */
    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.recycler_item_returned_parts_detail, this, true);
        itemText = (TextView) findViewById(R.id.tvReturnItem);
        partDescText = (TextView) findViewById(R.id.tvPartDescription);
        rmaText = (TextView) findViewById(R.id.tvRMACode);
        itemTitleText = (TextView) findViewById(R.id.tvReturnItemTitle);
        descTitleText = (TextView) findViewById(R.id.tvGroupReturnDescTitle);
        rmaTitleText = (TextView) findViewById(R.id.tvRMACodeTitle);
        vendorText = (TextView) findViewById(R.id.tv_vendor_name);
        modelText = (TextView) findViewById(R.id.tvItemModel);
        modelLayout = findViewById(R.id.itemModelLayout);
        failureCodeRow = findViewById(R.id.trGroupFailureCode);
        failureDesRow = findViewById(R.id.trGroupFailureDes);
        itemTitleText.setText(getResources().getString(R.string.vendor_code));
        descTitleText.setText(getResources().getString(R.string.item_desc));
        rmaTitleText.setText(getResources().getString(R.string.rma_code));
        partStatusText = (TextView) findViewById(R.id.tv_part_status);
        failureDesText = (TextView) findViewById(R.id.tvGroupFailureDes);
        failureCodeText = (TextView) findViewById(R.id.tvGroupFailureCode);
        // The selected state is set once at creation; TextView needs it for marquee scrolling if
        // the layout enables that.
        failureCodeText.setSelected(true);
    }


    /**
     * A null info leaves the views as they were. Null strings become empty text except the part
     * status and failure fields, which are set as given; the failure rows hide when their value is
     * empty, and the model row hides the same way.
     */
    public void setReturnInfo(MyReturnInfoVO myReturnInfoVO) {
        if (null == myReturnInfoVO) {
            return;
        }
        itemText.setText(StringUtils.nullToEmpty(myReturnInfoVO.getReturnVendorItem()));
        rmaText.setText(StringUtils.nullToEmpty(myReturnInfoVO.getRmaCode()));
        modelLayout.setVisibility(StringUtils.isNotEmpty(myReturnInfoVO.getReturnItemModel()) ? View.VISIBLE : View.GONE);
        partDescText.setText(StringUtils.nullToEmpty(myReturnInfoVO.getReturnItemDesc()));
        vendorText.setText(StringUtils.nullToEmpty(myReturnInfoVO.getReturnVendorName()));
        modelText.setText(StringUtils.nullToEmpty(myReturnInfoVO.getReturnItemModel()));
        partStatusText.setText(myReturnInfoVO.getPartStatus());
        failureCodeRow.setVisibility(StringUtils.isEmpty(myReturnInfoVO.getFailureSymptom()) ? View.GONE : View.VISIBLE);
        failureDesRow.setVisibility(StringUtils.isEmpty(myReturnInfoVO.getFailureDescription()) ? View.GONE : View.VISIBLE);
        failureCodeText.setText(myReturnInfoVO.getFailureSymptom());
        failureDesText.setText(myReturnInfoVO.getFailureDescription());
    }
}
