/*
 * Draws a vertical column of twelve preset line thicknesses and reports the one under a mouse
 * press to registered ThicknessListeners. Each row is 16 pixels tall, followed by a 1-pixel gap,
 * inside a 2-pixel margin. Sizing, hit testing and painting all use the same row arithmetic, so
 * they must change together. Mouse movement records the hovered preset and repaints to outline it,
 * and leaving clears it. The thickness passed to the constructor is outlined as the current
 * choice.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class ThicknessSwatch extends JPanel {

    private static final Color ROLLOVER_COLOR = Color.BLACK;
    private final transient java.util.ArrayList<ThicknessListener> listeners = new java.util.ArrayList<ThicknessListener>();
    /**
     * Row order on screen follows this array; a zero entry is drawn as a thin grey line and the
     * negative entry as a red diagonal.
     */
    private final double[] THICKNESS_VALUES = new double[]{0d, 0.5d, 1d, 1.5d, 2d, 3d, 4d, 5d, 6d, 7d, 8d, -1d};
    private static final int ICON_WIDTH = 50;
    private static final int ICON_HEIGHT = 16;
    private static final int ICON_SPACING = 1;
    private double thickness;
    private double rolloverThickness;

    public ThicknessSwatch(double thickness) {
        this.thickness = thickness;
        // NaN marks that no row is hovered; paintComponent tests for it before comparing.
        rolloverThickness = Double.NaN;

        setOpaque(true);
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        MouseInputListener mouseListener = new MouseInputListener() {

            public void mousePressed(MouseEvent e) {
                double d = getThickness(e.getX(), e.getY());
                for (ThicknessListener listener : listeners) {
                    listener.handleThickness(d);
                }
            }

            public void mouseMoved(MouseEvent e) {
                rolloverThickness = getThickness(e.getX(), e.getY());
                repaint();
            }

            public void mouseDragged(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
                rolloverThickness = Double.NaN;
                repaint();
            }
        };
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
    }

    @Override
    public Dimension getPreferredSize() {
        int margin = getMargin();
        return new Dimension(
                ICON_WIDTH + 2 * margin,
                (ICON_HEIGHT + ICON_SPACING) * THICKNESS_VALUES.length + 2 * margin - 1);
    }

    public int getMargin() {
        return 2;
    }

    private double getThickness(int x, int y) {
        // Row index from y: y = 53 gives (53-2)/17 = 3, the 1.5 entry. Integer division truncates
        // toward zero, so y of 0 or 1 in the top margin also maps to row 0, while y past the last
        // row returns 0.
        int i = (y - getMargin()) / (ICON_HEIGHT + ICON_SPACING);
        return (i >= 0 && i < THICKNESS_VALUES.length) ? THICKNESS_VALUES[i] : 0;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final int width = getWidth();
        final int height = getHeight();
        int squareDeltaX = getMargin();
        int squareDeltaY = getMargin();
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < THICKNESS_VALUES.length; i++) {
            g.setColor(Color.WHITE);
            g.fillRect(squareDeltaX, squareDeltaY + i * (ICON_HEIGHT + ICON_SPACING), ICON_WIDTH, ICON_HEIGHT);
            // Bar height is twice the thickness in pixels, so 0.5 gives 1 pixel and 8 gives 16,
            // the full row height.
            int h = (int) Math.round(THICKNESS_VALUES[i] * 2f);
            g.setColor(Color.black);
            if (h == 0) {
                int c = Math.round(ICON_HEIGHT / 2f);
                g2.setColor(Color.LIGHT_GRAY);
                g2.drawLine(squareDeltaX, squareDeltaY + i * (ICON_HEIGHT + ICON_SPACING) + c, squareDeltaX + ICON_WIDTH, squareDeltaY + i * (ICON_HEIGHT + ICON_SPACING) + c);
            } else if (h < 0) {
                g2.setColor(Color.red);
                g2.drawLine(squareDeltaX, squareDeltaY + i * (ICON_HEIGHT + ICON_SPACING), squareDeltaX + ICON_WIDTH, squareDeltaY + i * (ICON_HEIGHT + ICON_SPACING) + ICON_HEIGHT);
            } else {
                // Centres the bar using integer halves: h = 3 starts 8 - 1 = 7 pixels below the
                // row top, and h = 16 starts at 0.
                g.fillRect(squareDeltaX, squareDeltaY + i * (ICON_HEIGHT + ICON_SPACING) + Math.round(ICON_HEIGHT / 2 - h / 2), ICON_WIDTH, h);
            }
            // Hover and current-value outlines use exact equality, so a thickness not in the
            // table, such as 2.5 reached with the mouse wheel, gets no outline.
            if (!Double.isNaN(rolloverThickness) && rolloverThickness == THICKNESS_VALUES[i]) {
                g.setColor(ROLLOVER_COLOR);
                g.drawRect(
                        squareDeltaX - 1,
                        squareDeltaY + i * (ICON_HEIGHT + ICON_SPACING) - 1,
                        ICON_WIDTH + 1,
                        ICON_HEIGHT + 1);
            }
            if (!Double.isNaN(thickness) && thickness == THICKNESS_VALUES[i]) {
                g.setColor(Color.black);
                g.drawRect(
                        squareDeltaX - 1,
                        squareDeltaY + i * (ICON_HEIGHT + ICON_SPACING) - 1,
                        ICON_WIDTH + 1,
                        ICON_HEIGHT + 1);
            }
        }
    }

    public void addThicknessListener(ThicknessListener listener) {
        listeners.add(listener);
    }

    public void removeThicknessListener(ThicknessListener listener) {
        listeners.remove(listener);
    }
}
