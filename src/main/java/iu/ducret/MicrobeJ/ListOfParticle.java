package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.plugin.RoiEnlarger;
import ij.plugin.filter.RankFilters;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang3.SerializationUtils;

/**
 * The particles of one kind found in an image, sorted by position, with the parameters that
 * detected them. It is the base of the lists of bacteria, maxima and filaments, and it is shown and
 * edited as an EditList.
 */
public class ListOfParticle implements EditList, Serializable {

    protected Parameter parameters;
    private ListOfParticle parent;
    private int index;
    private boolean associated;
    /**
     * Slot n holds the particles at position n. Slots are only added, padded with empty lists, so
     * getNPosition counts empty ones too.
     */
    private final ArrayList<PositionList> positions = new ArrayList<>();
    private int increment;
    /**
     * Transient: a copy or a list read back builds its table model again in getModel.
     */
    private transient EditListTableModel model;
    private transient ParameterPanel pParameters;

    public ListOfParticle() {
        this(null);
    }

    public ListOfParticle(Property property) {
        // Settings that are already a Parameter are kept; any other settings are read into one.
        parameters = property instanceof Parameter ? (Parameter) property : property != null ? new Parameter(property) : new Parameter();
    }

    public String getLabel() {
        return "Particle";
    }

    public String getTitle() {
        return getLabel();
    }

    public Parameter getParameters() {
        return parameters;
    }

    public void setParameters(Parameter parameters) {
        this.parameters = parameters;
    }

    public ImCalibration getCalibration() {
        return parameters.getCalibration();
    }

    /**
     * The next number of the list, used to name the particles it makes.
     */
    public int getIncrement() {
        // Pre-increment: after clear() or updateNames() the first number is 1.
        return ++increment;
    }

    public ListOfParticle getParent() {
        return parent;
    }

