package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.Icon;

/**
 * A particle followed through time: the particles of one trajectory, from frame start to frame
 * end, with its place in a lineage tree.
 */
public class TimeParticle implements Serializable {

    public String name;
    public int start, end, lifeSpan;

    /**
     * Rank among the children of the parent; 1 marks the stalked child.
     */
    public int childIndex;
    public int lineageIndex;
    public String lineageName;
    public boolean lineageActive;
    public TimeParticle lineageParent;
    public ArrayList<TimeParticle> lineageChilds = new ArrayList<>();

    /**
     * One particle per frame, from start to end.
     */
    private final ArrayList<Particle> particles = new ArrayList<>();
    private final Parameter parameters;
    private final Property properties = new Property();
    private final Color color;
    private int divisionIndex;

    public TimeParticle(String name, Particle first, Parameter parameters) {
        this.name = name;
        this.parameters = parameters;
        // Kept once, because a random trajectory colour changes at every call.
        color = parameters.tracking.getColorTrajectory();
        properties.set("NAME", name);
        start = first.getPosition();
        lineageActive = true;
        add(first);
    }

    /**
     * Appends the particle of the next frame.
     */
    void add(Particle particle) {
        particles.add(particle);
        end = particle.getPosition();
        // Lifespan counts frames between the first and last particle, not particles: start 4 and
        // end 9 give 5, and a single frame gives 0.
        lifeSpan = end - start;
    }

    public Particle[] toArray() {
        return particles.toArray(new Particle[0]);
    }

    public Particle getLast() {
        // The list is never empty, because the constructor adds the first particle.
        return particles.get(particles.size() - 1);
    }

    public Parameter getParameters() {
        return parameters;
    }

    public ImCalibration getCalibration() {
        return parameters.getCalibration();
    }

    public String getTitle() {
        return "Trajectories_" + name;
    }

    public Icon getIcon() {
        return MJ.getIcon("tracking_active");
    }

    public void setProperty(String key, Object value) {
        properties.set(key, value);
    }

    /**
     * Numbers the generations of the tree: this particle gets the index, its children the next.
     */
    public void setDivisionIndex(int index) {
        // The recursion follows the tree, so with a root at 0 its grandchildren get 2.
        divisionIndex = index;
        for (TimeParticle c : lineageChilds) {
            c.setDivisionIndex(index + 1);
        }
    }

    /**
     * Links this particle to its children among the given particles.
     * <p>
     * A new link takes the (at most two) nearest trajectories that start in the frame after this
     * one ends, have no parent yet, and whose first particle lies within the lineage distance and
     * delta windows of this one's last particle. Otherwise the links kept from before are walked.
     */
    public void setLineage(ArrayList<TimeParticle> timeParticle, boolean isNew) {
        if (isNew) {
            TrackingParameters tracking = parameters.tracking;
            final Particle last = getLast();
            ArrayList<TimeParticle> childs = new ArrayList<>();
            for (TimeParticle p : timeParticle) {
                // A trajectory is skipped if it is this one, already has a parent, or does not
                // start exactly in the frame after this one ends; the first parent to link a child
                // keeps it.
                if (p == null || p == this || p.lineageParent != null || p.start != end + 1) {
                    continue;
                }
                Particle first = p.particles.get(0);
                // The distance window has an upper bound only; the x and y deltas are signed,
                // child minus parent.
                if (ListOfTimeParticle.fits(new Range(Double.NaN, tracking.distanceRawLineage), last.getDistWith(first))
                        && ListOfTimeParticle.fits(tracking.deltaXRawLineage, first.getX() - last.getX())
                        && ListOfTimeParticle.fits(tracking.deltaYRawLineage, first.getY() - last.getY())) {
                    childs.add(p);
                }
            }
            // Candidates are sorted nearest first, so the cut below keeps the two closest.
            childs.sort((a, b) -> Double.compare(last.getDistWith(a.particles.get(0)), last.getDistWith(b.particles.get(0))));
            for (TimeParticle c : childs.subList(0, Math.min(2, childs.size()))) {
                c.lineageParent = this;
                // Ranks count from 1 in order of distance, so the nearest child gets rank 1.
                c.childIndex = lineageChilds.size() + 1;
                lineageChilds.add(c);
            }
        }
        // This runs with or without new links, so every descendant is marked inactive and, for new
        // links, searched for children of its own.
        for (TimeParticle c : lineageChilds) {
            // A child is part of this tree, not the root of its own.
            c.lineageActive = false;
            c.setLineage(timeParticle, isNew);
        }
    }

