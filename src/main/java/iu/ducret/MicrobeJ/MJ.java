package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Static services shared by the whole package: icons, messages, the escape key, the
 * developer mode and the main window.
 */
public class MJ {

    /**
     * A fully transparent colour, used as "no colour".
     */
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private static boolean devMode;

    /**
     * Returns the icon of the given name from the package's icon resources, or a blank icon when
     * there is none of that name.
     */
    public static ImageIcon getIcon(String name) {
        URL url = MJ.class.getResource(name + ".png");
        return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * Returns the icon that stands for the type of the object, for menus of headings.
     */
    public static Icon getTypeIcon(Object object) {
        if (object instanceof Number) {
            return getIcon("value_number");
        } else if (object instanceof String) {
            return getIcon("value_text");
        } else if (object instanceof Boolean) {
            return getIcon("value_boolean");
        } else if (object instanceof Color) {
            return getIcon("value_color");
        } else if (object != null && object.getClass().isArray()) {
            return getIcon("value_array");
        } else if (object instanceof Headable) {
            return getIcon("value_object");
        }
        return getIcon("value_other");
    }

    public static void showError(String message) {
        IJ.log("Error: " + message);
    }

    public static void showWarning(String message) {
        IJ.log("Warning: " + message);
    }

    public static void showStatus(String message) {
        IJ.showStatus(message);
    }

    public static String d2s(double n) {
        return IJ.d2s(n);
    }

    public static boolean escapePressed() {
        return IJ.escapePressed();
    }

    /**
     * Raises the escape flag, so that the loops polling escapePressed stop.
     */
    public static void setEscape() {
        IJ.setKeyDown(KeyEvent.VK_ESCAPE);
    }

    /**
     * Shows (true) or clears (false) that a long task is running.
     */
    public static void loadingState(boolean loading) {
        // The wait cursor over every window while a task runs.
        Cursor cursor = Cursor.getPredefinedCursor(loading ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
        for (Frame frame : Frame.getFrames()) {
            frame.setCursor(cursor);
        }
    }

    public static boolean isDevMode() {
        return devMode;
    }

    /**
     * Turns the developer mode on when off, and off when on.
     */
    public static void switchDevMode() {
        devMode = !devMode;
        showStatus("Dev mode " + (devMode ? "on" : "off"));
    }

    /**
     * Returns the address of the news shown in the information panel.
     */
    public static String getNewsPath() {
        return MJ.class.getResource("news.html").toString();
    }

    /**
     * Adds the debugging items to the plot, in developer mode.
     */
    public static void addDebugItems(FeaturePlot plot) {
        plot.show(isDevMode());
    }

    /**
     * Returns the main window, created on first call.
     */
    public static MicrobeJFrame getTrackJInstance() {
        throw new UnsupportedOperationException("not written yet");
    }
}
