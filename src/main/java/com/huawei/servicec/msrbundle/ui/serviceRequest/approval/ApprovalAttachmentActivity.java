/*
 * Shows a list of approval attachments passed in through an Intent and opens one when the user
 * taps it. createIntent packs the list under the "ITEM_DATA" key, and onCreate reads that list
 * back and hands it to an AttachmentAdapter. Each row shows the file name and an icon chosen from
 * the extension. A tap passes the row's attachment id to openAttachment, which queries the
 * attachment content for the current user name, decodes the Base64 file stream and writes it into
 * the app's external cache directory before starting a viewer for the saved file. If no installed
 * app can view it, a toast asks the user to install a PDF or office app.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.approval;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.AttachementVO;
import com.huawei.servicec.msrbundle.vo.FileDataVO;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ApprovalAttachmentActivity  extends RecyclerActivity {
    private List<AttachementVO> attachments;

    /**
     * The list goes under "ITEM_DATA", the same key onCreate reads back, so the two must change
     * together.
     */
    public static Intent createIntent(Context context, ArrayList<AttachementVO> data) {
        Intent intent = new Intent(context, ApprovalAttachmentActivity.class);
        intent.putParcelableArrayListExtra("ITEM_DATA", data);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attachment;
    }
    /**
     * 通过附件id和userName获取附件内容，保存后打开附件
     *
     * @param attachmentId 附件id
     */
    public void openAttachment(final String attachmentId) {
        // A new anonymous handler is built on every call and started by execute() at the end; the
        // string passed to its constructor is the loading message.
        new LoadingResultHandler<FileDataVO, HttpResultVO>(this, this.getResources().getString(R.string.str_loading_data)) {

            // A TypeToken lets Gson keep the generic FileDataVO type when it maps the JSON body
            // into ReturnMessageVO; fetchFileData and parseBody both parse through this method.
            protected ReturnMessageVO<FileDataVO> parseFileData(String body) throws IOException {
                Type type = new TypeToken<ReturnMessageVO<FileDataVO>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(body, type);
            }

            @Override
            protected void showError(String title, String message) throws Exception {
                // Keeps the base error handling and also shows the title as a toast.
                super.showError(title, message);
                MessageManager.getInstance().showToastText(title);
            }

            public ReturnMessageVO<FileDataVO> fetchFileData() throws Exception {
                // Queries the attachment by id, passing an empty string as the third argument and
                // the platform's current user name, then parses the returned body.
                return parseFileData(CacheHolder.getInstance().queryAttachment(ApprovalAttachmentActivity.this, attachmentId, "", MyPlatform.getInstance().getUserName()));
            }

            @Override
            public ReturnMessageVO<FileDataVO> call() throws Exception {
                return fetchFileData();
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                // Returns the same ReturnMessageVO mapping as its HttpResultVO result, so both
                // parse paths share one Gson format.
                return parseFileData(body);
            }

            @Override
            protected void onSuccess(final FileDataVO fileData) throws Exception {
                // When the response carries no file stream, nothing is saved or opened.
                if (fileData.getFileStream() != null) {
                    byte[] bytes = Base64.decode(fileData.getFileStream(), Base64.DEFAULT);
                    // The file is written into the external cache directory of the application
                    // context, not the activity.
                    final String absolutePath = AppUtils.getExternalCacheDir(AppUtils.getAppContext()).getAbsolutePath();
                    // Only the last path element of the server-given name is kept, for example
                    // "docs/q1/report.pdf" becomes "report.pdf".
                    final String saveName = new File(fileData.getFileName()).getName();
                    File target = new File(absolutePath, saveName);
                    // Comparing canonical paths keeps the file directly inside the cache
                    // directory. A name such as ".." resolves to the cache directory's parent,
                    // fails the check, and the method returns without saving or opening anything.
                    if (!new File(absolutePath).getCanonicalFile().equals(target.getCanonicalFile().getParentFile())) {
                        return;
                    }
                    // Opening happens in the callback given to saveFile, after the bytes have been
                    // written.
                    FileUtils2.saveFile(ApprovalAttachmentActivity.this, bytes, absolutePath, saveName, new ActionCallback() {
                        @Override
                        public void onAction() {
                            File file = new File(absolutePath, saveName);
                            Intent intent = FileUtils2.getOpenFileIntent(file.getAbsolutePath());
                            // The NEW_TASK flag is added, and setAction then sets ACTION_VIEW
                            // whatever action the helper had put on the intent.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                String fileName = fileData.getFileName();
                                // The extension is the text after the last dot, for example
                                // "plan.PDF" gives "PDF". A name without a dot yields the whole
                                // name, because lastIndexOf returns -1 and -1 + 1 is 0.
                                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                                // Only "PDF" and "pdf" pick the pdf message; every other
                                // extension, including "Pdf", gets the office message.
                                if ("PDF".equals(extension) || "pdf".equals(extension)) {
                                    MessageManager.getInstance().showToastText(String.format(
                                            ApprovalAttachmentActivity.this.getString(R.string.str_please_download_app), "pdf"));
                                } else {
                                    MessageManager.getInstance().showToastText(String.format(
                                            ApprovalAttachmentActivity.this.getString(R.string.str_please_download_app), "office"));
                                }
                            }
                        }
                    });

                }
            }

        }.execute();
    }


    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }



    protected AttachmentAdapter newAdapter() {
        return new AttachmentAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws a vertical divider drawable between the attachment rows.
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));
        this.setToolbarTitle(this.getResources().getString(R.string.rfc_attachment_title));
        // Reads the list packed by createIntent and hands it to the adapter created through
        // createAdapter.
        attachments = getIntent().getParcelableArrayListExtra("ITEM_DATA");
        ((AttachmentAdapter) adapter).setData(attachments);
        ((AttachmentAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped row's attachment by its id; long clicks do nothing.
                openAttachment(((AttachmentAdapter) adapter).getItem(position).getAttachmentId());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }


    /**
     * onCreateViewHolder always returns an AttachmentViewHolder, so the cast in onBindViewHolder
     * holds.
     */
    class AttachmentAdapter extends BaseRecyclerAdapter<AttachementVO, RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ((AttachmentViewHolder) holder).bindAttachment(getItem(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // The row is inflated with attachToRoot false because RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_authorizedattachment, parent, false);
            return new AttachmentViewHolder(view);
        }
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_type);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        /**
         * Derives the extension the same way openAttachment does, for example "budget.xlsx" gives
         * "xlsx", and shows the full name as the label.
         */
        private void bindAttachment(AttachementVO data) {
            this.setFileIcon(data.getFileName()
                    .substring(data.getFileName().lastIndexOf(".") + 1, data.getFileName().length()));
            nameView.setText(data.getFileName());
        }

        /**
         * The switch is case-sensitive and lists only all-lowercase and all-uppercase spellings,
         * so "Docx", or any extension not listed, gets the unknown icon.
         */
        private void setFileIcon(String type) {
            switch (type) {
                case "XLS":
                case "XLSX":
                case "xls":
                case "xlsx":
                case "xlt":
                case "XLT":
                case "xlsm":
                case "XLSM":
                case "xlsb":
                case "XLSB":
                case "xltx":
                case "XLTX":
                case "xltm":
                case "XLTM":
                case "xla":
                case "XLA":
                case "xlam":
                case "XLAM":
                    iconView.setImageResource(R.drawable.icon_rfc_excel);
                    break;
                case "PPT":
                case "PPTX":
                case "ppt":
                case "pptx":
                case "POT":
                case "POTX":
                case "pot":
                case "potx":
                case "POTM":
                case "potm":
                case "PPTM":
                case "PPS":
                case "pptm":
                case "pps":
                    iconView.setImageResource(R.drawable.icon_rfc_ppt);
                    break;
                case "DOC":
                case "DOCX":
                case "doc":
                case "docx":
                case "DOT":
                case "dot":
                case "dotm":
                case "DOTM":
                case "docm":
                case "DOCM":
                    iconView.setImageResource(R.drawable.icon_rfc_word);
                    break;
                case "PDF":
                case "pdf":
                    iconView.setImageResource(R.drawable.icon_rfc_pdf);
                    break;
                default:
                    iconView.setImageResource(R.drawable.icon_rfc_unknow);
                    break;
            }
        }

    }
}