    /**
     * Names the tree from this particle: child k of index i gets index 2i+k and the name of its
     * parent followed by "." and its rank, e.g. 1, then 2 "1.1" and 3 "1.2".
     */
    public void setLineageIndex(int index, String name) {
        lineageIndex = index;
        lineageName = name;
        for (int k = 0; k < lineageChilds.size(); k++) {
            // Starting from 1 this is heap numbering: 2 has children 4 and 5, and 3 has 6 and 7.
            lineageChilds.get(k).setLineageIndex(2 * index + k, name + "." + (k + 1));
        }
    }

    /**
     * This particle and all its descendants.
     */
    public ArrayList<TimeParticle> getLineage() {
        ArrayList<TimeParticle> list = new ArrayList<>();
        list.add(this);
        for (TimeParticle c : lineageChilds) {
            list.addAll(c.getLineage());
        }
        return list;
    }

    /**
     * Adds the trajectory, a line through the centres of its particles, and its label, as the
     * tracking parameters ask.
     */
    public Overlay setToOverlay(Overlay container) {
        TrackingParameters tracking = parameters.tracking;
        int n = particles.size();
        // A polyline needs two points, so a one-frame trajectory draws only its label.
        if (tracking.trajectory && n > 1) {
            float[] x = new float[n];
            float[] y = new float[n];
            for (int i = 0; i < n; i++) {
                x[i] = (float) particles.get(i).getX();
                y[i] = (float) particles.get(i).getY();
            }
            Roi r = new PolygonRoi(x, y, n, Roi.POLYLINE);
            r.setStrokeColor(color);
            r.setName(name);
            container.add(r);
        }
        if (tracking.label) {
            // The label shows the value of the property that the label text names, e.g. NAME.
            Roi r = Boundary.getLabelRoi(properties.getS(tracking.textLabel), getLast().getX(), getLast().getY(), tracking.offsetLabel, tracking.fontLabel, tracking.colorLabel);
            // When no label shape is built, nothing is added.
            if (r != null) {
                container.add(r);
            }
        }
        return container;
    }

    /**
     * Adds the trajectories of the tree, each joined to its children by a linker line.
     */
    public Overlay setLineageToOverlay(Overlay container) {
        setToOverlay(container);
        Particle last = getLast();
        for (TimeParticle c : lineageChilds) {
            Particle first = c.particles.get(0);
            Roi r = new Line(last.getX(), last.getY(), first.getX(), first.getY());
            r.setStrokeColor(parameters.tracking.lineageLinkerColor);
            container.add(r);
            c.setLineageToOverlay(container);
        }
        return container;
    }

