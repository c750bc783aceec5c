/*
 * Shows one parts return in detail: a header with the return number, date, contact, address,
 * delivery type, reject reason and, for unmanned self returns, a warehouse password, followed by a
 * list of return lines. Each line shows its status, item fields and an attachment image. When the
 * return is unmanned and the line is not cancelled, the line also has a locator scan and up to
 * four photos. onCreate finds the views, then initData reads the launch extras and asks the
 * ReturnPartsRequester to query the return; results come back through the ReturnPartsView
 * callbacks showReturnInfo, showReturnDetails and showReturnInfoAt, in that chain. Saving runs
 * submitLocators, then uploadImages, then saveLocators, then a reload. The shared field
 * selectedLineId routes gallery picks and scan results back to the row that started them.
 */
package com.huawei.servicec.partsbundle.ui.returnparts.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.callback.ResultCallback;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.ImageTransform;
import com.huawei.icarebaselibrary.utils.PhotoPicker;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.vo.EdmFileUploadResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageLoader;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.livechatbundle.ui.remote.ChatCallbacks;
import com.huawei.livechatbundle.ui.remote.ChatRemoteSource;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.LogisticsPopup;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.SrStateVO;
import com.huawei.servicec.partsbundle.ui.returnparts.ReturnRoDetailView;
import com.huawei.servicec.partsbundle.ui.returnparts.presenter.ReturnPartsPresenter;
import com.huawei.servicec.partsbundle.ui.returnparts.presenter.ReturnPartsRequester;
import com.huawei.servicec.partsbundle.ui.scan.ScanLocatorActivity;
import com.huawei.servicec.partsbundle.vo.MyReturnInfoVO;
import com.huawei.servicec.partsbundle.vo.ReturnDetailVO;
import com.huawei.servicec.partsbundle.vo.ReturnItemVO;
import com.huawei.servicec.partsbundle.vo.ReturnRoDetailVO;
import com.huawei.servicec.partsbundle.vo.ReturnRoVO;
import com.huawei.servicec.partsbundle.vo.ReturnSrVO;
import com.huawei.servicec.partsbundle.vo.SaveLocatorRequestVO;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 归还详情界面
 */
