package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Detected object: a boundary that also carries its features, its associations with other
 * particles and its place in a segmentation.
 */
public class Particle extends Boundary implements EditListItem {

    protected int segmentationIndex;
    protected boolean segmented;
    /**
     * The list this particle belongs to, when a list has put it there.
     */
    protected ListOfParticle list;
    /**
     * Each index holds the features of one feature setting. The arrays are only ever replaced,
     * never written into, so a copy may share them. featureNames stays the same length as
     * features.
     */
    private Particle[][] features = new Particle[0][];
    private String[] featureNames = new String[0];
    private final ArrayList<Association> associations = new ArrayList<>();
    private boolean itemActive = true;
    private boolean itemVisible = true;
    private int itemIndex;

    public Particle(int mode, String name, Roi roi, int position, ImCalibration calibration, Parameter parameters) {
        super(mode, name, roi, position, calibration, parameters);
    }

    /**
     * Copy of particle in the given mode, with its features and its place in the segmentation.
     */
    public Particle(int mode, String name, Particle particle) {
        // A null particle gives null parameters, and its fields keep their defaults.
        super(mode, name, particle, particle != null ? particle.getParameters() : null);
        if (particle != null) {
            // Only the outer arrays are copied. The per-index arrays are shared with the original,
            // which holds because every change here replaces an inner array rather than writing
            // into it.
            features = particle.features.clone();
            featureNames = particle.featureNames.clone();
            segmentationIndex = particle.segmentationIndex;
            segmented = particle.segmented;
        }
    }

    public Particle(int mode, String name, Contour contour, Parameter parameters) {
        super(mode, name, contour, parameters);
    }

    public Particle(String name, double x, double y, int position, ImCalibration calibration, Parameter parameters) {
        super(name, x, y, position, calibration, parameters);
    }

    public Particle(String name, Roi roi, int position, ImCalibration calibration, Parameter parameters) {
        super(name, roi, position, calibration, parameters);
    }

    public Particle(String name, Contour contour, Parameter parameters) {
        super(name, contour, parameters);
    }

    public Particle(String name, Roi roi, int position, Parameter parameters) {
        super(name, roi, position, parameters);
    }

    /**
     * Label of the measures that the shape filter tests in this mode, as Bacteria gives it.
     */
    public static String getTestLabel(int mode) {
        // The mode is clamped to the range MODE_BASIC to MODE_MEDIAN_AXIS before Bacteria reads
        // it.
        return Bacteria.getTestLabel(Math.max(MODE_BASIC, Math.min(mode, MODE_MEDIAN_AXIS)));
    }

    public ListOfParticle newList() {
        return new ListOfParticle();
    }

    /**
     * The list this particle was put in, or a new list that holds it alone.
     */
    public ListOfParticle getList() {
        // A particle outside any list gets a new one-particle list on each call; its list field
        // stays null.
        if (list == null) {
            ListOfParticle l = newList();
            l.put(getPosition(), this);
            return l;
        }
        return list;
    }

    public Particle toParticle(Roi roi) {
        Particle p = new Particle(getMode(), "", roi, getPosition(), getCalibration(), getParameters());
        p.setPosition(getSlice(), getFrame());
        return p;
    }

    public ArrayList<Particle> toParticle(Roi[] rois) {
        ArrayList<Particle> particles = new ArrayList<>();
        for (Roi roi : rois) {
            if (roi != null) {
                particles.add(toParticle(roi));
            }
        }
        return particles;
    }

    /**
     * Particles of this kind outlined in the mask, children of this one.
     */
    public ArrayList<Particle> get(ImMask mask, int slice, int frame, Parameter parameters) {
        ArrayList<Particle> particles = new ArrayList<>();
        mask.setPosition(slice, frame);
        for (Contour contour : mask.getContour(getPosition(), parameters)) {
            Particle p = toParticle(contour.getRoi());
            p.setParent(this);
            p.setChannel(getChannel());
            p.setPosition(slice, frame);
            // A child sits one segmentation step deeper than the particle it was found in.
            p.setSegmentationIndex(segmentationIndex + 1);
            p.setCategory(parameters);
            particles.add(p);
        }
        return particles;
    }