    public void setParent(ListOfParticle parent) {
        this.parent = parent;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAssociated(boolean associated) {
        this.associated = associated;
    }

    public int size() {
        int size = 0;
        for (PositionList l : positions) {
            size += l.size();
        }
        return size;
    }

    public int getNPosition() {
        return positions.size();
    }

    public void clear() {
        positions.clear();
        increment = 0;
    }

    /**
     * Runs the detection on an image (every position of an ImPlus), an ImMask or a processor.
     */
    public void set(Object mask) {
        if (mask instanceof ImPlus) {
            ImPlus image = (ImPlus) mask;
            parameters.setImage(image);
            int nSlices = image.getNSlices();
            // Every slice of every frame, numbered frame * nSlices + slice.
            int n = nSlices * image.getNFrames();
            for (int position = 0; position < n; position++) {
                set(image, image.defaultChannel, position);
            }
        } else if (mask instanceof ImMask) {
            set((ImMask) mask, 0, 0, parameters);
        } else if (mask instanceof ImageProcessor) {
            set(new ImMask((ImageProcessor) mask, 0, 0, parameters.threshold.scale, parameters), 0, 0, parameters);
        }
    }

    /**
     * Puts at the position the particles found in the channel of the image, each with its image
     * and, with its shape's Profiles box ticked, the profiles that its shape asks for: the image
     * profile under the profile's name, and with Plot on, its plotted values under the name
     * followed by _PLOT.
     */
    public void set(ImPlus image, int channel, int position) {
        ImMask m = new ImMask(image.getProcessorP(channel, position), 0, 0, parameters.threshold.scale, parameters);
        // With 5 slices, position 7 is slice 2 of frame 1, both counted from 0.
        m.setPosition(position % image.getNSlices(), position / image.getNSlices());
        set(m, channel, position, parameters);
        // Only the particles at this position get the image and profiles.
        for (Particle p : toArray(position)) {
            p.setImage(image);
            for (ProfileParameters profile : p.getShapeFilter().profiles) {
                if (profile.isActive() && p.getShapeFilter().isProfileActive()) {
                    p.setProperty(profile.getName().toUpperCase(), p.getImageProfile(profile));
                    if (profile.isPlotActive()) {
                        p.setProperty(profile.getName().toUpperCase() + "_PLOT", p.getProfileValue(profile));
                    }
                }
            }
        }
    }

    /**
     * Puts at the position the particles that the detection of this kind of list finds in the
     * mask; a plain list finds maxima.
     */
    public void set(ImMask mask, int channel, int position, Parameter parameters) {
        this.parameters = parameters;
        // The detection follows the runtime kind of this list, and the given parameters replace
        // the list's own.
        ArrayList<Particle> list = this instanceof ListOfBacteria ? ListOfBacteria.get(mask, channel, position, parameters)
                : this instanceof ListOfFilament ? ListOfFilament.get(mask, channel, position, parameters)
                : ListOfMaxima.get(mask, channel, position, parameters);
        if (list != null) {
            put(position, list);
        }
    }

    public void put(int position, Particle particle) {
        put(position, particle, true);
    }

    /**
     * @param update whether the particle is named after the list's next number
     */
    public void put(int position, Particle particle, boolean update) {
        if (particle != null) {
            // Missing slots up to the position are created, each given its index. Position 3 in an
            // empty list makes four slots.
            while (positions.size() <= position) {
                PositionList l = new PositionList();
                l.setIndex(positions.size());
                positions.add(l);
            }
            positions.get(position).add(particle);
            particle.list = this;
            if (update) {
                particle.setName(getIncrement());
            }
        }
    }

    public void put(int position, ArrayList<Particle> particles) {
        for (Particle p : particles) {
            put(position, p);
        }
    }

    /**
     * Puts the particles of the list at their positions, as particles of this list's kind.
     */
    public void put(ListOfParticle list) {
        for (int position = 0; position < list.getNPosition(); position++) {
            put(position, list.list(position));
        }
    }

    public void add(int position, Particle particle) {
        put(position, particle, true);
    }

    /**
     * Adds the particles of the list at their positions, as they are.
     */
    public void add(ListOfParticle list) {
        for (int position = 0; position < list.getNPosition(); position++) {
            for (Particle p : list.toArray(position)) {
                add(position, p);
            }
        }
    }

    public Particle add(int position, double x, double y) {
        // newParticle already named it from the counter, so put does not rename it.
        Particle p = newParticle(x, y, position);
        p.setCategory(Boundary.CATEGORY_ACCEPTED);
        put(position, p, false);
        updateSubListAssociation(position);
        fireListOverlayChanged();
        return p;
    }

    /**
     * Adds one particle for each part of the roi.
     */
    public ArrayList<Particle> add(int position, int slice, int frame, Roi roi) {
        ArrayList<Particle> list = new ArrayList<>();
        // A ShapeRoi gives one particle per part; any other roi gives a single particle.
        for (Roi r : roi instanceof ShapeRoi ? ((ShapeRoi) roi).getRois() : new Roi[]{roi}) {
            Particle p = newParticle(r, position);
            p.setPosition(slice, frame);
            p.setCategory(Boundary.CATEGORY_ACCEPTED);
            put(position, p, false);
            list.add(p);
        }
        updateSubListAssociation(position);
        fireListOverlayChanged();
        return list;
    }

    public boolean remove(Particle particle) {
        boolean removed = false;
        for (PositionList l : positions) {
            // |= so every slot is searched. The result is true when the particle was found in any
            // slot.
            removed |= l.remove(particle);
        }
        return removed;
    }

    public Particle newParticle(Roi roi, int position) {
        return new Particle("p" + getIncrement(), roi, position, getCalibration(), parameters);
    }

    public Particle newParticle(double x, double y, int position) {
        return new Particle("p" + getIncrement(), x, y, position, getCalibration(), parameters);
    }

    public ListOfParticle newList() {
        return new ListOfParticle();
    }

    public ListOfParticle duplicate() {
        // Deep copy through serialization. The transient model and panel start empty in the copy,
        // and the parent list is copied with it.
        return SerializationUtils.clone(this);
    }

    public ParameterPanel newParameterPanel(ParentPanel parent) {
        return new ParticlePanel(parent, parameters.association.isDisplayed());
    }

    public EditListPanel getEditPanel(boolean toolbar) {
        return new EditListOfParticlePanel(this, toolbar);
    }

    public Particle[] toArray() {
        return toList().toArray(new Particle[0]);
    }

    public Particle[] toArray(int position) {
        // A position outside the slots gives an empty array, never null.
        return position >= 0 && position < positions.size() ? positions.get(position).toArray() : new Particle[0];
    }

    public ArrayList<Particle> toList() {
        ArrayList<Particle> list = new ArrayList<>();
        for (PositionList l : positions) {
            list.addAll(l);
        }
        return list;
    }

    private ArrayList<Particle> list(int position) {
        // A new list that can change without touching the slot.
        return new ArrayList<>(Arrays.asList(toArray(position)));
    }

    /**
     * Mask of the accepted particles at the position.
     */
    public ImageProcessor getMask(int position, int width, int height) {
        ArrayList<Particle> accepted = new ArrayList<>();
        for (Particle p : toArray(position)) {
            if (p != null && p.isAccepted()) {
                accepted.add(p);
            }
        }
        return getMask(accepted, width, height);
    }

    public void setCategory(int category) {
        for (Particle p : toArray()) {
            p.setCategory(category);
        }
    }

    public void setProperty(String key, Object property) {
        for (Particle p : toArray()) {
            p.setProperty(key, property);
        }
    }

    /**
     * The particles of the list followed over the frames, when tracking is on.
     */
    public ListOfTimeParticle timeParticle;

    public void setTimeParticle() {
        timeParticle = parameters.tracking.isActive() ? new ListOfTimeParticle(this) : null;
    }

    /**
     * Names the particles after their rank in the list, position by position.
     */
    public void updateNames() {
        // The counter restarts, so names run 1, 2, 3 in slot order.
        increment = 0;
        for (Particle p : toArray()) {
            p.setName(getIncrement());
        }
    }

    /**
     * Associates the particles at the slice with the particles of the parent list at that slice.
     */
    public void updateAssociation(int slice, ListOfParticle parent) {
        if (parent != null) {
            // The position index serves as the slice here.
            ArrayList<Particle> children = list(slice);
            for (Particle p : parent.toArray(slice)) {
                p.toAssociations(children);
            }
            for (Particle p : children) {
                p.filterAssociation(slice, parameters);
            }
        }
    }

    public void updateListAssociation(int slice, int index) {
        this.index = index;
        updateAssociation(slice, parent);
    }

    /**
     * Associates again, with the parent list, the particles of an associated list at the position.
     */
    public void updateSubListAssociation(int position) {
        if (associated) {
            updateAssociation(position, parent);
        }
    }

    /**
     * One row for each relevant particle, with its associations to the particles of refList.
     */
    public Result getResult(ListOfParticle refList) {
        Result result = new Result(getTitle());
        for (Particle p : toArray()) {
            if (p.isRelevant()) {
                result.add(p.getProperties(refList != null ? refList.list(p.getPosition()) : null));
            }
        }
        return result;
    }

    /**
     * Draws the particles, the rejected ones in the rejected colour.
     */
    public Overlay setToOverlay(Overlay overlay, Object property) {
        for (Particle p : toArray()) {
            p.setToOverlay(overlay, p.isAccepted());
        }
        return overlay;
    }

    public void fireListOverlayChanged() {
        getModel().fireTableDataChanged();
    }

    public void accept(Particle[] particles, boolean accept) {
        for (Particle p : particles) {
            if (p != null) {
                p.setCategory(accept ? Boundary.CATEGORY_ACCEPTED : Boundary.CATEGORY_REFUSED);
            }
        }
        fireListOverlayChanged();
    }

    /**
     * Cuts each particle along the rois; the parts take its place.
     */
    public Particle[] segment(Particle[] particles, Roi[] rois, boolean transversal) {
        ArrayList<Particle> list = new ArrayList<>();
        for (Particle p : particles) {
            // Without an image in the parameters, the particle is left out of the returned array
            // but stays in the list.
            ImPlus image = p != null ? parameters.getImage() : null;
            if (image != null) {
                ImageProcessor ip = image.getProcessorP(p.getChannel(), p.getPosition());
                ArrayList<Particle> parts = new LineSegmentation(p, rois, ip, p.getParameters(), ImProcessor.isDarkBackground(ip, p.getParameters()), transversal).getParticles();
                // Only a cut into two or more parts replaces the particle. Its slot is found
                // before it is removed.
                if (parts != null && parts.size() > 1) {
                    int position = positionOf(p);
                    remove(p);
                    put(position, parts);
                    list.addAll(parts);
                } else {
                    list.add(p);
                }
            }
        }
        fireListOverlayChanged();
        return list.toArray(new Particle[0]);
    }

    /**
     * Joins the particles, with the roi if any, into one particle of the kind of the first, from
     * their raw outlines, closed over a pixel so that parts side by side (as the two sides of a
     * cut) make one piece. Outlines further apart are left as they are.
     */
    public Particle[] join(Particle[] particles, Roi roi) {
        ShapeRoi union = roi != null ? new ShapeRoi(roi) : null;
        Particle first = null;
        for (Particle p : particles) {
            if (p != null) {
                union = union != null ? union.or(new ShapeRoi(p.getRawRoi())) : new ShapeRoi(p.getRawRoi());
                first = first != null ? first : p;
            }
        }
        // With no non-null particle there are no outlines, and no join.
        Roi[] rois = first != null ? union.getRois() : new Roi[0];
        if (rois.length > 1) {
            // Growing by one pixel and shrinking back closes narrow gaps. If the result is still
            // composite, the separate outlines are kept.
            Roi closed = RoiEnlarger.enlarge(RoiEnlarger.enlarge(union, 1), -1);
            rois = closed instanceof ShapeRoi ? rois : new Roi[]{closed};
        }
        // Anything but one piece leaves the list untouched and returns an empty array.
        if (rois.length != 1) {
            return new Particle[0];
        }
        // Taken before removal, because positionOf falls back to the particle's own position once
        // it is gone.
        int position = positionOf(first);
        for (Particle p : particles) {
            remove(p);
        }
        // The joined particle takes the kind of the first non-null particle.
        Particle joined = first.toParticle(rois[0]);
        joined.setCategory(Boundary.CATEGORY_ACCEPTED);
        put(position, joined);
        updateSubListAssociation(position);
        fireListOverlayChanged();
        return new Particle[]{joined};
    }

    /**
     * Puts back, in place of the parts of a segmentation, the particle they were cut from.
     */
    public Particle[] resetSegmentation(Particle[] particles) {
        ArrayList<Particle> list = new ArrayList<>();
        for (Particle p : particles) {
            Particle origin = p != null && p.getParent() != null ? getOrigin(p) : null;
            // list.contains stops a second restore when several parts of one origin are selected.
            if (origin != null && !list.contains(origin)) {
                int position = positionOf(p);
                // Every part in that slot sharing the origin is removed, selected or not. Only
                // that one slot is searched.
                for (Particle q : toArray(position)) {
                    if (getOrigin(q) == origin) {
                        remove(q);
                    }
                }
                // Put back without renaming, so it keeps its earlier name.
                put(position, origin, false);
                list.add(origin);
            }
        }
        fireListOverlayChanged();
        return list.toArray(new Particle[0]);
    }

    private static Particle getOrigin(Particle p) {
        while (p.getParent() != null) {
            p = p.getParent();
        }
        return p;
    }

    private int positionOf(Particle p) {
        for (int position = 0; position < positions.size(); position++) {
            if (positions.get(position).contains(p)) {
                return position;
            }
        }
        // A particle that is in no slot falls back to its own position.
        return p.getPosition();
    }

    /**
     * Gives the particles the cell type, with the title and colour of that type in their shape
     * filter.
     */
    public Particle[] setType(Particle[] particles, int type) {
        for (Particle p : particles) {
            if (p != null) {
                ShapeFilter s = p.getShapeFilter();
                // type counts from 1 and must be at least 1. With three titles, type 2 takes the
                // second title, and type 4 becomes "Type 4". Colours are checked on their own and
                // may be null.
                String title = type <= s.typeTitles.length ? s.typeTitles[type - 1] : "Type " + type;
                Color color = type <= s.typeColors.length ? s.typeColors[type - 1] : null;
                p.setProperty("TYPE", new ColorValue(type, title, color));
            }
        }
        fireListOverlayChanged();
        return particles;
    }

    /**
     * Swaps the slice and the frame of the particles.
     */
    public Particle[] switchZPosition(Particle[] particles) {
        for (Particle p : particles) {
            if (p != null) {
                // Only the particle's slice and frame change; it stays in the same slot.
                p.setPosition(p.getFrame(), p.getSlice());
            }
        }
        fireListOverlayChanged();
        return particles;
    }

    public Particle[] flipPoles(Particle[] particles) {
        for (Particle p : particles) {
            if (p != null) {
                p.flipPoles();
            }
        }
        fireListOverlayChanged();
        return particles;
    }

    public Particle[] flipSides(Particle[] particles) {
        for (Particle p : particles) {
            if (p != null) {
                p.flipSides();
            }
        }
        fireListOverlayChanged();
        return particles;
    }

    public void log() {
        IJ.log(getTitle() + " [" + size() + "]");
        for (int position = 0; position < positions.size(); position++) {
            IJ.log("  position " + (position + 1) + ": " + positions.get(position).size());
        }
    }

    /**
     * The particles, the items of the edit list.
     */
    @Override
    public ArrayList<? extends EditListItem> getListItem() {
        return new ArrayList<>(Arrays.asList(toArray()));
    }

    @Override
    public void addObject(Object item) {
        if (item instanceof Particle) {
            Particle p = (Particle) item;
            // Added at the particle's own position and renamed from the counter.
            add(p.getPosition(), p);
            fireListOverlayChanged();
        }
    }

    @Override
    public void removeObject(ArrayList<Object> itemList) {
        for (Object o : itemList) {
            if (o instanceof Particle) {
                remove((Particle) o);
            }
        }
        fireListOverlayChanged();
    }

    /**
     * The overlay of the particles, for an image that the list was detected on.
     */
    @Override
    public Overlay getImOverlay(ImPlus imp, boolean propag) {
        Overlay overlay = new Overlay();
        // A null image shows every particle. An image that the parameters do not hold gets an
        // empty overlay.
        return imp == null || parameters.contains(imp) ? setToOverlay(overlay, null) : overlay;
    }

    @Override
    public EditListTableModel getModel() {
        if (model == null) {
            model = new EditListTableModel(this);
        }
        return model;
    }

    @Override
    public ParameterPanel getParametersPanel(ParentPanel p) {
        pParameters = newParameterPanel(p);
        pParameters.setParameters(parameters);
        return pParameters;
    }

    /**
     * Reads the parameters back from the panel.
     */
    @Override
    public void updateParametersPanel() {
        if (pParameters != null) {
            // The panel fills a duplicate, so the current parameters are unchanged until they are
            // replaced.
            parameters = new Parameter(pParameters.getParameters(parameters.duplicate()));
        }
    }

    /**
     * Detects the particles again on the image of the parameters.
     */
    @Override
    public void reset() {
        // The panel is read first so that detection uses its settings. clear() restarts the names
        // at 1.
        updateParametersPanel();
        clear();
        set(parameters.getImage());
        fireListOverlayChanged();
    }

    @Override
    public void updateChildList() {
        for (int position = 0; position < positions.size(); position++) {
            updateSubListAssociation(position);
        }
    }

    @Override
    public ImPlus[] getImages() {
        return parameters.getImages();
    }

    @Override
    public FormatTable getFormat() {
        return new FormatTable(3);
    }

    /**
     * The particles among the objects, in place; any other object gives null.
     */
    public static Particle[] toArray(Object[] objects) {
        Particle[] particles = new Particle[objects.length];
        for (int i = 0; i < objects.length; i++) {
            particles[i] = objects[i] instanceof Particle ? (Particle) objects[i] : null;
        }
        return particles;
    }

    /**
     * The particles grouped by position: row n holds the particles at position n.
     */
    public static Particle[][] sortPosition(Particle[] particles) {
        ArrayList<ArrayList<Particle>> rows = new ArrayList<>();
        for (Particle p : particles) {
            if (p != null) {
                // Rows are padded so that row n is position n. A position without particles gives
                // an empty row, and nulls are skipped.
                while (rows.size() <= p.getPosition()) {
                    rows.add(new ArrayList<>());
                }
                rows.get(p.getPosition()).add(p);
            }
        }
        Particle[][] sorted = new Particle[rows.size()][];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = rows.get(i).toArray(new Particle[0]);
        }
        return sorted;
    }

