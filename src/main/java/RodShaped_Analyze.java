/*
 * Measures how closely MicrobeJ's bacterium detection recovers known cell outlines. Two settings
 * files become detection parameter sets, each given the same calibration. Up to 1000 images are
 * read, each with a reference polygon from a ".p" file of the same base name. Each image is shrunk
 * by the factor, given noise and inverted, then detected once per parameter set. For the first
 * particle found, the code records the particle's properties and, for each reference vertex, its
 * orthogonal distance to the detected outline. All images end up in one stack whose overlay shows
 * the reference outline in red and the detected outlines in per-set colours, beside a result
 * table.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.io.Opener;
import ij.plugin.PlugIn;
import ij.plugin.filter.GaussianBlur;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import iu.ducret.MicrobeJ.Data;
import iu.ducret.MicrobeJ.DoublePolygon;
import iu.ducret.MicrobeJ.ImCalibration;
import iu.ducret.MicrobeJ.ImPlus;
import iu.ducret.MicrobeJ.ImProcessor;
import iu.ducret.MicrobeJ.ListOfBacteria;
import iu.ducret.MicrobeJ.Parameter;
import iu.ducret.MicrobeJ.Particle;
import iu.ducret.MicrobeJ.ProjectionPoint;
import iu.ducret.MicrobeJ.Property;
import iu.ducret.MicrobeJ.Result;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

public class RodShaped_Analyze implements PlugIn {

  @Override
  public void run(String arg) {
    ArrayList<Parameter> parameterList = new ArrayList<>();
    // Position in this list is the parameter index j, which also picks the colour and method
    // label; colors and method hold four entries, so at most four sets can be used.
    parameterList.add(new Parameter(Property.load("C:\\Users\\user\\Desktop\\Edge Accuracy\\settings1.xml")));
    parameterList.add(new Parameter(Property.load("C:\\Users\\user\\Desktop\\Edge Accuracy\\settings2.xml")));

    Color colors[] = new Color[] { Color.green, Color.blue, Color.magenta, Color.yellow };
    String method[] = new String[] { "default", "advanced", "", "" };
    // Micrometres per pixel of the resized images, so a projection of 2 pixels is recorded as
    // 0.128 um, or 128 nm.
    double calibration = 0.064;
    // Images and reference outlines are both scaled by 1/factor, so a 750-pixel-wide image becomes
    // 150 pixels and its outline still lines up with it.
    double factor = 5;
    double noise = 10;
    int slices = 1000;
    String path = "C:\\Users\\user\\Desktop\\Edge Accuracy\\Cells2\\";

    File[] files = ImPlus.getImagesFiles(path, "").toArray(new File[0]);
    int nFiles = Math.min(slices, files.length);
    ImageProcessor[] processors = new ImageProcessor[nFiles];
    String[] titles = new String[nFiles];
    DoublePolygon[] outlines = new DoublePolygon[nFiles];
    // Largest width and height seen, so the final stack can hold every slice.
    int w = 0, h = 0;
    Opener opener = new Opener();
    Overlay overlay = new Overlay();
    new GaussianBlur();

    Parameter[] parameters = parameterList.toArray(new Parameter[0]);
    Result result = new Result("Edge Accuracy");
    ImCalibration cal = new ImCalibration(calibration, "um");
    for (Parameter p : parameters)
      p.set("CALIBRATION", cal);

    for (int i = 0; i < nFiles; i++) {
      IJ.showProgress((double) i / (double) nFiles);
      // A skipped file leaves its processor and title null; the stack later gets a blank slice in
      // its place.
      if (files[i] == null)
        continue;
      ImagePlus imagePlus = opener.openImage(files[i].getPath());
      if (imagePlus == null)
        continue;
      String filename = files[i].getName();
      titles[i] = imagePlus.getTitle();
      // Requires the file name to contain a dot; lastIndexOf returns -1 otherwise, and substring
      // would throw.
      String basename = filename.substring(0, filename.lastIndexOf("."));
      // The image is converted to 16-bit and set to bilinear interpolation before resizing, then
      // gets Gaussian noise with standard deviation 10 and is inverted.
      ImageProcessor imageProcessor = imagePlus.getProcessor().convertToShortProcessor();
      imageProcessor.setInterpolationMethod(ImageProcessor.BILINEAR);
      processors[i] = ImProcessor.resize(imageProcessor, 1 / factor);
      processors[i].noise(noise);
      processors[i].invert();

      // The reference outline must sit next to the image as basename plus ".p", and gets the same
      // 1/factor scale.
      outlines[i] = DoublePolygon.load(path + basename + ".p");
      outlines[i].scale(1 / factor);
      Roi r = outlines[i].getRoi();
      r.setStrokeColor(Color.red);
      // Overlay positions are 1-based, so image i is drawn on slice i + 1.
      r.setPosition(i + 1);
      overlay.add(r);

      w = Math.max(w, processors[i].getWidth());
      h = Math.max(h, processors[i].getHeight());

      for (int j = 0; j < parameters.length; j++) {
        // Only the first particle returned is compared; if none is found, this parameter set adds
        // no row for this image.
        ArrayList<Particle> bacteria = ListOfBacteria.get(processors[i], 0, 0, parameters[j]);
        if (bacteria.isEmpty())
          continue;
        Particle bacterium = bacteria.get(0);
        Roi r2 = bacterium.getRoi();
        r2.setPosition(i + 1);
        r2.setStrokeColor(colors[j]);
        overlay.add(r2);
        DoublePolygon outline2 = bacterium.getPolygon();
        // The particle's own properties are extended with the parameter set, the slice, and the
        // reference width and length in both pixels and micrometres.
        Property property = bacterium.getProperties(null);
        property.set("PARAMETER", j);
        property.set("METHOD", method[j]);
        property.set("POSITION", i + 1);
        property.set("WIDTH", outlines[i].w);
        property.set("LENGTH", outlines[i].l);
        property.set("WIDTH_UM", outlines[i].w * calibration);
        property.set("LENGTH_UM", outlines[i].l * calibration);
        Data data = new Data(property);
        Result r3 = new Result("distance");
        if (outline2 != null)
          for (int x = 0; x < outlines[i].npoints; x++) {

            // For each reference vertex, the orthogonal projection onto the detected outline gives
            // the distance stored below in pixels, um and nm.
            ProjectionPoint p = outline2.getProjectionOrthogonal(outlines[i].xpoints[x], outlines[i].ypoints[x]);

            Property property2 = new Property();
            property2.set("PARAMETER", j);
            property2.set("METHOD", method[j]);
            property2.set("X1", outlines[i].xpoints[x]);
            property2.set("Y1", outlines[i].ypoints[x]);
            property2.set("X2", p.x);
            property2.set("T2", p.y);

            property2.set("DIST_PIXEL", p.projection);
            property2.set("DIST_UM", p.projection * calibration);
            property2.set("DIST_NM", p.projection * calibration * 1000);
            property2.set("POSITION", i + 1);

            r3.add(property2);
          }
        // Each row pairs the particle's data with its per-vertex distance table; that table stays
        // empty when the particle has no polygon.
        result.add(data, r3);
      }
    }

    ImageStack imageStack = new ImageStack(w, h);
    for (int i = 0; i < nFiles; i++)
      imageStack.addSlice(titles[i], processors[i] != null ? processors[i] : new ShortProcessor(w, h));

    ImagePlus imp = new ImagePlus("Contours", imageStack);
    imp.show();
    // The overlay is attached after show, on the already displayed stack.
    imp.setOverlay(overlay);

    result.setTemplate("C:\\Users\\user\\Desktop\\Edge Accuracy\\template-2.graph", false);
    result.show();
  }

}
