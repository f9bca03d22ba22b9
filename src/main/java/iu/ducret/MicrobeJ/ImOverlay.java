/*
 * An ImageJ Overlay that notifies registered listeners when its content or look changes through
 * the overridden methods. A silent mode holds these notifications back and sends one when noise is
 * turned back on. Static and instance helpers copy ROIs into another overlay. Some share the ROI
 * objects; others clone them with a new stroke color, an inverted color or a wider stroke.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.util.ArrayList;

public class ImOverlay extends Overlay {

    /**
     * isSilent suppresses notifications. fired records that at least one change arrived while
     * silent.
     */
    private boolean isSilent, fired;
    private ArrayList<OverlayListener> overlayListener = new ArrayList<OverlayListener>();

    public ImOverlay() {
        super();
    }

    public ImOverlay(Roi roi) {
        super(roi);
    }

    @Override
    public void add(Roi r) {
        super.add(r);
        fireOverlayChanged();
    }

    @Override
    public void addElement(Roi r) {
        super.addElement(r);
        fireOverlayChanged();
    }

    @Override
    public void remove(int index) {
        super.remove(index);
        fireOverlayChanged();
    }

    @Override
    public void remove(Roi r) {
        super.remove(r);
        fireOverlayChanged();
    }

    @Override
    public void clear() {
        // Clearing an empty overlay sends no notification.
        if (size() > 0) {
            super.clear();
            fireOverlayChanged();
        }
    }

    @Override
    public void setStrokeColor(Color c) {
        super.setStrokeColor(c);
        fireOverlayChanged();
    }

    @Override
    public void setFillColor(Color c) {
        super.setFillColor(c);
        fireOverlayChanged();
    }

    @Override
    public void translate(int dx, int dy) {
        super.translate(dx, dy);
        fireOverlayChanged();
    }

    public void copyToOverlay(Overlay result) {
        // The same Roi objects are added, not clones, so later edits to a ROI show in both
        // overlays. If result is an ImOverlay, each add notifies its listeners unless it is
        // silent.
        Roi[] array = toArray();
        Roi roi = null;
        for (int i = 0; i < array.length; i++) {
            roi = array[i];
            if (roi != null) {
                result.add(roi);
            }
        }
    }

    public void copyToOverlay(Overlay result, int alpha) {
        Roi clone, roi = null;
        Color color = null;
        Roi[] array = toArray();
        for (int i = 0; i < array.length; i++) {
            roi = array[i];
            if (roi != null) {
                // Only each clone's stroke alpha is replaced, and a ROI without a stroke color
                // keeps none. java.awt.Color throws IllegalArgumentException for an alpha outside
                // 0 to 255.
                clone = (Roi) roi.clone();
                color = roi.getStrokeColor();
                if (color != null) {
                    clone.setStrokeColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
                }
                result.add(clone);
            }
        }
    }

    /**
     * Returns a plain Overlay holding the same ROI objects. A null input gives an empty overlay.
     */
    public static Overlay copy(Overlay o) {
        Overlay result = new Overlay();
        if (o != null) {
            Roi[] r = o.toArray();
            for (int i = 0; i < r.length; i++) {
                if (r[i] != null) {
                    result.add(r[i]);
                }
            }
        }
        return result;
    }

    public static void copyOverlay(Overlay dst, Overlay src, Color strokeColor, double linesWidth) {
        if (dst == null || src == null) {
            return;
        }
        Roi roi = null, clone = null;
        Roi[] array = src.toArray();
        for (int i = 0; i < array.length; i++) {
            roi = array[i];
            if (roi != null) {
                clone = (Roi) roi.clone();
                if (strokeColor != null) {
                    clone.setStrokeColor(strokeColor);
                }
                // A null strokeColor leaves the clone's color as it is, and a NaN width leaves its
                // width.
                if (!Double.isNaN(linesWidth)) {
                    clone.setStrokeWidth(linesWidth);
                }
                dst.add(clone);
            }
        }
    }

    public static void copyOverlayInv(Overlay dst, Overlay src, double linesWidth, int alpha) {
        if (dst == null || src == null) {
            return;
        }
        Roi roi = null, clone = null;
        Color strokeColor = null, color = null;
        Roi[] array = src.toArray();
        for (int i = 0; i < array.length; i++) {
            roi = array[i];
            if (roi != null) {
                clone = (Roi) roi.clone();
                strokeColor = clone.getStrokeColor();
                if (strokeColor != null) {
                    // A ROI stroked in MJ.TRANSPARENT is drawn red instead of in the inverted
                    // color.
                    if (strokeColor.equals(MJ.TRANSPARENT)) {
                        color = Color.RED;
                    } else {
                        int a;
                        // A negative alpha makes the inverted color opaque. Any other value keeps
                        // the ROI's own alpha, and the argument itself is not used. For example,
                        // stroke (200, 50, 0) becomes (55, 205, 255).
                        if (alpha < 0) {
                            a = 255;
                        } else {
                            a = strokeColor.getAlpha();
                        }
                        color = new Color(255 - strokeColor.getRed(), 255 - strokeColor.getGreen(), 255 - strokeColor.getBlue(), a);
                    }
                    clone.setStrokeColor(color);
                }
                // linesWidth is added to the current width, so 1.5 on a ROI of width 2 gives 3.5.
                // NaN or a value of 0 or less leaves the width unchanged.
                if (!Double.isNaN(linesWidth) && linesWidth > 0) {
                    clone.setStrokeWidth(clone.getStrokeWidth() + linesWidth);
                }
                dst.add(clone);
            }
        }
    }

    public void addOverlayListener(OverlayListener listener) {
        overlayListener.add(listener);
    }

    public void setSilent() {
        setSilent(true);
    }

    public void setNoisy() {
        setSilent(false);
    }

    /**
     * Turning noise back on sends one notification if any changes came in while silent, however
     * many there were.
     */
    public void setSilent(boolean silent) {
        isSilent = silent;
        if (!isSilent && fired) {
            fireOverlayChanged();
        }
    }

    /**
     * Listeners are called in the order they were added. A listener added twice is called twice.
     */
    public void fireOverlayChanged() {
        if (!isSilent) {
            for (OverlayListener listener : overlayListener) {
                listener.overlayChanged();
            }
            fired = false;
        } else {
            fired = true;
        }
    }
}
