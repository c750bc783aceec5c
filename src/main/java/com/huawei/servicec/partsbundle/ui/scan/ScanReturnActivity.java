/*
 * Drives a scan-to-return screen. A code comes from the camera through the CaptureListener
 * callback or from the manual input field, reaches onCodeDecoded, and is handed to ScanPresenter
 * for parsing. The presenter answers through the ScanView methods, which show a matched, unmatched
 * or error panel over the scanner, or open a selection screen. Confirmed lines go into
 * checkedPendingItems, and each line's parsed serial goes into parsedSerialItems at the same
 * index. Completing makes sure a batch number exists, loads the return config, and passes both
 * lists to AddReturnPartsActivity.
 */
package com.huawei.servicec.partsbundle.ui.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageBucketChooseActivity;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.returnparts.AddReturnPartsActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.ScanReturnResultActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.model.ConfigContract;
import com.huawei.servicec.partsbundle.ui.returnparts.model.ConfigRequest;
import com.huawei.servicec.partsbundle.ui.scan.presenter.ScanPresenter;
import com.huawei.servicec.partsbundle.ui.scan.view.ScanView;
import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.vo.ServiceCPendingReturnVO;
import com.huawei.zxing.camera.CameraManager;
import com.huawei.zxing.decoding.CaptureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 扫码退货界面
 */

