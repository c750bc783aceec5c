/*
 * Opens an 8 kHz mono 16-bit recorder, starts it and reads one buffer; the recorder is released in
 * every case.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Probes the microphone where no runtime permission exists: 1 when a short recording reads data,
 * -2 when the recorder is refused.
 */
public class AudioPermissionChecker {
    public static int getRecordState() {
        // The buffer is at least 1024 bytes. Reading size/2 shorts fills it, since each 16-bit
        // sample takes two bytes.
        int size = Math.max(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1024);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                    && record.read(new short[size / 2], 0, size / 2) > 0 ? 1 : -2;
        } catch (RuntimeException e) {
            // Any runtime failure in construction, start or read is reported as refused.
            return -2;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
