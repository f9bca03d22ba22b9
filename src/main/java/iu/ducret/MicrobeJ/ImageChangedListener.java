/*
 * Callback contract receiving a replacement image and, separately, its calibration.
 */
package iu.ducret.MicrobeJ;

public interface ImageChangedListener
{

  public void setImage(ImPlus imp);
  public void setCalibration(ImCalibration calibration);
  
}
