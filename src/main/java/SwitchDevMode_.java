/*
 * Calls MJ.switchDevMode each time the plugin is run.
 */
import ij.plugin.PlugIn;

import iu.ducret.MicrobeJ.MJ;

public class SwitchDevMode_ implements PlugIn {
  @Override
  public void run(String arg) {
    MJ.switchDevMode();
  }
}