    /**
     * Binary mask (255 inside) of the particles; a particle without an area marks its centre.
     */
    public static ImageProcessor getMask(ArrayList<Particle> particles, int width, int height) {
        ByteProcessor mask = new ByteProcessor(width, height);
        mask.setValue(255);
        for (Particle p : particles) {
            Roi roi = p != null ? p.getRoi() : null;
            if (roi != null && roi.isArea()) {
                mask.fill(roi);
            } else if (p != null) {
                // The centre is truncated: (3.7, 2.2) marks pixel (3, 2).
                mask.putPixel((int) p.getX(), (int) p.getY(), 255);
            }
        }
        return mask;
    }

    /**
     * Of the particles that overlap, keeps the one with the highest value of the property.
     */
    public static ArrayList<Particle> removeOverlapping(ArrayList<Particle> particles, String property) {
        ArrayList<Particle> sorted = new ArrayList<>();
        for (Particle p : particles) {
            if (p != null) {
                sorted.add(p);
            }
        }
        // Highest value first. A missing property counts as 0, and ties keep their input order
        // because List.sort is stable.
        sorted.sort(Comparator.comparingDouble((Particle p) -> -p.getPropertyD(property, 0)));
        ArrayList<Particle> kept = new ArrayList<>();
        for (Particle p : sorted) {
            boolean overlapping = false;
            for (Particle k : kept) {
                // A particle is dropped when it overlaps any kept particle, not only the best one.
                overlapping |= p.overlaps(k);
            }
            if (!overlapping) {
                kept.add(p);
            }
        }
        return kept;
    }

