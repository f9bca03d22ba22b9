package iu.ducret.MicrobeJ;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Look of the progress bar of the progress window: a framed white bar, filled in the bar's
 * foreground colour up to the progress.
 */
public class MicrobeJProgressBarUI extends BasicProgressBarUI {

    public MicrobeJProgressBarUI() {
    }

    @Override
    protected void paintDeterminate(Graphics g, JComponent c) {
        Insets b = progressBar.getInsets();
        int width = progressBar.getWidth() - b.left - b.right;
        int height = progressBar.getHeight() - b.top - b.bottom;
        g.setColor(FlatLook.BACKGROUND);
        g.fillRect(b.left, b.top, width, height);
        g.setColor(progressBar.getForeground());
        // getAmountFull turns the model's fraction into pixels of the inner width: half done on a
        // 100-pixel bar fills 50.
        g.fillRect(b.left, b.top, getAmountFull(b, width, height), height);
        g.setColor(FlatLook.LINE);
        // The frame is drawn last so the fill does not cover it; minus one keeps it inside the
        // inner area.
        g.drawRect(b.left, b.top, width - 1, height - 1);
        if (progressBar.isStringPainted()) {
            paintString(g, b.left, b.top, width, height, getAmountFull(b, width, height), b);
        }
    }
}