public class ScanReturnActivity extends ScanActivity implements RadioGroup.OnCheckedChangeListener,
        ScanView, CaptureListener {

    private TextView backText;                      //返回按钮
    private TextView titleText;                     //标题
    private TextView flashlightText;                //闪光灯按钮
    private TextView rightText;                      //相册按钮
    public RelativeLayout surfaceLayout;            //扫码界面布局
    private RadioGroup scanTabGroup;                //扫码切换tab
    private ClearEditText snEditText;               //扫码界面输入sn的edittext
    private Button returnCodeBtn;                   //扫码界面提交按钮
    public RelativeLayout inputCodeLayout;          //扫码输入sn界面布局
    private Button completeBtn;                     //汇总页完成按钮
    private RelativeLayout scanAllLayout;           //扫码后的布局（包括取消当前界面按钮）
    private RelativeLayout errorBottomLayout;       //扫码错误后的页面
    private TextView errorTitleText;                //扫码错误弹框的标题
    private TextView snText;                        //扫码SN码
    private Button cancelScanBtn;                   //取消扫码按钮
    private LinearLayout returnScanBottomLayout;    //扫码完成弹框下部布局
    private TextView itemCodeText;                  //扫描弹框物料编码
    private TextView itemShortModelText;            //扫描弹框型号
    private TextView itemCodeTwoText;               //扫描弹框匹配物料
    private TextView itemNumText;                   //扫描弹框数量
    private TextView itemModelText;                 //扫描弹框规格
    private TextView serialNumberText;              //扫描弹框退货单号
    private TextView itemTimeText;                  //扫描弹框时间
    private TextView consigneeText;                 //扫描弹框收货人
    private Button cancelBtn;                       //弹框取消按钮
    private Button addBtn;                          //弹框添加并退货按钮
    private LinearLayout notMatchLayout;            //扫码未匹配弹框界面
    private TextView scanNumText;                   //扫描未匹配弹框sn码
    private Button againScanBtn;                    //扫描未匹配弹框重新扫描按钮
    private TextView itemCodeNotMatchText;          //扫描未匹配弹框物料编码
    private TextView itemDescNotMatchText;          //扫描未匹配弹框物料描述
    private TextView vendorNameText;                //扫描弹框供商名称
    private TextView notMatchVendorNameText;        //扫描未匹配弹框供商名称
    private TextView itemVendorNameText;            //扫描弹框匹配物料供商名称
    //扫码获取的物料详情
    private final List<ServiceCPendingReturnVO> checkedPendingItems = new ArrayList<>();
    //扫码获取解析获取的所有物料详情
    private final List<ParseSerialVO> parsedSerialItems = new ArrayList<>();
    /**
     * Code shown in the result panels. onCodeDecoded sets it to the empty string on the QR-code
     * tab, so the panels then fall back to the parsed item number.
     */
    private String scannedCode;
    /**
     * Static, so it is shared by every instance of this screen. openPartsSelection sets it just
     * before starting ScanReturnResultActivity, and onDestroy clears the list's contents.
     */
    public static List<ServiceCPendingReturnVO> pendingReturns;
    /**
     * Created in onCreate before the views, and used to parse codes and to query pending returns.
     */
    private ScanPresenter scanPresenter;
    /**
     * Created at the end of onCreate and used only by submitReturn to load the return config.
     */
    private ConfigRequest returnPartsHelper;

    public static Intent createIntent(Context context) {
        return new Intent(context, ScanReturnActivity.class);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    /**
     * A line counts as already scanned when any checked line has the same repair line ID. Other
     * fields are not compared, and the check is a linear scan of the checked list.
     */
    private boolean containsRepairLine(ServiceCPendingReturnVO pendingReturn) {
        for (ServiceCPendingReturnVO checkedPendingItem : checkedPendingItems) {
            if (checkedPendingItem.getRepairLineID().equals(pendingReturn.getRepairLineID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unmatched-result panel. The number shows scannedCode, or the parsed item number when
     * scannedCode is blank. The description shows the item model, or the item description when the
     * model is empty. The other panels and the complete button are hidden while this panel is
     * open.
     */
    private void showParsedItem(ParseSerialVO item) {
        String num = StringUtils.isBlank(scannedCode) ? item.getItemNumber() : scannedCode;
        scanNumText.setText(num);
        itemCodeNotMatchText.setText(item.getVendorItem());
        String desc = StringUtils.isNotEmpty(item.getItemModel()) ? item.getItemModel() : item.getItemDesc();
        itemDescNotMatchText.setText(desc);
        notMatchVendorNameText.setText(item.getVendorName());
        scanAllLayout.setVisibility(View.VISIBLE);
        notMatchLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_bottom_top));
        notMatchLayout.setVisibility(View.VISIBLE);
        completeBtn.setVisibility(View.GONE);
        errorBottomLayout.setVisibility(View.GONE);
        returnScanBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Single entry point for adding a line, used both by the Add button of the matched panel and
     * by the selection screen's result. A duplicate repair line only shows a toast and changes
     * nothing.
     */
    private void addPendingItem(ServiceCPendingReturnVO pendingReturn, ParseSerialVO item) {
        if (containsRepairLine(pendingReturn)) {
            MessageManager.getInstance().showToastRes(R.string.item_is_scanned);
            return;
        }
        // The item attached to the pending line is built from the parsed serial's fields.
        // submitReturn later reads its item code as the return code.
        ServiceCItemVO returnItem = new ServiceCItemVO();
        returnItem.setItemInfo(pendingReturn);
        pendingReturn.setSelected(true);
        returnItem.setItemID(item.getItemID());
        returnItem.setItemCode(item.getItemNumber());
        returnItem.setItemDesc(item.getItemDesc());
        returnItem.setVendorName(item.getVendorName());//供商名称
        returnItem.setItemModel(item.getItemModel());
        returnItem.setVendorItem(item.getVendorItem());
        returnItem.setCustomerItem(item.getCustomerItem());
        // Every line added here is marked with serial control flag "Y".
        returnItem.setSerialControlFlag("Y");
        pendingReturn.setServiceCItemVO(returnItem);
        // Both lists are appended together, so index j in one always belongs to index j in the
        // other. onNewIntent relies on this pairing to rebuild parsedSerialItems.
        checkedPendingItems.add(pendingReturn);
        parsedSerialItems.add(item);
        updateCompleteButton();
    }

    /**
     * Error panel. The code is shown in the SN line. A type of 1 selects the unmatched-fit title,
     * and any other value selects the no-matching-return title. onCodeDecoded passes 2 for a blank
     * code, and showMessage passes the presenter's type.
     */
    private void showErrorState(String code, int type) {
        snText.setText(getString(R.string.sn_is, code));
        scanAllLayout.setVisibility(View.VISIBLE);
        String str = type == 1 ? getResources().getString(R.string.un_match_fit_remind)
                : getResources().getString(R.string.no_match_item_return);
        errorTitleText.setText(str);
        errorBottomLayout.setVisibility(View.VISIBLE);
        errorBottomLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_bottom_top));
        completeBtn.setVisibility(View.GONE);
        errorBottomLayout.setVisibility(View.VISIBLE);
        notMatchLayout.setVisibility(View.GONE);
        returnScanBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Matched-result panel. Null fields are shown as empty text, and the two model rows are hidden
     * when the model is blank.
     */
    private void showMatchedItem(final ServiceCPendingReturnVO pendingReturn, final ParseSerialVO item) {
        String num = StringUtils.isBlank(scannedCode) ? item.getItemNumber() : scannedCode;
        scanNumText.setText(num);
        itemCodeText.setText(StringUtils.nullToEmpty(item.getVendorItem()));
        vendorNameText.setText(StringUtils.nullToEmpty(item.getVendorName()));//供商名称
        itemShortModelText.setText(StringUtils.nullToEmpty(item.getItemModel()));
        itemShortModelText.setVisibility(StringUtils.isNotBlank(item.getItemModel()) ? View.VISIBLE : View.GONE);
        itemCodeTwoText.setText(StringUtils.nullToEmpty(pendingReturn.getWaitingReturnItemCode()));
        itemNumText.setText(StringUtils.nullToEmpty(pendingReturn.getWaitingReturnQty()));
        itemModelText.setText(StringUtils.nullToEmpty(pendingReturn.getItemModel()));
        itemModelText.setVisibility(StringUtils.isNotBlank(pendingReturn.getItemModel()) ? View.VISIBLE : View.GONE);
        itemVendorNameText.setText(StringUtils.nullToEmpty(pendingReturn.getVendorName()));//供商名称
        serialNumberText.setText(StringUtils.nullToEmpty(pendingReturn.getRmaCode()));
        consigneeText.setText(StringUtils.nullToEmpty(pendingReturn.getConsignee()));
        itemTimeText.setText(StringUtils.nullToEmpty(pendingReturn.getRequestDate()));
        // The Cancel and Add listeners are reassigned on each call, so they act on this call's
        // pendingReturn and item. A panel left from an earlier match cannot add the wrong line.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnScanBottomLayout.setVisibility(View.GONE);
                scanAllLayout.setVisibility(View.GONE);
                returnScanBottomLayout.startAnimation(AnimationUtils.loadAnimation
                        (ScanReturnActivity.this, R.anim.out_top_bottom));
                // Scanning resumes only once the panel is dismissed.
                captureHelper.restartPreviewAndDecode();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorBottomLayout.setVisibility(View.GONE);
                notMatchLayout.setVisibility(View.GONE);
                returnScanBottomLayout.setVisibility(View.GONE);
                scanAllLayout.setVisibility(View.GONE);
                returnScanBottomLayout.startAnimation(AnimationUtils.loadAnimation(ScanReturnActivity.this,
                        R.anim.out_top_bottom));
                // Add hides every panel, hands the pair to addPendingItem, which may still reject
                // a duplicate repair line, and resumes scanning.
                addPendingItem(pendingReturn, item);
                MessageManager.getInstance().showToastRes(R.string.toasts_sn_match_one);
                captureHelper.restartPreviewAndDecode();
            }
        });
        completeBtn.setVisibility(View.GONE);
        notMatchLayout.setVisibility(View.GONE);
        errorBottomLayout.setVisibility(View.GONE);
        returnScanBottomLayout.setVisibility(View.VISIBLE);
        returnScanBottomLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_bottom_top));
        scanAllLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds every widget field. It must run before initListeners and updateCompleteButton, which
     * dereference these fields. The album button starts hidden, and every tab branch of
     * onCheckedChanged keeps it hidden.
     */
    private void initViews() {
        backText = (TextView) findViewById(R.id.tv_back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.scan_return_title);
        flashlightText = (TextView) findViewById(R.id.open_flashlight);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setText(R.string.picture);
        rightText.setTextColor(getResources().getColor(R.color.white));
        rightText.setVisibility(View.GONE);
        rightText.setEnabled(true);
        surfaceLayout = (RelativeLayout) findViewById(R.id.rl_surfaceView);
        scanTabGroup = (RadioGroup) findViewById(R.id.rg_scan_tab);
        snEditText = (ClearEditText) findViewById(R.id.snEditText);
        returnCodeBtn = (Button) findViewById(R.id.btn_returnCode);
        inputCodeLayout = (RelativeLayout) findViewById(R.id.rl_input_code);
        completeBtn = (Button) findViewById(R.id.btnReturn);
        errorBottomLayout = (RelativeLayout) findViewById(R.id.errorBottomLayout);
        errorTitleText = (TextView) findViewById(R.id.errorTitle);
        scanAllLayout = (RelativeLayout) findViewById(R.id.scanAllLayout);
        snText = (TextView) findViewById(R.id.sn);
        cancelScanBtn = (Button) findViewById(R.id.cancle);
        returnScanBottomLayout = (LinearLayout) findViewById(R.id.return_scan_bottom);
        itemCodeText = (TextView) findViewById(R.id.item_code);
        itemShortModelText = (TextView) findViewById(R.id.item_short_model);
        itemCodeTwoText = (TextView) findViewById(R.id.item_code_two);
        itemNumText = (TextView) findViewById(R.id.item_num);
        itemModelText = (TextView) findViewById(R.id.itemModel);
        serialNumberText = (TextView) findViewById(R.id.serial_number);
        itemTimeText = (TextView) findViewById(R.id.item_time);
        consigneeText = (TextView) findViewById(R.id.consignee);
        cancelBtn = (Button) findViewById(R.id.cancleBtn);
        addBtn = (Button) findViewById(R.id.add);
        notMatchLayout = (LinearLayout) findViewById(R.id.notMatchLayout);
        scanNumText = (TextView) findViewById(R.id.scan_num);
        itemCodeNotMatchText = (TextView) findViewById(R.id.item_code_not_match);
        itemDescNotMatchText = (TextView) findViewById(R.id.itemDecNotMatch);
        notMatchVendorNameText = (TextView) findViewById(R.id.tv_notmatch_vendor_name);//供商名称
        againScanBtn = (Button) findViewById(R.id.againScan);
        vendorNameText = (TextView) findViewById(R.id.tv_vendor_name);//供商名称
        itemVendorNameText = (TextView) findViewById(R.id.item_tv_vendor_name);//供商名称
    }

    private void initListeners() {
        scanTabGroup.setOnCheckedChangeListener(this);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanReturnActivity.this.onBackPressed();
            }
        });
        // Closes any open panel, brings back the complete button that the panels hide, and resumes
        // scanning.
        cancelScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorBottomLayout.setVisibility(View.GONE);
                notMatchLayout.setVisibility(View.GONE);
                returnScanBottomLayout.setVisibility(View.GONE);
                errorBottomLayout.startAnimation(AnimationUtils.loadAnimation
                        (ScanReturnActivity.this, R.anim.out_top_bottom));
                scanAllLayout.setVisibility(View.GONE);
                updateCompleteButton();
                captureHelper.restartPreviewAndDecode();
            }
        });
        flashlightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flashlight is toggled only when the camera manager exists.
                CameraManager cmr = CameraManager.get();
                if (cmr != null) {
                    cmr.toggleFlashlight();
                }
                supportInvalidateOptionsMenu();
            }
        });
        returnCodeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field only shows a toast. Otherwise the typed text takes the same path
                // as a camera result, and because this is not the QR-code tab, scannedCode keeps
                // the typed text.
                if (snEditText.getText().length() == 0) {
                    MessageManager.getInstance().showToastText(getResources().getString
                            (R.string.input_code_title));
                } else {
                    AppUtils.hideSoftKeyboard(snEditText, ScanReturnActivity.this);
                    String snUserInput = snEditText.getText().toString();
                    onCodeDecoded(snUserInput);
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imagePickerIntent = new Intent(ScanReturnActivity.this, ImageBucketChooseActivity.class);
                // The picker is limited to one image and returns with the IMAGE_CHOOSER_LIMIT
                // request code.
                imagePickerIntent.putExtra("can_add_image_size", 1);
                startActivityForResult(imagePickerIntent, SystemConstant.IMAGE_CHOOSER_LIMIT);
                StatisticsUtils.recordLabelEvent(ScanReturnActivity.this, "smgh_xc", "相册");
            }
        });
        againScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notMatchLayout.setVisibility(View.GONE);
                returnScanBottomLayout.setVisibility(View.GONE);
                notMatchLayout.startAnimation(AnimationUtils.loadAnimation(ScanReturnActivity.this,
                        R.anim.out_top_bottom));
                scanAllLayout.setVisibility(View.GONE);
                updateCompleteButton();
                captureHelper.restartPreviewAndDecode();
            }
        });
    }

    /**
     * Shows the checked count on the button. For example, 3 checked lines show the scan_complete
     * text followed by "(3)". With 0 lines the button is disabled and hidden.
     */
    private void updateCompleteButton() {
        int checkedNumber = checkedPendingItems.size();
        completeBtn.setEnabled(checkedNumber > 0);
        if (checkedNumber > 0) {
            completeBtn.setVisibility(View.VISIBLE);
            String str = getResources().getString(R.string.scan_complete);
            completeBtn.setText(str + "(" + checkedNumber + ")");
        } else {
            completeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Marks every checked line as SAME_CODE and sets its return code from the attached item's
     * code. The detail screen opens only after the config loads, and it receives the flags from
     * the config.
     */
    private void submitReturn() {
        for (ServiceCPendingReturnVO pendingReturn : checkedPendingItems) {
            pendingReturn.setExpandedStatus(ServiceCPendingReturnVO.ExpandedStatus.SAME_CODE);
            pendingReturn.setReturnCode(pendingReturn.getServiceCItemVO().getItemCode());
        }
        returnPartsHelper.loadConfig(this, new ConfigContract.ConfigCallback() {
            @Override
            public void onConfigLoaded(boolean ifSingleReturn, boolean ifAutoSplit) {
                Intent goToDetailIntent = AddReturnPartsActivity.createIntentWithScan
                        (ScanReturnActivity.this, checkedPendingItems, parsedSerialItems,
                                1, ifSingleReturn, ifAutoSplit);
                startActivity(goToDetailIntent);
            }

            // If loading the config fails, no screen opens and both lists stay as they are.
            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public void openPartsList(ParseSerialVO serialVO) {
        showParsedItem(serialVO);
    }

    /**
     * The current checked list is passed along with the serial, so the query can take the lines
     * already chosen into account.
     */
    @Override
    public void openItemDetail(ParseSerialVO serialVO, String serial) {
        scanPresenter.queryPendingReturns(this, serial, serialVO, checkedPendingItems);
    }

    @Override
    public void openPartsSelection(ParseSerialVO serialVO, List<ServiceCPendingReturnVO> pendingReturns, String serial) {
        // Stored in the static field for the selection screen. The chosen line comes back through
        // onActivityResult with request code 888.
        ScanReturnActivity.pendingReturns = pendingReturns;
        String num = StringUtils.isBlank(scannedCode) ? serialVO.getItemNumber() : scannedCode;
        startActivityForResult(ScanReturnResultActivity.createIntent(this, serialVO, num), 888);
    }

    @Override
    public void openReturnDetail(final ServiceCPendingReturnVO pendingReturn, final ParseSerialVO item) {
        returnScanBottomLayout.setVisibility(View.VISIBLE);
        showMatchedItem(pendingReturn, item);
    }

    @Override
    public void onCodeDecoded(String serial) {
        if (scanTabGroup.getCheckedRadioButtonId() == R.id.rb_qrcode) {
            scannedCode = "";
        } else {
            scannedCode = serial;
        }
        if (StringUtils.isNotBlank(serial)) {
            scanPresenter.parseSerial(this, serial);
            StatisticsUtils.recordLabelEvent(this, "bjtysm_smcg", "扫描成功");
        } else {
            StatisticsUtils.recordLabelEvent(this, "bjtysm_smsb", "扫描失败");
            String sn = (serial == null) ? "" : serial;
            showErrorState(sn, 2);
        }
    }

    @Override
    public void showMessage(String msg, int type) {
        showErrorState(msg, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_return;
    }

    /**
     * RESULT_CANCELED ends handling before data is read. The 888 branch casts both
     * extras and passes them to addPendingItem, so a line picked from the list is still rejected
     * when its repair line is already checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_CANCELED == resultCode) {
            return;
        }
        if (resultCode == SystemConstant.IMAGE_CHOOSER_LIMIT) {
            scheduleDecode();
        }
        switch (requestCode) {
            case 888:
                ServiceCPendingReturnVO pendingReturn = (ServiceCPendingReturnVO) data.getSerializableExtra("pendingReturn");
                ParseSerialVO parseSerialVO = (ParseSerialVO) data.getSerializableExtra("parseSerial");
                addPendingItem(pendingReturn, parseSerialVO);
                break;
        }
    }

    /**
     * Back has three outcomes. If a panel is open, it closes the panel and resumes scanning while
     * staying on the screen. With no checked lines, it leaves normally. Otherwise it asks for
     * confirmation, and confirming finishes the screen and drops the checked lines.
     */
    @Override
    public void onBackPressed() {
        if (scanAllLayout.getVisibility() == View.VISIBLE) {
            errorBottomLayout.setVisibility(View.GONE);
            notMatchLayout.setVisibility(View.GONE);
            returnScanBottomLayout.setVisibility(View.GONE);
            scanAllLayout.setVisibility(View.GONE);
            updateCompleteButton();
            captureHelper.restartPreviewAndDecode();
        } else if (checkedPendingItems.isEmpty()) {
            super.onBackPressed();
        } else {
            DialogHelper.showDialogWithCallback(this, getString(R.string.dialog_msg_confirm_clear), new DialogHelper.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    /**
     * Ignores repeated taps and an empty list. When no batch number is stored, it fetches one
     * first and submits only inside the callback. Otherwise it submits at once.
     */
    public void onBtnReturnClick(View view) {
        if (ClickDebouncer.isDebounced() || checkedPendingItems.isEmpty()) {
            return;
        }
        String batchNo = MyPlatform.getInstance().getBatchNo();
        if (StringUtils.isEmpty(batchNo)) {
            PartsApi.fetchBatchNo(this, true, new ActionCallback() {
                @Override
                public void onAction() {
                    submitReturn();
                }
            });
        } else {
            submitReturn();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.rb_qrcode) {
            captureHelper.getViewfinderView().setViewFinderType("QrCode");
            captureHelper.getViewfinderView().frameChanged = true;
            CameraManager.get().setScanType("QrCode");
            CameraManager.get().refreshFramingRect();
            captureHelper.getViewfinderView().invalidate();
            inputCodeLayout.setVisibility(View.GONE);
            surfaceLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            cancelScanBtn.setText(getString(R.string.again_scan));
            StatisticsUtils.recordLabelEvent(this, "smgh_ewm", "二维码");
        } else if (checkedId == R.id.rb_handinput) {
            StatisticsUtils.recordLabelEvent(this, "smgh_sdsm", "手动输码");
            inputCodeLayout.setVisibility(View.VISIBLE);
            surfaceLayout.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            cancelScanBtn.setText(getString(R.string.cancel));
        } else {
            captureHelper.getViewfinderView().setViewFinderType("BarCode");
            CameraManager.get().setScanType("BarCode");
            cancelScanBtn.setText(getString(R.string.again_scan));
            captureHelper.getViewfinderView().frameChanged = true;
            CameraManager.get().refreshFramingRect();
            captureHelper.getViewfinderView().invalidate();
            inputCodeLayout.setVisibility(View.GONE);
            surfaceLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            StatisticsUtils.recordLabelEvent(this, "smgh_txm", "条形码");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanPresenter = new ScanPresenter(this, this);
        initViews();
        updateCompleteButton();
        MyPlatform.getInstance().clearBatchNo();
        PartsApi.fetchBatchNo(this, false, null);
        initListeners();
        returnPartsHelper = new ConfigRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared static list when this screen is destroyed.
        if (pendingReturns != null) {
            pendingReturns.clear();
        }
    }

    /**
     * The checked list is replaced by the "checkedItems" extra. When the extra is missing, the
     * list is left empty and the complete button is hidden. Each line scanned here keeps its
     * parsed serial, matched by repair line ID, so parsedSerialItems stays paired with the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<ServiceCPendingReturnVO> checkedItems = (List<ServiceCPendingReturnVO>) intent.getSerializableExtra("checkedItems");
        List<ParseSerialVO> checkedSerials = new ArrayList<>();
        // For example, if the checked lines are A, B and C with serials sA, sB and sC, and the
        // extra holds [C, A], the serials become [sC, sA] and the checked list becomes [C, A].
        for (int i = 0; checkedItems != null && i < checkedItems.size(); i++) {
            for (int j = 0; j < checkedPendingItems.size(); j++) {
                if (checkedPendingItems.get(j).getRepairLineID().equals(checkedItems.get(i).getRepairLineID())) {
                    checkedSerials.add(parsedSerialItems.get(j));
                }
            }
        }
        checkedPendingItems.clear();
        parsedSerialItems.clear();
        parsedSerialItems.addAll(checkedSerials);
        if (checkedItems != null) {
            checkedPendingItems.addAll(checkedItems);
        }
        updateCompleteButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "bjtysm" timing event that onResume starts, so each visible period is recorded
        // once.
        StatisticsUtils.recordEventEndSimple(ScanReturnActivity.this, "bjtysm");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.startEventWithData(ScanReturnActivity.this, "bjtysm", "扫描");
    }
}