    /**
     * Filters the processor with the rank filter of the type (RankFilters' numbering, 0 the mean)
     * and the radius size.
     */
    public static ImageProcessor applyImageFilter(ImageProcessor ip, int type, int size, boolean duplicate) {
        // With duplicate false, ip itself is filtered and returned.
        ip = duplicate ? ip.duplicate() : ip;
        new RankFilters().rank(ip, size, type);
        return ip;
    }

    /**
     * Counts, as COLOCALIZE, the particles of the other array at the same position within the
     * threshold (calibrated) of each particle.
     */
    public static void setColocalization(Particle[] particles1, Particle[] particles2, double threshold) {
        int[] counts2 = new int[particles2.length];
        // particles1 must hold no nulls; nulls in particles2 are skipped. Each pair within the
        // threshold at the same position adds one to both counts.
        for (Particle p : particles1) {
            int count = 0;
            for (int j = 0; j < particles2.length; j++) {
                Particle q = particles2[j];
                if (q != null && q.getPosition() == p.getPosition() && p.getCalibration().getDistance(p.getDistWith(q)) <= threshold) {
                    count++;
                    counts2[j]++;
                }
            }
            p.setProperty("COLOCALIZE", count);
        }
        for (int j = 0; j < particles2.length; j++) {
            if (particles2[j] != null) {
                particles2[j].setProperty("COLOCALIZE", counts2[j]);
            }
        }
    }
}
