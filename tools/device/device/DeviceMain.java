/*
 * The start command's entry (run by ./start, never by the test command): starts the backend
 * stand-in, launches the app on the Device, then carries out the steps in the file that
 * DEVICE_STEPS names, one a line, as they come (the file may grow until DEVICE_STEPS_DONE exists),
 * printing the screen's texts and saving a PNG after each. The steps are listed in README.md.
 */
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Recorder.class)
public class DeviceMain {
    /** How much of the steps file has been read. */
    private static int read;
    /** The toasts shown and the notification printed so far: each is printed with the screen of the step that showed it. */
    private static int toasts;
    private static String lastNotification;

    @Test
    public void run() throws Exception {
        backend.Backend.ensureStarted();
        String stepsFile = System.getenv("DEVICE_STEPS");
        String out = System.getenv().getOrDefault("DEVICE_OUT", "target/device");
        new File(out).mkdirs();
        Device device = Device.launch();
        show(device, "launch", "launch", out);
        device.waitFor(2000);
        show(device, "step-00", "start", out);
        int number = 0;
        for (String step; stepsFile != null && (step = next(device, stepsFile)) != null; ) {
            String[] words = step.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            number++;
            try {
                switch (words[0]) {
                    case "type":
                        String[] field = field(device, rest(step));
                        device.type(field[0], field[1]);
                        break;
                    case "tap":
                        device.tap(rest(step));
                        break;
                    case "back":
                        device.back();
                        break;
                    case "wait":
                        device.waitFor(words.length > 1 ? Long.parseLong(words[1]) : 2000);
                        break;
                    case "hold":
                        String held = rest(step);
                        boolean timed = held.matches(".*\\s\\d+");
                        device.hold(timed ? held.substring(0, held.lastIndexOf(' ')).trim() : held,
                                timed ? Long.parseLong(held.substring(held.lastIndexOf(' ') + 1)) : 0);
                        break;
                    case "swipe":
                        String swiped = rest(step);
                        device.swipe(swiped.substring(0, swiped.lastIndexOf(' ')).trim(),
                                swiped.substring(swiped.lastIndexOf(' ') + 1));
                        break;
                    case "photo":
                        device.photo(new File(rest(step)));
                        break;
                    case "restart":
                        device.restart();
                        break;
                    case "push":
                        device.push(rest(step));
                        break;
                    case "notification":
                        device.notification();
                        break;
                    case "network":
                        device.network("on".equals(words[1]));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step");
                }
                device.waitFor(300);
            } catch (RuntimeException | IOException e) {
                System.out.println("step " + number + " '" + step + "' failed: " + e);
            }
            show(device, String.format("step-%02d", number), step, out);
        }
    }

    /**
     * The field a type step names and the text to type: the longest start of the step that names a view
     * (a hint may hold spaces), else its first word ("focused" among them).
     */
    private static String[] field(Device device, String typed) {
        for (int cut = typed.length(); cut > 0; cut = typed.lastIndexOf(' ', cut - 1)) {
            if (device.find(typed.substring(0, cut).trim()) != null) {
                return new String[] {typed.substring(0, cut).trim(), typed.substring(cut).trim()};
            }
        }
        String[] words = typed.split("\\s+", 2);
        return new String[] {words[0], words.length > 1 ? words[1] : ""};
    }

    /** What follows the step's first word. */
    private static String rest(String step) {
        String[] words = step.trim().split("\\s+", 2);
        return words.length > 1 ? words[1].trim() : "";
    }

    /**
     * The next step of the file, waiting while the app runs until a whole line is there; null at the end.
     * The file may still grow (./start - writes each line as it is typed); it is whole once the file
     * DEVICE_STEPS_DONE names exists, or at once when no such name is given.
     */
    private static String next(Device device, String stepsFile) throws Exception {
        String done = System.getenv("DEVICE_STEPS_DONE");
        while (true) {
            boolean whole = done == null || new File(done).exists();
            byte[] bytes = Files.readAllBytes(new File(stepsFile).toPath());
            for (int i = read; i < bytes.length; i++) {
                if (bytes[i] == '\n') {
                    String line = new String(bytes, read, i - read, StandardCharsets.UTF_8);
                    read = i + 1;
                    return line;
                }
            }
            if (whole) {
                String rest = new String(bytes, read, bytes.length - read, StandardCharsets.UTF_8);
                read = bytes.length;
                return rest.isEmpty() ? null : rest;
            }
            device.waitFor(100);
        }
    }

    private static void show(Device device, String name, String step, String out) throws Exception {
        String png = out + "/" + name + ".png";
        if (device.current() != null) {
            device.screenshot(png);
        }
        StringBuilder screen = new StringBuilder();
        screen.append("=== ").append(name).append(": ").append(step).append('\n')
                .append("screen: ").append(device.current() == null ? "(none)" : device.current().getClass().getName())
                .append('\n');
        for (String text : device.current() == null ? java.util.Collections.<String>emptyList() : device.texts()) {
            screen.append("  ").append(text).append('\n');
        }
        String notification = device.notificationText();
        if (notification != null && !notification.equals(lastNotification)) {
            screen.append("notification: ").append(notification).append('\n');
        }
        lastNotification = notification;
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            screen.append("toast: ").append(device.toast()).append('\n');
        }
        screen.append("picture: ").append(device.current() == null ? "(none)" : png).append('\n');
        System.out.print(screen);
        System.out.flush();
        Files.write(new File(out, "screens.txt").toPath(), screen.toString().getBytes(StandardCharsets.UTF_8),
                "launch".equals(name) ? new java.nio.file.OpenOption[0]
                        : new java.nio.file.OpenOption[] {java.nio.file.StandardOpenOption.APPEND});
    }
}
