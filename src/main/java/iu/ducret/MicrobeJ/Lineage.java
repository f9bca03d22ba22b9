/*
 * Summarizes a tree of TimeParticle objects descending from one root: frame range, particle and
 * division counts, per-particle lifespans and the mean time between divisions. The results are
 * stored in a Property map, and the lineage is exposed as an item of an editable list, a result
 * table and an image overlay. updateSliceEnd walks the tree as a flattened list from toList, which
 * is cached from root.getLineage(). While walking, it tags each particle and each of its per-slice
 * particles with lineage values and records the dividing particles that getDivisionResult reports.
 * It clears the cached list first, so it must run again whenever the tree changes. The constructor
 * runs it once. Custom serialization keeps the transient list through the lineageTemp array.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Lineage implements Serializable, EditListItem {

    /**
     * Top of the tree. Every query walks the particles returned by root.getLineage(), and the
     * constructor needs it to be non-null because updateSliceEnd calls root.setDivisionIndex.
     */
    public final TimeParticle root;
    private boolean active;
    private boolean visible;
    private int index;
    private String name;
    /**
     * Filled by updateSliceEnd. start and end are 0-based frames. lifeSpan is end minus start,
     * floored at 0. count is the number of non-null particles. divisionCount is the number of
     * particles that have children, including a dividing root.
     */
    public int start, end, lifeSpan, count, divisionCount;
    public Property properties = new Property();
    
    /**
     * Cached flattened tree, built lazily by toList and cleared by updateSliceEnd so that it is
     * rebuilt from the root.
     */
    private transient ArrayList<TimeParticle> lineage; 

    /**
     * Dividing particles that also have a parent, so a dividing root is left out. After
     * deserialization it stays null until updateSliceEnd runs, and getDivisionResult then yields
     * an empty result.
     */
    private transient ArrayList<TimeParticle> division;

    /**
     * Creates a lineage with the given name, rooted at the given particle.
     */
    public Lineage(String name, TimeParticle root) {
        // The name goes into properties as NAME before updateSliceEnd copies it into every
        // particle's lineage values.
        setName(name);
        this.root = root;
        this.active = true;
        updateSliceEnd();
    }

    public final void setName (String name) {
        this.name = name;
        properties.set("NAME", name);
    }
    
    /**
     * Recomputes every summary field and property from scratch, so repeated calls do not
     * accumulate. It also resets the root's division index and the division list before walking
     * the tree.
     */
    public final void updateSliceEnd() {
        start = Integer.MAX_VALUE;
        end = 0;
        count = 0;
        divisionCount = 0;
        root.setDivisionIndex(0);
        division = new ArrayList();
        // Dropping the cache makes the toList call below rebuild the list from root.getLineage().
        lineage = null;
        ArrayList<TimeParticle> tree = toList();
        // Both arrays are sized to the whole list. Only the first d division times are used later,
        // through Arrays.copyOf.
        double[] divisionTime = new double[tree.size()];
        double[] lifespan = new double[tree.size()];
        int d = 0;
        int l = 0;
        // The calibration is taken from the first non-null per-slice particle and reused for every
        // later time conversion.
        ImCalibration cal = null;
        for (TimeParticle p: tree)
            if (p!=null) {
                count ++;
                start = Math.min(start, p.start);
                end = Math.max(end, p.end);
                StringValue lineageValue = new StringValue(name);
                for (Particle s: p.toArray())
                    if (s!=null) {
                        cal = cal != null ? cal : s.getCalibration();
                        StringValue lineageSliceValue =  new StringValue(name);
                        lineageSliceValue.set("name", name);
                        // Slice is relative to the root's first frame. For example, root.start 5
                        // and position 8 give slice 3.
                        int slice = s.getPosition() - root.start;
                        lineageSliceValue.set("slice", slice);
                        lineageSliceValue.set("time", new TimeValue(cal.getTime(slice)));
                        lineageSliceValue.set("index", p.lineageIndex);
                        lineageSliceValue.set("history", p.lineageName);
                        s.setProperty(p, "lineage", lineageSliceValue);
                    }
                lifespan [l ++] = p.lifeSpan;
                // A particle counts as swarmer if it starts after frame 0 and is not its parent's
                // first child (childIndex 1), and as stalked if it is that first child.
                lineageValue.set("swarmer", p.start > 0 && p.childIndex != 1);
                lineageValue.set("stalked", p.childIndex == 1);
                p.setProperty("LINEAGE", lineageValue);
                if (p.lineageChilds.size() > 0) {
                    divisionCount ++;
                    if (p.lineageParent != null) {
                        division.add(p);
                        // Converted through the calibration when one was found, otherwise kept in
                        // frames.
                        divisionTime[d ++] = cal != null ? cal.getTime(p.lifeSpan) : p.lifeSpan;
                    }
                }
            }
        // With no non-null particle, start falls back to 0 and end stays 0.
        start = start != Integer.MAX_VALUE ?  start : 0;
        // Frames are shown 1-based. For example, start 0 and end 9 are stored as 1 and 10.
        Value frame = new Value(start + 1);
        frame.set("start", start + 1);
        frame.set("end", end + 1);
        properties.set("FRAME", frame);
        // For example, start 3 and end 10 give a total lifespan of 7 frames.
        lifeSpan = end - start > 0 ? end - start : 0;
        properties.set("COUNT", count);
        properties.set("DIVISION", divisionCount);
        StatValue lifespanValue = new StatValue(lifespan);
        lifespanValue.set("total", lifeSpan);
        properties.set("LIFESPAN", lifespanValue);
        double doublingTime = Geometry.mean(Arrays.copyOf(divisionTime, d));
        properties.set("DOUBLING_TIME", new TimeValue(doublingTime));
    }
    
    public Result getResult () {
        return setToResult(new Result(getTitle()));
    }

    public Result setToResult(Result results) {
        return setToResult(results, true, true);
    }
    
    /**
     * Packs the properties, the lineage overlay and a selected overlay of every particle into one
     * Data row. Under that row it adds a division table when the tracking parameters ask for one,
     * and a per-particle table when particles is true.
     */
    public Result setToResult(Result results, boolean particles, boolean details) {
        Result r = new Result();
        Data data = new Data(properties);
        data.setImage(root.getParameters().getImage());
        data.setOverlay(getOverlay(false));
        Overlay all = new Overlay();
        for (TimeParticle p: toList())
            if (p != null)
                p.setToOverlay(all);
       data.setOverlaySelected(all);
        if (root.getParameters().tracking.lineageDivisionResult)
            r.put("division", getDivisionResult("division"));
        if (particles) {
            Result result = new Result(root.getTitle(), root.getIcon());
            for (TimeParticle p: toList())
                p.setToResult(result, details);
            r.put(root.getTitle(), result);
        }

        results.add(data, r);
        return results;
    }
    
    /**
     * Builds one row per recorded division. FRAME holds the absolute start (s) and the start
     * relative to the lineage (r). DOUBLING_TIME converts the particle's lifespan with the root's
     * calibration and keeps the frame count as f. The names of up to two children are recorded.
     */
    public Result getDivisionResult(String title) {
        Result result = new Result(title, MJ.getIcon("division"));
        if (root != null && division != null)
            for (TimeParticle p: division)
                if (p != null) {
                    Data d = new Data();
                    TimeParticle child1 = p.lineageChilds.size() > 0 ? p.lineageChilds.get(0) : null;
                    TimeParticle child2 = p.lineageChilds.size() > 1 ? p.lineageChilds.get(1) : null;
                    d.setImage(root.getParameters().getImage());
                    Particle s = p.getLast();
                    if (s != null)
                        d.setOverlaySelected(s.getOverlay());
                    d.set("NAME", name);
                    Value frame = new Value(p.start);
                    frame.set("s", p.start);
                    frame.set("r", p.start - start);
                    d.set("FRAME", frame);
                    Value t = new TimeValue(root.getCalibration().getTime(p.lifeSpan));
                    t.set("f", p.lifeSpan);
                    d.set("DOUBLING_TIME", t);
                    d.set("PARENT", p.lineageParent);
                    d.set("CHILD_COUNT", p.lineageChilds.size());
                    d.set("CHILD_1", child1!=null ? child1.name : "");
                    d.set("CHILD_2", child2!=null ? child2.name : "");
                    result.add(d);
                }
        return result;
    }
    
    @Override
    public boolean fitCriteria(String criteria) {
        return properties.fitCriteria(criteria);
    }

    @Override
    public boolean isItemActive() {
        return isActive();
    }
    
    @Override
    public void setItemVisible(boolean visible) {
        this.visible = visible;
    }
    
    @Override
    public boolean isItemVisible() {
        return visible;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean setItemActive(boolean active) {
        this.active = active;
        return false;
    }
    
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean isChildOf(String parentName) {
        return false;
    }

    @Override
    public Set<String> keys() {
        // Column headings offered to the list view. getValueAt answers NAME, START, END and
        // LIFESPAN, and returns null for any other heading.
        Set keySet = new HashSet<>();
        keySet.add("NAME");
        keySet.add("START");
        keySet.add("END");
        keySet.add("LIFESPAN");
        keySet.add("CHILD");
        return keySet;
    }

    @Override
    public void setValueAt(int rowIndex, Object newValue) {
    }

    @Override
    public Object getValueAt(int rowIndex, Heading parameter) {
        String h = parameter.getLabel();
        if ("NAME".equals(h))
            return name;
        // Returned 1-based, matching the FRAME property.
        if ("START".equals(h))
            return start + 1;
        if ("END".equals(h))
            return end + 1;
        // The LIFESPAN column shows the lifeSpan field.
        if ("LIFESPAN".equals(h))
            return lifeSpan;
        return null;
    }

    @Override
    public void set(String key, Object value) {
        properties.set(key, value);
    }

    @Override
    public ImPlus[] getImages() {
        return properties.getImages();
    }

    @Override
    public Overlay getItemOverlay() {
        return getOverlay();
    }

    @Override
    public Overlay setItemToOverlay(Overlay container) {
        return setToOverlay(container, false);
    }

    @Override
    public Overlay setSelectedItemToOverlay(Overlay container) {
        return setItemToOverlay(container);
    }
    
    public Overlay getOverlay() {
        return getOverlay(false);
    }

    public Overlay getOverlay(final boolean selected) {
        // A fresh overlay on every call, so callers can modify it without touching the particles.
        // It stays empty when there is no root.
        Overlay container = new Overlay();
        if (root != null)
            root.setLineageToOverlay(container);
        return container;
    }

    public Overlay setToOverlay(Overlay container) {
        return setToOverlay(container, false);
    }
    
    public Overlay setToOverlay(Overlay container, final boolean selected) {
        // A null container gets a new overlay, so the returned overlay is never null.
        Overlay c = container != null ? container : new Overlay();
        ListOfRoi.copyOverlay(c, getOverlay(selected));
        return c;
    }

    /**
     * True as soon as any particle in the tree overlaps the polygon at that slice. The same
     * any-particle rule applies to the hit tests below.
     */
    public boolean isOverlapped(DoublePolygon p, int slice) {
        for (TimeParticle s: toList())
            if (s!=null && s.isOverlapped(p, slice))
                return true;
        return false;
    }

    public boolean contains(double x, double y, int slice) {
        for (TimeParticle s: toList())
            if (s!=null && s.contains(x, y, slice))
                return true;
        return false;
    }

    public boolean isItemSelected(int frame, int frameStart, int frameEnd, DoublePolygon window) {
        for (TimeParticle p: toList())
            if (p!=null && p.isOverlapped(window, frame, frameStart, frameEnd))
                return true;
        return false;
    }

    public boolean isItemSelected(int frame, int frameStart, int frameEnd, double x, double y) {
        for (TimeParticle p: toList())
            if (p!=null && p.contains(x, y, frame, frameStart, frameEnd))
                return true;
        return false;
    }

    @Override
    public boolean contains(ImPlus imp) {
        return root!=null?root.contains(imp):false;
    }
    
    @Override
    public boolean contains(ImagePlus imp) {
        return root!=null?root.contains(imp):false;
    }

    public String getTitle() {
        // For example, a root titled "Trajectories_A" gives "Lineage_A".
        return root != null ? "Lineage_" + root.getTitle().replace("Trajectories_", "") : "Lineage";
    }

    public TimeParticle[] toArray() {
        return toList().toArray(new TimeParticle[0]);
    }

    public ArrayList<TimeParticle> toList() {
        // The first call caches the root's list, and later calls return that same list until
        // updateSliceEnd clears it.
        lineage = lineage!=null ? lineage : root.getLineage();
        return lineage;
    }
    
    // serialized copy of the transient lineage list
    private TimeParticle[] lineageTemp;
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The ArrayList is transient, so its contents are copied into the serialized array before
        // the default fields are written.
        lineageTemp = lineage.toArray(new TimeParticle[0]);
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Rebuilds a modifiable list from the restored array so that toList does not have to ask
        // the root again.
        lineage = new ArrayList(Arrays.asList(lineageTemp));
    }

}
