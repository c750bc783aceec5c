/*
 * The phone's sound and video, as far as the app needs them: the length of a sound or video file, read
 * from the file itself (WAV, AMR, MP4/3GP/M4A/MOV), so that Robolectric's MediaPlayer and the
 * device's VideoView play each file the app plays for as long as it lasts (no sample is decoded); and a
 * quiet microphone that gives silence at the recording's real rate, as a phone's does.
 */
package device;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

final class Media {
    /** AMR-NB frame sizes by frame type, without the one-byte frame header; each frame lasts 20 ms. */
    private static final int[] AMR_FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};

    private Media() {
    }

    /** What the player learns of a data source: its length; null (the player refuses it) when the file is not there. */
    static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        try {
            Field name = DataSource.class.getDeclaredField("dataSource");
            name.setAccessible(true);
            int length = length((String) name.get(source));
            return length < 0 ? null : new ShadowMediaPlayer.MediaInfo(length, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A microphone for the recording: silence, delivered no faster than the recording's rate. */
    static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord recording) {
        int sampleBytes = recording.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1
                : recording.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        long bytesPerSecond = (long) recording.getSampleRate() * recording.getChannelCount() * sampleBytes;
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                listen(size, 1);
                Arrays.fill(audio, offset, offset + size, (byte) 0);
                return size;
            }

            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                listen(size, 2);
                Arrays.fill(audio, offset, offset + size, (short) 0);
                return size;
            }

            private void listen(int size, int bytes) {
                try {
                    Thread.sleep(Math.max(1, size * bytes * 1000L / Math.max(1, bytesPerSecond)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    /** The file's length in milliseconds; 0 when its format tells none, -1 when there is no such file. */
    static int length(String path) {
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // the headers that tell the length sit at the start, or (an MP4's) at the end
            int part = (int) Math.min(in.length(), 4 << 20);
            data = new byte[in.length() > 2 * part ? 2 * part : (int) in.length()];
            in.readFully(data, 0, part);
            in.seek(in.length() - (data.length - part));
            in.readFully(data, part, data.length - part);
        } catch (IOException e) {
            return -1;
        }
        String head = new String(data, 0, Math.min(data.length, 12), StandardCharsets.ISO_8859_1);
        if (head.startsWith("RIFF") && head.endsWith("WAVE")) {
            return wav(data, file.length());
        }
        if (head.startsWith("#!AMR\n")) {
            long millis = 0;
            for (int at = 6; at < data.length; at += 1 + AMR_FRAME[(data[at] >> 3) & 0x0F]) {
                millis += 20;
            }
            return (int) millis;
        }
        int mvhd = find(data, "mvhd");
        if (mvhd >= 0 && mvhd + 36 <= data.length) {
            boolean wide = data[mvhd + 4] == 1;
            long scale = number(data, mvhd + (wide ? 24 : 16), 4);
            long duration = number(data, mvhd + (wide ? 28 : 20), wide ? 8 : 4);
            return scale == 0 ? 0 : (int) (duration * 1000 / scale);
        }
        return 0;
    }

    /** A WAV file's length: its data bytes over the byte rate of its format chunk. */
    private static int wav(byte[] data, long fileLength) {
        long rate = 0;
        for (int at = 12; at + 8 <= data.length; ) {
            String chunk = new String(data, at, 4, StandardCharsets.ISO_8859_1);
            long size = little(data, at + 4);
            if ("fmt ".equals(chunk) && at + 16 <= data.length) {
                rate = little(data, at + 16);
            } else if ("data".equals(chunk)) {
                long bytes = size == 0 || size > fileLength - at - 8 ? fileLength - at - 8 : size;
                return rate == 0 ? 0 : (int) (bytes * 1000 / rate);
            }
            at += 8 + size + (size & 1);
        }
        return 0;
    }

    private static int find(byte[] data, String tag) {
        byte[] bytes = tag.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i + bytes.length <= data.length; i++) {
            int j = 0;
            while (j < bytes.length && data[i + j] == bytes[j]) {
                j++;
            }
            if (j == bytes.length) {
                return i;
            }
        }
        return -1;
    }

    private static long number(byte[] data, int at, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = value << 8 | (data[at + i] & 0xFF);
        }
        return value;
    }

    private static long little(byte[] data, int at) {
        return (data[at] & 0xFFL) | (data[at + 1] & 0xFFL) << 8 | (data[at + 2] & 0xFFL) << 16 | (data[at + 3] & 0xFFL) << 24;
    }
}
