/*
 * Checks the server for a newer app version, asks the user to upgrade, downloads the package and
 * hands it to the system installer. checkUpgrade drives the flow: requestVersionInfo fetches and
 * parses the version JSON, stores it in upgradeInfo and lets needsUpgrade decide, possibly
 * rewriting that object with gray-release values. The dialog's confirm button then either opens
 * the Play Store page or passes the install-source and storage permission checks into downloadApk.
 * downloadFile writes the package under downloadDir, and on success installApk verifies its MD5
 * and signature before launching the installer. upgradeInfo must come from a version request
 * before a download starts, and downloadDir is set only by the download itself.
 */
package com.huawei.servicec.icareminemodule.ui.upgrade;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.ProgressTask;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpgradeChecker {

    /**
     * Used for resources, dialogs, the package manager and network calls throughout; detach sets
     * it to null, after which those paths cannot run.
     */
    private Context context;
    /**
     * Set in requestVersionInfo's onSuccess and possibly modified in place by needsUpgrade;
     * checkUpgrade, downloadApk, downloadFile and installApk all read it.
     */
    private AppReplaceVO upgradeInfo;
    /**
     * Assigned by downloadFile when storage is mounted; installApk looks for the package in this
     * directory, so it relies on a download having run first.
     */
    private String downloadDir;

    /**
     * The last upgrade sheet built by showUpgradeDialog; installApk dismisses it when the
     * downloaded file fails verification.
     */
    private com.kennyc.bottomsheet.BottomSheet dialog;

    private ExitListener exitListener;

    /**
     * Set true by the progress dialog's dismiss callback and polled by the download loop; volatile
     * so that a write from another thread becomes visible to the loop.
     */
    private volatile boolean downloadCancelled = false;

    public UpgradeChecker(Context context) {
        this.context = context;
    }

    /**
     * Maps the write-permission code from AppUtils.checkPermissionState: 1 or 2 start the download
     * at once, 3 shows the write_sd_tips alert, 4 or 5 ask the system with request code 5, and any
     * other code does nothing. After a system request no download starts here; the grant result
     * goes to the activity's onRequestPermissionsResult.
     */
    private void requestStoragePermission(Activity activity) {
        int check = AppUtils.checkPermissionState(activity, activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5);
        switch (check) {
            case 1:
            case 2:
                this.downloadApk();
                break;
            case 3:
                DialogHelper.showAlertDialog(context, context.getResources().getString(R.string.write_sd_tips));
                break;
            case 4:
            case 5:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        5);
                break;
        }
    }

    /**
     * Returns true when an upgrade should be offered. It checks in order for a gray-release match,
     * then the minimum supported version, and finally a version code above 309. A null argument
     * returns false.
     */
    private boolean needsUpgrade(AppReplaceVO appReplaceVO) {
        String[] strings;
        if (appReplaceVO != null) {
            //版本灰升先于版本升级进行判定
            if (appReplaceVO.getbGrayFlag()) {//是否做版本灰升
                AppGrayVersionVO appGrayVersionVO = appReplaceVO.getMobileGrayVersionVO();
                // The gray variant needs a version code above 309 and a non-empty target list;
                // otherwise the normal checks below run.
                if (appGrayVersionVO != null && appGrayVersionVO.getVersionCode() > 309 && StringUtils.isNotEmpty(appGrayVersionVO.getGrayscaleObjContent())) {
                    // Entries are not trimmed, so "a, b" yields " b", which does not equal a name
                    // of "b".
                    strings = appGrayVersionVO.getGrayscaleObjContent().split(",");
                    if ("2".equals(appGrayVersionVO.getGrayscaleObj())) {//灰度对象为手机工号
                        for (String workNumber : strings) {
                            if (workNumber.equals(MyPlatform.getInstance().getLoginUserName())) {
                                // A gray match always forces the upgrade. Both replaceInfo and
                                // replaceInfoEn take the gray values here.
                                appReplaceVO.setAppReplaceUrl(appGrayVersionVO.getAppReplaceUrlDomestic());
                                appReplaceVO.setAppSize(appGrayVersionVO.getAppSize());
                                if ("en".equals(AppUtils.getLanguageCode())) {  //中英文登录升级信息区分
                                    appReplaceVO.setReplaceInfo(appGrayVersionVO.getReplaceInfoEn());
                                } else {
                                    appReplaceVO.setReplaceInfo(appGrayVersionVO.getReplaceInfoCn());
                                }
                                appReplaceVO.setReplaceInfoEn(appGrayVersionVO.getReplaceInfoEn());
                                appReplaceVO.setVersionName(appGrayVersionVO.getVersioName());
                                appReplaceVO.setVersionCode(appGrayVersionVO.getVersionCode());
                                appReplaceVO.setMd5Val(appGrayVersionVO.getMd5Val());
                                appReplaceVO.setForce("Y");
                                return true;
                            }
                        }
                    } else {//灰度对象为归属代表处
                        // Same copy as the work-number branch, matched against the customer name
                        // instead.
                        for (String customCode : strings) {
                            if (customCode.equals(MyPlatform.getInstance().getCustomerName())) {
                                appReplaceVO.setAppReplaceUrl(appGrayVersionVO.getAppReplaceUrlDomestic());
                                appReplaceVO.setAppSize(appGrayVersionVO.getAppSize());
                                if ("en".equals(AppUtils.getLanguageCode())) {  //中英文登录升级信息区分
                                    appReplaceVO.setReplaceInfo(appGrayVersionVO.getReplaceInfoEn());
                                } else {
                                    appReplaceVO.setReplaceInfo(appGrayVersionVO.getReplaceInfoCn());
                                }
                                appReplaceVO.setReplaceInfoEn(appGrayVersionVO.getReplaceInfoEn());
                                appReplaceVO.setVersionName(appGrayVersionVO.getVersioName());
                                appReplaceVO.setVersionCode(appGrayVersionVO.getVersionCode());
                                appReplaceVO.setMd5Val(appGrayVersionVO.getMd5Val());
                                appReplaceVO.setForce("Y");
                                return true;
                            }
                        }
                    }
                }
            }
            //判断手机当前版本是否最低支持的升级版本
            int isHighVersion = 0;
            if (StringUtils.isNotEmpty(appReplaceVO.getReqMiniAppVer())) {
                String reqMiniAppVer = appReplaceVO.getReqMiniAppVer();

                // The running version is fixed here as "2.3.9", and reqMiniAppVer is compared
                // against it.
                String appVersion = "2.3.9";
                // An exact match counts as too old: a reqMiniAppVer of "2.3.9" sets the flag and
                // forces the upgrade.
                if (appVersion.equals(reqMiniAppVer)) {
                    isHighVersion = 1;
                } else {
                    try {
                        strings = reqMiniAppVer.split("\\.");
                        String[] appVersionArrays = appVersion.split("\\.");
                        for (int s = 0, v = 0; s < strings.length && v < appVersionArrays.length; s++, v++ ) {
                            int req = Integer.valueOf(strings[s]);
                            int apv = Integer.valueOf(appVersionArrays[v]);
                            if(req > apv) {
                                isHighVersion = 1;
                                break;
                            } else if(req < apv) {
                                isHighVersion = 0;
                                break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The upgrade is forced here regardless of the server's force value, and the
            // toasts_version_invalid toast is shown.
            if (isHighVersion != 0) {
                //需要强制升级方式 yes
                appReplaceVO.setForce("Y");
                MessageManager.getInstance().showToastText(context.getResources().getString(R.string.toasts_version_invalid));
                return true;
            }

            // Plain upgrade: force keeps whatever value the server sent.
            if (appReplaceVO.getVersionCode() > 309) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for <appName>.apk in downloadDir and does nothing if the file is absent. The file must
     * pass the MD5 check (skipped when no MD5 was sent) and the signature check before the
     * installer is launched; on failure a toast is shown and the upgrade sheet is dismissed.
     */
    private void installApk() {
        File apkFile = new File(downloadDir, upgradeInfo.getAppName() + ".apk");
        if (apkFile.exists()) {
            // The server MD5 is upper-cased before it is compared with the result of
            // FileUtils2.getFileMd5.
            if ((StringUtils.isNotEmpty(upgradeInfo.getMd5Val()) && !upgradeInfo.getMd5Val().toUpperCase().equals(FileUtils2.getFileMd5(apkFile)))
                    || !hasMatchingSignature(apkFile)) {
                MessageManager.getInstance().showToastRes(R.string.toasts_download_apk_file_error);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);  //开启Intent，指定Action
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android N up, the installer receives a content URI from the
                    // FileProvider authority with a read grant; below that, a plain file URI is
                    // used.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        Uri contentUri = FileProvider.getUriForFile(context, "com.huawei.servicec.fileprovider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean b = context.getPackageManager().canRequestPackageInstalls();
                            // Without the install-unknown-apps permission, the user is offered the
                            // settings screen and the method returns before the installer starts
                            // or any activity is finished; the downloaded file stays on disk.
                            if (!b) {
                                DialogHelper.showConfirmDialog(context, context.getResources().getString(R.string.dialog_msg_upgrade_is),
                                        context.getResources().getString(R.string.dialog_btn_goto_setting), new DialogHelper.ActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    openInstallSourceSettings();
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    // The installer is started only if some activity resolves the intent, and it
                    // is started from the application context because the intent carries
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        AppUtils.getAppContext().startActivity(intent);
                    }
                    // All activities are finished whether or not an installer was found.
                    AppActivityStack.getInstance().finishAllActivities();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the signer certificates of the downloaded archive and of the installed app and
     * compares them as sets, ignoring order and duplicates. Missing signatures on either side, or
     * a missing installed package, return false.
     */
    private boolean hasMatchingSignature(File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /***
     * <p>打开安装来源</p>
     *
     **/
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openInstallSourceSettings() {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Drops the context; later calls that use it, including pending callbacks, need it to be
     * non-null.
     */
    public void detach() {
        this.context = null;
    }

    /**
     * Builds a bottom sheet from dialog_upgrade_info, stores it in dialog and shows it. A forced
     * upgrade makes the sheet non-cancelable. The confirm button only runs confirmCallback and
     * leaves the sheet open, while the cancel button runs cancelCallback and then dismisses it. A
     * non-empty cancelText replaces the button's default label.
     */
    public void showUpgradeDialog(Context context, String message, String miniAppVersion, String appVersion, boolean isForce, String cancelText, final DialogHelper.ActionCallback cancelCallback, final DialogHelper.ActionCallback confirmCallback) {
        View upgradeView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_info, null);

        this.dialog = new com.kennyc.bottomsheet.BottomSheet.Builder(context)
                .setView(upgradeView)
                .create();

        dialog.setCancelable(!isForce);

        TextView verTx = upgradeView.findViewById(R.id.tv_app_version);
        verTx.setText(context.getResources().getString(R.string.dialog_msg_curent_version) + appVersion);

        TextView contentTx = upgradeView.findViewById(R.id.tvContent);
        contentTx.setText(message);

        Button btnConfrim = upgradeView.findViewById(R.id.btn_confirm_confirmDialog);
        btnConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去更新
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            }
        });

        Button btnCancel = upgradeView.findViewById(R.id.btn_cancel_confirmDialog);
        if (StringUtils.isNotEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelCallback != null) {
                    cancelCallback.onConfirm();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /***
     * <p>检查更新</p>
     *
     * @param manual    手动
     * @param activity  用于打开应用市场及申请存储权限
     **/
    public void checkUpgrade(boolean manual, final Activity activity) {
        // The flow is asynchronous: this call returns at once, and the dialog appears from the
        // callback once the version request succeeds.
        requestVersionInfo(manual, new UpgradeCallback() {
            @Override
            public void onUpdateAvailable() {
                String replaceMessage;
                // Only the "zh" code shows replaceInfo; every other language shows replaceInfoEn.
                if ("zh".equals(AppUtils.getLanguageCode())) {
                    replaceMessage = upgradeInfo.getReplaceInfo();
                } else {
                    replaceMessage = upgradeInfo.getReplaceInfoEn();
                }

                // A forced upgrade labels the cancel button with the exit text, otherwise with the
                // later text.
                String cancelText = (upgradeInfo.isForce()) ? context.getResources().getString(R.string.str_mine_exit) : context.getResources().getString(R.string.dialog_btn_later);

                final String inputMsg;
                if (StringUtils.isEmpty(replaceMessage)) {
                    inputMsg = context.getResources().getString(R.string.dialog_msg_no_upgrade_info);
                } else {
                    // Each "&" starts a new line, so "Fix A&Fix B" becomes "Fix A\nFix B\n".
                    String edit_str[] = replaceMessage.split("&");
                    StringBuilder inputSb = new StringBuilder();
                    for (String tme : edit_str) {
                        inputSb.append(tme + "\n");
                    }
                    inputMsg = inputSb.toString();
                }

                showUpgradeDialog(context, inputMsg, "2.3.9", upgradeInfo.getVersionName(), upgradeInfo.isForce(), cancelText, new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        // Cancel reports the force state to the exit listener, if one is set.
                        if (exitListener != null) {
                            exitListener.onExit(upgradeInfo.isForce());
                        }
                    }
                }, new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        // A blank download URL or the literal text "null" sends the user to the
                        // Play Store page for this package instead of downloading.
                        if ("google".equals("google") &&
                                (StringUtils.isBlank(upgradeInfo.getAppReplaceUrl()) || "null".equals(upgradeInfo.getAppReplaceUrl()))) {
                            String packageName = context.getPackageName();
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean b = context.getPackageManager().canRequestPackageInstalls();
                            if (!b) {
                                DialogHelper.showConfirmDialog(context, context.getResources().getString(R.string.dialog_msg_upgrade_is),
                                        context.getResources().getString(R.string.dialog_btn_goto_setting), new DialogHelper.ActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    openInstallSourceSettings();
                                                }
                                            }
                                        });
                                return;
                            }
                            requestStoragePermission(activity);
                        } else {
                            requestStoragePermission(activity);
                        }
                    }
                });
            }

            @Override
            public void onNoUpdate() {
                // The up-to-date toast appears only for manual checks; automatic checks stay
                // silent.
                if (manual) {
                    MessageManager.getInstance().showToastRes(R.string.toasts_version_newest);
                }
            }
        });
    }

    /**
     * Runs the version request through LoadingResultHandler and shows a progress message only for
     * manual checks. onSuccess stores the result before calling needsUpgrade, so upgradeInfo holds
     * any gray-release or forced values that needsUpgrade writes. With a null callback the result
     * is still stored, but no decision is made.
     */
    public void requestVersionInfo(boolean manual, UpgradeCallback callback) {
        new LoadingResultHandler<AppReplaceVO, ReturnMessageVO<AppReplaceVO>>(context,
                manual ? context.getResources().getString(R.string.progress_msg_checking_version) : null) {
            @Override
            protected void onSuccess(AppReplaceVO result) throws Exception {
                //升级信息
                upgradeInfo = result;
                if (callback != null) {
                    if (needsUpgrade(result)) {
                        callback.onUpdateAvailable();
                    } else {
                        callback.onNoUpdate();
                    }
                }
            }

            @Override
            protected ReturnMessageVO<AppReplaceVO> parseBody(String data) throws IOException {
                Gson gson = new Gson();
                // The TypeToken keeps the generic type ReturnMessageVO<AppReplaceVO>, so Gson
                // fills a nested AppReplaceVO rather than a plain map.
                Type returnType = new TypeToken<ReturnMessageVO<AppReplaceVO>>() {
                }.getType();
                return gson.fromJson(data, returnType);
            }

            @Override
            public ReturnMessageVO<AppReplaceVO> call() throws Exception {
                // The service name comes from the user duty: "1" adds "_msr", "2" adds "_spm", and
                // any other value uses the base name.
                String buName;
                if ("google".equals("google")) {
                    if ("1".equals(MyPlatform.getInstance().getUserDuty())) { //微服务经销商员工
                        buName = "serviceG_msr";
                    } else if ("2".equals(MyPlatform.getInstance().getUserDuty())) {    //微服务驻地员工
                        buName = "serviceG_spm";
                    } else {
                        buName = "serviceG";
                    }
                } else {
                    if ("1".equals(MyPlatform.getInstance().getUserDuty())) { //微服务经销商员工
                        buName = "serviceC_msr";
                    } else if ("2".equals(MyPlatform.getInstance().getUserDuty())) {    //微服务驻地员工
                        buName = "serviceC_spm";
                    } else {
                        buName = "serviceC";
                    }
                }
                String json = AddressService.getInstance().requestVersion(context, buName);
                return parseBody(json);
            }
        }.execute();
    }

    /**
     * Resets the cancel flag and runs downloadFile under a progress dialog; installApk runs only
     * when the download finished. The dialog cannot be cancelled for a forced upgrade; otherwise
     * dismissing it sets downloadCancelled and stops the loop at its next check. Requires
     * upgradeInfo from a prior version request.
     */
    public void downloadApk() {
        this.downloadCancelled = false;
        ProgressTask<Boolean> progressTask = new ProgressTask<Boolean>(context, context.getResources().getString(R.string.dialog_msg_download_file)) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                //下载完成开始安装
                if (result == Boolean.TRUE) {
                    installApk();
                }
            }

            @Override
            public Boolean call() throws Exception {
                return downloadFile();
            }

            /***
             * <p>下载文件</p>
             *
             * @return java.lang.Boolean
             **/
            public Boolean downloadFile() throws Exception {
                int downloadProgress = 0;
                // Fallback size used for progress when appSize cannot be parsed.
                int fileSize = 9 * 1000 * 1000;  // 9M
                InputStream inputStream = null;
                FileOutputStream fos = null;

                // Without mounted external storage nothing is downloaded and FALSE is returned.
                String downLoadState = Environment.getExternalStorageState();
                if (downLoadState.equals(Environment.MEDIA_MOUNTED)) {
                    downloadDir = AppUtils.getUserStorageDir() + "/download";
                    URL url = new URL(upgradeInfo.getAppReplaceUrl());
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.connect();

                    try {
                        // appSize is in megabytes of 1,000,000 bytes, so "12.5" gives 12,500,000.
                        fileSize = (int) ((float) (Float.valueOf(upgradeInfo.getAppSize())) * 1000 * 1000);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        inputStream = httpURLConnection.getInputStream();
                        File dir = new File(downloadDir);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        File file = new File(downloadDir, upgradeInfo.getAppName() + ".apk");
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int index = 0;
                        int progress = 0;
                        // Each pass reads up to 1 KB, updates the progress and then writes; a read
                        // of -1 at the end of the stream returns TRUE. For example, 5,000,000
                        // bytes of a 12,500,000-byte file report 40. If downloadCancelled is set,
                        // the loop ends after the current chunk and returns FALSE, leaving a
                        // partial file.
                        do {
                            index = inputStream.read(buffer);
                            progress += index;
                            downloadProgress = (int) (((float) progress / (float) fileSize) * 100);
                            updateProgress(downloadProgress, 100);
                            if (index <= 0) {
                                return Boolean.TRUE;
                            }
                            fos.write(buffer, 0, index);
                        } while (!downloadCancelled);
                        return Boolean.FALSE;
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                return Boolean.FALSE;
            }
        };

        // This dismiss callback is the only path by which the download loop learns of a cancel.
        progressTask.setDismissCallback(new ProgressTask.DismissCallback() {
            @Override
            public void onDismissed() {
                downloadCancelled = true;
            }
        });
        //强制升级时加载框不可取消
        progressTask.setCancelable(!this.upgradeInfo.isForce());
        progressTask.setIndeterminate(false);
        progressTask.setTitle(context.getResources().getString(R.string.dialog_title_downloading));
        progressTask.execute();
    }

    /**
     * Decision callbacks from requestVersionInfo: onUpdateAvailable runs when needsUpgrade returns
     * true, onNoUpdate otherwise.
     */
    public interface UpgradeCallback {
        void onUpdateAvailable();

        void onNoUpdate();
    }

    /**
     * Registered through setExitListener; the force value passed is upgradeInfo.isForce() after
     * needsUpgrade may have set it.
     */
    public interface ExitListener {

        /**
         * Called when the cancel button of the upgrade dialog has been selected.
         *
         * @param force whether the upgrade is forced
         */
        public void onExit(boolean force);
    }
}