public class ReturnedPartsDetailActivity extends RecyclerActivity implements PhotoPicker.PhotoSelectListener,
        ReturnPartsView {
    /**
     * Created in onCreate before initData runs, because initData immediately issues the first
     * query through it; every server load on this screen goes through this requester.
     */
    private ReturnPartsRequester requester;

    /**
     * First read from a launch extra, then replaced by the object inside each MyReturnInfoVO
     * passed to showReturnInfo, which reads the header fields from it.
     */
    private ReturnSrVO returnSr;

    /**
     * Holds the return type and reject reason; showReturnInfo overwrites it and dereferences it
     * without a null check, so each MyReturnInfoVO it receives must carry one.
     */
    private ReturnRoVO returnRo;

    private ReturnRoDetailVO returnRoDetail;

    /**
     * Taken from the launch extra and then overwritten by showReturnInfo; saveLocators reloads the
     * detail list with it after a successful save.
     */
    private String returnNumber;

    /**
     * Set only in showReturnInfo, so it is null until the first response. Only the value "U" turns
     * on the password block (together with a Self Return type) and the per-row scan section in
     * bind.
     */
    private String unmanflag;

    /**
     * Read from the launch extras and passed as event data when the statistics event starts in
     * onResume.
     */
    private String returnStatus;

    /**
     * Compared with the platform's display user name in hasRolePermission when the role level is
     * "1".
     */
    private String returnSrName;

    /**
     * When not blank, submitNote sends it once from initData.
     */
    private String noteId;

    TextView rejectReasonText;

    TextView returnDateText;

    TextView returnNumberText;

    TextView contactorText;

    TextView nameText;

    TextView phoneText;

    TextView addressText;

    TextView deliveryText;

    TextView commentsText;

    /**
     * Hidden unless showReturnInfo finds an unmanned Self Return, in which case it shows either
     * the current password or the invalid-password text with a refresh link.
     */
    View warehousePwLayout;

    TextView warehousePwText;

    TextView refreshPwText;

    View whetherPackLayout;

    TextView whetherPackedText;

    private TextView titleText;

    private TextView rightButton;

    private PhotoPicker photoPicker;

    /**
     * Return line ID of the row that last opened the gallery or the scanner. findHolderByLineId
     * matches rows against it, so it must be set before either is opened, or their results cannot
     * find their row.
     */
    private String selectedLineId;

    /**
     * Caps the photos per row. PhotoGridAdapter adds a trailing add tile only while fewer than
     * this many photos are present.
     */
    private final int maxPhotos = 4;

    private FrameLayout returnBottomFrame;

    private FrameLayout messageLayout;

    private View callLayout;

    /**
     * Set by the refresh-password click and consumed by the next showReturnInfo. That call then
     * stops after updating the password block, so the header and detail list are not reloaded.
     */
    private boolean refreshPasswordClicked = false;

    /**
     * Kept as a field so onBackPressed can close the popup before leaving the screen.
     */
    private LogisticsPopup logisticsPopup;

    /**
     * Per-line detail info keyed by the adapter position as a string, filled by showReturnInfoAt.
     * The keys stay meaningful only while the list order does not change.
     */
    private HashMap<String, MyReturnInfoVO> returnInfoMap;

    /**
     * Launch extra that refreshReturnInfo queries with, both at start-up and on every password
     * refresh.
     */
    private String returnLineId;

    /**
     * 进入归还详情界面
     */
    public static Intent createIntent(Context context, String returnLineId, String returnSrName) {
        // Only returnLineId and returnSrName are set here. The other extras read in initData stay
        // null for launches built this way, and the header then waits for showReturnInfo.
        Intent intent = new Intent(context, ReturnedPartsDetailActivity.class);
        intent.putExtra("returnLineId", returnLineId);
        intent.putExtra("returnSrName", returnSrName);
        return intent;
    }

    /**
     * 查看物流状态信息
     */
    private void loadLogistics(final Context context, final String srNumber) {
        // Shows a loading dialog while the line status list is fetched. Callers pass a row's
        // return line ID as srNumber. On success the states fill a LogisticsPopup that is centred
        // over the window's decor view.
        new LoadingResultHandler<List<SrStateVO>, ReturnMessageVO<List<SrStateVO>>>(context, context.getString(R.string.progress_msg_loading)) {

            @Override
            public ReturnMessageVO<List<SrStateVO>> call() throws Exception {
                return parseBody(PartsApi.getInstance().queryReturnLineStatus(context, srNumber));
            }

            @Override
            protected ReturnMessageVO<List<SrStateVO>> parseBody(String responseJson) throws IOException {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // SrStateVO elements inside the list instead of untyped maps.
                return new Gson().fromJson(responseJson, new TypeToken<ReturnMessageVO<List<SrStateVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(List<SrStateVO> states) throws Exception {
                logisticsPopup = new LogisticsPopup(ReturnedPartsDetailActivity.this, states);
                logisticsPopup.showAtLocation(ReturnedPartsDetailActivity.this.getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
            }
        }.execute();
    }

    /**
     * 提交数据
     */
    private void saveLocators(final Set<SaveLocatorRequestVO> requestVOs) {
        // Sends the collected locator requests, each already carrying its photo document IDs from
        // uploadImages. No loading message is passed here; the progress shown by the upload's
        // onStart is hidden in onFinish whatever the outcome.
        new NetworkResultHandler<String, ReturnMessageVO<String>>(this) {
            @Override
            public ReturnMessageVO<String> call() throws Exception {
                return parseBody(
                        PartsApi.getInstance().saveLocators(ReturnedPartsDetailActivity.this, requestVOs));
            }

            @Override
            protected ReturnMessageVO<String> parseBody(String responseJson) throws IOException {
                return new Gson().fromJson(responseJson, new TypeToken<ReturnMessageVO<String>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(String data) throws Exception {
                new ToastHelper(ReturnedPartsDetailActivity.this).showToastRes(R.string.toasts_save_success);
                //重新查询数据
                loadReturnInfo(returnNumber);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                hideProgress();
            }
        }.execute();
    }

    /**
     * The dialog text and the dialled number both come from the platform's service phone, and
     * dialling happens only on confirm. The statistics event is recorded as soon as the dialog is
     * shown, whether or not the user calls.
     */
    private void callService() {
        DialogHelper.showCallPhoneDialog(this,
                String.format(getString(R.string.call_huawei_service), MyPlatform.getInstance().getTellphone_spm()),
                getString(R.string.call), new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        AppUtils.dialPhone(ReturnedPartsDetailActivity.this,
                                MyPlatform.getInstance().getTellphone_spm());
                    }
                });
        StatisticsUtils.recordLabelEvent(this, "bjghxq_kf", "联系客服");
    }

    /**
     * True for role level "2", or for level "1" when the display user name equals returnSrName.
     * For example, level "1" with user "A" and returnSrName "B" gives false, and the message
     * button stays hidden.
     */
    private boolean hasRolePermission() {
        return ("1".equals(MyPlatform.getInstance().getRoleLevel()) && MyPlatform.getInstance().getDisplayUserName()
                .equals(returnSrName)) || "2".equals(MyPlatform.getInstance().getRoleLevel());
    }

    /**
     * returnInfoMap must be created here, before any request can call back into showReturnInfoAt.
     * The info query starts before the note submission, and both are sent as soon as onCreate
     * reaches this call.
     */
    private void initData() {
        Intent intent = getIntent();
        returnSr = (ReturnSrVO) intent.getSerializableExtra("returnSrVO");
        returnRo = (ReturnRoVO) intent.getSerializableExtra("returnRoVO");
        returnRoDetail = (ReturnRoDetailVO) intent.getSerializableExtra("returnRoDetailVO");
        // The extra key must match the sender's key exactly, spelling included; an unmatched key
        // leaves returnNumber null until showReturnInfo sets it.
        returnNumber = getIntent().getStringExtra("RETUR_NNUMBER");
        returnStatus = getIntent().getStringExtra("return_status");
        returnSrName = getIntent().getStringExtra("returnSrName");
        returnLineId = getIntent().getStringExtra("returnLineId");
        noteId = intent.getStringExtra("noteId");
        returnInfoMap = new HashMap<>();
        refreshReturnInfo();
        //提交note
        submitNote();
    }

    /**
     * When scanning is unavailable, an alert is shown instead. Otherwise ScanLocatorActivity opens
     * with request code 1, the code that onActivityResult checks before filling the row.
     */
    private void startScan() {
        if (!AppUtils.isScanAvailable()) {
            DialogHelper.showAlertDialog(this,
                    getString(R.string.add_image_remind));
        } else {
            //跳转到扫一扫界面
            startActivityForResult(ScanLocatorActivity.createIntent(this, true), 1);
        }
    }

    /**
     * Checks every row for a locator and photos. A row with both becomes one request. A row with
     * exactly one of them aborts the whole submit, scrolls to that row and names the missing part.
     * A row with neither is skipped. Rows shown read-only report a blank locator and null images,
     * so they count as empty.
     */
    private void submitLocators() {
        Map<SaveLocatorRequestVO, List<ImageItem>> requestVOs = new HashMap<>();
        List<ImageItem> allImages = new ArrayList<>();
        //遍历输入信息
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives a holder only for positions currently laid
            // out; any other result fails the instanceof check and the position is passed over.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ReturnDetailAdapter.DetailViewHolder) {
                ReturnDetailAdapter.DetailViewHolder viewHolder = (ReturnDetailAdapter.DetailViewHolder) holder;
                String returnLineId = viewHolder.getReturnLineId();
                String locator = viewHolder.getLocator();
                List<ImageItem> images = viewHolder.getImages();
                if (StringUtils.isNotBlank(locator) && (images != null && !images.isEmpty())) {
                    SaveLocatorRequestVO requestVO = new SaveLocatorRequestVO();
                    requestVO.setReturnLineId(returnLineId);
                    requestVO.setLocator(locator);
                    allImages.addAll(images);
                    requestVOs.put(requestVO, images);
                } else if ((!StringUtils.isBlank(locator) && (images == null || images.isEmpty()))
                        || (StringUtils.isBlank(locator) && (images != null && !images.isEmpty()))) {//除了都为空和都不为空的情况，其余为不完整
                    recyclerView.scrollToPosition(i);
                    // Picks the missing piece for the toast: a blank locator asks for a scan,
                    // otherwise the row has a locator but no photos. For example, locator "A1"
                    // with no photos produces the location-photo prompt.
                    String info = StringUtils.isBlank(locator) ? getResources().getString(R.string.str_scan_locator) :
                            getResources().getString(R.string.str_location_photo);
                    new ToastHelper(this).showToast(
                            String.format(getResources().getString(R.string.str_please_complete_x), info));
                    return;
                }
            }
        }
        //处理图片
        if (!requestVOs.isEmpty() && !allImages.isEmpty()) {
            // Nothing is uploaded when every row is empty, and in that case no message is shown
            // either.
            uploadImages(requestVOs, allImages);
        }
    }

    /**
     * Used by the read-only photo grid, where tempPath holds a document ID rather than a file
     * path. The placeholder shows until downloadEdmFile reports the local file name. That file is
     * looked up in the app's downloads storage directory and loaded with Picasso. sourcePath is
     * switched to the local path so the zoom viewer can open the downloaded file.
     */
    public void loadImage(final ImageView imageView, ImageItem imageItem) {
        final ImageItem item = imageItem;
        imageView.setTag(imageItem.tempPath);
        imageView.setImageResource(R.drawable.bg_img);
        RequestManager.getInstance().downloadEdmFile(this, item.tempPath, new ValueListener<String>() {
            @Override
            public void onValue(final String value) {
                //本地下载文件
                final File file = new File(AppUtils.getStorageDir(ReturnedPartsDetailActivity.this,
                        Environment.DIRECTORY_DOWNLOADS), value);
                item.sourcePath = file.getAbsolutePath();
                Picasso.with(ReturnedPartsDetailActivity.this).load(file)
                        .transform(new ImageTransform((ReturnedPartsDetailActivity.this)))
                        .placeholder(R.drawable.bg_img)
                        .into(imageView);
            }
        });
    }

    /**
     * Null responses are ignored. Otherwise it replaces the cached return objects, sets up the
     * password block, and fills the header. Finally it chains into loadReturnInfo with the
     * returned number, whose result arrives in showReturnDetails.
     */
    @Override
    public void showReturnInfo(MyReturnInfoVO myReturnInfoVO) {
        if (myReturnInfoVO != null) {
            returnSr = myReturnInfoVO.getReturnSrVO();
            returnRo = myReturnInfoVO.getReturnRoVO();
            returnRoDetail = myReturnInfoVO.getReturnRoDetailVO();
            returnNumber = myReturnInfoVO.getReturnNumber();
            unmanflag = myReturnInfoVO.getUnmanflag();

            // The save button is shown and enabled only in this branch; every other return hides
            // it, so locator saving exists only for unmanned Self Return returns.
            if (unmanflag != null && "U".equals(unmanflag) && "Self Return".equals(returnRo.getReturnType())) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(true);
                warehousePwLayout.setVisibility(View.VISIBLE);
                //3天内的密码有效
                if (StringUtils.isNotBlank(myReturnInfoVO.getReturnPassword())
                        && StringUtils.isNotBlank(myReturnInfoVO.getPasswordDate())
                        && DateUtils.getElapsedMillis(myReturnInfoVO.getPasswordDate(), "yyyy-MM-dd HH:mm:ss")
                        < 259200000L) {
                    // The password is shown only when both it and its date are present and less
                    // than 259,200,000 ms (3 × 24 × 3600 × 1000) have passed. For example, a date
                    // two days old gives 172,800,000 ms and the password is shown, while a
                    // four-day-old date shows the invalid text and a refresh link.
                    warehousePwText.setText(myReturnInfoVO.getReturnPassword());
                    refreshPwText.setVisibility(View.GONE);
                } else {
                    warehousePwText.setText(getResources().getString(R.string.str_invalid_password));
                    refreshPwText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //双击保护
                            if (!ClickDebouncer.isFastClick()) {
                                // The refresh sets the flag first, so the response it triggers is
                                // handled by the early return below.
                                StatisticsUtils.recordLabelEvent(ReturnedPartsDetailActivity.this, "wrcsxmm_dj",
                                        "APP-SPM 归还详情页面-点击刷新密码时，记录用户的点击量");
                                refreshPasswordClicked = true;
                                refreshReturnInfo();
                            }
                        }
                    });
                }
                // A refresh only updates the password block, so the flag is cleared and the rest
                // of the header and the detail list are left as they are.
                if (refreshPasswordClicked) {
                    refreshPasswordClicked = false;
                    return;
                }
            } else {
                warehousePwLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }

            // The reject reason line is shown only for a non-empty reason, formatted into the
            // reject_reason_is string.
            String rejectReason = returnRo.getRejectReason();
            if (StringUtils.isEmpty(rejectReason)) {
                rejectReasonText.setVisibility(View.GONE);
            } else {
                rejectReasonText.setText(getString(R.string.reject_reason_is, rejectReason));
                rejectReasonText.setVisibility(View.VISIBLE);
            }
            commentsText.setText(returnRo.getComments());

            returnNumberText.setText(returnSr.getReturnNumber());
            returnDateText.setText(returnSr.getReturnDate());
            nameText.setText(returnSr.getContactPersion());
            phoneText.setText(returnSr.getTel());
            addressText.setText(returnSr.getAddress());
            // A blank packed flag hides the row; "Y" shows yes, and any other non-blank value
            // shows no.
            if (StringUtils.isBlank(myReturnInfoVO.getWheterPacked())) {
                whetherPackLayout.setVisibility(View.GONE);
            } else {
                whetherPackLayout.setVisibility(View.VISIBLE);
                whetherPackedText.setText("Y".equals(myReturnInfoVO.getWheterPacked()) ? getResources().getString(
                        R.string.str_yes) : getResources().getString(R.string.str_no));
            }
            // Only the two known return types change the delivery text. Self Return also hides the
            // packed row and relabels the contact title. Any other type leaves the previous
            // delivery text in place.
            if (returnRo.getReturnType() != null && returnRo.getReturnType().equals("Huawei Pick Up")) {
                deliveryText.setText(getResources().getString(R.string.huawei_mentioned_goods));
            } else if (returnRo.getReturnType() != null && returnRo.getReturnType().equals("Self Return")) {
                whetherPackLayout.setVisibility(View.GONE);
                deliveryText.setText(getResources().getString(R.string.str_self_return));
                contactorText.setText(getResources().getString(R.string.return_label_room_contact));
            }

            loadReturnInfo(returnNumber);
        }
    }

    /**
     * Caches the per-line info under its position and attaches it to that row's item.
     * notifyDataSetChanged rebinds every row, so the expanded detail view picks up the new info
     * during bind.
     */
    @Override
    public void showReturnInfoAt(MyReturnInfoVO myReturnInfoVO, int position) {
        returnInfoMap.put(String.valueOf(position), myReturnInfoVO);
        ((ReturnDetailAdapter) adapter).getItem(position).setMyReturnInfoVO(myReturnInfoVO);
        ((ReturnDetailAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * PhotoPicker callback. Images go to the row whose line ID equals selectedLineId; they are
     * dropped when that row has no bound holder or the list is null or empty.
     */
    @Override
    public void onImagesSelected(List<ImageItem> images) {
        if (findHolderByLineId() != null && images != null && !images.isEmpty()) {
            findHolderByLineId().appendImages(images);
        }
    }

    /**
     * Uploads every photo in a single call, using tempPath when present and sourcePath otherwise.
     * On success each result is matched to its image by the path ending with the result's file
     * name. The last URL segment of each match is collected into a comma-joined document ID
     * string. Then saveLocators sends all requests.
     */
    public void uploadImages(final Map<SaveLocatorRequestVO, List<ImageItem>> requestVOs, List<ImageItem> allImages) {
        List<ImageItem> clearImages = FileUtils2.filterImages(allImages);
        List<File> files = new ArrayList<>();
        for (ImageItem item : clearImages) {
            if (item.tempPath != null) {
                files.add(new File(item.tempPath));
            } else if (item.sourcePath != null) {
                files.add(new File(item.sourcePath));
            }
        }
        RequestManager.getInstance().uploadEdmFiles(this, files.toArray(new File[files.size()]), true,
                new ResultCallback<List<EdmFileUploadResultVO>>() {
                    @Override
                    public boolean validate(String code, String message) {
                        // Always returns false; what the callback does with that value is decided
                        // by RequestManager.
                        return false;
                    }

                    @Override
                    public void onStart() {
                        showProgress("", false);
                    }

                    @Override
                    public void onSuccess(List<EdmFileUploadResultVO> data) {
                        if (data != null) {
                            for (SaveLocatorRequestVO requestVO : requestVOs.keySet()) {
                                List<ImageItem> images = requestVOs.get(requestVO);
                                StringBuilder stringBuilder = new StringBuilder();
                                for (ImageItem item : images) {
                                    for (EdmFileUploadResultVO resultVO : data) {
                                        if (item != null && (item.tempPath != null && item.tempPath.endsWith(
                                                resultVO.getFileName())
                                                || (item.sourcePath != null && item.sourcePath.endsWith(
                                                resultVO.getFileName())))) {
                                            // If the URL has no slash, lastIndexOf gives -1 and
                                            // substring starts at 0, keeping the whole URL. With a
                                            // slash, ".../files/abc123" yields "abc123", and each
                                            // match adds a trailing comma, for example
                                            // "abc123,def456,".
                                            int lastIndex = resultVO.getFileUrl().lastIndexOf("/");
                                            stringBuilder.append(resultVO.getFileUrl()
                                                    .substring(lastIndex + 1, resultVO.getFileUrl().length()));
                                            stringBuilder.append(",");
                                        }
                                    }
                                }
                                requestVO.setEdocId(stringBuilder.toString());
                            }
                        }
                        //提交数据
                        saveLocators(requestVOs.keySet());
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed upload stops the chain here, so saveLocators is not called and
                        // no locators are sent.
                        new ToastHelper(ReturnedPartsDetailActivity.this).showToastRes(R.string.str_upload_failed);
                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_returned_parts_detail;
    }

    /**
     * Fetches the line details for the given return number; the list arrives in showReturnDetails.
     */
    public void loadReturnInfo(String returnNumber) {
        requester.loadReturnInfo(this, returnNumber);
    }

    /**
     * Replaces the rows and reveals the bottom bar. The message button is wired to the first line
     * whose status is Received, Waiting for Receiving or Waiting for Approval, provided the user
     * passes hasRolePermission and live chat is enabled. The loop stops at that first match, so
     * the chat opens for that line's SR.
     */
    @Override
    public void showReturnDetails(List<ReturnDetailVO> details) {
        ((ReturnDetailAdapter) adapter).setData(details);
        returnBottomFrame.setVisibility(View.VISIBLE);
        //遍历details，发现状态不是received或者WaitForRetur的，不显示消息按钮
        for (ReturnDetailVO detail : details) {
            final ReturnItemVO item = detail.getReturnItemVO();
            //需要判断是否有权限
            if (hasRolePermission() && (item.getReturnStatus().equals("Received") || item.getReturnStatus().equals(
                    "Waiting for Receiving") || item.getReturnStatus().equals("Waiting for Approval"))) {
                if (MyPlatform.getInstance().getSpmLiveChatFlag()) {
                    messageLayout.setVisibility(View.VISIBLE);
                    messageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.recordLabelEvent(ReturnedPartsDetailActivity.this, "zxzx_djzxzx",
                                    "在线咨询-用户点击在线咨询按钮");
                            // Fetches chat history for the line's SR, then opens ChatActivity with
                            // it. If loading fails, the chat opens with null history, so the user
                            // still reaches a chat; finishing or cancelling the load hides the
                            // progress dialog.
                            new ChatRemoteSource().queryHistory(ReturnedPartsDetailActivity.this, item.getSr(), 20,
                                    1, "MSR", new ChatCallbacks.HistoryCallback() {
                                        @Override
                                        public void onHistoryLoaded(QueryHistoryVO history) {
                                            Intent intent = ChatActivity.createIntentWithHistory(
                                                    ReturnedPartsDetailActivity.this, item.getSr(), history,
                                                    SystemConstant.eChatStartType.NO_ACTION, "SPM");
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onLoadFinished() {
                                            hideProgress();
                                        }

                                        @Override
                                        public void onLoadFailed() {
                                            Intent intent = ChatActivity.createIntentWithHistory(
                                                    ReturnedPartsDetailActivity.this, item.getSr(), null,
                                                    SystemConstant.eChatStartType.NO_ACTION, "SPM");
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onLoadCancelled() {
                                            hideProgress();
                                        }
                                    });
                        }
                    });
                    break;
                }

            }
        }

    }

    /**
     * Left empty; this screen takes no action on this PhotoPicker notification.
     */
    @Override
    public void onStorageReady() {
    }

    /**
     * Goes through newAdapter so a subclass can supply its own adapter. Other methods cast adapter
     * to ReturnDetailAdapter, so any override must return that type or a subclass of it.
     */
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    protected ReturnDetailAdapter newAdapter() {
        return new ReturnDetailAdapter();
    }

    /**
     * 根据行ID查找ViewHolder
     */
    public ReturnDetailAdapter.DetailViewHolder findHolderByLineId() {
        // Walks the rows and returns the first bound holder whose line ID equals selectedLineId,
        // or null when none is bound. selectedLineId must be set beforehand, since equals is
        // called on it.
        int itemCount = ((ReturnDetailAdapter) adapter).getData().size();
        for (int i = 0; i < itemCount; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ReturnDetailAdapter.DetailViewHolder) {
                ReturnDetailAdapter.DetailViewHolder viewHolder = (ReturnDetailAdapter.DetailViewHolder) holder;
                if (selectedLineId.equals(viewHolder.getReturnLineId())) {
                    return viewHolder;
                }
            }
        }
        return null;
    }

    /**
     * Sends noteId with the flag "N" only when the ID is not blank; otherwise nothing is sent.
     */
    public void submitNote() {
        if (StringUtils.isNotBlank(noteId)) {
            requester.submitSerial(this, noteId, "N");
        }
    }

    /**
     * Queries by the launch line ID. It runs once from initData and again from each password
     * refresh; its answer comes back through showReturnInfo.
     */
    public void refreshReturnInfo() {
        requester.queryReturnInfo(this, returnLineId);
    }

    /**
     * Results 1 and 2 start the scan and 3 shows an alert. Results 4 and 5 ask for the camera
     * permission with request code 12, which onRequestPermissionsResult checks. Any other value
     * does nothing.
     */
    @SuppressLint("NewApi")
    public void checkCameraPermission() {
        //根据相机权限检查结果扫码、提示或申请权限
        int permissionCheckResult = AppUtils.checkPermissionState(this, this,
                Manifest.permission.CAMERA, 8);
        switch (permissionCheckResult) {
            case 1:
                startScan();
                break;
            case 2:
                startScan();
                break;
            case 3:
                DialogHelper.showAlertDialog(this,
                        getString(R.string.add_image_remind));
                break;
            case 4:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 12);
                break;
            case 5:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 12);
                break;
            default:
                break;
        }
    }

    /**
     * PhotoPicker gets every result first so its own gallery requests are handled. A successful
     * scan with request code 1 then writes the scanned locator into the row found by
     * selectedLineId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoPicker.handleActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            String resultData = data.getStringExtra("resultData");
            //填充扫码结果
            findHolderByLineId().setScanResult(resultData);
        }
    }

    /**
     * A showing logistics popup is closed first, so a back press leaves the screen only when no
     * popup is open.
     */
    @Override
    public void onBackPressed() {
        if (logisticsPopup != null && logisticsPopup.isShowing()) {
            logisticsPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * photoPicker and the requester are created before initData because initData starts requests
     * at once. The header views are looked up before initData as well, so responses can write into
     * them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPicker = new PhotoPicker(this);
        photoPicker.setListener(this);

        requester = new ReturnPartsPresenter(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.activity_label_returned_parts_detail);
        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setText(R.string.save);

        rejectReasonText = (TextView) findViewById(R.id.tvRejectReason);
        returnDateText = (TextView) findViewById(R.id.tvReturnDate);
        returnNumberText = (TextView) findViewById(R.id.tvReturnNumber);
        contactorText = (TextView) findViewById(R.id.tvContactor);
        nameText = (TextView) findViewById(R.id.tvName);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        addressText = (TextView) findViewById(R.id.tvAddress);
        deliveryText = (TextView) findViewById(R.id.delivery);
        commentsText = (TextView) findViewById(R.id.comments);
        warehousePwLayout = findViewById(R.id.rl_warehouse_pw);
        warehousePwText = (TextView) findViewById(R.id.tv_warehouse_pw);
        refreshPwText = (TextView) findViewById(R.id.tv_refresh_pw);
        whetherPackLayout = findViewById(R.id.rl_whether_pack);
        whetherPackedText = (TextView) findViewById(R.id.whether_packed);

        //一直处于选择状态，多行时滚动
        nameText.setSelected(true);
        phoneText.setSelected(true);
        addressText.setSelected(true);

        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever number text is currently shown, that is, the contact phone from
                // the latest showReturnInfo.
                AppUtils.dialPhone(ReturnedPartsDetailActivity.this, phoneText.getText().toString());
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden until showReturnInfo enables it for an unmanned Self Return.
                submitLocators();
            }
        });

        initData();

        returnBottomFrame = (FrameLayout) findViewById(R.id.return_bottom_frame);
        messageLayout = (FrameLayout) findViewById(R.id.messageLayout);
        callLayout = findViewById(R.id.callLayout);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });
        // Nested scrolling is turned off on the list, and a divider drawable separates the rows.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(
                new DividerDecoration(this, 1, R.drawable.divider_mileage));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the picker created in onCreate after the base teardown.
        photoPicker.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the statistics event that onResume starts, so each visible period is recorded once.
        StatisticsUtils.recordEventEndSimple(this, "bjghxq");
    }

    /**
     * PhotoPicker sees every permission result first. Request code 12 is the camera request from
     * checkCameraPermission: a grant starts the scan, and a denial offers to open the app
     * settings. Other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        photoPicker.handlePermissionsResult(requestCode, permissions, grantResults);

        if (12 == requestCode) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                //扫码
                startScan();
            } else {
                DialogHelper.showConfirmDialog(this,
                        getString(R.string.request_camera_permission_tips), getResources().getString(R.string.confirm),
                        new DialogHelper.ActionCallback() {
                            @Override
                            public void onConfirm() {
                                AppUtils.openAppSettings(ReturnedPartsDetailActivity.this);
                            }
                        });
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page's statistics event each time the screen comes to the front, tagged with
        // the launch return status.
        StatisticsUtils.startEventWithData(this, "bjghxq", returnStatus);
    }

    /**
     * Binds ReturnDetailVO rows into DetailViewHolder views. It has a single view type, so every
     * holder can be cast to DetailViewHolder.
     */
    class ReturnDetailAdapter extends BaseRecyclerAdapter<ReturnDetailVO, RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .recycleview_item_returnedpartsdetail, parent, false);
            return new DetailViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            ReturnDetailVO detail = getItem(position);
            viewHolder.bind(detail, position);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        /**
         * Requests detail info for one line; the result comes back through showReturnInfoAt with
         * the same position.
         */
        private void loadReturnInfoPage(String returnLineId, int position) {
            requester.loadReturnInfoPage(ReturnedPartsDetailActivity.this, returnLineId, position);
        }

        /**
         * Holds the per-row scan state: locator, photo adapter and read-only mode. Because
         * RecyclerView reuses holders, bind recreates the photo adapter each time and keeps
         * unsaved photos only when the same line is bound again.
         */
        class DetailViewHolder extends RecyclerView.ViewHolder {
            /**
             * Last bound row; bind compares it with the new row to detect a rebind of the same
             * line, and getReturnLineId reads from it.
             */
            ReturnDetailVO returnDetail;

            private RelativeLayout snLayout;

            private ImageView statusIcon;

            private TextView checkStatusText;

            private TextView processStatusText;

            private TextView groupItemText;

            private TextView groupDescText;

            private TextView groupRmaText;

            private TextView serviceNoText;

            private ReturnRoDetailView detailView;

            private ImageView arrowUp;

            private ImageView arrowDown;

            private RelativeLayout titleLayout;

            private TextView vendorText;

            private RelativeLayout groupItemLayout;

            private RelativeLayout modelLayout;

            private TextView modelText;

            private TextView snText;

            private View customerNoLayout;

            private TextView customerNoText;

            private TextView customerNoTitle;

            private View siteNameLayout;

            private TextView siteNameText;

            private TextView siteNameTitle;

            private View networkLayout;

            private TextView networkTitle;

            private TextView networkText;

            //附件图片
            private ImageView attachmentImage;

            //仓库扫描相关布局
            private View warehouseScanLayout;
            //扫码打开界面图标，只有在非从edocs展示的时候才能点击
            private ImageView scanLocatorIcon;
            //扫码成功提示
            private TextView scanDataText;
            //图片控件
            private PhotoGridAdapter photoAdapter;
            //图片列表
            private RecyclerView scanImageList;
            //扫码数据：仓位编号
            private String locator;
            //提示文本
            private TextView scanImgTip;
            //是否从edocs展示图片：有扫码信息的情况下，如果拍照图片edocsID不为空，则认为是从edocs展示图片
            boolean fromEdocs = false;

            /**
             * The status-check link is shown only when the platform grants visual authority. The
             * scan section starts hidden, and bind decides per row whether to show it.
             */
            public DetailViewHolder(View itemView) {
                super(itemView);
                snLayout = (RelativeLayout) itemView.findViewById(R.id.snLayout);
                statusIcon = (ImageView) itemView.findViewById(R.id.ivProcessStatus);
                checkStatusText = (TextView) itemView.findViewById(R.id.tv_check_status);
                processStatusText = (TextView) itemView.findViewById(R.id.tvProcessStatus);
                groupItemText = (TextView) itemView.findViewById(R.id.tvReturnGroupItem);
                groupDescText = (TextView) itemView.findViewById(R.id.tvGroupReturnDesc);
                groupRmaText = (TextView) itemView.findViewById(R.id.tvGroupRMACode);
                serviceNoText = (TextView) itemView.findViewById(R.id.tvServiceNo);
                detailView = (ReturnRoDetailView) itemView.findViewById(R.id.returnRoDetailView);
                arrowUp = (ImageView) itemView.findViewById(R.id.returnArrowUp);
                arrowDown = (ImageView) itemView.findViewById(R.id.returnArrowDown);
                titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_layout);
                vendorText = (TextView) itemView.findViewById(R.id.tv_vendorName);
                groupItemLayout = (RelativeLayout) itemView.findViewById(R.id.llGroupItem);
                modelLayout = (RelativeLayout) itemView.findViewById(R.id.itemModelLayout);
                modelText = (TextView) itemView.findViewById(R.id.tvItemModel);
                snText = (TextView) itemView.findViewById(R.id.tnSn);
                customerNoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_kh_number);
                customerNoText = (TextView) itemView.findViewById(R.id.tv_kh_number);
                customerNoTitle = (TextView) itemView.findViewById(R.id.customer_num_title);
                siteNameLayout = itemView.findViewById(R.id.rl_site_name);
                siteNameText = (TextView) itemView.findViewById(R.id.site_name);
                siteNameTitle = (TextView) itemView.findViewById(R.id.site_name_title);
                networkLayout = itemView.findViewById(R.id.rl_network);
                networkTitle = (TextView) itemView.findViewById(R.id.tv_network_title);
                networkText = (TextView) itemView.findViewById(R.id.tv_network);
                if (MyPlatform.getInstance().getBVisualAuthority()) {
                    checkStatusText.setVisibility(View.VISIBLE);
                } else {
                    checkStatusText.setVisibility(View.GONE);
                }

                attachmentImage = (ImageView) itemView.findViewById(R.id.attachment_img);

                //以下设置仓库扫描相关布局
                warehouseScanLayout = itemView.findViewById(R.id.rl_warehouse_scan);
                warehouseScanLayout.setVisibility(View.GONE);
                scanLocatorIcon = (ImageView) itemView.findViewById(R.id.iv_scan_locator);
                scanDataText = (TextView) itemView.findViewById(R.id.tv_scan_data);
                scanImgTip = (TextView) itemView.findViewById(R.id.tv_scan_img_tip);
                scanImageList = (RecyclerView) itemView.findViewById(R.id.list_scan_img);
            }

            /**
             * 设置扫码结果
             */
            public void setScanResult(String resultData) {
                // Null results are ignored. The tip asking for photos appears when the photo grid
                // has at most one cell, which in editable mode means only the add tile. For
                // example, zero photos give one cell, so the tip shows.
                if (resultData != null) {
                    locator = resultData;
                    scanDataText.setText(getResources().getString(R.string.str_scan_success));
                    scanDataText.setTextColor(getResources().getColor(R.color.c_333333));
                    if (photoAdapter == null || photoAdapter.getItemCount() <= 1) {
                        scanImgTip.setVisibility(View.VISIBLE);
                    }
                }
            }

            /**
             * 追加选择的图片
             */
            public void appendImages(List<ImageItem> imageList) {
                // Does nothing for rows without a scan section, because their photoAdapter is
                // null. When photos arrive before any scan, the scan prompt turns red to ask for
                // the locator.
                if (photoAdapter != null) {
                    photoAdapter.addData((Collection) imageList);
                    if (StringUtils.isBlank(locator)) {
                        scanDataText.setText(getResources().getString(R.string.str_please_scan));
                        scanDataText.setTextColor(getResources().getColor(R.color.c_e32f16));
                    }
                }
            }

            /**
             * Read-only rows report an empty locator, so submitLocators treats them as empty and
             * skips them.
             */
            public String getLocator() {
                return fromEdocs ? "" : locator;
            }

            /**
             * Returns the adapter's data list without the add tile, or null for read-only rows and
             * rows without a scan section.
             */
            public List<ImageItem> getImages() {
                return fromEdocs || photoAdapter == null ? null : photoAdapter.getData();
            }

            /**
             * Valid only after bind has set returnDetail.
             */
            public String getReturnLineId() {
                return returnDetail.getReturnItemVO().getReturnLineID();
            }

            /**
             * Fills every field from the row's item and rebuilds the scan section. sameRow is
             * computed before returnDetail is replaced. For example, a rebind of line "L1" after
             * "L1" keeps the picked photos, while binding "L2" into a holder that showed "L1"
             * starts with an empty grid.
             */
            @SuppressWarnings("deprecation")
            public void bind(final ReturnDetailVO detail, final int position) {
                boolean sameRow = returnDetail != null && TextUtils.equals(
                        returnDetail.getReturnItemVO().getReturnLineID(), detail.getReturnItemVO().getReturnLineID());
                returnDetail = detail;


                serviceNoText.setText(detail.getReturnItemVO().getSr());
                // The three known statuses get their own text and icon; any other status,
                // Cancelled included, shows the reject text with the cancelled icon.
                if ("Waiting for Approval".equals(detail.getReturnItemVO().getReturnStatus())) {
                    processStatusText.setText(R.string.un_approve);
                    statusIcon.setImageResource(R.drawable.ic_wait_for_handle);
                } else if ("Waiting for Receiving".equals(detail.getReturnItemVO().getReturnStatus())) {
                    processStatusText.setText(R.string.un_cross_of_account);
                    statusIcon.setImageResource(R.drawable.ic_un_cross_of_account);
                } else if ("Received".equals(detail.getReturnItemVO().getReturnStatus())) {
                    processStatusText.setText(R.string.cross_of_account);
                    statusIcon.setImageResource(R.drawable.ic_cross_of_account);
                } else {
                    processStatusText.setText(R.string.toReject);
                    statusIcon.setImageResource(R.drawable.ic_status_cancelled);
                }

                groupItemText.setText(detail.getReturnItemVO().getVendorItem());
                groupDescText.setText(StringUtils.nullToEmpty(detail.getReturnItemVO().getReturnDesc()));
                modelText.setText(StringUtils.nullToEmpty(detail.getReturnItemVO().getItemModel()));
                //item-model为空则隐藏布局
                modelLayout.setVisibility(
                        StringUtils.isNotEmpty(detail.getReturnItemVO().getItemModel()) ? View.VISIBLE : View.GONE);

                groupRmaText.setText(detail.getReturnItemVO().getRmaCode());
                vendorText.setText(detail.getReturnItemVO().getVendorName());

                detailView.setReturnInfo(detail.getMyReturnInfoVO());
                snLayout.setVisibility(StringUtils.isNotEmpty(detail.getReturnItemVO().getSn()) ?
                        View.VISIBLE : View.GONE);
                snText.setText(StringUtils.nullToEmpty(detail.getReturnItemVO().getSn()));

                // Collapsing hides the detail view. Expanding requests the line's info and shows
                // whatever is cached for this position, which may be null until showReturnInfoAt
                // rebinds the row. position is the one captured at bind time.
                groupItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailView.getVisibility() == View.VISIBLE) {
                            detailView.setVisibility(View.GONE);
                            arrowDown.setImageResource(R.drawable.arrow_down);
                            detailView.setReturnInfo(returnInfoMap.get(String.valueOf(position)));
                        } else {
                            loadReturnInfoPage(detail.getReturnItemVO().getReturnLineID(), position);
                            detailView.setVisibility(View.VISIBLE);
                            arrowDown.setImageResource(R.drawable.arrow_up);
                            detailView.setReturnInfo(returnInfoMap.get(String.valueOf(position)));
                        }
                        StatisticsUtils.recordLabelEvent(ReturnedPartsDetailActivity.this, "bjghxq_xq",
                                "归还单借用件详情（下箭头）");
                    }
                });

                //如果设置了客户号别名，则标题显示，否则显示系统默认
                if (detail.getReturnItemVO() != null
                        && StringUtils.isNotEmpty(detail.getReturnItemVO().getLineTicketNo())) {
                    customerNoText.setText(detail.getReturnItemVO().getLineTicketNo());
                    customerNoLayout.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(detail.getReturnItemVO().getCustomerNoAlias())) {
                        customerNoTitle.setText(MyPlatform.getInstance().getCustomerNoAlias());
                    } else {
                        customerNoTitle.setText(detail.getReturnItemVO().getCustomerNoAlias());
                    }
                } else {
                    customerNoLayout.setVisibility(View.GONE);
                }
                //如果设置了安装地点别名，则标题显示，否则显示系统默认
                if (detail.getReturnItemVO() != null
                        && StringUtils.isNotEmpty(detail.getReturnItemVO().getLineSiteName())) {
                    siteNameText.setText(detail.getReturnItemVO().getLineSiteName());
                    siteNameLayout.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(detail.getReturnItemVO().getSiteNameAlias())) {
                        siteNameTitle.setText(MyPlatform.getInstance().getSiteNameAlias());
                    } else {
                        siteNameTitle.setText(detail.getReturnItemVO().getSiteNameAlias());
                    }
                } else {
                    siteNameLayout.setVisibility(View.GONE);
                }

                //如果附件中有照片
                attachmentImage.setImageResource(R.drawable.bg_img);
                // The placeholder set just before this check clears any image left from a recycled
                // row while the download runs. The zoom click listener is attached only once the
                // file has arrived, and it opens the local downloaded file.
                if (detail.getReturnItemVO() != null && !TextUtils.isEmpty(detail.getReturnItemVO().getEdocId())) {
                    attachmentImage.setTag(detail.getReturnItemVO().getEdocId());
                    RequestManager.getInstance().downloadEdmFile(ReturnedPartsDetailActivity.this,
                            detail.getReturnItemVO().getEdocId(), new ValueListener<String>() {
                                @Override
                                public void onValue(String value) {
                                    //本地下载文件
                                    final File file = new File(AppUtils.getStorageDir(
                                            ReturnedPartsDetailActivity.this, Environment.DIRECTORY_DOWNLOADS)
                                            .getAbsolutePath(), value);
                                    Picasso.with(ReturnedPartsDetailActivity.this).load(file)
                                            .transform(new ImageTransform((ReturnedPartsDetailActivity.this)))
                                            .placeholder(R.drawable.bg_img)
                                            .into(attachmentImage);

                                    attachmentImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ImageItem imageItem = new ImageItem();
                                            imageItem.sourcePath = file.getPath();
                                            List<ImageItem> displayerList = new ArrayList<>();
                                            displayerList.add(imageItem);

                                            Intent intent = new Intent(ReturnedPartsDetailActivity.this,
                                                    ImageZoomActivity.class);
                                            intent.putExtra("image_list", (Serializable) displayerList);
                                            intent.putExtra("current_img_position", 0);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });
                    attachmentImage.setVisibility(View.VISIBLE);
                } else {
                    attachmentImage.setVisibility(View.GONE);
                }

                //如果网络号不为空，则显示
                if (detail.getReturnItemVO() != null && !TextUtils.isEmpty(detail.getReturnItemVO().getNetworkNo())) {
                    // The title text comes from the row's network alias, which is set without a
                    // fallback to a platform default.
                    networkLayout.setVisibility(View.VISIBLE);
                    networkText.setText(detail.getReturnItemVO().getNetworkNo());
                    networkTitle.setText(detail.getReturnItemVO().getNetworkNoAlias());
                } else {
                    networkLayout.setVisibility(View.GONE);
                }

                checkStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsUtils.recordEvent(ReturnedPartsDetailActivity.this, "ghxqzt_dj");
                        // The row's return line ID is passed as the number whose status list is
                        // fetched.
                        loadLogistics(ReturnedPartsDetailActivity.this, detail.getReturnItemVO().getReturnLineID());
                    }
                });

                if (unmanflag != null && "U".equals(unmanflag) && !"Cancelled".equals(
                        detail.getReturnItemVO().getReturnStatus())) {
                    warehouseScanLayout.setVisibility(View.VISIBLE);
                    //设置list展示图片
                    scanImageList.setLayoutManager(new GridLayoutManager(ReturnedPartsDetailActivity.this, 4));
                    //依据扫码数据及照片ID决定是从模板取数据还是从edocs取数据
                    fromEdocs = StringUtils.isNotBlank(detail.getReturnItemVO().getEdocsId())
                            && StringUtils.isNotBlank(detail.getReturnItemVO().getLocator());
                    // Because a new PhotoGridAdapter is created on every bind, photos picked but
                    // not yet saved would be lost when showReturnInfoAt rebinds all rows. They are
                    // copied over only when the same line is rebound, the row is editable, and the
                    // old adapter was editable too.
                    List<ImageItem> keptImages = sameRow && !fromEdocs && photoAdapter != null && !photoAdapter.readOnly
                            ? new ArrayList<ImageItem>(photoAdapter.getData()) : null;
                    //  照片控件设置：从edocs取图片/从模拟框取图片
                    photoAdapter = new PhotoGridAdapter(fromEdocs);
                    // In read-only mode any tap opens the zoom viewer. In editable mode a tap on
                    // the trailing add tile opens the gallery, and a tap on a photo opens the
                    // viewer at that index.
                    photoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            //双击保护
                            if (!ClickDebouncer.isFastClick()) {
                                // The debouncer drops a second tap that comes too soon, so the
                                // gallery or viewer is not opened twice.
                                StatisticsUtils.recordLabelEvent(ReturnedPartsDetailActivity.this,
                                        "wrchwzp_dj",
                                        "APP-SPM 归还详情页面-点击货位备件照片时，记录用户的点击量");
                                if (!fromEdocs) {
                                    // selectedLineId is set before the gallery opens so
                                    // onImagesSelected appends to this row.
                                    selectedLineId = detail.getReturnItemVO().getReturnLineID();
                                    // 如果点击的是添加按钮，就开始选图
                                    if (position == photoAdapter.getItemCount() - 1 && photoAdapter.getData()
                                            .size() < maxPhotos) {
                                        // 跳到选择图片
                                        int restImage = maxPhotos - photoAdapter.getData().size();
                                        // The picker is limited to the remaining slots. For
                                        // example, with 2 photos the grid has 3 cells; tapping
                                        // position 2 opens the gallery with a limit of 4 − 2 = 2.
                                        photoPicker.setMaxCount(restImage);
                                        photoPicker.openGallery();
                                    } else {
                                        // 直接查看图片
                                        Intent intent = new Intent(ReturnedPartsDetailActivity.this,
                                                ImageZoomActivity.class);
                                        intent.putExtra("image_list",
                                                (Serializable) photoAdapter.getData());
                                        intent.putExtra("current_img_position", position);
                                        startActivity(intent);
                                    }
                                } else {
                                    //如果点击的是从附件中拿出来的附件
                                    Intent intent = new Intent(ReturnedPartsDetailActivity.this,
                                            ImageZoomActivity.class);
                                    intent.putExtra("image_list",
                                            (Serializable) photoAdapter.getData());
                                    intent.putExtra("current_img_position", position);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });

                    photoAdapter.setIndexCallback(new IndexCallback() {
                        @Override
                        public void onIndex(int index) {
                            if (!fromEdocs) {
                                // The branches depend on the reported index and on whether a
                                // locator is set: index 1 or less shows the photo tip when
                                // scanned, and otherwise hides both texts. Above 1 it shows a red
                                // scan prompt without a locator, or the success text with the tip
                                // hidden once scanned.
                                if (index <= 1 && StringUtils.isNotBlank(locator)) {//扫码成功
                                    scanImgTip.setVisibility(View.VISIBLE);
                                } else if (index <= 1 && StringUtils.isBlank(locator)) {
                                    scanImgTip.setVisibility(View.GONE);
                                    scanDataText.setVisibility(View.GONE);
                                } else if (index > 1 && StringUtils.isBlank(locator)) {//有图片但是没有定位码
                                    scanDataText.setVisibility(View.VISIBLE);
                                    scanDataText.setText(getResources().getString(R.string.str_please_scan));
                                    scanDataText.setTextColor(getResources().getColor(R.color.c_e32f16));
                                } else if (StringUtils.isNotBlank(locator) && index > 1) {// 扫到码了，有图片
                                    scanDataText.setVisibility(View.VISIBLE);
                                    scanDataText.setText(getResources().getString(R.string.str_scan_success));
                                    scanDataText.setTextColor(getResources().getColor(R.color.c_333333));
                                    scanImgTip.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                    //填充列表信息
                    if (fromEdocs) {
                        // Saved rows hide the scan icon and show the success text, so their
                        // locator cannot be rescanned.
                        scanLocatorIcon.setVisibility(View.GONE);
                        scanDataText.setText(getResources().getString(R.string.str_scan_success));
                        // Each comma-separated ID becomes one image item whose tempPath and
                        // sourcePath both hold the ID; loadImage later downloads it. For example,
                        // "a,b" gives two photo cells.
                        String edocIds[] = detail.getReturnItemVO().getEdocsId().split(",");
                        List<ImageItem> imageItemList = new ArrayList<>();
                        for (String edocsId : edocIds) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.tempPath = edocsId;
                            imageItem.sourcePath = edocsId;
                            imageItemList.add(imageItem);
                        }
                        photoAdapter.setData(imageItemList);
                    } else {
                        // Without kept photos the new grid starts with no data, showing only the
                        // add tile.
                        if (keptImages != null) {
                            photoAdapter.setData(keptImages);
                        }
                        scanLocatorIcon.setVisibility(View.VISIBLE);
                        scanLocatorIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsUtils.recordLabelEvent(ReturnedPartsDetailActivity.this, "ghxqsm_dj",
                                        "APP-SPM 归还详情页面-点击扫描货位按钮时，记录用户的点击量");
                                // selectedLineId is set before the permission check so that the
                                // scan result, which may come only after a permission prompt,
                                // lands in this row.
                                selectedLineId = detail.getReturnItemVO().getReturnLineID();
                                checkCameraPermission();
                            }
                        });
                    }
                    scanImageList.setAdapter(photoAdapter);
                } else {
                    warehouseScanLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Photo grid for one row. In read-only mode it shows exactly the stored document images.
     * Otherwise it shows picked photos with delete buttons plus a trailing add tile until
     * maxPhotos is reached.
     */
    public class PhotoGridAdapter extends BaseRecyclerAdapter {
        //图片来源标记
        public boolean readOnly;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            bindHolder(photoViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Editable mode adds one add tile below the limit: 0 photos give 1 cell, 3 give 4, and 4
         * give 4. Read-only mode returns exactly the data count.
         */
        @Override
        public int getItemCount() {
            if (readOnly) {
                return super.getItemCount();
            } else {
                return super.getItemCount() >= maxPhotos ? super.getItemCount() : super.getItemCount() + 1;
            }
        }

        /**
         * @param readOnly
         *         表示photo是否展示edocs中的图片，如果为true则表示照片来源于edocs，此时不可编辑
         */
        public PhotoGridAdapter(boolean readOnly) {
            // True when the row shows saved document images; the grid then has no add tile and no
            // delete buttons.
            this.readOnly = readOnly;
        }

        /**
         * The base class binding runs first. Read-only cells download their image through
         * loadImage. Editable cells within the data range show the picked photo with a delete
         * button, and the single position past the data shows the add tile.
         */
        @SuppressWarnings("deprecation")
        public void bindHolder(PhotoViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            //假如是从edocs取照片
            if (readOnly) {
                holder.deleteView.setVisibility(View.GONE);
                loadImage(holder.imageView, (ImageItem) getItem(position));
            } else {
                //显示模拟框图片
                if (getData().size() > position) {
                    // The thumbnail and source paths are passed to ImageLoader, and the image is
                    // centre-cropped to fill the cell.
                    final ImageItem item = (ImageItem) getData().get(position);
                    holder.imageView.setTag(position);
                    ImageLoader.getInstance(ReturnedPartsDetailActivity.this)
                            .displayImage(holder.imageView, item.thumbnailPath, item.sourcePath);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is removed by the captured object rather than by position,
                            // so the right photo goes even after earlier cells have shifted.
                            removeItem(item);
                        }
                    });

                } else {
                    holder.deleteView.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.icon_add_photo);
                }
            }
        }

        /**
         * Every cell uses the same item layout; viewType is not used.
         */
        public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish, parent, false);
            return new PhotoViewHolder(view);
        }

        /**
         * Holds the image and the delete control of one grid cell.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            View deleteView;

            /**
             * Looks up the image view and the delete control once, when the cell view is created.
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_grid_image);
                deleteView = itemView.findViewById(R.id.breakdown_rl_cancel);
            }
        }
    }
}
