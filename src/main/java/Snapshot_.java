/*
 * Opens a new MicrobeJ Snapshot window each time the plugin runs.
 */
import ij.plugin.PlugIn;

import iu.ducret.MicrobeJ.Snapshot;

public class Snapshot_ implements PlugIn {

  @Override
  public void run(String arg) {
    new Snapshot().setVisible(true);
  }
}
