/*
 * Drives press-and-hold voice recording for a chat screen. A touch listener on the bound button
 * starts a recorder and a one-second RecordTimer thread on press, tracks whether the finger has
 * slid away to cancel, and stops on release, on a system cancel or after a minute through a
 * synthetic release. Results come back through uiHandler messages keyed by a "cmd" bundle int:
 * duration ticks, error codes shown as a toast, and a delayed stop that either sends the file as a
 * BaseMessageVO through SendListener or deletes it when it is too short. recordType is the shared
 * busy flag, with -1 meaning idle. bindViews has to be called before the first touch, because the
 * touch and stop paths write to tipText and recordLayout.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.audio.MediaAudioRecorder;
import com.huawei.icarebaselibrary.widget.audio.RecordErrorMessages;
import com.huawei.icarebaselibrary.widget.audio.WavRecorder;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.vo.BaseMessageVO;

import java.io.File;
import java.util.HashMap;

/**
 * 录音的流程:
 * user holding the RecordButton, show the record layout, start record voice,
 * user release the RecordButton, hide the record layout, stop record voice, send voiceMessage
 * 在录音中断的情况下,需要关闭录音，关闭弹窗
 */
public class VoiceRecordManager {
    /**
     * Static, so every instance shares it. In this class it holds only autoReleaseTask, which is
     * posted on each press and removed on release, on cancel and in release().
     */
    private static Handler touchHandler = new Handler();
    private Context context;
    private Button recordButton;
    private View recordLayout;
    private ImageView volumeImage;
    private RecordTimer timer;
    private File voiceFile;
    private TextView tipText;
    private SendListener sendListener;
    /**
     * Stays -1 while idle. startRecording sets it to TYPE_WAV or TYPE_AAC only once a recorder has
     * actually started, and stopRecording resets it, so it also keeps a second recording from
     * starting.
     */
    private int recordType = -1;
    private RecordHandler uiHandler = new RecordHandler();
    /**
     * The number of pixels the finger may rise above the button's top before isTouchOutside
     * reports a cancel.
     */
    private static float cancelOffset = 50f;
    /**
     * Recording length in whole seconds. The timer's CMD_UI_DURATION ticks keep it current, and
     * the CMD_UI_STOP branch overwrites it with the stopped timer's own count before
     * finishRecording reads it.
     */
    private int duration = 0;
    private Drawable[] volumeDrawables;

    public VoiceRecordManager(Context context) {
        this.context = context;
        // Seven images, indexed 0 to 6 by volumeHandler. Their order decides which volume band
        // shows which image.
        volumeDrawables = new Drawable[]{
                context.getResources().getDrawable(R.drawable.toast_vol_1),
                context.getResources().getDrawable(R.drawable.toast_vol_2),
                context.getResources().getDrawable(R.drawable.toast_vol_3),
                context.getResources().getDrawable(R.drawable.toast_vol_4),
                context.getResources().getDrawable(R.drawable.toast_vol_5),
                context.getResources().getDrawable(R.drawable.toast_vol_6),
                context.getResources().getDrawable(R.drawable.toast_vol_7)
        };
    }

    /**
     * Returns true when the raw screen point lies left or right of the button, or more than
     * cancelOffset above its top; sliding below the button never counts. Example: a button top at
     * screen y 800 gives a threshold of 750, so rawY 760 is inside and 740 is outside.
     */
    private static boolean isTouchOutside(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - cancelOffset;
    }

