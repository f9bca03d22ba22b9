package iu.ducret.MicrobeJ;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Look of the scroll bars. The flag is true for the stand-alone bars of the image viewer and
 * false for the bars of scroll panes.
 */
public class MicrobeJScrollBarUI extends BasicScrollBarUI {

    private final boolean standalone;

    public MicrobeJScrollBarUI() {
        this(false);
    }

    public MicrobeJScrollBarUI(boolean standalone) {
        this.standalone = standalone;
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        return button(orientation);
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        return button(orientation);
    }

    /**
     * The stand-alone bars keep arrow buttons to step one channel, slice or frame; the bars of
     * scroll panes have none.
     */
    private JButton button(int orientation) {
        // Stand-alone bars get 14-pixel arrow buttons. Scroll-pane bars get a 0 by 0 button, so
        // the track takes the whole bar.
        if (standalone) {
            return FlatLook.arrowButton(orientation, 14);
        }
        JButton none = new JButton();
        none.setPreferredSize(new Dimension(0, 0));
        return none;
    }

    /**
     * The whole track is filled in the background colour, so no basic-look track shows through.
     */
    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
        g.setColor(FlatLook.BACKGROUND);
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    /**
     * The thumb takes the accent colour under the mouse and while dragged; a disabled bar has
     * none.
     */
    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
        // An empty thumb rectangle is skipped, so a bar with nothing to scroll paints only its
        // track.
        if (!r.isEmpty() && c.isEnabled()) {
            g.setColor(isThumbRollover() || isDragging ? FlatLook.ACCENT : FlatLook.LINE);
            // A 2-pixel margin on each side: a thumb rectangle 12 pixels wide paints 8.
            g.fillRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
        }
    }
}
