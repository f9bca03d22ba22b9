package iu.ducret.MicrobeJ;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * Look of a RangeSlider, a slider with a lower thumb at its value and an upper thumb at value +
 * extent. Each thumb drags on its own, and the track is painted in the accent colour between
 * them. The slider keeps them in order.
 */
public class MicrobeJRangeSliderUI extends MicrobeJSliderUI {

    /**
     * dragged holds one of these; BOTH means the press hit both thumbs and the first move picks
     * one.
     */
    private static final int NONE = 0, LOWER = 1, UPPER = 2, BOTH = 3;
    private final Rectangle upperThumbRect = new Rectangle();
    private int dragged = NONE;

    public MicrobeJRangeSliderUI(RangeSlider slider) {
        super(slider);
    }

    @Override
    protected TrackListener createTrackListener(JSlider slider) {
        return new RangeTrackListener();
    }

    @Override
    protected void calculateThumbSize() {
        super.calculateThumbSize();
        // Both thumbs always share one size.
        upperThumbRect.setSize(thumbRect.width, thumbRect.height);
    }

    @Override
    protected void calculateThumbLocation() {
        super.calculateThumbLocation();
        // The upper thumb is centred on value + extent: value 10 with extent 5 puts it at the
        // position of 15.
        int upper = position(slider.getValue() + slider.getExtent());
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            // It shares the lower thumb's cross-axis coordinate, so the two only move along the
            // track.
            upperThumbRect.setLocation(upper - upperThumbRect.width / 2, thumbRect.y);
        } else {
            upperThumbRect.setLocation(thumbRect.x, upper - upperThumbRect.height / 2);
        }
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        // Painted after the rest, so the upper thumb lies on top when the thumbs overlap.
        paintThumb(g, upperThumbRect, dragged == UPPER || dragged == BOTH);
    }

    @Override
    public void paintTrack(Graphics g) {
        paintTrack(g, slider.getValue(), slider.getValue() + slider.getExtent());
    }

    @Override
    public void paintThumb(Graphics g) {
        paintThumb(g, thumbRect, dragged == LOWER || dragged == BOTH);
    }

    /**
     * Drags the thumb that was pressed. When the two thumbs lie on each other, the first move
     * decides: towards lower values drags the lower thumb, towards higher values the upper one.
     */
    private class RangeTrackListener extends TrackListener {

        /**
         * The parent handler is not called, so a press on the track outside the thumbs does not
         * move the value.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            // A press on a disabled slider leaves dragged at NONE, so the following drag does
            // nothing.
            if (slider.isEnabled()) {
                boolean lower = thumbRect.contains(e.getPoint()), upper = upperThumbRect.contains(e.getPoint());
                dragged = lower && upper ? BOTH : lower ? LOWER : upper ? UPPER : NONE;
                if (dragged != NONE) {
                    // offset is the distance from the press to the thumb's centre, so the thumb
                    // does not jump to the pointer on the first move.
                    offset = along(e) - position(dragged == UPPER ? slider.getValue() + slider.getExtent() : slider.getValue());
                    // Listeners can tell drag steps from the final value, which comes with the
                    // release.
                    slider.setValueIsAdjusting(true);
                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (dragged == NONE) {
                return;
            }
            int p = along(e) - offset;
            int value = slider.getOrientation() == JSlider.HORIZONTAL ? valueForXPosition(p) : valueForYPosition(p);
            if (dragged == BOTH) {
                // With no change of value the direction is still unknown, so BOTH is kept.
                if (value == slider.getValue()) {
                    return;
                }
                // Decided once; the rest of the drag moves only the chosen thumb.
                dragged = value < slider.getValue() ? LOWER : UPPER;
            }
            if (dragged == LOWER) {
                slider.setValue(value);
            } else {
                ((RangeSlider) slider).setUpperValue(value);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (dragged != NONE) {
                dragged = NONE;
                slider.setValueIsAdjusting(false);
                // Repainted so the thumb loses its dragged look.
                slider.repaint();
            }
        }

        private int along(MouseEvent e) {
            return slider.getOrientation() == JSlider.HORIZONTAL ? e.getX() : e.getY();
        }
    }
}
