/*
 * Shows one PL's quantity, item and description together with its express delivery notes. The
 * caller passes a PlListItemVO and a TransportationTypeVO as serializable extras, and the note
 * tree loads notes for the transportation's waybill and carrier short name.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.PlListItemVO;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.TransportationTypeVO;

public class CheckNodeLogisticsActivity extends BackActivity{
    private TextView plNumView;
    private TextView pcsView;
    private TextView itemNumView;
    private TextView descView;
    private LogisticsNoteTreeFragment noteTreeFragment;
    private TransportationTypeVO transportation;
    private PlListItemVO plItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_logistics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plNumView = (TextView) findViewById(R.id.tv_pl_num);
        pcsView = (TextView) findViewById(R.id.tv_pcs);
        itemNumView = (TextView) findViewById(R.id.tv_item_num);
        descView = (TextView) findViewById(R.id.tv_desc);

        setTitle(getString(R.string.str_check_logistics));

        Intent intent = getIntent();
        // Both extras must be present, because the text fields and the note tree read them without
        // null checks.
        plItem = (PlListItemVO) intent.getSerializableExtra("PlListItemVO");
        transportation = (TransportationTypeVO) intent.getSerializableExtra("TransportationTypeVO");

        // 填充显示内容
        plNumView.setText(plItem.getPlNo());
        pcsView.setText(plItem.getQty());
        itemNumView.setText(plItem.getItem());
        descView.setText(plItem.getDescription());

        // The note tree is not added here; it is looked up by id in the inflated layout, so it
        // must already exist when onCreate runs.
        noteTreeFragment = (LogisticsNoteTreeFragment) getSupportFragmentManager().findFragmentById(R.id.id_logisticsNoteTreeFragment);
        noteTreeFragment.loadExpressNotes(transportation.getWaybill(), transportation.getLspShortName());
    }
}