    public ArrayList<Particle> get(ImMask mask, Parameter parameters) {
        return get(mask, getSlice(), getFrame(), parameters);
    }

    public boolean isRelevant() {
        return isAccepted();
    }

    /**
     * Category that the features give: a particle with features and an active feature
     * segmentation is to be cut at them (CATEGORY_SEGMENT_FEATURE) while it may still be
     * segmented; otherwise it is accepted when its feature count is in the filter's range.
     */
    public int getFeatureCategory(ShapeFilter filter) {
        if (filter == null || !filter.feature.isActive()) {
            return CATEGORY_ACCEPTED;
        }
        int count = 0;
        // Null entries count as no features.
        for (Particle[] f : features) {
            count += f != null ? f.length : 0;
        }
        // Once segmentationIndex reaches maxIteration, the feature count alone decides, against
        // the filter's range.
        if (count > 0 && filter.feature.isSegmentationActive() && segmentationIndex < filter.segmentation.maxIteration) {
            return CATEGORY_SEGMENT_FEATURE;
        }
        return filter.nbFeature.contains(count) ? CATEGORY_ACCEPTED : CATEGORY_REFUSED;
    }

    /**
     * Finds the features of each active feature setting along the skeleton. Their count is kept
     * under the name of their kind (SEPTUM, CONSTRICTION or PATCH).
     */
    public void setFeature(ImageProcessor[] processors, FeatureFilter filter) {
        // Inactive settings keep an empty array at their index, so that index i always matches
        // filter.parameters[i].
        features = new Particle[filter.parameters.length][0];
        featureNames = new String[features.length];
        for (int i = 0; i < features.length; i++) {
            FeatureParameter p = filter.parameters[i];
            features[i] = p.isActive() ? getFeatures(processors, p).toArray(new Particle[0]) : features[i];
            // FEATURE_TYPE falls back to MODE_DETECTION, then to 0. Either way it must be a valid
            // index of Axis.FEATURE_DETECTION_MODE.
            int type = p.getI("FEATURE_TYPE", p.getI("MODE_DETECTION", 0));
            setFeature(i, Axis.FEATURE_DETECTION_MODE[type].toUpperCase(), features[i]);
        }
    }

    private void setFeature(int index, String name, Particle[] list) {
        // Both arrays grow together so they stay the same length; the new slots in between are
        // null.
        if (index >= features.length) {
            features = Arrays.copyOf(features, index + 1);
            featureNames = Arrays.copyOf(featureNames, index + 1);
        }
        features[index] = list;
        // A null name keeps the name already at that index, or FEATURE for a new slot.
        featureNames[index] = name != null ? name : featureNames[index] != null ? featureNames[index] : "FEATURE";
        setProperty(featureNames[index], list.length);
        resetProfile();
    }

    /**
     * Adds a feature to those of index, named name, or after its kind and rank when name is
     * empty (s3 for the third septum).
     */
    public void addFeature(int index, String name, Particle feature, Parameter parameters) {
        Particle[] list = getFeature(index);
        feature.setParameters(parameters);
        // name must not be null. With an empty name and two features already there, a feature
        // named "s" becomes "s3".
        feature.setName(name.isEmpty() ? feature.getName() + (list.length + 1) : name);
        list = Arrays.copyOf(list, list.length + 1);
        list[list.length - 1] = feature;
        setFeature(index, null, list);
    }

    public void removeFeature(int index, Particle feature) {
        ArrayList<Particle> list = new ArrayList<>(Arrays.asList(getFeature(index)));
        // Only the first equal entry is removed. When nothing matches, the same features are set
        // again.
        list.remove(feature);
        setFeature(index, null, list.toArray(new Particle[0]));
    }

    @Override
    public Particle[] getFeature(int index) {
        return index >= 0 && index < features.length && features[index] != null ? features[index] : new Particle[0];
    }

