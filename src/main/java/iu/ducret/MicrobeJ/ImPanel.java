/*
 * Shows one image scaled by a zoom factor and centred in its parent, and changes the zoom with the
 * mouse wheel. While zoom is NaN, setZoom fits the whole image into the parent's size, clamped to
 * autoZoomMin and autoZoomMax. After that, the value passed in is used as it is. The panel sizes
 * itself to the larger of the parent's size and the zoomed image. setZoom needs a BufferedImage to
 * be set already.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImPanel extends JPanel implements MouseWheelListener {

    private Image image = null;
    /**
     * NaN means the image has not been fitted yet. Otherwise zoom is the scale factor: 0.5 draws
     * the image at half size.
     */
    public double zoom = Double.NaN;
    public double autoZoomMin, autoZoomMax;

    public ImPanel() {
        this(0, Double.MAX_VALUE);
    }

    public ImPanel(double zoomMin, double zoomMax) {
        this.autoZoomMin = zoomMin;
        this.autoZoomMax = zoomMax;
        addMouseWheelListener(this);
    }

    public void setImage(Image image) {
        this.image = image;
        setZoom(zoom);
    }

    public void setZoom(double zoom) {
        Dimension canvas = getSize();
        Dimension panel = getParent() != null ? getParent().getSize() : canvas;
        BufferedImage bi = (BufferedImage) image;
        int width = bi.getWidth();
        int height = bi.getHeight();
        double zx = ((double) width) / (double) panel.width;
        double zy = ((double) height) / (double) panel.height;
        // Fit example: an 800×600 image in a 400×400 parent gives zx = 2 and zy = 1.5, so zoom is
        // 1/2 = 0.5. The panel is then sized 400×400.
        if (Double.isNaN(this.zoom)) {
            // If the parent is not laid out yet, zoom stays NaN and nothing is sized, so
            // paintComponent tries again.
            if (panel.width <= 0 || panel.height <= 0) {
                return;
            }
            this.zoom = (1f / Math.max(zx, zy));
            if (this.zoom <= autoZoomMin) {
                this.zoom = autoZoomMin;
            } else if (this.zoom >= autoZoomMax) {
                this.zoom = autoZoomMax;
            }
        } else {
            // Once fitted, the argument is taken without clamping, so the wheel can zoom past
            // autoZoomMin and autoZoomMax.
            this.zoom = zoom;
        }
        int widthZoom = (int) Math.round(width * this.zoom);
        int heightZoom = (int) Math.round(height * this.zoom);
        this.setSize(new Dimension(Math.max(panel.width, widthZoom), Math.max(panel.height, heightZoom)));
        this.repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // A negative rotation zooms in by 1.5 and any other zooms out by 0.75. These are not
        // inverses: one step in and one out leaves 1.125 times the start.
        if (e.getWheelRotation() < 0) {
            setZoom(zoom * 1.5);
        } else {
            setZoom(zoom * 0.75);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        // An image set before the parent was laid out is fitted at its first paint.
        if (image != null && Double.isNaN(zoom)) {
            setZoom(zoom);
        }
        if (image == null || Double.isNaN(zoom)) {
            return;
        }
        if (image instanceof BufferedImage) {
            BufferedImage bi = (BufferedImage) image;
            Dimension panel = getParent() != null ? getParent().getSize() : getSize();
            int width = bi.getWidth();
            int height = bi.getHeight();
            // Centres the scaled image in the parent's area. When the image is larger than that
            // area, the offset is held at 0, so drawing starts at the top left. A 300-pixel-wide
            // image at zoom 1 in a 400-pixel parent gets an x offset of 50.
            AffineTransform t = AffineTransform.getTranslateInstance(Math.max(0, (int) Math.round(panel.width / 2 - width * zoom / 2)), Math.max(0, (int) Math.round(panel.height / 2 - height * zoom / 2)));
            t.scale(zoom, zoom);
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, panel.width, panel.height);
            g2.drawImage(image, t, null);
        }
    }
}
