/*
 * Shows the TrackJ window returned by MJ.getTrackJInstance.
 */
import ij.plugin.PlugIn;

import iu.ducret.MicrobeJ.MJ;

public class TrackJ_ implements PlugIn {

  @Override
  public void run(String arg) {
    MJ.getTrackJInstance().setVisible(true);
  }
}