    /**
     * Features of index that pass within distance of (x, y).
     */
    public Particle[] getFeature(int index, double x, double y, double distance) {
        ArrayList<Particle> list = new ArrayList<>();
        for (Particle f : getFeature(index)) {
            // The projection field of the orthogonal projection is what gets compared with
            // distance.
            if (f.getPolygon().getProjectionOrthogonal(x, y).projection <= distance) {
                list.add(f);
            }
        }
        return list.toArray(new Particle[0]);
    }

    /**
     * The sectors become the features of index, children of this particle, and their count is
     * kept under the name in capitals (CELL for the cells of a chain).
     */
    public void setSector(int index, String name, ArrayList<Particle> sectors, FeatureParameter parameters) {
        // Parents are set before the sectors become features.
        for (Particle p : sectors) {
            p.setParent(this);
        }
        setFeature(index, name.toUpperCase(), sectors.toArray(new Particle[0]));
    }

    public int getAssociationCount() {
        return associations.size();
    }

    /**
     * The association of this particle with the given parent. It is made on the first call when
     * the parent is an accepted particle at the same position that holds this one, or touches it
     * within the vicinity distance of the shape filter.
     */
    public Association getAssociation(Particle particle) {
        // A stored association is found by identity and returned even if the conditions below no
        // longer hold.
        for (Association a : associations) {
            if (a.getParent() == particle) {
                return a;
            }
        }
        // Never made with null or with the particle itself, and only while the parent is accepted
        // and present at this position.
        if (particle != null && particle != this && particle.isRelevant() && particle.isPresent(getPosition())) {
            ShapeFilter f = getShapeFilter();
            // With vicinity off the distance is 0, so the parent must hold or touch this particle.
            double distance = f.isVicinityActive() ? calibration.getRawDistance(f.vicinityThreshold) : 0;
            if (particle.isInside(this, distance)) {
                // The distance fields are NaN. The flag records whether the parent wholly contains
                // this particle.
                Association a = new Association(particle, this, particle.getX(), particle.getY(), Double.NaN, Double.NaN, particle.contains(this), true, false);
                associations.add(a);
                return a;
            }
        }
        return null;
    }

