/*
 * The phone's video recorder: Robolectric's MediaRecorder writes nothing, so a recording from the
 * camera leaves, when it stops, what the camera sees (the newest video on the phone, which the
 * `photo` step puts there) in the recording's output file, as a phone's camera records what is in
 * front of it. With no video on the phone it says so and writes no file.
 */
package device;

import android.database.Cursor;
import android.media.MediaRecorder;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(MediaRecorder.class)
public class Recorder extends ShadowMediaRecorder {
    @Override
    @Implementation
    protected void stop() {
        boolean recording = getState() == STATE_RECORDING;
        super.stop();
        if (!recording || getVideoSource() != MediaRecorder.VideoSource.CAMERA || getOutputPath() == null) {
            return;
        }
        String seen = null;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC, " + MediaStore.Video.Media._ID + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                seen = cursor.getString(0);
            }
        }
        if (seen == null) {
            System.out.println("(camera: the phone holds no video to record; see `photo`)");
            return;
        }
        try {
            Files.copy(new File(seen).toPath(), new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("(camera recorded " + new File(seen).getName() + ")");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
