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

    private static Common common;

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
                private final DisplayComponent display = new NoUiDisplayComponent();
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
                    return Emulator.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    requestedUrl = url;
                    return false;
                }
            };
            common = new Common(context);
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
                common.initMIDlet(true);
            }
        }
    }

    public static void key(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }
}