    /**
     * 发送语音消息
     */
    public void sendVoiceMessage() {
        // Relies on voiceFile and duration having been set, as the CMD_UI_STOP branch does before
        // finishRecording calls this. The seconds count is written both as the sound duration and
        // as the file size, and the local path also serves as fileUrl in the JSON content.
        String path = voiceFile.getAbsolutePath();
        BaseMessageVO baseMessageVO = new BaseMessageVO();
        baseMessageVO.setCreationDate(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
        baseMessageVO.setFilePathType(ChatUtils.ChatFileTypeEnum.enum_Sound);
        baseMessageVO.setContentType(5);
        baseMessageVO.setMessageUserType("2");
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("fileUrl", path);
        contentMap.put("fileType", "wav");
        baseMessageVO.setContent(ChatUtils.toJson(contentMap).toString());
        baseMessageVO.setSoundDuration(duration + "");
        baseMessageVO.setFileType("wav");
        baseMessageVO.setLocalFilePath(path);
        baseMessageVO.setFileName(voiceFile.getName());
        baseMessageVO.setFileSize(duration + "");
        sendListener.send(baseMessageVO);
    }

    /**
     * 开始录音
     *
     * @param type 录音类型
     */
    public void startRecording(int type) {
        int result = -1;
        // A recorder is still active. Instead of starting a second one, the press is reported as
        // MESSAGE_ERROR_STOP through uiHandler, which shows it with showRecordError.
        if (recordType != -1) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", RecordHandler.CMD_UI_MSG);
            bundle.putInt("msg", RecordHandler.MESSAGE_ERROR_STOP);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        } else {
            switch (type) {
                case RecordHandler.TYPE_WAV:
                    // Each WAV recording gets a new file in the downloads cache, named after the
                    // current time in milliseconds. The RecordTimer constructed below captures
                    // this reference.
                    voiceFile = new File(AppUtils.getInternalCacheDir(context, Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + ".wav");
                    result = WavRecorder.getInstance(volumeHandler).startRecording(context, voiceFile);
                    break;
                case RecordHandler.TYPE_AAC:
                    // This branch leaves voiceFile as it was.
                    result = MediaAudioRecorder.getInstance().startRecording(context);

                    break;

            }
            // The recorders return RECOED_ERROR_DATANO once recording has begun. Any other value,
            // including the -1 left for an unknown type, is passed on as an error code and
            // recordType stays -1.
            if (result == RecordHandler.RECOED_ERROR_DATANO) {
                timer = new RecordTimer();
                // The timer runs on its own thread and posts a CMD_UI_DURATION message each second
                // until stop() is called.
                new Thread(timer).start();
                recordLayout.setVisibility(View.VISIBLE);
                recordType = type;
            } else {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", RecordHandler.CMD_UI_MSG);
                bundle.putInt("msg", result);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
        }
    }

    public void bindRecordButton(Button recordButton) {
        this.recordButton = recordButton;
        this.recordButton.setOnTouchListener(new View.OnTouchListener() {
            // pressed tracks an ongoing press. cancelled holds whether the finger's last position
            // would discard the recording, and ACTION_MOVE keeps it current.
            boolean pressed = false;
            boolean cancelled = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        duration = 0;
                        StatisticsUtils.recordLabelEvent(context, "lty_azsh", "按住说话按钮");
                        // 改变录音按钮的背景
                        recordButton.setBackgroundResource(R.drawable.edit_pressed_bg);
                        recordButton.setText(context.getResources().getString(R.string.down_over));
                        cancelled = false;
                        pressed = true;
                        // 一分钟没有松开开始发送
                        touchHandler.postDelayed(autoReleaseTask, 60 * 1000);
                        startRecording(RecordHandler.TYPE_WAV);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pressed) {
                            // 改变录音按钮的背景
                            recordButton.setBackgroundResource(R.drawable.edit_bg);
                            recordButton.setText(context.getResources().getString(R.string.press_speak));

                            touchHandler.removeCallbacks(autoReleaseTask);
                            // Discards the recording when the finger was last outside the button;
                            // otherwise it schedules the delayed send.
                            stopRecording(cancelled);
                            if (!cancelled) {
                                cancelled = true;
                                pressed = false;
                            }
                            duration = 0;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        duration = 0;
                        cancelled = true;
                        // 改变录音按钮的背景
                        recordButton.setBackgroundResource(R.drawable.edit_bg);
                        recordButton.setText(context.getResources().getString(R.string.press_speak));

                        // A system cancel always discards the recording, whatever the finger
                        // position.
                        stopRecording(cancelled);
                        touchHandler.removeCallbacks(autoReleaseTask);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only the tip and the cancelled flag change here; the decision takes
                        // effect when the press ends.
                        if (isTouchOutside(recordButton, event)) {
                            cancelled = true;
                            tipText.setText(R.string.str_send_cancel);
                        } else {
                            cancelled = false;
                            tipText.setText(R.string.upglide_tip);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every action keeps the button receiving the MOVE and UP events of the
                // gesture.
                return true;
            }
        });
    }

    /**
     * Binds the views that show the recording state and volume.
     *
     * @param tipText   tip info
     * @param view      the record layout, show or hide this view while recording
     * @param listener, use to send voice message
     */
    public void bindViews(final TextView tipText, View view, ImageView volumeImage, SendListener listener) {
        this.tipText = tipText;
        this.recordLayout = view;
        this.sendListener = listener;
        this.volumeImage = volumeImage;
    }

    /**
     * Reached from uiHandler for start errors. It shows the generic failed tip at once, hides the
     * record layout half a second later and toasts the specific message.
     */
    public void showRecordError(String message) {
        tipText.setText(context.getResources().getString(R.string.str_record_failed));
        recordLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordLayout.setVisibility(View.GONE);
            }
        }, 500);
        MessageManager.getInstance().showToastText(message);
    }

    /**
     * 停止录音
     *
     * @param isCancelled true则无需发送消息
     */
    public void stopRecording(boolean isCancelled) {
        // Does nothing while idle, so ACTION_UP after a failed start, and the call from release(),
        // have no effect.
        if (recordType != -1) {
            switch (recordType) {
                case RecordHandler.TYPE_WAV:
                    WavRecorder.getInstance(volumeHandler).stopRecording();
                    break;
                case RecordHandler.TYPE_AAC:
                    MediaAudioRecorder.getInstance().stopRecording();
                    break;
            }
            if (null != timer) {
                // stop() only ends the loop. The thread still finishes the sleep in progress and
                // counts that second before it exits.
                timer.stop();
            }
            if (null != uiHandler) {
                uiHandler.removeCallbacks(timer);
            }
            if (!isCancelled) {  //允许发送
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", RecordHandler.CMD_UI_STOP);
                bundle.putInt("msg", recordType);
                message.obj = timer;
                message.setData(bundle);
                // finishRecording runs one second later on uiHandler, on this recording's file and
                // its timer's seconds at that moment, also when a new press has started another.
                // msg carries the recorder type.
                uiHandler.sendMessageDelayed(message, 1000);
            } else {
                // Discarded recordings hide the layout at once. No stop message is sent and the
                // file is left where it is.
                recordLayout.setVisibility(View.GONE);
            }
            // Reset last, so a new press can start even while this recording's delayed stop
            // message is still pending.
            recordType = -1;
        }
    }

    private Runnable autoReleaseTask = new Runnable() {
        @Override
        public void run() {
            // A synthetic ACTION_UP dispatched to the button reaches the touch listener like a
            // real release; that branch does not look at the event position.
            recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, recordButton.getX(), recordButton.getY(), 100));
        }
    };

    public void finishRecording() {
        // Recordings of one second or less are deleted and reported instead of sent. Example: a
        // press released at 0.5 s is stopped during the first sleep, that tick still completes and
        // gives 1, so it is dropped; a press released at 1.5 s reaches 2 the same way and is sent.
        if (duration <= 1) {
            if (voiceFile.exists()) {
                voiceFile.delete();
            }
            tipText.setText(context.getResources().getString(R.string.str_record_voice_error));
        } else {
            sendVoiceMessage();
        }
        // Both branches hide the layout, which ends the cycle started by startRecording.
        recordLayout.setVisibility(View.GONE);
    }

    public void release() {
        // A recording still held is discarded (its recorder and timer stop) and its auto release
        // removed; volume updates and uiHandler's pending messages (a finish or an error uses the
        // context) are cleared. Context is dropped, so nothing that uses it may be called afterwards.
        stopRecording(true);
        touchHandler.removeCallbacks(autoReleaseTask);
        volumeHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        context = null;
    }

    /**
     * when the recording , record the duration
     */
    class RecordTimer implements Runnable {
        /** The file of the recording this timer counts, as startRecording has just set it. */
        File file = voiceFile;
        /**
         * Incremented only by the timer thread and read on uiHandler's thread when CMD_UI_STOP
         * arrives.
         */
        int seconds = 0;
        boolean running = true;

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            // Each pass sleeps one second, then counts it and posts the new total, so the first
            // tick arrives one second after start.
            while (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                seconds++;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", RecordHandler.CMD_UI_DURATION);
                bundle.putInt("msg", seconds);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
        }
    }

    /**
     * send voiceMessage after record the voice
     */
    public interface SendListener {

        void send(BaseMessageVO voiceMessageVO);
    }

    // Maps the reported volume level (msg.what) to one of the volume images
    private final Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos = 0;
            // WavRecorder.getInstance receives this handler in startRecording and stopRecording.
            // Example: a level of 337 fails the first two tests and passes the < 340 test, giving
            // pos 2, the third image; below 330 gives the first image and 355 or more gives the
            // seventh.
            if (msg.what < 330) {
                pos = 0;
            } else if (msg.what < 335) {
                pos = 1;
            } else if (msg.what < 340) {
                pos = 2;
            } else if (msg.what < 345) {
                pos = 3;
            } else if (msg.what < 350) {
                pos = 4;
            } else if (msg.what < 355) {
                pos = 5;
            } else {
                pos = 6;
            }
            volumeImage.setImageDrawable(volumeDrawables[pos]);
        }
    };

    /**
     * 录音消息处理
     */
    class RecordHandler extends Handler {
        /**
         * startRecording compares recorder results against RECOED_ERROR_DATANO. Error codes such
         * as MESSAGE_ERROR_STOP travel in "msg" and are turned into text by RecordErrorMessages.
         */
        public static final int RECOED_ERROR_DATANO = 1000;
        public static final int MESSAGE_ERROR_STOP = 1002;
        public static final int TYPE_WAV = 0;
        public static final int TYPE_AAC = 1;
        /**
         * The "cmd" value picks the branch in handleMessage, and "msg" carries the error code, the
         * recorder type or the seconds, in that order.
         */
        public static final int CMD_UI_MSG = 2001;    //消息
        public static final int CMD_UI_STOP = 2002;   //停止录音
        public static final int CMD_UI_DURATION = 2000;   //录音中持续时间


        /**
         * Created as a field of the manager, so it binds to the looper of the thread that
         * constructs the manager. The timer thread's messages are handled there.
         */
        public RecordHandler() {
        }

        @Override
        public void handleMessage(Message msgTemp) {
            super.handleMessage(msgTemp);
            Bundle bundle = msgTemp.getData();
            switch (bundle.getInt("cmd")) {
                case CMD_UI_DURATION:
                    int duration = bundle.getInt("msg");
                    // Keeps the field current while recording. The stop branch replaces it with
                    // the timer's own count.
                    VoiceRecordManager.this.duration = duration;
                    break;
                case CMD_UI_MSG:
                    int recordError = bundle.getInt("msg");
                    String errorMsg = RecordErrorMessages.getErrorMessage(context, recordError);
                    showRecordError(errorMsg);
                    break;
                case CMD_UI_STOP:
                    // The stopped recording's own file and seconds, not those of a newer one.
                    voiceFile = ((RecordTimer) msgTemp.obj).file;
                    VoiceRecordManager.this.duration = ((RecordTimer) msgTemp.obj).seconds;
                    int type = bundle.getInt("msg");
                    // Both recorder types finish the same way.
                    switch (type) {
                        case TYPE_WAV:
                            finishRecording();
                            break;
                        case TYPE_AAC:
                            finishRecording();
                            break;
                    }
                    break;
            }
        }
    }
}
