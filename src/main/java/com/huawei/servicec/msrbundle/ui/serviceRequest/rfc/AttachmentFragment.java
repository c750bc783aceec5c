/*
 * Lists the attachments passed in the arguments and, on tap, downloads and opens one.
 * onViewCreated fills AttachmentAdapter from the "item_data" argument and wires item clicks to
 * openAttachment, which executes a NetworkResultHandler. In that handler, call fetches the file
 * response through CacheHolder and parses it as ReturnMessageVO<FileDataVO>. onSuccess decodes the
 * Base64 content, saves it in the external cache directory and launches a viewer app. A progress
 * indicator on the host is shown in onPreExecute and hidden in onFinish, so the fragment must be
 * hosted by AttachmentActivity.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.AuthorizedAttachmentVO;
import com.huawei.servicec.msrbundle.vo.FileDataVO;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AttachmentFragment extends RecyclerFragment {

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createAttachmentAdapter();
    }

    /**
     * Each call builds and executes a new handler, so repeated taps start separate downloads.
     */
    public void openAttachment(String attachmentId) {
        new NetworkResultHandler(getActivity()) {
            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseFileResult(responseBody);
            }

            protected ReturnMessageVO<FileDataVO> parseFileResult(String responseBody) throws IOException {
                // The anonymous TypeToken keeps the generic argument at runtime, so Gson builds
                // FileDataVO objects inside ReturnMessageVO rather than generic maps.
                return new Gson().fromJson(responseBody, new TypeToken<ReturnMessageVO<FileDataVO>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The cast requires data to be the FileDataVO payload, not the ReturnMessageVO
                // wrapper; anything else throws ClassCastException.
                saveAttachment((FileDataVO) data);
            }

            protected void saveAttachment(final FileDataVO fileData) throws Exception {
                // A response without file content does nothing: no file is written and no message
                // is shown.
                if (fileData.getFileStream() != null) {
                    byte[] bytes = Base64.decode(fileData.getFileStream(), Base64.DEFAULT);
                    final String absolutePath = AppUtils.getExternalCacheDir(AppUtils.getAppContext()).getAbsolutePath();
                    // getName keeps only the last path element, so a name like "docs/plan.pdf" is
                    // saved as "plan.pdf" directly under the cache directory.
                    final String fileName = new File(fileData.getFileName()).getName();
                    // The callback rebuilds the path from the same absolutePath and fileName, so
                    // it opens exactly the file passed to saveFile.
                    FileUtils2.saveFile(AttachmentFragment.this.getActivity(), bytes, absolutePath, fileName, new ActionCallback() {
                        @Override
                        public void onAction() {
                            //打开对应的app
                            File file = new File(absolutePath, fileName);
                            Intent intent = FileUtils2.getOpenFileIntent(file.getAbsolutePath());
                            // FLAG_ACTIVITY_NEW_TASK lets the viewer start in its own task.
                            // ACTION_VIEW is set after getOpenFileIntent, replacing any action
                            // that method chose.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            try {
                                AttachmentFragment.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // When no app can open the file, the extension picks the hint. If
                                // the text after the last dot is "pdf" or "PDF", a pdf app is
                                // asked for, so "a.PDF" gives pdf while "a.Pdf" or "a.docx" get
                                // the office message.
                                if ("PDF".equals(fileData.getFileName().substring(fileData.getFileName().lastIndexOf(".") + 1)) || "pdf".equals(fileData.getFileName().substring(fileData.getFileName().lastIndexOf(".") + 1))) {
                                    MessageManager.getInstance().showToastText(String.format(AttachmentFragment.this.getResources().getString(R.string.str_please_download_app), "pdf"));
                                } else {
                                    MessageManager.getInstance().showToastText(String.format(AttachmentFragment.this.getResources().getString(R.string.str_please_download_app), "office"));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public Object call() throws Exception {
                return fetchAttachment();
            }

            public ReturnMessageVO<FileDataVO> fetchAttachment() throws Exception {
                // The raw response for the current user name goes through the same parseFileResult
                // that parseBody uses.
                String response = CacheHolder.getInstance().getAttachmentFile(AttachmentFragment.this.getActivity(), attachmentId, "", MyPlatform.getInstance().getUserName());
                return parseFileResult(response);
            }

            @Override
            protected void onPreExecute() throws Exception {
                // The cast throws ClassCastException if the fragment sits in any activity other
                // than AttachmentActivity.
                super.onPreExecute();
                ((AttachmentActivity) AttachmentFragment.this.getActivity()).showProgress(AttachmentFragment.this.getResources().getString(R.string.str_loading_data), false);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // Hides the progress shown in onPreExecute; the same host cast applies.
                super.onFinish();
                ((AttachmentActivity) AttachmentFragment.this.getActivity()).hideProgress();
            }
        }.execute();
    }


    protected AttachmentAdapter createAttachmentAdapter() {
        return new AttachmentAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attachment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, R.drawable.divider_mileage));
        ((AttachmentAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openAttachment(((AttachmentAdapter) adapter).getItem(position).getAttachmentId());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        ((AttachmentAdapter) adapter).setItems((List<AuthorizedAttachmentVO>) getArguments().getSerializable("item_data"));
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        private ImageView typeIcon;
        private TextView nameText;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }

        private void bindAttachment(AuthorizedAttachmentVO data) {
            // The text after the last dot is the type, so "plan.docx" gives "docx". A name without
            // a dot makes lastIndexOf return -1, so the whole name is used and normally falls to
            // the unknown icon.
            String fileType = data.getFileName().substring(data.getFileName().lastIndexOf(".") + 1, data.getFileName().length());
            setTypeIcon(fileType);
            nameText.setText(data.getFileName());
        }

        private void setTypeIcon(String fileType) {
            // Only all-lowercase or all-uppercase extensions match a case, so "Docx" gets the
            // unknown icon.
            switch (fileType) {
                case "doc":
                case "DOC":
                case "docx":
                case "DOCX":
                case "dot":
                case "DOT":
                case "docm":
                case "DOCM":
                case "dotm":
                case "DOTM":
                    typeIcon.setImageResource(R.drawable.icon_rfc_word);
                    break;
                case "xls":
                case "XLS":
                case "xlsx":
                case "XLSX":
                case "xlsb":
                case "XLSB":
                case "xlsm":
                case "XLSM":
                case "xlam":
                case "XLAM":
                case "xla":
                case "XLA":
                case "xltm":
                case "XLTM":
                case "xltx":
                case "XLTX":
                case "xlt":
                case "XLT":
                    typeIcon.setImageResource(R.drawable.icon_rfc_excel);
                    break;
                case "ppt":
                case "PPT":
                case "pptx":
                case "PPTX":
                case "pptm":
                case "PPTM":
                case "pps":
                case "PPS":
                case "pot":
                case "POT":
                case "potm":
                case "POTM":
                case "potx":
                case "POTX":
                    typeIcon.setImageResource(R.drawable.icon_rfc_ppt);
                    break;
                case "pdf":
                case "PDF":
                    typeIcon.setImageResource(R.drawable.icon_rfc_pdf);
                    break;
                default:
                    typeIcon.setImageResource(R.drawable.icon_rfc_unknow);
                    break;
            }
        }
    }

    class AttachmentAdapter extends BaseRecyclerAdapter<AuthorizedAttachmentVO, RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The cast holds because onCreateViewHolder creates only AttachmentViewHolder, for
            // every viewType.
            AuthorizedAttachmentVO data = getItem(position);
            ((AttachmentViewHolder) holder).bindAttachment(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so RecyclerView adds the row itself, while parent still
            // supplies the layout parameters.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_authorizedattachment, parent, false);
            return new AttachmentViewHolder(itemView);
        }
    }
}
