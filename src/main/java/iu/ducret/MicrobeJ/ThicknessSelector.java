/*
 * Shows the current line thickness as an icon on a button and offers two ways to change it. A
 * click opens a popup holding a fresh ThicknessSwatch. The swatch reports a pick through
 * handleThickness, which stores the value, hides the popup and notifies registered listeners.
 * Turning the mouse wheel steps the value by half a unit per notch without opening the popup. The
 * icon is rebuilt whenever the value or the enabled state changes, so it follows both.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ThicknessSelector extends JButton implements ThicknessListener, ActionListener, MouseWheelListener {

    private double thickness;
    private javax.swing.JPopupMenu popup;
    private java.util.ArrayList<ThicknessSelectorListener> listeners = new java.util.ArrayList<ThicknessSelectorListener>();

    public ThicknessSelector() {
        this(0d);
    }

    public ThicknessSelector(double thickness) {
        this.thickness = thickness;
        listeners = new java.util.ArrayList<ThicknessSelectorListener>();
        setUI(new MicrobeJButtonUI());
        setHorizontalTextPosition(SwingConstants.LEFT);
        updateThickness();
        setOpaque(false);
        addActionListener(this);
        addMouseWheelListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new popup and swatch are built on each click, so the swatch opens with the current
        // thickness outlined; the field keeps only the latest popup for handleThickness to hide.
        popup = new javax.swing.JPopupMenu();
        popup.setOpaque(false);
        final ThicknessSwatch swatch = new ThicknessSwatch(thickness);
        swatch.addThicknessListener(this);
        popup.add(swatch);
        popup.show(this, 0, getHeight());
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent mwe) {
        if (isEnabled()) {
            // Each notch moves half a unit, upward for positive rotation: from 1.0, a rotation of
            // -1 gives 0.5 and 3 gives 2.5; anything below zero is clamped to 0.
            double newThickness = thickness + 0.5 * mwe.getWheelRotation();
            if (newThickness < 0) {
                newThickness = 0;
            }
            setThickness(newThickness);
            for (ThicknessSelectorListener listener : listeners) {
                listener.selectThickness(newThickness);
            }
        }
    }

    /**
     * Called by the swatch on a mouse press; like the wheel path, and unlike set or setThickness,
     * it notifies listeners.
     */
    public void handleThickness(double thickness) {
        setThickness(thickness);
        if (popup != null) {
            popup.setVisible(false);
        }
        for (ThicknessSelectorListener listener : listeners) {
            listener.selectThickness(thickness);
        }
    }

    public void addThicknessSelectorListener(ThicknessSelectorListener listener) {
        listeners.add(listener);
    }

    public void removeThicknessSelectorListener(ThicknessSelectorListener listener) {
        listeners.remove(listener);
    }

    public double getThickness() {
        return this.thickness;
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        updateThickness();
    }

    public void set(double d) {
        setThickness(d);
    }

    /**
     * Updates the value and the icon only; no ThicknessSelectorListener is told, so programmatic
     * changes do not echo back to listeners.
     */
    public void setThickness(double thickness) {
        this.thickness = thickness;
        updateThickness();
    }

    public final void updateThickness() {
        if (isEnabled()) {
            setIcon(new ThicknessIcon(thickness, Color.BLACK, 10, 10));
        } else {
            setIcon(new ThicknessIcon(thickness, Color.LIGHT_GRAY, 10, 10));
        }
    }
}
