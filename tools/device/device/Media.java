/*
 * The phone's media decoder, as far as a player needs it: the length of a sound or video file, read
 * from the file itself (WAV, AMR, MP4/3GP/M4A/MOV), so that Robolectric's MediaPlayer and the
 * device's VideoView play each file the app plays for as long as it lasts. Decodes no sample.
 */
package device;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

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

    /** The file's length in milliseconds; 0 when its format tells none, -1 when there is no such file. */
    static int length(String path) {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(path.startsWith("file://") ? path.substring(7) : path));
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        String head = new String(data, 0, Math.min(data.length, 12), StandardCharsets.ISO_8859_1);
        if (head.startsWith("RIFF") && head.endsWith("WAVE")) {
            return wav(data);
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
    private static int wav(byte[] data) {
        long rate = 0;
        for (int at = 12; at + 8 <= data.length; ) {
            String chunk = new String(data, at, 4, StandardCharsets.ISO_8859_1);
            long size = little(data, at + 4);
            if ("fmt ".equals(chunk) && at + 16 <= data.length) {
                rate = little(data, at + 16);
            } else if ("data".equals(chunk)) {
                long bytes = size == 0 || size > data.length - at - 8 ? data.length - at - 8 : size;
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
