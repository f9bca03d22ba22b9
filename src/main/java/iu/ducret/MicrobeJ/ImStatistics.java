/*
 * Computes intensity statistics for each channel of an ImPlus at one position, and provides static
 * helpers for roi, mask and background statistics, line profiles and mean roi intensity. The
 * constructor takes each channel's plane, crops it and the optional mask to the image roi, and
 * passes them to getStatistics(ip, mask). That call goes either to getMaskStatistics or, through
 * getStatistics(ip), to getImStatistics. Mask measurement swaps the processor's mask for the
 * duration of one ImageStatistics call and then restores it. All measurements use the same OPTIONS
 * flags and a fresh default Calibration, so results are in pixels.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.measure.Calibration;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Arrays;

public class ImStatistics implements Serializable
{
  /**
   * One Statistics per channel, filled by the constructor; stays null when constructed without an
   * image.
   */
  private Statistics[] channels;
  private ImPlus image;
  private static final int OPTIONS = 196638;
  private Property value;
  
  
 public ImStatistics()
 {
   this(null);
 }
  
  public ImStatistics(ImPlus imp)
  {
    this(imp, 0);
  }
  
  public ImStatistics(ImPlus imp, int position)
  {
   this(imp, position, null);
  }
  
  public ImStatistics(ImPlus imp, int position, ImageProcessor mask)
  {
   this.image = imp;
   if(image!=null)
   {
    Roi roi = imp.getRoi();
    channels = new Statistics[imp.nbChannel];
    for(int c=0; c<imp.nbChannel; c++)
    {
     ImageProcessor ip = imp.getProcessorP(c, position);
     // Each channel starts from the caller's uncropped mask, because the crop below replaces
     // channelMask with a new processor that must not be cropped again for the next channel.
     ImageProcessor channelMask = mask;
      // With a roi, the plane and the mask are both cropped to the roi bounds, so they keep the
      // same size for getMaskStatistics.
      if(roi!=null)
      {
        ip.setRoi(roi);
        ip = ip.crop();
        if(channelMask!=null)
        {
         channelMask.setRoi(roi);
         channelMask = channelMask.crop();
        }
      }
      channels[c] = getStatistics(ip, channelMask);
    }
   }
  }
 
  public Statistics getImageStatistics()
  {
   // Without an image there are no channels, so an empty Statistics is returned instead of reading
   // defaultChannel.
   return image!=null ? getImageStatistics(image.defaultChannel) : new Statistics();
  }
  
  public Statistics getImageStatistics(int channel)
  {
    // A null array, an index outside 0..length-1 or an unfilled slot each yield a fresh empty
    // Statistics rather than an exception.
    return channels!=null && channel>=0 && channel<channels.length && channels[channel]!=null ? channels[channel] : new Statistics();
  }
  
  public static Statistics getStatistics(ImageProcessor ip)
  {  
   return getStatistics(ip, (Roi)null);
  }
  
  public static Statistics getStatistics(ImageProcessor ip, Roi roi)
  {
    return getStatistics(ip, roi, 1);
  }
  
  public static Statistics getStatistics(ImageProcessor ip, Roi roi, int magnify)
  {   
    return new Statistics(getImStatistics(ip, roi, magnify));
  }
  
  /**
   * A null processor yields an empty ImageStatistics; magnify 1 measures the roi directly, and
   * larger values measure an upscaled copy.
   */
  public static ImageStatistics getImStatistics(ImageProcessor ip, Roi roi, int magnify)
  {
	if(ip==null) return new ImageStatistics();
	if(roi!=null)
	{
	 if(magnify==1)
	 {
	  Roi roiCopy = (Roi)roi.clone();
	  ip.setRoi(roiCopy);
	  ImageStatistics ims = ImageStatistics.getStatistics(ip, OPTIONS, new Calibration());
	  // Clears the roi again so it does not stay on the caller's processor.
	  ip.resetRoi();
	  return ims;
	 }
	 // upscale a padded crop around the roi and measure through a rasterized mask
	 Rectangle r=roi.getBounds();
     // Pads the roi bounds by 4 pixels on each side; e.g. bounds 10x6 at (20,30) with magnify 3
     // crop (16,26,18x14), resize to 54x42, and shift the polygon by (-16,-26) before scaling it
     // by 3.
     int ctxHalfSize = 4;
     ip.setRoi(r.x-ctxHalfSize, r.y-ctxHalfSize, r.width+2*ctxHalfSize, r.height+2*ctxHalfSize);
     // Reads back the rectangle that ip actually kept, which setRoi clips at the image border, so
     // the polygon shift matches the real crop origin.
     Rectangle cropRect = ip.getRoi();
     ip = ip.crop();
     // Nearest neighbour copies each source pixel into a magnify-by-magnify block, so no
     // interpolated values enter the statistics.
     ip.setInterpolationMethod(ImageProcessor.NEAREST_NEIGHBOR);
     ip = ip.resize(ip.getWidth() * magnify, ip.getHeight() * magnify);
     DoublePolygon p = new DoublePolygon(roi);
     p.translate(-cropRect.x, -cropRect.y);
     p.scale(magnify);
     roi = p.getRoi();
     ImageProcessor mask = new ByteProcessor(ip.getWidth(), ip.getHeight());
     mask.setValue(255);
     // Pixels inside the scaled polygon become 255, in a mask the size of the resized crop, as
     // getMaskStatistics requires.
     mask.fill(roi);
     return getMaskStatistics(ip, mask);
	}
	// With no roi argument, ImageStatistics measures ip as it stands, including any roi already
	// set on it.
	return ImageStatistics.getStatistics(ip, OPTIONS, new Calibration());
  }

  public static Statistics getStatistics(ImageProcessor ip, ImageProcessor mask)
  {
	return (mask!=null ? new Statistics(getMaskStatistics(ip, mask)) : getStatistics(ip));
  }
  
  public static Statistics getBackgroundStatistics(ImageProcessor ip, boolean all)
  {
	return getBackgroundStatistics(ip, all, "Default");  
  } 
  
  public static Statistics getBackgroundStatistics(ImageProcessor ip, boolean all, String method)
  {
    if(ip!=null)
	{
      // Inverting the thresholded mask makes the measurement cover the pixels the threshold left
      // out.
      ImageProcessor mask = ImProcessor.getThresholdedMask(ip, method, 0, all, "");
	  mask.invert();
      return new Statistics(getMaskStatistics(ip, mask));
	}
	return new Statistics();
  }
  
