/*
 * Runs one recording at a time. startRecord opens and unlocks the camera, hands it to a
 * MediaRecorder configured from the setters, and starts writing; stopRecord stops it and releases
 * both. Save dir, file name and surface view must be set before startRecord. videoPath is set only
 * after start succeeds and cleared if stop fails, so it is read after stopRecord.
 */
package com.huawei.icarebaselibrary.widget.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;

import com.huawei.icarebaselibrary.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records an MPEG-4 video from the back camera into saveDir/fileName, previewed on the given
 * SurfaceView. Record type 1 also records sound.
 */
public class VideoRecorder {
    private final Context context;
    private int recordType;
    private File saveDir;
    private String fileName;
    private SurfaceView surfaceView;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;

    public VideoRecorder(Context context) {
        this.context = context;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setSaveDir(File saveDir) {
        this.saveDir = saveDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void startRecord() {
        File file = new File(saveDir, fileName);
        try {
            camera = Camera.open();
            // The camera has to be unlocked before MediaRecorder can take it over.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Only record type 1 gets an audio source and encoder; any other value records video
            // alone.
            if (recordType == 1) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // MediaRecorder needs this order: sources, then output format, then encoders, output
            // file and preview, then prepare and start. Moving a step throws
            // IllegalStateException.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (recordType == 1) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(file.getPath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            videoPath = file.getPath();
        } catch (IOException | RuntimeException e) {
            LogUtil.logError("VideoRecorder", "start failed", e);
            releaseRecord();
        }
    }

    public void stopRecord() {
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            LogUtil.logError("VideoRecorder", "stop failed", e);
            videoPath = null;
        }
        releaseRecord();
    }

    public void releaseRecord() {
        // The recorder is released before the camera it uses; calling this again does nothing
        // because both fields are nulled.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
