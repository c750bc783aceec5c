/*
 * Records mono 16-bit PCM at 22050 Hz with AudioRecord and produces a WAV file. startRecording
 * starts capture and a worker thread running RecordTask. writeAudioData saves raw samples to the
 * AudioPaths location and posts volume levels to the handler until stopRecording releases the
 * recorder. pcmToWav then reads that raw file and writes it, behind a 44-byte WAV header, to the
 * path of the File given to startRecording. The raw capture and the read loop share the object's
 * lock with releaseRecorder.
 */
package com.huawei.icarebaselibrary.widget.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavRecorder {
    private static WavRecorder instance;
    private static Handler handler;
    private AudioRecord audioRecord;
    private int bufferSize = 0;
    private String wavPath = "";
    private String pcmPath = "";

    private boolean recording = false;

    private WavRecorder() {

    }

    /**
     * The handler is stored only when the instance is first created; handlers passed on later
     * calls are ignored.
     */
    public static synchronized WavRecorder getInstance(Handler handler) {
        if (instance == null) {
            instance = new WavRecorder();
            WavRecorder.handler = handler;
        }
        return instance;
    }

    /**
     * WAV头部文件构建
     */
    private void writeWavHeader(FileOutputStream out, long pcmDataLen, long riffChunkSize, long sampleRate, int channels, long bitRate)
            throws IOException {
        // The 44-byte header stores every multi-byte field little-endian. For example, 88200 PCM
        // bytes (two seconds) give a riff size of 88236 and a data length written as 0x88, 0x58,
        // 0x01, 0x00. Block align is channels * 16 / 8, which is 2 for mono.
        byte[] header = new byte[]{
                //RIFF WAVE Chunk
                'R', 'I', 'F', 'F',    //RIFF
                (byte) (riffChunkSize & 0xff), (byte) ((riffChunkSize >> 8) & 0xff),

                (byte) ((riffChunkSize >> 16) & 0xff), (byte) ((riffChunkSize >> 24) & 0xff),   //数据大小
                'W', 'A', 'V', 'E',    //WAVE
                // fmt Chunk
                'f', 'm', 't', ' ',   // 'fmt '
                16, 0, 0, 0,   // 过滤字节
                1, 0,   // 格式类别
                (byte) channels, 0,  // 通道数
                (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff),
                (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff),   // 采样率

                (byte) (bitRate & 0xff),
                (byte) ((bitRate >> 8) & 0xff),
                (byte) ((bitRate >> 16) & 0xff),
                (byte) ((bitRate >> 24) & 0xff),  // 码率

                (byte) (channels * 16 / 8), 0,  // 一个样本点的字节数
                16, 0,  // 一个样本点的数据位数
                // Data Chunk
                'd', 'a', 't', 'a',  // PCM_DATA
                (byte) (pcmDataLen & 0xff), (byte) ((pcmDataLen >> 8) & 0xff),
                (byte) ((pcmDataLen >> 16) & 0xff), (byte) ((pcmDataLen >> 24) & 0xff)   // PCM数据长度
        };

        out.write(header, 0, header.length);
    }

    private void pcmToWav(String pcmPath, String wavPath) {
        FileInputStream in = null;
        //默认录制长度
        long recordLen = 0 + 44 - 8;
        //默认塞入的数据长度
        long pcmDataLen = 0;
        // This is the header's byte-rate field: 22050 samples/s × 1 channel × 2 bytes = 44100.
        int bitRate = 44100;
        byte[] buffer = new byte[bufferSize];
        FileOutputStream out = null;
        try {
            in = new FileInputStream(pcmPath);
            out = new FileOutputStream(wavPath);
            //计算数据长度
            pcmDataLen = in.getChannel().size();
            // The extra 36 is the rest of the header after the first 8 bytes.
            recordLen = pcmDataLen + 36;
            //先写wav文件头
            writeWavHeader(out, pcmDataLen, recordLen, 22050, 1, bitRate);
            while ((in.read(buffer)) != -1) {
                out.write(buffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 释放录音的相关资源
     */
    private synchronized void releaseRecorder() {
        // The method is synchronized on the same lock as the read in writeAudioData, so the
        // recorder is never stopped or released in the middle of a read.
        if (audioRecord != null) {
            recording = false;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * 传入录制的路径
     */
    private void initRecorder(Context context, File file) {
        wavPath = AudioPaths.getFinalAudioPath(context);
        pcmPath = file.getAbsolutePath();
        //16位
        bufferSize = AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    private void writeAudioData() {
        byte[] buffer = new byte[bufferSize];
        FileOutputStream out = null;
        try {
            File f = new File(wavPath);
            if (f.exists()) {
                f.delete();
            }
            out = new FileOutputStream(f);
            long mCount = 0;
            while (recording) {
                int read;
                // Holding the lock means a concurrent stopRecording waits for this read to finish;
                // once it has run, audioRecord is null and the loop ends.
                synchronized (this) {
                    if (audioRecord == null) {
                        break;
                    }
                    read = audioRecord.read(buffer, 0, buffer.length);
                }
                // Loudness is the log10 of the mean squared byte value, scaled by 100 and rounded;
                // the result is sent as the message's what field.
                long v = 0;
                for (int i = 0; i < buffer.length; i++) {
                    v += buffer[i] * buffer[i];
                }
                double mean = v / (double) read;
                double volume = (int) Math.round(Math.log10(mean) * 100);
                mCount++;
                // The counter resets after passing 10, so the handler gets one volume message
                // every 11 reads.
                if (mCount > 10) {
                    mCount = 0;
                    handler.sendEmptyMessage((int) volume);
                }

                // Only the bytes actually read are written, so a short or failed read adds nothing
                // to the file.
                if (read > 0) {
                    if (null != out) {
                        try {
                            out.write(buffer, 0, read);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class RecordTask implements Runnable {

        @Override
        public void run() {
            writeAudioData();
            // This runs only after writeAudioData returns, which happens when stopRecording clears
            // the recording flag. It converts the raw capture written at wavPath into a headed WAV
            // at pcmPath.
            pcmToWav(wavPath, pcmPath);
        }
    }

    /**
     * 开始录音
     */
    public int startRecording(Context context, File file) {
        // The method returns 1002 while capture is running and 1000 after starting; each
        // successful start launches a new worker thread.
        if (recording) {
            return 1002;
        }
        if (audioRecord == null) {
            initRecorder(context, file);
        }
        audioRecord.startRecording();
        recording = true;
        new Thread(new RecordTask()).start();
        return 1000;
    }

    /**
     * 结束录音
     */
    public void stopRecording() {
        releaseRecorder();
    }
}
