/*
 * Shows the local log file in a scrolling text view and lets the user highlight problem markers in
 * it. When the view is created, a background task reads the file returned by LogUtil.getLogFile()
 * as UTF-8 and puts the text in tvLog. The "分析" button in the host activity's title bar starts a
 * second task, which re-reads the text already shown and replaces it with a red-highlighted copy.
 * Both tasks show the activity's progress dialog before they start. When they finish, each posts a
 * scroll to the bottom that also hides the dialog, so the newest log lines stay in view.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.utils.AsyncTaskBase;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.TextFormatUtils;
import com.huawei.servicec.icareminemodule.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class FragmentLog extends BaseFragment {
    private ScrollView scrollView;
    private TextView tvLog;

    /**
     * Patterns passed to TextFormatUtils.highlightKeywords: the literal errorMessage and the
     * tag-like spans opened by <E or <W and closed by /E> or /W>. Each match is shown in
     * R.color.red.
     */
    private String[] highlightPatterns= {
        "errorMessage",
        "<E.*?/E>",
        "<W.*?/W>",
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button comes from the host activity's layout, not from rootView, so the host must
        // contain tv_right and be a FunctionActivity; both casts below depend on this.
        TextView tvRight = (TextView) getActivity().findViewById(R.id.tv_right);
        tvRight.setText("分析");
        tvRight.setEnabled(true);
        tvRight.setVisibility(View.VISIBLE);
        ((FunctionActivity) getActivity()).setTitle(LogUtil.getLogFileName());
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each click, so repeated clicks highlight whatever text is
                // shown at that moment.
                new AsyncTaskBase() {
                    @Override
                    public Object call() throws Exception {
                        return analyzeLog();
                    }

                    @Override
                    protected void onPreExecute() throws Exception {
                        ((FunctionActivity) getActivity()).showProgress("正在分析LOG...", false);
                    }

                    @Override
                    protected void onResult(Object result) throws Exception {
                        onSuccess((SpannableString)result);
                    }

                    protected void onSuccess(final SpannableString result) throws Exception{
                        // The text is replaced with the spannable, so the styling shows without
                        // another read of the file.
                        super.onResult(result);
                        tvLog.setText(result);
                        final Handler handler = new Handler();
                        // The scroll is posted rather than run at once, so it happens after
                        // setText has returned and the new text can be measured; the progress
                        // dialog is hidden in the same Runnable.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                ((FunctionActivity) getActivity()).hideProgress();
                            }
                        });
                    }

                    //需要分析的文字放到这里
                    public SpannableString analyzeLog() throws Exception{
                        //高亮匹配的关键字
                        return TextFormatUtils.highlightKeywords(getActivity().getResources().getColor(R.color.red), tvLog.getText().toString(), highlightPatterns);
                    }
                }.execute();
            }
        });

        // These views are looked up after the click listener is set, but the listener only uses
        // them when clicked, and that cannot happen before this method returns.
        tvLog = (TextView) rootView.findViewById(R.id.tv_log_content);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        // Loads the log once per view creation. A null result, from a missing file or a read
        // error, reaches setText as null.
        AsyncTaskBase asyncTask = new AsyncTaskBase() {
            //加载本地LOG数据放到这里
            @Override
            public Object call() throws Exception {
                return readLogFile();
            }

            @Override
            protected void onPreExecute() throws Exception {
                ((FunctionActivity) getActivity()).showProgress("正在加载本地Log...", false);
            }

            @Override
            protected void onResult(Object result) throws Exception {
                onSuccess((String) result);
            }

            protected void onSuccess(String result) throws Exception {
                tvLog.setText(result);
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        ((FunctionActivity) getActivity()).hideProgress();
                    }
                });
            }

            // Returns the whole file decoded as UTF-8, or null when LogUtil has no file, the file
            // does not exist, or opening or reading throws an IOException; those errors are
            // printed and swallowed.
            public String readLogFile() throws Exception{
                File logFile = LogUtil.getLogFile();
                if (logFile != null && logFile.exists()) {
                    FileInputStream in = null;
                    InputStreamReader reader = null;
                    try {
                        in = new FileInputStream(logFile);
                        reader = new InputStreamReader(in, "utf-8");
                        // The char buffer is sized from the stream's byte count. UTF-8 never gives
                        // more chars than bytes, so the buffer is large enough for the whole text.
                        // Example: a 6-byte file holding two 3-byte characters gets a 6-char
                        // buffer, the reads stop at end of stream with count 2, and a 2-char
                        // string is returned.
                        char[] buffer = new char[in.available()];
                        int count = 0;
                        int n;
                        // read may return fewer chars than asked for, so the loop keeps filling
                        // from count until the buffer is full or read returns -1.
                        while (count < buffer.length && (n = reader.read(buffer, count, buffer.length - count)) != -1) {
                            count += n;
                        }
                        return new String(buffer, 0, count);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed separately, and each close has its own catch, so
                        // a failure closing one does not stop the other from being closed.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                return null;
            }
        };
        asyncTask.execute();//开始执行
    }
}