    /**
     * Associations of the given particles with this one.
     */
    public ArrayList<Association> toAssociations(ArrayList<Particle> children) {
        ArrayList<Association> list = new ArrayList<>();
        for (Particle p : children) {
            Association a = p != null ? p.getAssociation(this) : null;
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Number of the given particles associated with this one.
     */
    public AssociationPropertyValue getAssociationProperties(ArrayList<Particle> children) {
        AssociationPropertyValue v = new AssociationPropertyValue();
        int count = toAssociations(children).size();
        v.set(count);
        v.set("count", count);
        return v;
    }

    /**
     * The properties, with the association of this particle with the first of parents it is
     * associated with under PARENT.
     */
    public Property getProperties(ArrayList<Particle> parents) {
        Property h = getProperties();
        for (Association a : associations) {
            // Null parents, or none matching, leave PARENT unset.
            if (parents != null && parents.contains(a.getParent())) {
                h.set("PARENT", a.getProperties());
                break;
            }
        }
        return h;
    }

    /**
     * Sets key in the TRAJECTORY value of this particle, the trajectory it belongs to.
     */
    public void setProperty(TimeParticle timeParticle, String key, Object value) {
        Object o = getProperty("TRAJECTORY");
        // An existing TRAJECTORY value is reused, so keys set earlier are kept. A new one is named
        // after the trajectory.
        StringValue trajectory = o instanceof StringValue ? (StringValue) o : new StringValue(timeParticle.name);
        trajectory.set(key, value);
        setProperty("TRAJECTORY", trajectory);
    }

    public AssociationValue getParentLabel(Particle child) {
        AssociationValue v = new AssociationValue(getName());
        v.set("name", getName());
        v.set("id", getId());
        return v;
    }

    /**
     * Keeps, among the associations with accepted parents at position slice, the one with the
     * nearest parent.
     */
    public void filterAssociation(int slice, Parameter parameters) {
        Association nearest = null;
        for (Association a : associations) {
            // The smallest getDistCorrelation wins, and on a tie the earlier association wins.
            if (a.getParent().isRelevant() && a.getParent().isPresent(slice) && (nearest == null || a.getDistCorrelation() < nearest.getDistCorrelation())) {
                nearest = a;
            }
        }
        // Every other association is dropped. When none qualifies, the list ends up empty.
        associations.clear();
        if (nearest != null) {
            associations.add(nearest);
        }
    }

    /**
     * Line from this particle (its centre, or its nearest vertex for a line) to (x, y).
     */
    public DoublePolygon getLinkPolygon(double x, double y) {
        DoublePolygon link = new DoublePolygon(Roi.POLYLINE);
        // Both branches give {distance, x, y}, so indexes 1 and 2 are always the point.
        double[] nearest = isPolyLine() ? getMinimalDistWith(x, y) : new double[]{0, getX(), getY()};
        link.addPoint(nearest[1], nearest[2]);
        link.addPoint(x, y);
        return link;
    }

    /**
     * Link to the nearer of the two points.
     */
    public DoublePolygon getLinkPolygon(double x1, double y1, double x2, double y2) {
        DoublePolygon link1 = getLinkPolygon(x1, y1);
        DoublePolygon link2 = getLinkPolygon(x2, y2);
        // On equal lengths the first point is taken.
        return link1.getLength(true) <= link2.getLength(true) ? link1 : link2;
    }

    /**
     * Mask of the particle, 255 inside, over its bounds.
     */
    public ImageProcessor getMask() {
        Rectangle r = getBounds();
        ImageProcessor mask = getRoi().getMask();
        // ImageJ gives no mask for a plain rectangle; a full 255 processor of the bounds stands
        // for it, at least 1 by 1.
        if (mask == null) {
            mask = new ByteProcessor(Math.max(1, r.width), Math.max(1, r.height));
            mask.setColor(255);
            mask.fill();
        }
        return mask;
    }

    /**
     * Cuts the particle: at its features with a LineSegmentation when they asked for it, or with
     * a ClusterSegmentation. A particle that cannot be cut is kept whole.
     */
    public ArrayList<Particle> getSegmentation(ImageProcessor ip, Parameter parameters, boolean darkBackground) {
        ArrayList<Particle> particles;
        if (category == CATEGORY_SEGMENT_FEATURE) {
            // A feature cut uses the features of index 0 only.
            Particle[] f = getFeature(0);
            Roi[] lines = new Roi[f.length];
            for (int i = 0; i < f.length; i++) {
                lines[i] = f[i].getRoi();
            }
            particles = new LineSegmentation(this, lines, ip, parameters, darkBackground, true).getParticles();
        } else {
            particles = new ClusterSegmentation(this, ip, parameters, darkBackground, getShapeFilter().segmentation.minCount).getParticles();
        }
        for (Particle p : particles) {
            p.setSegmentationIndex(segmentationIndex + 1);
        }
        // A particle that gave no pieces is set to the last iteration, so toSegment turns false
        // and it is not tried again. It is then returned whole.
        if (particles.isEmpty()) {
            setMaxSegmentationIndex();
            particles.add(this);
        }
        return particles;
    }

    /**
     * True for a particle marked for segmentation that has not been cut as often as its filter
     * allows.
     */
    public boolean toSegment() {
        // The same iteration limit as in getFeatureCategory.
        return (category == CATEGORY_SEGMENT || category == CATEGORY_SEGMENT_FEATURE) && segmentationIndex < getShapeFilter().segmentation.maxIteration;
    }

    public void setMaxSegmentationIndex() {
        segmentationIndex = getShapeFilter().segmentation.maxIteration;
    }

    /**
     * Takes the edited outline as the new raw outline, in the current mode.
     */
    public void updateBoundary(Roi roi) {
        rawRoi = roi;
        // The holes of the old outline are dropped with it.
        holes = null;
        resetProfile();
        updateRoi(roi);
        // ImageJ's polygon has no stroke colour: the outline takes its display colour again.
        setColor(getParameters());
    }

    /**
     * Takes the polygon as outline, or with modeArea 1 the circle of the same area around the
     * centre; a centre that falls inside the new outline is kept, as the maximum of a spot.
     */
    public void updateBoundary(DoublePolygon polygon, int modeArea) {
        FloatPoint c = center;
        Roi roi = polygon.getRoi();
        if (modeArea == 1 && c != null) {
            // Diameter of the circle of equal area: an area of 100π gives d = 20. abs allows for a
            // polygon whose area comes out negative from its orientation.
            double d = 2 * Math.sqrt(Math.abs(polygon.getArea()) / Math.PI);
            roi = Boundary.getOvalRoi(c.x - d / 2, c.y - d / 2, d, d);
        }
        rawRoi = roi;
        setRoi(roi);
        // The test is against the polygon, not the circle. A centre outside it is not put back
        // after setRoi.
        if (c != null && polygon.contains(c.x, c.y)) {
            center = c;
            updateLocation();
        }
    }

    public int getSegmentationIndex() {
        return segmentationIndex;
    }

    public void setSegmentationIndex(int segmentationIndex) {
        this.segmentationIndex = segmentationIndex;
    }

    public boolean isSegmented() {
        return segmented;
    }

    public void setSegmented(boolean segmented) {
        this.segmented = segmented;
    }

    /* A particle is a row of the edit table of its list. */

    /**
     * The properties as getProperties gives them, read through instead of copied, since the table
     * asks for them cell by cell.
     */
    private Data getRow() {
        // The row reads the properties map itself, with the position and, when there is a signal,
        // the intensity added.
        Data row = new Data(properties);
        row.set("POSITION", getPositionValue());
        if (signal != null) {
            row.set("INTENSITY", getIntensityValue());
        }
        return row;
    }

    @Override
    public boolean fitCriteria(String criteria) {
        return getRow().fitCriteria(criteria);
    }

    @Override
    public boolean isItemActive() {
        return itemActive;
    }

    @Override
    public boolean setItemActive(boolean active) {
        // Returns whether the state actually changed.
        boolean changed = itemActive != active;
        itemActive = active;
        return changed;
    }

    @Override
    public boolean isItemVisible() {
        return itemVisible;
    }

    @Override
    public void setItemVisible(boolean visible) {
        itemVisible = visible;
    }

    @Override
    public boolean isChildOf(String item) {
        return parent != null && parent.getName().equals(item);
    }

    @Override
    public java.util.Set<String> keys() {
        return new java.util.LinkedHashSet<>(getRow().sortedKeys());
    }

    @Override
    public void setValueAt(int col, Object value) {
    }

    @Override
    public Object getValueAt(int col, Heading h) {
        // col is not used; the heading picks its value out of the row.
        return h.getValue(null, getRow());
    }

    @Override
    public Overlay getItemOverlay() {
        return getOverlay();
    }

    @Override
    public Overlay setItemToOverlay(Overlay o) {
        setToOverlay(o);
        return o;
    }

    @Override
    public Overlay setSelectedItemToOverlay(Overlay o) {
        setToOverlay(o, true, true);
        return o;
    }

    @Override
    public boolean isItemSelected(int slice, int frame, int n, DoublePolygon roi) {
        // slice and frame are not used; n is passed to the overlap test.
        return isOverlapped(roi, n);
    }

    @Override
    public boolean isItemSelected(int slice, int frame, int n, double x, double y) {
        return contains(x, y, n);
    }

    @Override
    public void setIndex(int index) {
        itemIndex = index;
    }

    @Override
    public int getIndex() {
        return itemIndex;
    }

    @Override
    public String getTitle() {
        return "Particle";
    }
}
