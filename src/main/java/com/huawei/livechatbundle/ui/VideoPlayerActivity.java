/*
 * Plays a chat video attachment. onCreate reads the file details from the Intent extras, binds the
 * views, and either plays fileLocalPath directly or downloads the file into the app's internal
 * Downloads cache and plays it once the download callback fires. While playing, a Timer fires
 * every 500 ms on its own thread and posts to progressHandler, which updates the elapsed time and
 * progress bar on the main thread; the play button toggles between pause and start. startPlayback
 * needs the views bound first, and onDestroy cancels the timer.
 */
package com.huawei.livechatbundle.ui;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.ui.liveChat.FullVideoView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerActivity extends AppCompatActivity {
        private TextView timeView;
        private TextView totalTimeView;
        private ProgressBar progressBar;
        private ImageView playStatusView;
        private FullVideoView videoView;
        private MediaController mediaController;
        private String fileUrl;
        private String fileType;
        private String srNumber;
        private String fileName;
        private String fileLocalPath;
        private ProgressDialog loadingDialog;
        private Timer progressTimer;
        private TimerTask progressTask;
        /**
         * Cleared when playback completes, after which the handler stops moving the time label and
         * bar.
         */
        private boolean progressUpdating = true;
        private String srBusiness;

        /**
         * Turns milliseconds into "mm:ss", for example 7500 -> "00:07" and 75000 -> "01:15". The
         * leading field counts whole minutes.
         */
        private String formatTime(int millis) {
            int minutes = millis / 1000 / 60;
            int seconds = millis / 1000 % 60;
            return (minutes < 10 ? "0" + minutes : "" + minutes) + (seconds < 10 ? ":0" + seconds : ":" + seconds);
        }

        /**
         * Created during activity construction, so it is bound to the main thread's Looper; the
         * TimerTask cannot touch views itself and sends an empty message here instead.
         */
        private Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (progressUpdating) {
                    // The bar's max is the duration in ms, so position and progress share units;
                    // for example, at 7500 ms the label reads 00:07.
                    timeView.setText(formatTime(videoView.getCurrentPosition()));
                    progressBar.setProgress(videoView.getCurrentPosition());
                }
            }
        };

        private void setupPlayButton() {
            playStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon shows the action the next tap will take: play while paused, pause
                    // while playing.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playStatusView.setBackgroundResource(R.drawable.video_play);
                    } else {
                        videoView.start();
                        playStatusView.setBackgroundResource(R.drawable.video_pause);
                    }
                }
            });
        }

        /**
         * Creates a new Timer and task on each call; the task fires immediately and then every 500
         * ms, even before the video is prepared.
         */
        private void startPlayback(String path) {
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    progressHandler.sendEmptyMessage(0);
                }
            };
            mediaController = new MediaController(this);
            videoView.setVideoPath(path);
            videoView.setMediaController(mediaController);
            mediaController.setMediaPlayer(videoView);
            // The controller is attached but kept hidden, so the custom play button and progress
            // bar are the only visible controls.
            mediaController.setVisibility(View.INVISIBLE);
            videoView.requestFocus();
            progressTimer.schedule(progressTask, 0, 500);

            // Duration is only known once the video is prepared, so the total time label and the
            // bar's maximum are set here rather than at start.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setProgress(0);
                    totalTimeView.setText(formatTime(videoView.getDuration()));
                    progressBar.setMax(videoView.getDuration());
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    progressUpdating = false;
                    // Fills the bar to its maximum, the duration, since updates stop once
                    // progressUpdating is false.
                    progressBar.setProgress(videoView.getDuration());
                }
            });

            videoView.start();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getResources().getString(R.string.str_loading_data));
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);

            srBusiness = getIntent().getStringExtra("srBusiness");
            // A missing or empty srBusiness falls back to MSR before being passed to the download
            // request.
            if (TextUtils.isEmpty(srBusiness)) {
                srBusiness = "MSR";
            }
            srNumber = getIntent().getStringExtra("srNumber");

            fileUrl = getIntent().getStringExtra("fileUrl");
            fileType = getIntent().getStringExtra("fileType");
            fileName = getIntent().getStringExtra("fileName");
            fileLocalPath = getIntent().getStringExtra("fileLocalPath");

            setContentView(R.layout.activity_video_player);
            timeView = (TextView) findViewById(R.id.iv_time_icon);
            totalTimeView = (TextView) findViewById(R.id.total);
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            playStatusView = (ImageView) findViewById(R.id.play_status);
            videoView = (FullVideoView) findViewById(R.id.videoview);

            // Starts with the pause icon because playback begins without a tap.
            playStatusView.setBackgroundResource(R.drawable.video_pause);
            setupPlayButton();

            // No local copy: download the file first, then play it from the downloads directory
            if (StringUtils.isEmpty(fileLocalPath)) {
                loadingDialog.show();
                // savePath is only the directory; downloadFile is told fileName separately, and
                // the callback rebuilds the same cacheDir/fileName path to play.
                File internalCache = AppUtils.getInternalCacheDir(this, Environment.DIRECTORY_DOWNLOADS);
                String savePath = internalCache.getAbsolutePath();
                RequestManager.getInstance().downloadFile(this, fileUrl, savePath, fileName, fileType, srNumber, srBusiness, new ActionCallback() {
                    @Override
                    public void onAction() {
                        loadingDialog.dismiss();
                        File cacheDir = AppUtils.getInternalCacheDir(VideoPlayerActivity.this, Environment.DIRECTORY_DOWNLOADS);
                        File downloadedFile = new File(cacheDir, fileName);
                        startPlayback(downloadedFile.getAbsolutePath());
                    }
                });
            } else {
                startPlayback(fileLocalPath);
            }

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Cancelling stops further ticks posting to the handler after the activity is gone;
            // the null check covers a download that never reached startPlayback.
            if (progressTimer != null) progressTimer.cancel();
        }
}