    /**
     * Adds one row: the name, frames, lifespan, location and distances of the trajectory, and with
     * details the rows of its particles, frame by frame.
     */
    public Result setToResult(Result result, boolean details) {
        ImCalibration cal = getCalibration();
        Data d = new Data(properties);
        d.setImage(parameters.getImage());
        d.setOverlay(setToOverlay(new Overlay()));
        // Frames are reported counting from 1, so position 0 shows as frame 1.
        d.set("START", start + 1);
        d.set("END", end + 1);
        // Lifespan is kept both in frames and in calibrated time.
        d.set("LIFESPAN", new LifespanValue(lifeSpan, cal.getTime(lifeSpan)));
        d.set("DIVISION", divisionIndex);
        int n = particles.size();
        FloatPoint[] points = new FloatPoint[n];
        // The maxima start at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive
        // float, not the lowest.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE, sumX = 0, sumY = 0;
        for (int i = 0; i < n; i++) {
            // Points are calibrated first, so every distance below is in calibrated units.
            points[i] = cal.getCoord(new FloatPoint(particles.get(i).getX(), particles.get(i).getY()));
            minX = Math.min(minX, points[i].x);
            maxX = Math.max(maxX, points[i].x);
            minY = Math.min(minY, points[i].y);
            maxY = Math.max(maxY, points[i].y);
            sumX += points[i].x;
            sumY += points[i].y;
        }
        // The centre is the middle of the box around the path, the centroid the mean of its points.
        FloatPoint center = new FloatPoint((minX + maxX) / 2, (minY + maxY) / 2);
        // n is at least 1, since a trajectory always holds its first particle, so this never
        // divides by zero.
        FloatPoint centroid = new FloatPoint(sumX / n, sumY / n);
        d.set("LOCATION", new TimeCoordinateValue(points[0], points[n - 1], center, centroid));
        // One sub-row per frame, under the parent row; the frames of all trajectories share one table.
        Result rows = details ? new Result("Frames", getIcon()) : null;
        double path = 0;
        for (int i = 0; i < n; i++) {
            // The first frame has no step. Points (0,0), (3,4), (3,0) give steps 0, 5 and 4, a
            // path of 9, and 3 from the origin.
            double step = i > 0 ? distance(points[i - 1], points[i]) : 0;
            path += step;
            if (rows != null) {
                Data row = new Data(particles.get(i).getProperties());
                TimeDistanceValue dist = new TimeDistanceValue(step);
                dist.setFromOrigin((float) distance(points[0], points[i]));
                dist.setFromCenter((float) distance(center, points[i]));
                CumulativeDistanceValue cumulative = new CumulativeDistanceValue();
                cumulative.set((float) path);
                dist.setCumulative(cumulative);
                row.set("DISTANCE", dist);
                rows.add(row);
            }
        }
        // The row's distance is the length of the path; from its origin is the net displacement.
        TimeDistanceValue dist = new TimeDistanceValue(path);
        dist.setFromOrigin((float) distance(points[0], points[n - 1]));
        d.set("DISTANCE", dist);
        // Without details no frame table is built and null is passed in its place.
        result.add(d, rows);
        return result;
    }

    private static double distance(FloatPoint a, FloatPoint b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    public boolean isOverlapped(DoublePolygon p, int slice) {
        for (Particle s : particles) {
            if (s.isOverlapped(p, slice)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the trajectory is there at the frame and one of its particles from frameStart to
     * frameEnd overlaps the polygon.
     */
    public boolean isOverlapped(DoublePolygon p, int frame, int frameStart, int frameEnd) {
        for (Particle s : within(frame, frameStart, frameEnd)) {
            if (s.isOverlapped(p)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(double x, double y, int slice) {
        for (Particle s : particles) {
            if (s.contains(x, y, slice)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(double x, double y, int frame, int frameStart, int frameEnd) {
        for (Particle s : within(frame, frameStart, frameEnd)) {
            if (s.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<Particle> within(int frame, int frameStart, int frameEnd) {
        ArrayList<Particle> list = new ArrayList<>();
        // A trajectory absent at the frame yields nothing, even if some of its particles fall
        // between frameStart and frameEnd.
        if (frame >= start && frame <= end) {
            for (Particle s : particles) {
                if (s.getPosition() >= frameStart && s.getPosition() <= frameEnd) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    public boolean contains(ImPlus imp) {
        // Membership in an image is decided by the shared parameters, the same for every
        // trajectory made with them.
        return parameters.contains(imp);
    }

    public boolean contains(ImagePlus imp) {
        return parameters.contains(imp);
    }
}
