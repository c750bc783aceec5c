/*
 * Runs a scanning screen limited to QR codes. The barcode and manual-input tabs are hidden, and
 * selecting the QR tab switches the viewfinder and camera to QR mode. With the hasResult extra set
 * to true, the decoded text goes back to the caller under "resultData" and the screen closes.
 * Otherwise the text is sent to PartsApi.openWarehouse inside a LoadingResultHandler, and the
 * outcome appears in the bottom panel, whose cancel button hides it and restarts camera decoding.
 */
package com.huawei.servicec.partsbundle.ui.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.zxing.camera.CameraManager;

import java.io.IOException;

/**
 * Scans a locator QR code and either returns it to the caller or opens the matching warehouse.
 */
public class ScanLocatorActivity extends ScanActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private View barcodeTab;
    private View handInputTab;
    private View qrcodeTab;
    private TextView errorTitleText;
    private RelativeLayout scanAllLayout;
    private TextView snText;
    private Button cancelButton;
    private RelativeLayout errorBottomLayout;
    private LinearLayout bottomLayout;
    private TextView flashlightText;
    /**
     * Read from the intent extra, false when absent; it picks the title and whether onCodeDecoded
     * returns the text or opens the warehouse.
     */
    private boolean hasResult;

    /**
     * Sets no extra, so the screen starts in warehouse-opening mode.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ScanLocatorActivity.class);
    }

    /**
     * Same intent as createIntent(context).
     */
    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    /**
     * Passing true makes the screen return the scanned text through setResult instead of calling
     * the server.
     */
    public static Intent createIntent(Context context, boolean hasResult) {
        Intent intent = createIntent(context);
        intent.putExtra("hasResult", hasResult);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasResult = getIntent().getBooleanExtra("hasResult", false);
        if (hasResult) {
            setTitle(getResources().getString(R.string.str_scan_locator));
        } else {
            setTitle(getResources().getString(R.string.part_locator));
        }
        initViews();
    }

    /**
     * Puts errorMessage into the sn text of the result panel, hides the title line and the normal
     * bottom bar, and slides in the error bar; onCodeDecoded also uses it for the success message.
     */
    private void showError(String errorMessage) {
        errorTitleText.setVisibility(View.GONE);
        snText.setText(errorMessage);
        scanAllLayout.setVisibility(View.VISIBLE);
        errorBottomLayout.setVisibility(View.VISIBLE);
        errorBottomLayout.startAnimation(AnimationUtils.loadAnimation(ScanLocatorActivity.this, R.anim.in_bottom_top));
        bottomLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        errorTitleText = (TextView) findViewById(R.id.errorTitle);
        scanAllLayout = (RelativeLayout) findViewById(R.id.scanAllLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.return_scan_bottom);
        errorBottomLayout = (RelativeLayout) findViewById(R.id.errorBottomLayout);
        snText = (TextView) findViewById(R.id.sn);

        tabGroup = (RadioGroup) findViewById(R.id.rg_scan_tab);
        barcodeTab = findViewById(R.id.rb_barcode);
        handInputTab = findViewById(R.id.rb_handinput);
        qrcodeTab = findViewById(R.id.rb_qrcode);
        // Only the QR tab stays visible.
        barcodeTab.setVisibility(View.GONE);
        handInputTab.setVisibility(View.GONE);
        tabGroup.setOnCheckedChangeListener(this);
        // Posted so the check, and the onCheckedChanged call it triggers with the QR tab id, run
        // later on the main thread rather than inside onCreate.
        tabGroup.post(new Runnable() {
            @Override
            public void run() {
                tabGroup.check(qrcodeTab.getId());
            }
        });

        cancelButton = (Button) findViewById(R.id.cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides every result view and restarts preview and decoding so another code can be
                // scanned.
                bottomLayout.setVisibility(View.GONE);
                errorBottomLayout.setVisibility(View.GONE);
                errorBottomLayout.startAnimation(AnimationUtils.loadAnimation(ScanLocatorActivity.this, R.anim.in_bottom_top));
                scanAllLayout.setVisibility(View.GONE);
                captureHelper.restartPreviewAndDecode();
            }
        });

        flashlightText = (TextView) findViewById(R.id.open_flashlight);
        flashlightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CameraManager.get() is null-checked before toggling, and the options menu is
                // then rebuilt.
                CameraManager cameraManager = CameraManager.get();
                if (cameraManager != null) {
                    cameraManager.toggleFlashlight();
                }
                supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sns_scan;
    }

    @Override
    public void onCodeDecoded(final String charSequence) {
        // Return mode: the text goes back with RESULT_OK and the activity finishes.
        if (hasResult) {
            Intent intent = new Intent();
            intent.putExtra("resultData", charSequence);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // call() runs fetchResult, which sends the scanned text to openWarehouse and parses
            // the reply; parseBody uses the same parsing.
            new LoadingResultHandler(ScanLocatorActivity.this, getString(R.string.progress_msg_parsing)) {

                protected ReturnMessageVO<Object> parseJson(String bodyString) throws IOException {
                    // The TypeToken subclass keeps the generic type ReturnMessageVO<Object> for
                    // Gson.
                    return new Gson().fromJson(bodyString, new TypeToken<ReturnMessageVO<Object>>() {
                    }.getType());
                }

                @Override
                protected HttpResultVO parseBody(String bodyString) throws IOException {
                    return parseJson(bodyString);
                }

                @Override
                protected void onSuccess(Object data) throws Exception {
                    // Only a value whose text is exactly "200" counts as success; any other value
                    // shows the failure message.
                    if ("200".equals(data.toString())) {
                        ScanLocatorActivity.this.showError(getResources().getString(R.string.open_warehouse_success));
                    } else {
                        ScanLocatorActivity.this.showError(getResources().getString(R.string.open_warehouse_fail));
                    }
                }

                @Override
                protected void showError(String code, String message) throws Exception {
                    // The server's code and message are ignored, and the same failure text is
                    // always shown.
                    ScanLocatorActivity.this.showError(getResources().getString(R.string.open_warehouse_fail));
                }

                public ReturnMessageVO<Object> fetchResult() throws Exception {
                    // The decoded QR text is passed straight to openWarehouse.
                    return parseJson(PartsApi.getInstance().openWarehouse(ScanLocatorActivity.this, charSequence));
                }

                @Override
                public Object call() throws Exception {
                    return fetchResult();
                }

                @Override
                protected void onFinish() throws RuntimeException {
                    super.onFinish();
                }
            }.execute();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioButton) {
        // Only the QR tab is handled; frameChanged is set and the framing rectangle refreshed
        // before invalidate, so the viewfinder redraws with the QR frame.
        if (radioButton == qrcodeTab.getId()) {
            captureHelper.getViewfinderView().setViewFinderType("QrCode");
            captureHelper.getViewfinderView().frameChanged = true;
            CameraManager.get().setScanType("QrCode");
            CameraManager.get().refreshFramingRect();
            captureHelper.getViewfinderView().invalidate();
        }
    }
}
