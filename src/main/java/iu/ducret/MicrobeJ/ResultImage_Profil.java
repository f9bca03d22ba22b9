/*
 * Turns a table of per-object profile images into ImageJ images. set reads the parameters into
 * fields, and getImageStack asks the result model for the profile, sorting and name columns,
 * building one image per series and optionally first pasting each group's profiles side by side.
 * The static helpers do the layout: each stored value is unpacked into one processor per channel
 * and cropped, a common canvas size is chosen from the entries' widths and heights, and every
 * entry is scaled or padded to that size before being stacked per channel. getImageProfil then
 * optionally turns the resulting list into a montage or a projection and applies the LUT.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.LUT;
import ij.process.ShortProcessor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public class ResultImage_Profil extends ResultImage implements Serializable {

    /**
     * Text parameters. groups is emptied when it names the whole population, and a lut of "*none*"
     * makes getImagePlus keep each processor's own LUT.
     */
    private String profile, series, groups, sorting, filter, lut;
    /**
     * Mode indexes: resize picks the canvas size rule, montage and projection pick the branch in
     * getImageProfil, and alignment sets where unscaled profiles sit horizontally.
     */
    private int resize, montage, alignment, projection;
    private boolean smooth;
    /**
     * Crop mode and heights are passed through to ImProcessor.crop; fHeight falls back to cHeight
     * when no final height is stored.
     */
    private int crop, cHeight, fHeight;
    /**
     * Values of alignment; any other value is centred by getProcessors.
     */
    public final static int ALIGNEMENT_CENTER = 0;
    public final static int ALIGNEMENT_LEFT = 1;
    public final static int ALIGNEMENT_RIGHT = 2;
    
    /**
     * Labels indexed by montage mode, matching cases 0 to 3 in getImageProfil.
     */
    public final static String[] MONTAGE_NAME = {"*none*", "Vertical", "Horizontal", "Concentric"};
    public final static String[] ALIGNEMENT_NAME = {"center", "left", "right"};
    public final static String[] ALIGNEMENT_NAME2 = {"center", "pole1", "pole2"};
    /**
     * Labels indexed by projection mode. Index 0 means no projection, so getImageProfil passes
     * projection - 1 to getProjection, which makes "average" 0.
     */
    public final static String[] PROJECTION_NAME = {"*none*", "average", "max", "min", "sum", "stdev", "median"};

    private static final long serialVersionUID = 1L;

    /**
     * Creates a profile image with no result attached.
     */
    public ResultImage_Profil(Property parameters) {
        this(null, parameters);
    }

    /**
     * set reads from the parameters field that the base constructor fills, so it must run after
     * super.
     */
    public ResultImage_Profil(Result result, Property parameters) {
        super(result, parameters);
        set(this.parameters);
    }

    public final void set(Property parameters) {
        this.profile = parameters.getS("PROFILE", "");
        this.series = parameters.getS("SERIE", "");
        this.groups = parameters.getS("GROUP", "");

        // The population choice is stored as empty so getImageStack takes the ungrouped branch.
        this.groups = "*population*".equals(groups) ? "" : groups;

        this.sorting = parameters.getS("SORTING", "");
        this.filter = parameters.getS("FILTER", "");
        this.lut = parameters.getS("LUT", "");

        this.montage = parameters.getI("MONTAGE_MODE", 0);
        this.smooth = parameters.getB("MONTAGE_SMOOTH", false);

        this.resize = parameters.getI("RESIZE_MODE", 0);

        this.alignment = parameters.getI("ALIGNMENT_MODE", ALIGNEMENT_CENTER);
        this.crop = parameters.getI("CROP_MODE", 0);
        this.cHeight = parameters.getI("CROP_HEIGHT", 0);
        // For example, with only CROP_HEIGHT 40 stored, fHeight is also 40.
        this.fHeight = parameters.getI("CROP_FINAL_HEIGHT", this.cHeight);

        this.projection = parameters.getI("PROJECTION_MODE", 0);

        // The name is recomputed on every set, so edits made through setEditModel reach the title.
        setName(getTitle());
    }

    /**
     * Builds "Profile(p)[serie;filter]", adding the bracket part only when a series or filter
     * exists; e.g. profile "len", series "*none*" and filter "x>2" give "Profile(len)[none;x>2]",
     * while an empty series and filter give "Profile(len)".
     */
    public final String getTitle() {
        final StringBuilder name = new StringBuilder();

        name.append("Profile");
        if (!profile.isEmpty()) {
            name.append("(");
            name.append(profile);
            name.append(")");
        }

        // "*none*" counts as no series.
        final String serie = series.replace("*none*", "");
        if (!serie.isEmpty() || !filter.isEmpty()) {
            name.append("[");
            name.append(!serie.isEmpty() ? serie : "none");
            if (!filter.isEmpty()) {
                name.append(";");
                name.append(filter);
            }
            name.append("]");
        }
        return name.toString();

    }

    /**
     * The new instance re-derives all its fields through set in the constructor.
     */
    public ResultImage_Profil duplicate() {
        return new ResultImage_Profil(result, parameters);
    }

    public ListOfImage getImages() {
        return getImageProfil(profile);
    }

    /**
     * Mode 0 or any unknown montage value gives the raw stack or its projection; modes 1 to 3
     * request that montage type.
     */
    public ListOfImage getImageProfil(String profile) {

        final ListOfImage images = getImageStack(profile);
        final ListOfImage image;
        switch (montage) {
            case 0:
            default:
                // E.g. projection 2 ("max") calls getProjection(1).
                image = projection == 0 ? images : images.getProjection(projection - 1);
                break;
            case 1:
                image = images.getMontage(1, smooth);
                break;
            case 2:
                image = images.getMontage(2, smooth);
                break;
            case 3:
                image = images.getMontage(3, smooth);
                break;
        }

        // Applied last so the montage or projection carries the chosen LUT.
        image.setLut(lut);

        return image;
    }

    /**
     * Builds one image per series of the result data and returns an empty list when there is no
     * result model. The requested keys make column 0 the profile images, column 1 the sorting
     * value and column 2 the names.
     */
    public ListOfImage getImageStack(String profile) {

        // Column indexes into the rows returned by getSortedO, following the order of keys.
        final int profile_ID = 0;
        final int serie_ID = 1;
        final int group_ID = 2;

        String[] keys = {profile, sorting, "NAME"};

        final ListOfImage imageStack = new ListOfImage();

        if (resultModel != null) {
            final ResultData data = resultModel.getResultData(keys, series, groups, filter);
            for (final Object k : data.series()) {
                // A series key of "null" gives an empty option, so the title ends with ": ".
                String option = "null".equals(k.toString()) ? "" : k.toString();

                final Object[][] group_data;
                if (groups.isEmpty()) {
                    // Ungrouped: rows are sorted on column 1, giving one slice per object labelled
                    // by its name.
                    group_data = data.getSortedO(k, serie_ID);
                } else {
                    // Grouped: one slice per group in sorted group order; each slice merges all
                    // that group's profiles and is labelled by the group name, while column 1 is
                    // set to 0 and not read again here.
                    group_data = new Object[3][data.groupsCount()];
                    Object[] paires = ResultData.sortArray(data.groups());
                    for (int i = 0; i < paires.length; i++) {
                        Object[][] serie_data = data.getSortedO(k, paires[i], serie_ID);
                        group_data[0][i] = merge(serie_data[0], crop, cHeight, fHeight);
                        group_data[1][i] = 0;
                        group_data[group_ID][i] = paires[i].toString();
                    }
                }

                final ImagePlus img = getImagePlus(group_data[profile_ID], group_data[group_ID], resize, crop, cHeight, fHeight, lut, alignment);
                if (img != null) {
                    // E.g. profile "len", series "strain" and key "A" give "len strain : A"; with
                    // no series the title is just "len".
                    img.setTitle(series.length() > 0 ? profile + " " + series + " : " + option : profile);
                    imageStack.add(img);
                }
            }
        }

        return imageStack;
    }

    /**
     * Each channel is laid out separately. Canvas width is the sum of the first-channel widths of
     * the non-null entries and height is the largest; e.g. widths 10 and 15 with heights 20 and 30
     * give 25x30, and the second entry starts at x=10. The result holds one processor per channel
     * and is empty when no entry yields processors.
     */
    public Object merge(Object[] stack, int crop, int cHeight, int fHeight) { // merge horizontally

        final int len = stack.length;
        final ImageProcessor[][] chp = new ImageProcessor[len][];
        int totalWidth = 0;
        int maxHeight = 0;
        int ch = 0, i = 0;
        ImageProcessor ref = null;

        for (Object s : stack) {
            if (s != null) {
                chp[i] = getProcessors(s, crop, cHeight, fHeight);
                // The channel count is the largest over all entries; entries with fewer channels
                // leave that channel blank.
                ch = Math.max(ch, chp[i].length);
                if (chp[i].length > 0 && chp[i][0] != null) {
                    final ImageProcessor proc = chp[i][0];
                    // The canvas type follows the last entry with a first-channel processor; with
                    // none, a 16-bit canvas is used.
                    ref = proc;
                    totalWidth += proc.getWidth();
                    maxHeight = Math.max(proc.getHeight(), maxHeight);
                }
                i++;
            }
        }

        // Trims the slots left over by null entries, so the loops below see only filled ones.
        final ImageProcessor[][] profiles = Arrays.copyOf(chp, i);

        final ImProcessor[] result = new ImProcessor[ch];

        for (int k = 0; k < ch; k++) {

            final ImageProcessor totalProcessor = ref != null ? ref.createProcessor(totalWidth, maxHeight) : new ShortProcessor(totalWidth, maxHeight);
            int x = 0;

            for (int j = 0; j < profiles.length; j++) {

                final ImageProcessor p = k < profiles[j].length ? profiles[j][k] : null;
                if (p != null) {
                    // Adding onto the newly created blank canvas writes the pixel values as they
                    // are.
                    totalProcessor.copyBits(p, x, 0, Blitter.ADD);
                    // x advances by this channel's own width, so an entry with no processor in
                    // channel k takes no space there.
                    x += p.getWidth();
                }

            }

            result[k] = new ImProcessor(totalProcessor);

        }
        return new ProcessorValue(result);
    }

    /**
     * Unpacks one stored value into per-channel processors, each cropped with the crop height
     * clamped to that processor's height. An ImProcessor gives one channel and a ProcessorValue
     * one per stored channel, with null channels kept; anything else, or null, gives an empty
     * array.
     */
    public static ImageProcessor[] getProcessors(Object stack, int crop, int cHeight, int fHeight) {

        if (stack != null) {
            if (stack instanceof ImProcessor) {
                final ImProcessor imProc = (ImProcessor) stack;
                final ImageProcessor proc = imProc.getProcessor();
                return new ImageProcessor[]{ImProcessor.crop(proc, crop, Math.min(cHeight, proc.getHeight()), fHeight)};
            } else if (stack instanceof ProcessorValue) {
                final ImProcessor[] p = ((ProcessorValue) stack).getImProcessors();
                final ImageProcessor[] proc = new ImageProcessor[p.length];
                for (int i = 0; i < proc.length; i++) {
                    if (p[i] != null) {
                        proc[i] = p[i].getProcessor();
                        proc[i] = ImProcessor.crop(proc[i], crop, Math.min(cHeight, proc[i].getHeight()), fHeight);
                    }
                }
                return proc;
            }
        }

        return new ImageProcessor[0];
    }

    /**
     * Builds a stack from a column of stored values with one slice per non-null entry, labelled
     * from labels at the same original index so skipping nulls keeps the names aligned; returns
     * null for an empty column.
     */
    public static ImagePlus getImagePlus(Object[] stack, Object[] labels, int resize, int crop, int cHeight, int fHeight, String lut, int alignment) {

        final int len = stack.length;

        if (len > 0) {

            // ch starts at 1, so one channel stack is built even if no entry has processors.
            int ch = 1, i = 0;
            final ImageProcessor[][] chp = new ImageProcessor[len][];
            final double[] w = new double[len];
            final double[] h = new double[len];
            final String[] lab = new String[len];

            for (int k = 0; k < len; k++) {
                if (stack[k] != null) {
                    chp[i] = getProcessors(stack[k], crop, cHeight, fHeight);
                    ch = Math.max(ch, chp[i].length);
                    if (chp[i].length > 0 && chp[i][0] != null) {
                        // Entries without a first-channel processor keep size 0.
                        w[i] = chp[i][0].getWidth();
                        h[i] = chp[i][0].getHeight();
                    }
                    lab[i] = labels != null && k < labels.length && labels[k] != null ? Property.toString(labels[k]) : "";
                    i++;
                }
            }

            int width, height;
            boolean doResize = true;

            // Cases 1 and 2 both use the maximum, and unlisted modes pad to the maximum without
            // scaling. E.g. widths 10, 20 and 31 give 31 for max, 10 for min, 20 for average
            // (20.33 rounded) and 20 for median.
            switch (resize) {
                case 1:
                case 2: // Max
                    width = (int) Geometry.max(w);
                    height = (int) Geometry.max(h);
                    break;
                case 3: // Min
                    width = (int) Geometry.min(w);
                    height = (int) Geometry.min(h);
                    break;
                case 4: // Average
                    width = (int) Math.round(Geometry.mean(w));
                    height = (int) Math.round(Geometry.mean(h));
                    break;
                case 5: // Median
                    width = (int) Math.round(Geometry.median(w));
                    height = (int) Math.round(Geometry.median(h));
                    break;
                default: // none
                    width = (int) Geometry.max(w);
                    height = (int) Geometry.max(h);
                    doResize = false;
                    break;
            }
            return getImagePlus("", Arrays.copyOf(chp, i), Arrays.copyOf(lab, i), doResize, width, height, ch, lut, alignment);

        }
        return null;
    }

    /**
     * Each channel becomes a stack of one width x height slice per entry, with missing slices
     * filled by blank 16-bit processors. Several channels are joined into a hyperstack, and null
     * is returned when there are no entries or channels.
     */
    public static ImagePlus getImagePlus(String label, ImageProcessor[][] chp, String[] slices, boolean resize, int width, int height, int ch, String lut, int alignment) {

        final int len = chp.length;

        if (len > 0 && ch > 0) {

            final ImageProcessor[][] pStack = getProcessors(chp, resize, width, height, ch, alignment);

            final ImagePlus[] points = new ImagePlus[ch];
            ImageProcessor proc;
            LUT fLut = null;
            for (int k = 0; k < ch; k++) {
                final ImageStack stack = new ImageStack(width, height);
                for (int j = 0; j < len; j++) {
                    proc = pStack[k][j];
                    if (proc != null) {
                        // fLut keeps the LUT of the last non-null slice and carries it into the
                        // following channels.
                        fLut = proc.getLut();
                    } else {
                        proc = new ShortProcessor(width, height);
                    }
                    stack.addSlice(slices[j], proc);
                }
                points[k] = new ImagePlus(label, stack);
                // A named LUT overrides the slices' own; "*none*" keeps the LUT taken from the
                // slices.
                if (!"*none*".equals(lut)) {
                    ImPlus.setLut(points[k], lut);
                } else if (fLut != null) {
                    points[k].setLut(fLut);
                }
            }

            return ch > 1 ? ImPlus.getHyperStack(label, points, true) : points[0];
        }
        return null;
    }

    /**
     * Reorders entry-major chp into channel-major pStack[channel][entry], bringing every processor
     * to width x height; missing processors become blank 16-bit ones.
     */
    public static ImageProcessor[][] getProcessors(ImageProcessor[][] chp, boolean resize, int width, int height, int ch, int alignment) {

        final int len = chp.length;
        final ImageProcessor[][] pStack = new ImageProcessor[ch][len];
        if (len > 0 && ch > 0) {
            for (int k = 0; k < ch; k++) {
                for (int j = 0; j < len; j++) {
                    ImageProcessor proc = k < chp[j].length ? chp[j][k] : null;
                    final ImageProcessor procN;
                    if (proc != null) {
                        if (resize) {
                            // Scaling stretches to the canvas without keeping the aspect ratio.
                            procN = proc.resize(width, height);
                        } else {
                            // Without scaling, the profile is pasted onto a new canvas, and the
                            // pasted rectangle is recorded as a mask of 255 pixels.
                            procN = ImProcessor.getNewProcessor(proc, width, height);
                            ImageProcessor mask = new ByteProcessor(width, height);
                            final int w = proc.getWidth();
                            final int h = proc.getHeight();
                            // E.g. a 100x50 canvas and a 40x31 profile give y = 25 - 15 = 10, with
                            // x = 30 centred, 0 left and 60 right.
                            final int y = height / 2 - h / 2;
                            final int x;
                            switch (alignment) {
                                case ALIGNEMENT_LEFT:
                                    x = 0;
                                    break;
                                case ALIGNEMENT_RIGHT:
                                    x = width - w;
                                    break;
                                default:
                                    x = width / 2 - w / 2;
                                    break;
                            }
                            procN.insert(proc, x, y);
                            mask.setValue(255);
                            mask.setRoi(x, y, w, h);
                            mask.fill();
                            procN.setMask(mask);
                        }
                        // Both branches keep the source LUT.
                        procN.setLut(proc.getLut());
                    } else {
                        procN = new ShortProcessor(width, height);
                    }
                    pStack[k][j] = procN;
                }
            }
        }
        return pStack;
    }

    /**
     * Sorts by width by default.
     */
    public static ImageProcessor[][] getProcessors(Object[] stack, int resize, int crop, int cHeight, int fHeight, int alignment) {
        return getProcessors(stack, resize, crop, cHeight, fHeight, alignment, true);
    }

    /**
     * Uses the same sizing rules as getImagePlus but returns bare channel-major processors without
     * labels, or null for empty input.
     */
    public static ImageProcessor[][] getProcessors(Object[] stack, int resize, int crop, int cHeight, int fHeight, int alignment, boolean sort) {

        final int len = stack.length;

        if (len > 0) {

            int ch = 1, i = 0;
            final ImageProcessor[][] chp = new ImageProcessor[len][];
            final double[] w = new double[len];
            final double[] h = new double[len];

            for (int k = 0; k < len; k++) {
                if (stack[k] != null) {
                    chp[i] = getProcessors(stack[k], crop, cHeight, fHeight);
                    ch = Math.max(ch, chp[i].length);
                    if (chp[i].length > 0 && chp[i][0] != null) {
                        w[i] = chp[i][0].getWidth();
                        h[i] = chp[i][0].getHeight();
                    }
                    i++;
                }
            }

            // Sort the filled entries by the width of their first processor
            if (sort) {
                // Widths and heights were collected before sorting, but max, min, mean and median
                // don't depend on order, so the canvas size stays valid; only the first i filled
                // slots are reordered.
                Arrays.sort(chp, 0, i, new Comparator<Object[]>() {
                    @Override
                    public int compare(Object[] o1, Object[] o2) {
                        if (o1 instanceof ImageProcessor[] && o2 instanceof ImageProcessor[]) {
                            final ImageProcessor[] p1 = (ImageProcessor[]) o1;
                            final ImageProcessor[] p2 = (ImageProcessor[]) o2;
                            if (p1.length > 0 && p2.length > 0) {
                                final ImageProcessor proc1 = p1[0];
                                final ImageProcessor proc2 = p2[0];
                                if (proc1 != null && proc2 != null) {
                                    return ((Integer) proc1.getWidth()).compareTo(proc2.getWidth());
                                }
                            }
                        }
                        return -1;
                    }

                });
            }

            int width, height;
            boolean doResize = true;

            switch (resize) {
                case 1:
                case 2: // Max
                    width = (int) Geometry.max(w);
                    height = (int) Geometry.max(h);
                    break;
                case 3: // Min
                    width = (int) Geometry.min(w);
                    height = (int) Geometry.min(h);
                    break;
                case 4: // Average
                    width = (int) Math.round(Geometry.mean(w));
                    height = (int) Math.round(Geometry.mean(h));
                    break;
                case 5: // Median
                    width = (int) Math.round(Geometry.median(w));
                    height = (int) Math.round(Geometry.median(h));
                    break;
                default: // none
                    width = (int) Geometry.max(w);
                    height = (int) Geometry.max(h);
                    doResize = false;
                    break;
            }

            return getProcessors(Arrays.copyOf(chp, i), doResize, width, height, ch, alignment);
        }

        return null;
    }

    @Override
    public String[][] getEditModel() {
        // Only these ten parameters appear here; group, alignment, smoothing and projection are
        // not editable this way and keep their stored values.
        final String[][] data = new String[10][2];
        data[0][0] = "Profile";
        data[1][0] = "Serie";
        data[2][0] = "Sorting";
        data[3][0] = "Filter";
        data[4][0] = "Lut";
        data[5][0] = "Montage mode";
        data[6][0] = "Resizing mode";
        data[7][0] = "Crop mode";
        data[8][0] = "Crop height";
        data[9][0] = "Final height";

        data[0][1] = profile;
        data[1][1] = series;
        data[2][1] = sorting;
        data[3][1] = filter;
        data[4][1] = lut;
        data[5][1] = toString(montage);
        data[6][1] = toString(resize);
        data[7][1] = toString(crop);
        data[8][1] = toString(cHeight);
        data[9][1] = toString(fHeight);

        return data;
    }

    @Override
    public void setEditModel(String[] data) {
        // Indexes must match the row order of getEditModel, and set then re-reads every field and
        // renames the image.
        parameters.set("PROFILE", data[0]);
        parameters.set("SERIE", data[1]);
        parameters.set("SORTING", data[2]);
        parameters.set("FILTER", data[3]);
        parameters.set("LUT", data[4]);
        parameters.set("MONTAGE_MODE", data[5]);
        parameters.set("RESIZE_MODE", data[6]);
        parameters.set("CROP_MODE", data[7]);
        parameters.set("CROP_HEIGHT", data[8]);
        parameters.set("CROP_FINAL_HEIGHT", data[9]);
        set(parameters);
    }

}
