package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Window opened by the Snapshot_ plug-in. Its button shows ImageJ's current image as displayed,
 * all channels rendered together and the overlay drawn in, as a new RGB image; the window stays
 * open for more snapshots.
 */
public class Snapshot extends JFrame {

    private JButton snapshot;

    public Snapshot() {
        initComponents();
        // The custom look is set after initComponents, because the button exists only from then
        // on.
        snapshot.setUI(new MicrobeJButtonUI());
    }

    void snapshotActionPerformed(ActionEvent evt) {
        // Each click takes whichever image window is current at that moment, not the one current
        // when this window opened.
        ImagePlus imp = WindowManager.getCurrentImage();
        // With no image open, an error is shown and no snapshot is made.
        if (imp == null) {
            MJ.showError("There are no images open");
            return;
        }
        ImagePlus rgb = RGBConverter.convertToRGB(imp);
        Overlay overlay = imp.getOverlay();
        if (overlay != null) {
            // The overlay is drawn into the RGB pixels, so the snapshot keeps it as image content
            // rather than as a separate overlay.
            rgb.getProcessor().drawOverlay(overlay);
            // The composite path has shown the image already, before the overlay was drawn in.
            rgb.updateAndDraw();
        }
        rgb.show();
    }

    private void initComponents() {
        snapshot = new JButton();

        // Closing the window disposes only this frame; ImageJ keeps running.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Snapshot");
        setResizable(false);

        snapshot.setText("Snapshot");
        snapshot.setToolTipText("Snapshot of the current image, as displayed, in RGB");
        snapshot.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                snapshotActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(snapshot, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(snapshot, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }
}
