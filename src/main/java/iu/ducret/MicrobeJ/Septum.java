package iu.ducret.MicrobeJ;

import ij.gui.Roi;

/**
 * Feature that crosses the particle from side to side.
 */
public class Septum extends Feature {

    public Septum(String name, Roi roi, int position, double value, Parameter parameters) {
        super(name, roi, position, value, parameters);
    }

    @Override
    public String getTitle() {
        // Fixed title shared by every septum, whatever its name.
        return "Septum";
    }
}
