/*
 * Callback that receives each thickness chosen through a ThicknessSelector.
 */
package iu.ducret.MicrobeJ;

public interface ThicknessSelectorListener {

    public void selectThickness(double thickness);
}
