/*
 * Records microphone audio with a single shared MediaRecorder to the path from AudioPaths.
 * startRecording builds the recorder when there is none, after deleting any earlier file at that
 * path, and then prepares and starts it. stopRecording stops and releases the recorder, so the
 * next start builds a new one. startRecording returns 1000 on success, 1002 if recording is
 * already running, or 1003 if prepare fails; RecordErrorMessages turns 1003 into its default
 * message.
 */
package com.huawei.icarebaselibrary.widget.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MediaAudioRecorder {
    private static MediaAudioRecorder instance;
    private MediaRecorder mediaRecorder;

    private boolean recording = false;

    private MediaAudioRecorder() {

    }

    public static synchronized MediaAudioRecorder getInstance() {
        if (instance == null) {
            instance = new MediaAudioRecorder();
        }
        return instance;
    }

    private void initRecorder(Context context) {
        mediaRecorder = new MediaRecorder(); // 创建mediaRecorder对象
        // 设置录音输入源为麦克风。
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置文件输出的格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        // 设置audio的编码格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        // Any earlier recording at the shared path is deleted before the new output file is set.
        File f = new File(AudioPaths.getFinalAudioPath(context));
        if (f.exists()) {
            f.delete();
        }
        mediaRecorder.setOutputFile(AudioPaths.getFinalAudioPath(context));
    }

    /**
     * 释放录音的相关资源
     */
    private void releaseRecorder() {
        // When no recorder exists, stopping does nothing.
        if (mediaRecorder != null) {
            recording = false;
            mediaRecorder.stop(); // 停止录音
            mediaRecorder.release(); // 释放资源
            mediaRecorder = null;
        }
    }

    /**
     * 开始录音
     */
    public int startRecording(Context context) {
        if (recording) {
            return 1002;
        }
        if (mediaRecorder == null) {
            initRecorder(context);
        }
        try {
            mediaRecorder.prepare();
            mediaRecorder.start(); // 录音开始
            recording = true;
            return 1000;
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        return 1003;
    }

    /**
     * 结束录音
     */
    public void stopRecording() {
        releaseRecorder();
    }
}
