/*
 * Decodes a QR or barcode from a saved still image for the scanning screens, as an abstract base
 * that subclasses complete by implementing onCodeDecoded. scheduleDecode posts message 4 to the
 * main-thread handler. The handler pauses live scanning and calls decodeTempImage, which reads the
 * first saved image path from preferences, loads two bitmaps and starts a worker thread. The
 * worker tries the first bitmap, then makes up to six attempts on the second bitmap and crops of
 * it. It posts message 1 with the decoded text, or 2 on failure. The handler, the progress dialog,
 * both bitmaps and the progress counters are shared between the UI thread and that worker.
 */
package com.huawei.servicec.partsbundle.ui.scan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.ImageUtils;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.servicec.partsbundle.R;
import com.huawei.zxing.CaptureHelper;
import com.huawei.zxing.decoding.CaptureListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class ScanActivity extends BackActivity implements CaptureListener {
    /**
     * Progress bar value that decodeWithRetry raises by 20 per attempt, so six attempts reach 120,
     * above the dialog's default maximum of 100.
     */
    private double progress = 0;
    /**
     * Counts crop levels tried in decodeWithRetry and is reset to 0 before each retry chain; being
     * static, one counter is shared by every instance of every subclass.
     */
    private static int retryCount = 0;

    /**
     * Created during field initialisation with this activity as both context and listener; the
     * lifecycle methods below forward onCreate, onPause, onResume and onDestroy to it.
     */
    protected CaptureHelper captureHelper = new CaptureHelper(this, this);
    /**
     * Coarser decode that the worker tries first; it is recycled before a new image is loaded and
     * in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Second decode of the same file, used as the starting point of the crop-and-retry chain.
     */
    private Bitmap sampledBitmap;
    private String sourcePath;
    private ProgressDialog progressDialog;
    private Thread decodeThread;


    /**
     * parse code done
     *
     * @param charSequence decoded charSequence
     */
    @Override
    public abstract void onCodeDecoded(String charSequence);

    /**
     * Built on the main thread with no explicit Looper, so its messages run there, and the worker
     * thread hands results back through it. Each message first dismisses the progress dialog, so
     * onCreate must already have created it. Code 1 carries the decoded text in obj, 2 means
     * failure, 4 starts a decode, and any other code only dismisses the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    onCodeDecoded((String) msg.obj);
                    return;
                case 2:
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.decode_failed));
                    return;
                case 4:
                    // Live camera scanning is paused before the still image is processed and is
                    // not resumed here.
                    captureHelper.pauseScan();
                    decodeTempImage();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Decodes the saved temp image after a short delay.
     */
    public void scheduleDecode() {
        // Message 4 reaches the handler after 500 ms; calling this again before then queues a
        // second decode.
        handler.sendEmptyMessageDelayed(4, 500);
    }

    /**
     * decode temp image
     */
    protected void decodeTempImage() {
        // Reads a JSON array of ImageItem objects stored under "pref_temp_images" in the private
        // "iCare" preferences. A missing or empty value makes the method return without showing
        // the dialog or posting any message.
        SharedPreferences sharedPreferences = getSharedPreferences("iCare", Context.MODE_PRIVATE);

        String jsonString = sharedPreferences.getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(jsonString)) {
            final Gson gson = new Gson();
            JsonArray imageJsonArray = new JsonParser().parse(jsonString).getAsJsonArray();

            List<ImageItem> images = new ArrayList<ImageItem>();
            for (JsonElement imageJson : imageJsonArray) {
                images.add(gson.fromJson(imageJson, ImageItem.class));
            }
            // Only the first item's path is used; a null or empty path also ends the method
            // silently.
            sourcePath = images.get(0).sourcePath;

            if (sourcePath != null && !sourcePath.equals("")) {
                // The handler has already dismissed the dialog, so it is reset to 0 and shown
                // again for this decode.
                progressDialog.setProgress(0);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.show();

                // Bitmaps from an earlier decode are recycled before new ones replace them.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
                    sampledBitmap.recycle();
                }

                // This first pass only fills options.outWidth; with inJustDecodeBounds set,
                // decodeFile returns no pixels, so bitmap stays null until the next decode.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(sourcePath, options);
                options.inJustDecodeBounds = false;

                // Chooses a sample step from the file's width. For example, a 3000-pixel-wide
                // image exceeds 2000 and gets 8, so bitmap comes out about 375 pixels wide; widths
                // of 500 or less keep step 1.
                int w = options.outWidth;
                if (w > 4000) {
                    options.inSampleSize = 16;
                } else if (w > 2000) {
                    options.inSampleSize = 8;
                } else if (w > 1000) {
                    options.inSampleSize = 4;
                } else if (w > 500) {
                    options.inSampleSize = 2;
                } else {
                    options.inSampleSize = 1;
                }
                if (options.inSampleSize <= 0) {
                    options.inSampleSize = 1;
                }
                bitmap = BitmapFactory.decodeFile(sourcePath, options);

                // outWidth now holds the width of the sampled decode above
                options.inSampleSize = 1;
                // In the 3000-pixel example, a width of 375 passes none of these thresholds, so
                // sampledBitmap is read at step 1, the full 3000-pixel width.
                if (options.outWidth > 4000) {
                    options.inSampleSize = 4;
                } else if (options.outWidth > 2000) {
                    options.inSampleSize = 3;
                } else if (options.outWidth > 1000) {
                    options.inSampleSize = 2;
                }
                sampledBitmap = BitmapFactory.decodeFile(sourcePath, options);

                // Decoding runs off the main thread, and results return only as handler messages,
                // so onCodeDecoded and the failure toast run on the main thread.
                decodeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Result result = decodeBitmap(bitmap);
                        if (null != result) {
                            Message m = handler.obtainMessage();
                            m.what = 1;
                            m.obj = result.getText();
                            handler.sendMessage(m);
                        } else {
                            // Both shared counters are reset so every retry chain starts at zero
                            // attempts and zero progress.
                            retryCount = 0;
                            progress = 0;
                            result = decodeWithRetry(sampledBitmap, 2);
                            if (null != result) {
                                Message m = handler.obtainMessage();
                                m.what = 1;
                                m.obj = result.getText();
                                handler.sendMessage(m);
                            } else {
                                Message m = handler.obtainMessage();
                                m.what = 2;
                                handler.sendMessage(m);
                            }
                        }
                    }
                });
                decodeThread.start();
            }
        }
    }

    /**
     * Tries the bitmap, adds 20 to progress, then on failure passes ImageUtils.cropBitmap(bitmap,
     * sampleSize) back into itself. Recursion stops on a result, on a null bitmap, or once
     * retryCount reaches 5, which gives at most six decode attempts (retryCount 0 through 5).
     */
    private Result decodeWithRetry(final Bitmap bitmap, int sampleSize) {
        Result result = decodeBitmap(bitmap);
        progress += 20;
        progressDialog.setProgress((int) progress);
        if (null == result && bitmap != null && retryCount < 5) {
            Bitmap levelBitmap = ImageUtils.cropBitmap(bitmap, sampleSize);
            retryCount++;
            result = decodeWithRetry(levelBitmap, sampleSize);
        }
        return result;
    }

    /**
     * Copies the ARGB pixels into an int array, turns them into luminance, binarises them with
     * HybridBinarizer and lets MultiFormatReader try its formats with UTF-8 as the character-set
     * hint. Returns null for a null bitmap or when decode throws one of the caught exceptions,
     * which are only logged.
     */
    private Result decodeBitmap(Bitmap bitmap) {
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        if (bitmap == null) {
            return null;
        }

        // Holds one int per pixel; a 3000 by 4000 bitmap needs 12,000,000 ints, about 48 MB.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                bitmap.getHeight());

        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);

        BinaryBitmap binaryBitmap = new BinaryBitmap(
                new HybridBinarizer(source));
        Reader reader = new MultiFormatReader();
        Result result = null;

        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog uses a horizontal bar and cannot be cancelled by back or by an outside touch,
        // so it stays until a handler message dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.progress_msg_parsing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);

        captureHelper.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmaps are recycled below only after a running decode has finished reading them.
        if (decodeThread != null) {
            try {
                // Blocks the main thread until the worker has finished.
                decodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Because this runs after the join, it drops any result the worker has just posted and any
        // pending delayed message 4, so neither onCodeDecoded nor decodeTempImage runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
            sampledBitmap.recycle();
        }
        captureHelper.onDestroy();
        progressDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHelper.onResume();
    }
}
