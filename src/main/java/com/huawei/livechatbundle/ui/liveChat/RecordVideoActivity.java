/*
 * Records a short video while the start button is held, then plays it back on a loop and returns
 * its path to the caller. ACTION_DOWN starts VideoRecorder and the RecordProgressBar;
 * stopRecording runs when the button is released or when the bar reaches maxRecordTime. The
 * recording and reachedMinTime flags are shared by the touch, progress and lifecycle paths, and
 * they decide whether a take plays back or is rejected with a toast. Confirm returns the path with
 * result code 1; give up returns to the camera preview for another take.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.widget.camera.VideoRecorder;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.ui.widget.RecordProgressBar;

import java.io.File;
import java.util.UUID;

public class RecordVideoActivity extends BackActivity implements View.OnTouchListener, RecordProgressBar.OnProgressListener {
    //最长录制时间11s
    public static int maxRecordTime = 11000;
    //最短录制时间2s
    public static int minRecordTime = 2000;
    //进度条颜色
    private static int progressColor = 0xff00ff00;
    private VideoRecorder videoRecorder;
    private SurfaceView cameraPreview;  //camera的展示view
    private Button startButton;
    private FullVideoView videoView;                  //录制完成后的视频播放view
    private MediaController mediaController;    //视频播放控制器
    private ImageButton giveUpButton;
    private ImageButton confirmButton;
    private RecordProgressBar progressBar;   //录制时间进度条
    private float touchX, touchY;
    //是否正在录制中
    private boolean recording = false;
    private boolean hasMoved = false;
    /**
     * Set by onProgressUpdate once elapsed time reaches minRecordTime and cleared at each start;
     * stopRecording keeps a take only when this is true.
     */
    private boolean reachedMinTime = false;

    /**
     * 放大缩小动画
     */
    private void animateZoomOut(View view) {
        // Grows the view to 1.5x while fading it out over 400 ms, hiding the start button during
        // recording; animateZoomIn plays the reverse.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1, 1.2f, 1.5f),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 1.2f, 1.5f),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0.25f, 0.0f));
        animatorSet.setDuration(400).start();
    }

    private void animateZoomIn(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1.2f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1.2f, 1.0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.25f, 1.0f));
        animatorSet.setDuration(400).start();
    }

    /**
     * 按钮点击事件
     */
    private void setupClickListeners() {
        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to capture mode: the buttons reset, and any preview still playing is
                // stopped before the camera preview shows again.
                confirmButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                giveUpButton.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoView.stopPlayback();
                }
                cameraPreview.setVisibility(View.VISIBLE);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent only carries video_path back through setResult and does not start
                // ChatActivity; result code 1 marks a confirmed video.
                Intent intent = new Intent(RecordVideoActivity.this, ChatActivity.class);
                intent.putExtra("video_path", videoRecorder.getVideoPath());
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 播放录制的视频
     */
    private void playRecordedVideo() {
        // Reached only after a take passed minRecordTime. A missing file gives an error toast and
        // leaves the buttons and camera preview as they were.
        File videoFile = new File(videoRecorder.getVideoPath());
        if (videoFile.exists()) {
            videoView.setVideoPath(videoRecorder.getVideoPath());
            startButton.setVisibility(View.GONE);
            giveUpButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            cameraPreview.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // A MediaController is attached but hidden, so playback runs with no visible controls.
            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            mediaController.setMediaPlayer(videoView);
            mediaController.setVisibility(View.GONE);
            videoView.start();
            // Restarting from the same path on completion makes the preview loop.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.setVideoPath(videoRecorder.getVideoPath());
                    videoView.start();
                }
            });
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // skips onCompletion; the error is only logged.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.logError("", "onError" + " what=" + what + "extra =" + extra);
                    return true;
                }
            });
        } else {
            MessageManager.getInstance().showToastText(getResources().getString(R.string.str_play_video_error));
        }
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // Cleared first, so the take is judged only by the progress of this recording.
        reachedMinTime = false;
        videoRecorder.startRecord();
        animateZoomOut(startButton);
        progressBar.startProgress();
        // The flag is toggled rather than set, so start and stop must alternate; this flag is what
        // lets ACTION_UP and onPause act.
        recording = !recording;
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        animateZoomIn(startButton);
        progressBar.stopProgress();
        videoRecorder.stopRecord();
        // recording is now false, so an ACTION_UP that follows a stop at maxRecordTime does not
        // stop a second time.
        recording = !recording;
        // A failed stop leaves no video path; a take shorter than minRecordTime still gets the toast.
        if (videoRecorder.getVideoPath() != null || !reachedMinTime) {
            if (reachedMinTime) {
                playRecordedVideo();
            } else {
                MessageManager.getInstance().showToastText(getResources().getString(R.string.str_record_video_error));
            }
        }
    }

    @Override
    public void onProgressUpdate(float time) {
        //如果达到最短录制时间(2s)，则设置可以正常录制
        if (!reachedMinTime && time >= minRecordTime) {
            reachedMinTime = true;
        }
        //达到最大录制时间，（11s）停止录制
        if ((int) time >= maxRecordTime) {
            // time is cast to int, so 10999.9 does not stop but 11000.0 does; this stop happens
            // while the finger is still down.
            stopRecording();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    /**
     * 初始化相关控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        progressBar = (RecordProgressBar) findViewById(R.id.recordProgressBar);
        // The bar counts up to the same maxRecordTime that onProgressUpdate checks, so the two
        // limits agree.
        progressBar.setMaxTime(maxRecordTime);
        progressBar.setMinRecordertime(0.0f);//不设置最小时间
        progressBar.setProgressColor(progressColor);
        progressBar.setOnProgressListener(this);
        startButton = (Button) findViewById(R.id.start);
        startButton.setOnTouchListener(this);
        videoView = (FullVideoView) findViewById(R.id.videoview);
        giveUpButton = (ImageButton) findViewById(R.id.video_give_up);
        confirmButton = (ImageButton) findViewById(R.id.video_confirm);
        setupClickListeners();

        //初始化录制视频
        videoRecorder = new VideoRecorder(this);
        videoRecorder.setRecordType(1);
        videoRecorder.setSaveDir(AppUtils.getInternalCacheDir(this, Environment.DIRECTORY_DOWNLOADS));
        // The file name is chosen once per activity, not once per take.
        videoRecorder.setFileName(UUID.randomUUID() + ".mp4");
        videoRecorder.setSurfaceView(cameraPreview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 暂停时录制停止
     */
    @Override
    protected void onPause() {
        // Clearing recording after the release keeps a later ACTION_UP from calling stopRecording
        // on the released recorder.
        if (recording) {
            videoRecorder.releaseRecord();
            recording = false;
        }
        super.onPause();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for each event consumes ACTION_DOWN, so the button keeps receiving the
        // gesture through ACTION_UP; moves and other actions do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                touchX = event.getX();
                touchY = event.getY();
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    stopRecording();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
