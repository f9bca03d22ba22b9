/*
 * Generates synthetic rod-shaped cell images with known outlines. For each of 1000 cells it draws
 * a random width, length and orientation. It places five points on a bent centerline through the
 * middle of a 150 by 150 field and fits a spline. getBoundary turns the result into a closed
 * outline, which is then scaled by 5. The outline is stored as a ".p" file and filled into a 750
 * by 750 16-bit image, saved as a TIFF with the same base name.
 */
import ij.ImagePlus;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.plugin.PlugIn;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import iu.ducret.MicrobeJ.DoublePolygon;
import iu.ducret.MicrobeJ.FloatPoint;

import java.util.Random;

public class RodShaped_Generator implements PlugIn {

  @Override
  public void run(String arg) {

    int count = 1000;
    int w = 150;
    int h = 150;
    double sc = 5;
    String path = "C:\\Users\\user\\Desktop\\Edge Accuracy\\Cells\\";
    String filename = "Cell";

    // Means and standard deviations, in unscaled pixels, for the normal draws of width and length;
    // for example width is 12 plus or minus about 1.
    double w_mean = 12;
    double w_dev = 1;
    double l_mean = 50;
    double l_dev = 10;

    double angle = Math.PI;
    double angle_dev = Math.PI / 40;
    double curve = 1.2;

    Random random = new Random();
    FloatPoint center = new FloatPoint(w / 2.0, h / 2.0);
    int width = (int) (w * sc);
    int height = (int) (h * sc);

    for (int i = 0; i < count; i++) {
      String name = filename + "_" + (i + 1);
      double wa = (w_mean + w_dev * random.nextGaussian());
      double l = (l_mean + l_dev * random.nextGaussian());
      // Base orientation is uniform in [0, pi); the opposite end points along k plus pi.
      double k = Math.random() * angle;

      // ka and kb jitter both ends around the axis, and kp1 jitters kb a second time, so the two
      // ends bend by different amounts.
      double ka = k + angle_dev * random.nextGaussian();
      double kb = k + Math.PI + angle_dev * random.nextGaussian();

      double kp1 = kb + angle_dev * random.nextGaussian();

      // Inner points sit at l/4 and ends at l/2 from the centre, so the centerline spans about l;
      // with l = 50 the ends lie 25 pixels out.
      FloatPoint fA = new FloatPoint(center.x + l / 4 * Math.cos(k), center.y + l / 4 * Math.sin(k));
      FloatPoint fPa = new FloatPoint(center.x + l / 2 * Math.cos(ka), center.y + l / 2 * Math.sin(ka));
      FloatPoint fD = new FloatPoint(center.x + l / 4 * Math.cos(kb), center.y + l / 4 * Math.sin(kb));
      FloatPoint fPb = new FloatPoint(center.x + l / 2 * Math.cos(kp1), center.y + l / 2 * Math.sin(kp1));

      DoublePolygon poly0 = new DoublePolygon(6);
      poly0.addPoint(fPa);
      poly0.addPoint(fA);
      poly0.addPoint(center);
      poly0.addPoint(fD);
      poly0.addPoint(fPb);
      poly0.fitSpline(2);

      DoublePolygon boundary = poly0.getBoundary(wa, 1, curve, curve);
      // Scaling before store keeps the saved outline in the coordinates of the 750-pixel image.
      boundary.scale(sc);

      boundary.store(path + name + ".p");

      Roi srcRoi = boundary.getRoi();

      ImageProcessor imageProcessor = new ShortProcessor(width, height);

      // The cell is filled with 1000 on a zero background; invertLut changes only the display
      // table, not the stored pixel values.
      imageProcessor.setValue(1000);
      imageProcessor.fill(srcRoi);
      imageProcessor.invertLut();
      ImagePlus source = new ImagePlus(name, imageProcessor);

      FileSaver fileSaver = new FileSaver(source);
      fileSaver.saveAsTiff(path + name + ".tif");
    }
  }
}
