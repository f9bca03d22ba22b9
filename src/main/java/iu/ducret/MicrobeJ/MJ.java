package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.Color;
import java.awt.event.KeyEvent;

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
     * Returns the icon of the given name from the package's icon resources.
     */
    public static ImageIcon getIcon(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the icon that stands for the type of the object, for menus of headings.
     */
    public static Icon getTypeIcon(Object object) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void showError(String message) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void showWarning(String message) {
        throw new UnsupportedOperationException("not written yet");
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
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isDevMode() {
        return devMode;
    }

    /**
     * Turns the developer mode on when off, and off when on.
     */
    public static void switchDevMode() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the address of the news shown in the information panel.
     */
    public static String getNewsPath() {
        throw new UnsupportedOperationException("not written yet");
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
