/*
 * Reads a part code from the camera or from manual entry, asks the parts service to parse it, and
 * routes the parsed result according to the "TYPE" intent extra. onCreate finds the views and
 * wires the listeners. The inherited onCodeDecoded hook, which the manual-entry button also calls,
 * runs a LoadingResultHandler request. The outcome either returns a result to the caller, opens
 * the part search screen, shows a confirmation panel or shows an error panel. The radio tabs
 * switch the camera between QR and barcode framing or move to manual input, and dismissing a panel
 * through either cancel button or Back restarts preview and decoding through captureHelper.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageBucketChooseActivity;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.requestparts.view.SearchPartsActivity;
import com.huawei.servicec.partsbundle.ui.smartbox.view.SmartBoxSearchPartsActivity;
import com.huawei.servicec.partsbundle.vo.ParseSerialVO;
import com.huawei.zxing.camera.CameraManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

public class SNScanActivity extends ScanActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Gives a bare launch intent; the caller adds the "TYPE" extra that initViews reads into
     * scanType.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SNScanActivity.class);
    }

    /**
     * Returns exactly what createIntent returns.
     */
    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    private RadioButton handInputRadio;
    private RelativeLayout errorBottomLayout;
    private RelativeLayout scanAllLayout;
    private TextView errorTitleText;
    /**
     * surfaceViewLayout holds the camera preview and inputCodeLayout the manual-entry form; the
     * tab handler shows one and hides the other.
     */
    public RelativeLayout surfaceViewLayout;
    public RelativeLayout inputCodeLayout;
    /**
     * Caller's screen name from the "TYPE" extra; it drives the titles, the error title, where a
     * parsed result goes, what the manual-input tab does and which statistics label is recorded.
     */
    private String scanType;
    private RadioGroup scanTabGroup;
    private TextView titleText;
    private TextView snValueText;
    /**
     * Assigned in onCreate before setListeners attaches its image-picker click; it starts hidden
     * and every tab change hides it again.
     */
    private TextView rightTextView;
    private TextView snText;
    private TextView returnSnText;
    private TextView vendorNameText;
    private LinearLayout returnScanBottomLayout;
    private ClearEditText snEditText;
    private Button cancelButton;
    private TextView flashlightText;
    private TextView itemDescText;
    private Button cancelBtn;
    private Button returnCodeButton;
    private Button addButton;

    /**
     * Fills the confirmation panel from the parsed serial and slides it up over the scanner; the
     * item description row is hidden when the description is empty.
     */
    private void showParsedSerial(final ParseSerialVO parseSerialVO, final String number) {
        returnSnText.setText(parseSerialVO.getVendorItem());
        vendorNameText.setText(parseSerialVO.getVendorName());
        itemDescText.setText(parseSerialVO.getItemDesc());
        itemDescText.setVisibility(StringUtils.isNotEmpty(parseSerialVO.getItemDesc()) ? View.VISIBLE : View.GONE);
        scanAllLayout.setVisibility(View.VISIBLE);
        snValueText.setVisibility(StringUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        // The sn string carries a %s placeholder, so a number such as "A12" is spliced into it;
        // the row is hidden when number is empty.
        snValueText.setText(getResources().getString(R.string.sn).replace("%s", number));
        returnScanBottomLayout.setVisibility(View.VISIBLE);
        returnScanBottomLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_bottom_top));
    }

    /**
     * Shows the error panel with the scan_sn_is text followed directly by the number, and hides
     * the confirmation panel so only one panel is up.
     */
    private void showErrorSn(String number) {
        snText.setText(getResources().getString(R.string.scan_sn_is) + number);
        scanAllLayout.setVisibility(View.VISIBLE);
        errorBottomLayout.setVisibility(View.VISIBLE);
        errorBottomLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_bottom_top));
        returnScanBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after the layout is in place, since every lookup uses findViewById; it ends by
     * applying the scan type so the texts match the caller.
     */
    private void initViews() {
        handInputRadio = (RadioButton) findViewById(R.id.rb_handinput);
        errorBottomLayout = (RelativeLayout) findViewById(R.id.errorBottomLayout);
        errorTitleText = (TextView) findViewById(R.id.errorTitle);
        snText = (TextView) findViewById(R.id.sn);
        returnSnText = (TextView) findViewById(R.id.returnSN);
        cancelButton = (Button) findViewById(R.id.cancle);
        inputCodeLayout = (RelativeLayout) findViewById(R.id.rl_input_code);
        surfaceViewLayout = (RelativeLayout) findViewById(R.id.rl_surfaceView);
        scanTabGroup = (RadioGroup) findViewById(R.id.rg_scan_tab);
        titleText = (TextView) findViewById(R.id.title);
        returnScanBottomLayout = (LinearLayout) findViewById(R.id.return_scan_bottom);
        vendorNameText = (TextView) findViewById(R.id.tv_vendor_name);
        snEditText = (ClearEditText) findViewById(R.id.snEditText);
        flashlightText = (TextView) findViewById(R.id.open_flashlight);
        itemDescText = (TextView) findViewById(R.id.itemDec);
        cancelBtn = (Button) findViewById(R.id.cancleBtn);
        returnCodeButton = (Button) findViewById(R.id.btn_returnCode);
        addButton = (Button) findViewById(R.id.add);
        scanAllLayout = (RelativeLayout) findViewById(R.id.scanAllLayout);
        snValueText = (TextView) findViewById(R.id.tvSn);
        // Stays null when the caller did not put the extra, which leaves the layout's default
        // texts in place.
        scanType = getIntent().getStringExtra("TYPE");
        applyScanType();
    }

    /**
     * Only adjusts texts; the routing that depends on scanType happens in onCodeDecoded and
     * onCheckedChanged.
     */
    private void applyScanType() {
        if (scanType != null) {
            // Default error title for every known type; only AddReturnPartsActivity replaces it
            // below.
            errorTitleText.setText(getResources().getString(R.string.un_match_fit_remind));
            switch (scanType) {
                case "SearchPartsActivity":
                case "HOMEPART":
                    // Replaces the scan_return title that onCreate set, because titleText and
                    // headerTitleText point at the same view.
                    titleText.setText(getResources().getString(R.string.scan_request));
                    handInputRadio.setText(getText(R.string.input_code_in_hand2));
                    break;
                case "AddReturnPartsActivity":
                    errorTitleText.setText(getResources().getString(R.string.no_match_item_return));
                    break;
                case "FilterRequestActivity":
                    titleText.setText(getString(R.string.scan_return));
                    break;
                case "ChooseItemActivity":
                case "SmartBoxSearchPartsActivity":
                case "SmartBoxSearchPartFragment":
                default:
                    break;
            }
        }
    }

    private void setListeners() {
        flashlightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CameraManager.get() can return null, for example before the camera is set up, so
                // the toggle is skipped in that case.
                CameraManager cameraManager = CameraManager.get();
                if (cameraManager != null) {
                    cameraManager.toggleFlashlight();
                }
                // Asks the framework to rebuild the options menu after the toggle.
                supportInvalidateOptionsMenu();
            }
        });
        returnCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast; nothing is sent to the service.
                if (snEditText.getText().length() == 0) {
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.input_code_title));
                } else {
                    AppUtils.hideSoftKeyboard(snEditText, SNScanActivity.this);
                    String returnCode = snEditText.getText().toString();
                    // Typed codes go through the same parse-and-route path as camera results.
                    onCodeDecoded(returnCode);
                }
            }
        });

        scanTabGroup.setOnCheckedChangeListener(this);
        // Dismisses both panels and the overlay, then restarts preview and decoding so the next
        // code can be read; this is the button that shows again_scan on the camera tabs.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnScanBottomLayout.setVisibility(View.GONE);
                errorBottomLayout.setVisibility(View.GONE);
                errorBottomLayout.startAnimation(AnimationUtils.loadAnimation(SNScanActivity.this, R.anim.in_bottom_top));
                scanAllLayout.setVisibility(View.GONE);
                // Without this restart, decoding would not be resumed after a result panel is
                // dismissed.
                captureHelper.restartPreviewAndDecode();
            }
        });

        // Opens the image picker so a code can be read from a stored picture; the result comes
        // back through onActivityResult.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SNScanActivity.this, ImageBucketChooseActivity.class);
                // Limits the picker to a single image.
                intent.putExtra("can_add_image_size", 1);
                startActivityForResult(intent, SystemConstant.CHOOSE_IMAGE_CODE);
                // These three caller types share one statistics label and every other type uses
                // the second one; the same split appears in onCheckedChanged.
                if ("SearchPartsActivity".equals(scanType) || "AddReturnPartsActivity".equals(scanType) || "FilterRequestActivity".equals(scanType)) {
                    StatisticsUtils.recordLabelEvent(SNScanActivity.this, "sys_xc","相册");
                } else {
                    StatisticsUtils.recordLabelEvent(SNScanActivity.this, "smsq_xc","相册");
                }
            }
        });
        // Same dismissal as cancelButton, but it animates the confirmation panel instead of the
        // error panel.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnScanBottomLayout.setVisibility(View.GONE);
                errorBottomLayout.setVisibility(View.GONE);
                returnScanBottomLayout.startAnimation(AnimationUtils.loadAnimation(SNScanActivity.this, R.anim.in_bottom_top));
                scanAllLayout.setVisibility(View.GONE);
                captureHelper.restartPreviewAndDecode();
            }
        });
    }

    @Override
    public void onCodeDecoded(String code) {
        // Only a non-empty code is sent for parsing; an empty or null code goes straight to the
        // error panel.
        if (StringUtils.isNotEmpty(code)) {
            StatisticsUtils.recordLabelEvent(this,"bjtysm_smcg", "扫描成功");
            // a QR code scan keeps no serial number of its own
            String manualCode = scanTabGroup.getCheckedRadioButtonId() == R.id.rb_qrcode ? "" : code;
            // Both values are captured by the handler below. scanCode is always the raw code sent
            // to the service, while manualCode decides which number the result carries. Barcode
            // tab with "X1": both are "X1" and the result is "X1". QR tab: manualCode is "", so
            // the item number from the response is used.
            String scanCode = code;
            // The anonymous handler supplies the work in call(), the body parsing in parseBody and
            // the outcome hooks; progress_msg_parsing is the loading message it is given.
            new LoadingResultHandler(this
                    , getString(R.string.progress_msg_parsing)) {
                @Override
                protected HttpResultVO parseBody(String body) throws IOException {
                    return parseResponse(body);
                }

                // A TypeToken is needed because the generic type ReturnMessageVO<ParseSerialVO> is
                // erased at runtime and Gson must know the inner type.
                protected ReturnMessageVO<ParseSerialVO> parseResponse(String body) throws IOException {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ReturnMessageVO<ParseSerialVO>>() {
                    }.getType();
                    return gson.fromJson(body, type);
                }

                @Override
                protected void onError(Throwable e) throws RuntimeException {
                    // Adds nothing to the base error handling.
                    super.onError(e);
                }

                @Override
                protected void onSuccess(Object bean) throws Exception {
                    // The cast requires the base handler to pass a ParseSerialVO here; any other
                    // object throws ClassCastException.
                    handleResult((ParseSerialVO) bean);
                }

                public ReturnMessageVO<ParseSerialVO> requestParseSerial() throws Exception {
                    // Request body for the parse call: a fixed source code, the current session
                    // id, the scanned code and the language from AppUtils.
                    HashMap<String, String> para = new HashMap<>();
                    para.put("sourceCode", "app-icaremobile");
                    para.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                    para.put("barCode", scanCode);
                    para.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                    // The raw response string from PartsApi is parsed with the same Gson routine
                    // that parseBody uses.
                    return parseResponse(PartsApi.getInstance().parseSerial(SNScanActivity.this, para));
                }

                protected void handleResult(final ParseSerialVO parseSerialVO) throws Exception {
                    // A missing response or a missing item number counts as no match and shows the
                    // raw scanned code in the error panel.
                    if (parseSerialVO == null || parseSerialVO.getItemNumber() == null) {
                        showErrorSn(scanCode);
                    } else {
                        Intent intent;
                        // The caller type decides between returning a result, opening the search
                        // screen and waiting for confirmation.
                        switch (scanType) {
                            case "SearchPartsActivity":
                            case "SmartBoxSearchPartsActivity":
                            case "SmartBoxSearchPartFragment":
                                intent = new Intent();
                                // On the barcode tab manualCode is the non-empty scanned code, so
                                // that code is returned; on the other tabs the parsed item number
                                // is returned.
                                if (scanTabGroup.getCheckedRadioButtonId() == R.id.rb_barcode) {
                                    intent.putExtra("result", StringUtils.isEmpty(manualCode) ? parseSerialVO.getItemNumber() : manualCode);
                                } else {
                                    intent.putExtra("result", parseSerialVO.getItemNumber());
                                }
                                // The whole parsed object goes back under "returnCode" alongside
                                // the chosen number.
                                intent.putExtra("returnCode", parseSerialVO);
                                setResult(RESULT_OK, intent);
                                SNScanActivity.this.finish();
                                break;
                            case "HOMEPART":
                                intent = new Intent(SNScanActivity.this, SearchPartsActivity.class);
                                intent.putExtra("type", "HOMEPART");
                                // CLEAR_TOP brings back an existing search screen instead of
                                // stacking a new one on top of it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("sn", StringUtils.isEmpty(manualCode) ? parseSerialVO.getItemNumber() : manualCode);
                                SNScanActivity.this.startActivity(intent);
                                SNScanActivity.this.finish();
                                break;
                            case "AddReturnPartsActivity":
                                // Nothing is returned yet: the panel stays up until the add button
                                // is tapped.
                                showParsedSerial(parseSerialVO, StringUtils.isEmpty(manualCode) ? parseSerialVO.getItemNumber() : manualCode);
                                // Each successful parse replaces the add listener, so the button
                                // always returns the latest parsed serial.
                                addButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        // The result is built from manualCode, not from the item
                                        // number, so after a QR scan it holds the empty
                                        // manualCode.
                                        intent.putExtra("result", StringUtils.toSafeString(manualCode));
                                        intent.putExtra("returnCode", parseSerialVO);
                                        setResult(RESULT_OK, intent);
                                        SNScanActivity.this.finish();
                                    }
                                });
                                break;
                            case "ChooseItemActivity":
                            case "UnReturnActivity":
                            case "FilterRequestActivity":
                            default:
                                // Every other type, including a scanType not listed here, gets the
                                // item number back and the screen closes.
                                intent = new Intent();
                                intent.putExtra("result", parseSerialVO.getItemNumber());
                                intent.putExtra("returnCode", parseSerialVO);
                                setResult(RESULT_OK, intent);
                                SNScanActivity.this.finish();
                                break;
                        }
                    }
                }

                @Override
                protected void showError(String code, String msg) throws Exception {
                    // Shows manualCode, so after a QR scan the panel shows the label with no
                    // number after it.
                    showErrorSn(manualCode);
                }

                @Override
                public Object call() throws Exception {
                    // The network work of the handler is requestParseSerial, which both calls the
                    // service and parses the reply.
                    return requestParseSerial();
                }
            }.execute();
        } else {
            // A null code is shown as an empty string so the text concatenation does not show
            // "null".
            StatisticsUtils.recordLabelEvent(this, "bjtysm_smsb","扫描失败");
            showErrorSn(code == null ? "" : code);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sns_scan;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that is not cancelled and whose result code equals CHOOSE_IMAGE_CODE hands
        // off to scheduleDecode; the request code is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == SystemConstant.CHOOSE_IMAGE_CODE) {
                scheduleDecode();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a panel is up, Back only dismisses it and resumes scanning; a second Back leaves
        // the screen.
        if (scanAllLayout.getVisibility() == View.VISIBLE) {
            returnScanBottomLayout.setVisibility(View.GONE);
            errorBottomLayout.setVisibility(View.GONE);
            scanAllLayout.setVisibility(View.GONE);
            captureHelper.restartPreviewAndDecode();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Switching framing sets the viewfinder type, marks the frame as changed, updates the
        // camera's framing rectangle and then redraws, so the overlay and the decode area change
        // together.
        if (checkedId == R.id.rb_qrcode) {
            captureHelper.getViewfinderView().setViewFinderType("QrCode");
            captureHelper.getViewfinderView().frameChanged = true;
            CameraManager.get().setScanType("QrCode");
            CameraManager.get().refreshFramingRect();
            captureHelper.getViewfinderView().invalidate();
            inputCodeLayout.setVisibility(View.GONE);
            surfaceViewLayout.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
            cancelButton.setText(getString(R.string.again_scan));
            if ("SearchPartsActivity".equals(scanType) || "AddReturnPartsActivity".equals(scanType) || "FilterRequestActivity".equals(scanType)) {
                StatisticsUtils.recordLabelEvent(this, "sys_ewm","二维码");
            } else {
                StatisticsUtils.recordLabelEvent(this, "smsq_ewm","二维码");
            }
        } else if (checkedId == R.id.rb_handinput) {
            if ("SearchPartsActivity".equals(scanType) || "AddReturnPartsActivity".equals(scanType) || "FilterRequestActivity".equals(scanType)) {
                StatisticsUtils.recordLabelEvent(this, "sys_sdsm","手动输码");
            } else {
                StatisticsUtils.recordLabelEvent(this, "smsq_sdsm","手动输码");
            }
            Intent intent;
            // Search-type callers leave for their own search screen, whose input field is used
            // instead of the inline form.
            switch (scanType) {
                case "SearchPartsActivity":
                case "HOMEPART":
                    intent = SearchPartsActivity.newIntent(SNScanActivity.this);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
                // Finishes with no result set, so the fragment that opened the scanner gets a
                // cancelled result.
                case "SmartBoxSearchPartFragment":
                    finish();
                    break;
                case "SmartBoxSearchPartsActivity":
                    intent = SmartBoxSearchPartsActivity.createIntent(SNScanActivity.this);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
                case "AddReturnPartsActivity":
                case "FilterRequestActivity":
                case "MyFilterReturnedActivity":
                case "ChooseItemActivity":
                default:
                    // All other types show the inline entry form in place of the camera; typed
                    // codes are then sent through returnCodeButton.
                    inputCodeLayout.setVisibility(View.VISIBLE);
                    surfaceViewLayout.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.GONE);
                    cancelButton.setText(getString(R.string.cancel));
                    break;
            }
        } else {
            // Any id other than the QR and manual tabs is treated as the barcode tab.
            captureHelper.getViewfinderView().setViewFinderType("BarCode");
            captureHelper.getViewfinderView().frameChanged = true;
            CameraManager.get().setScanType("BarCode");
            CameraManager.get().refreshFramingRect();
            captureHelper.getViewfinderView().invalidate();
            inputCodeLayout.setVisibility(View.GONE);
            surfaceViewLayout.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
            cancelButton.setText(getString(R.string.again_scan));
            if ("SearchPartsActivity".equals(scanType) || "AddReturnPartsActivity".equals(scanType) || "FilterRequestActivity".equals(scanType)) {
                StatisticsUtils.recordLabelEvent(this, "sys_txm","条形码");
            } else {
                StatisticsUtils.recordLabelEvent(this, "smsq_txm","条形码");
            }
        }
    }

    /**
     * Looks up the same R.id.title view as titleText, so applyScanType can later overwrite the
     * text set in onCreate.
     */
    private TextView headerTitleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so that the views looked up below already exist.
        super.onCreate(savedInstanceState);
        headerTitleText = (TextView) findViewById(R.id.title);
        headerTitleText.setText(R.string.scan_return);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setText(R.string.picture);
        rightTextView.setTextColor(getResources().getColor(R.color.white));
        // Hidden at start; no code path here makes it visible again.
        rightTextView.setVisibility(View.GONE);
        rightTextView.setEnabled(true);
        // rightTextView must be assigned before setListeners, which sets its click listener.
        initViews();
        setListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the timed scan event that onResume opens, so each visible period is measured
        // once.
        StatisticsUtils.recordEventEndSimple(this,"bjtysm");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.startEventWithData(this, "bjtysm", "扫描");
    }
}