public static ImageStatistics getMaskStatistics(ImageProcessor ip, ImageProcessor mask)
  {
    if(ip!=null)
    {
     // convertToByte(false) keeps values unscaled; the mask must match ip in size, because the roi
     // is cleared and the mask then applies to the whole image.
     mask = mask.convertToByte(false);
     // The previous mask is saved and put back after measuring.
     ImageProcessor tmp = ip.getMask();
     ip.setRoi((Roi)null);
     ip.setMask(mask);
     ImageStatistics ims = ImageStatistics.getStatistics(ip, OPTIONS, new Calibration());
     ip.setMask(tmp);
     return ims;
    }
    return new ImageStatistics();
  }
  
  public static double[] getLineIntensity(ImageProcessor ip, FloatPolygon p)
   {
    double[] profile;
    // The initial buffer is twice the rounded polygon length, e.g. a length of 10.4 gives 20
    // slots; it grows by at least that length whenever a segment's profile would overflow it.
    int capacity = (int)Math.round(p.getLength(true));
    profile = new double[2*capacity];
    int index = 0;
    if(p.npoints>1)
    {
      for(int i=1; i<p.npoints; i++)
      {
       // Segment profiles are appended in order, so a vertex shared by two segments can be sampled
       // by both; a polygon with fewer than two points gives an empty array.
       double[] prof = ip.getLine(p.xpoints[i-1], p.ypoints[i-1], p.xpoints[i], p.ypoints[i]);
       if(index + prof.length > profile.length) profile = Arrays.copyOf(profile, profile.length + Math.max(capacity, prof.length));
       System.arraycopy(prof, 0, profile, index, prof.length);
       index+= prof.length;
      }
    }
    return Arrays.copyOf(profile, index);
  }
  
  public static double getIntensity(ImageProcessor ip, Roi roi)
  {
    // A null roi gives NaN; a line roi is averaged along its profile instead of over an area.
    if(roi==null) return Double.NaN;
    if(roi.isLine()) return Geometry.mean(getLineIntensity(ip, roi.getFloatPolygon()));
    
    // The roi stays set on ip. Its bounding rectangle and its mask, read in roi-relative
    // coordinates, select the pixels; a roi without a mask counts every pixel in its bounds.
    ip.setRoi(roi);

    final Rectangle r = ip.getRoi();
    final ImageProcessor mask = ip.getMask();
    double sum=0, count=0;
    if(ip instanceof ColorProcessor)
    {
      for(int y=r.y; y<r.y+r.height; y++)
      {
        for(int x=r.x; x<r.x+r.width; x++)
        {
          if(mask==null || mask.getPixel(x - r.x, y - r.y)!=0)
          {
            sum += get(ip, x, y);
            count++;
          }
        }
      }
    }
    else
    {
      for(int y=r.y; y<r.y+r.height; y++)
      {
        for(int x=r.x; x<r.x+r.width; x++)
        {
          if(mask==null || mask.getPixel(x - r.x, y - r.y)!=0)
          {
            sum += ip.getf(x, y);
            count++;
          }
        }
      }
    }
    // An empty selection gives NaN rather than dividing by zero.
    return count > 0 ? sum / count : Double.NaN;
  }
  
  public static int get(ImageProcessor ip, int x, int y)
  {
    // A null processor returns 0.
    if(ip instanceof ColorProcessor){
    return (int)ip.getPixelValue(x, y);
    }
    else if(ip!=null)
    {
      return ip.get(x,y);
    }
    return 0;
  }
}
