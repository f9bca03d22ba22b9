/*
 * Callback that receives a chosen thickness value.
 */
package iu.ducret.MicrobeJ;

public interface ThicknessListener {

	public void handleThickness(double thickness);

}
