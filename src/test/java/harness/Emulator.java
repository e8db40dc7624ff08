package harness;

import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts MicroEmulator once without a display, as org.microemu.app.Headless does; optionally runs a MIDlet. */
public final class Emulator {

    /**
     * Null until the first start or device call; only that first call builds the emulator, so a
     * later call, with or without a MIDlet class, changes nothing.
     */
    private static Common common;

    private static NoUiDisplayComponent screen;

    /** The last page the game asked the platform for. */
    public static String requestedUrl;

    private Emulator() {
    }

    /** A device for the lcdui/rms/media APIs, with no MIDlet. */
    public static synchronized void device() {
        start(null);
    }

    /** The device, then the MIDlet (its classes from the ordinary class path), started once. */
    public static synchronized void start(String midletClass) {
        if (common == null) {
            EmulatorContext context = new EmulatorContext() {
                // Assigning screen here is what lets screen() and saveScreen() read frames, so
                // both need start or device to have run first.
                private final DisplayComponent display = screen = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return display;
                }

                public InputMethod getDeviceInputMethod() {
                    return input;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fonts;
                }

                public java.io.InputStream getResourceAsStream(String name) {
                    // A name without a leading slash is looked up beside this class, in package
                    // harness.
                    return Emulator.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    // The page is only recorded for tests to read; none is opened.
                    requestedUrl = url;
                    return false;
                }
            };
            common = new Common(context);
            // --appclassloader system takes the MIDlet from the test class path, and
            // --resizableDevice 240 320 sets the size screen() reports; the MIDlet class goes
            // last.
            List args = new ArrayList();
            args.add("--rms");
            args.add("memory");
            args.add("--appclassloader");
            args.add("system");
            args.add("--resizableDevice");
            args.add("240");
            args.add("320");
            if (midletClass != null) {
                args.add(midletClass);
            }
            common.initParams(args, new DeviceEntry("Default device", null,
                    "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            if (midletClass != null) {
                // Skipped for device(), which has no MIDlet to start.
                common.initMIDlet(true);
            }
        }
    }

    /** Presses and releases a key, giving the game two frames to see it. */
    public static void key(int code) {
        press(code);
        sleep(200);
        release(code);
        sleep(100);
    }

    public static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    public static void release(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Thread.sleep clears the interrupt flag when it throws, so the interrupt survives
            // only as this exception's cause.
            throw new RuntimeException(e);
        }
    }

    /** Waits until the condition holds, failing after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, java.util.concurrent.Callable condition) {
        // The condition is tried at least once, even with a zero timeout; anything but
        // Boolean.TRUE, null included, means keep waiting. With a poll every 20 ms, the failure
        // can come up to about 20 ms plus one call after the deadline.
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The pixels (0xRRGGBB) of the last frame the game drew on the 240x320 screen. */
    public static int[] screen() {
        // read the image itself: MutableImage.getData() reuses one PixelGrabber and so returns the first frame again
        java.awt.image.BufferedImage img = (java.awt.image.BufferedImage)
                ((org.microemu.device.j2se.J2SEMutableImage) screen.getDisplayImage()).getImage();
        // getRGB gives ARGB ints; masking off alpha lets callers compare with 0xRRGGBB constants,
        // so 0xFF102030 becomes 0x102030.
        int[] data = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        int[] copy = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            copy[i] = data[i] & 0xFFFFFF;
        }
        return copy;
    }

    /** Saves the last frame as a PNG, for a look at it. */
    public static void saveScreen(String file) {
        org.microemu.device.j2se.J2SEMutableImage img = (org.microemu.device.j2se.J2SEMutableImage) screen.getDisplayImage();
        // Drawn into an RGB image so the saved PNG carries no alpha channel.
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(img.getWidth(), img.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(img.getImage(), 0, 0, null);
        try {
            javax.imageio.ImageIO.write(out, "png", new java.io.File(file));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
