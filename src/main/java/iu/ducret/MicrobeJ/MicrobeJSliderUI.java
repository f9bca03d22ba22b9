package iu.ducret.MicrobeJ;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Look of the sliders of the panels: a thin track, in the accent colour up to the value, and a
 * round thumb that fills while dragged.
 */
public class MicrobeJSliderUI extends BasicSliderUI {

    public MicrobeJSliderUI(JSlider slider) {
        super(slider);
    }

    @Override
    protected Dimension getThumbSize() {
        // Fixed at 11 by 11, so the thumb stays round.
        return new Dimension(11, 11);
    }

    /**
     * Left empty so that no focus rectangle is drawn.
     */
    @Override
    public void paintFocus(Graphics g) {
    }

    @Override
    public void paintTrack(Graphics g) {
        // The accent part runs from the minimum to the current value.
        paintTrack(g, slider.getMinimum(), slider.getValue());
    }

    @Override
    public void paintThumb(Graphics g) {
        paintThumb(g, thumbRect, isDragging());
    }

    /**
     * Paints the track, with the part between the two values in the accent colour.
     */
    protected void paintTrack(Graphics g, int from, int to) {
        boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
        g.setColor(FlatLook.LINE);
        bar(g, horizontal ? trackRect.x : trackRect.y, horizontal ? trackRect.x + trackRect.width : trackRect.y + trackRect.height);
        g.setColor(slider.isEnabled() ? FlatLook.ACCENT : FlatLook.DISABLED);
        bar(g, position(from), position(to));
    }

    protected void paintThumb(Graphics g, Rectangle r, boolean pressed) {
        g.setColor(pressed ? FlatLook.PRESSED : FlatLook.BACKGROUND);
        // Width and height less one, since drawOval covers one pixel more than its size; the
        // outline then fits inside the 11-pixel rectangle.
        g.fillOval(r.x, r.y, r.width - 1, r.height - 1);
        g.setColor(slider.isEnabled() ? FlatLook.ACCENT : FlatLook.DISABLED);
        g.drawOval(r.x, r.y, r.width - 1, r.height - 1);
    }

    /**
     * Position of the value along the track, in pixels.
     */
    protected int position(int value) {
        return slider.getOrientation() == JSlider.HORIZONTAL ? xPositionForValue(value) : yPositionForValue(value);
    }

    /**
     * Fills a 3-pixel bar along the middle of the track, between two positions.
     */
    private void bar(Graphics g, int a, int b) {
        // Min and abs make the order of the two positions irrelevant; on a vertical slider the
        // larger value lies higher, at a smaller y.
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            // The 3 pixels start one above the middle: a track 20 pixels high gives rows 9 to 11.
            g.fillRect(Math.min(a, b), trackRect.y + trackRect.height / 2 - 1, Math.abs(b - a), 3);
        } else {
            g.fillRect(trackRect.x + trackRect.width / 2 - 1, Math.min(a, b), 3, Math.abs(b - a));
        }
    }
}
