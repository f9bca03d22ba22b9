package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TrackingTest {

    @Test
    public void panelSettingsAreReadByTrackingParameters() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                Property in = new Property();
                in.set("TRACKING", true);
                in.setRange("DIST_MIN", "DIST_MAX", "0-5");
                in.set("TIME_ANALYSIS", true);
                in.set("LINEAGE", true);
                in.set("TRAJECTORY_COLOR_DEFAULT", Color.RED);
                TimeParticlePanel panel = new TimeParticlePanel(null);
                panel.setParameters(in);
                panel.refreshControls(true, false);
                TrackingParameters t = new TrackingParameters(panel.getParameters(null), new ImCalibration());
                assertTrue(t.active && t.lineage && t.trajectory);
                assertFalse(t.typeDisplacement);
                assertEquals(5, t.distance.max, 0);
                assertEquals(Color.RED, t.colorTrajectory);
                // The colour panel offers the lineage linker colour only with the lineage on.
                int withLineage = enabledButtons(panel);
                in.set("LINEAGE", false);
                panel.setParameters(in);
                assertEquals(withLineage - 1, enabledButtons(panel));
                // Tracking switched off (the wheel on the tracking button) locks every control.
                panel.setEnabled(false);
                assertFalse(new TrackingParameters(panel.getParameters(null), new ImCalibration()).active);
                assertEquals(0, enabledButtons(panel));
            }
        });
    }

    private static int enabledButtons(Container c) {
        int n = 0;
        for (Component child : c.getComponents()) {
            n += child instanceof JButton && child.isEnabled() ? 1 : 0;
            // The arrow of the mark-size list is left out: the colour panel never locks that list.
            n += child instanceof Container && !(child instanceof JComboBox) ? enabledButtons((Container) child) : 0;
        }
        return n;
    }
}
