package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;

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

    public Particle[] toArray() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle getLast() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Parameter getParameters() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImCalibration getCalibration() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getTitle() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Icon getIcon() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setProperty(String key, Object value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setDivisionIndex(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Links this particle to its children among the given particles.
     */
    public void setLineage(ArrayList<TimeParticle> timeParticle, boolean isNew) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setLineageIndex(int index, String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * This particle and all its descendants.
     */
    public ArrayList<TimeParticle> getLineage() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Overlay setToOverlay(Overlay container) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Overlay setLineageToOverlay(Overlay container) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Result setToResult(Result result, boolean details) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isOverlapped(DoublePolygon p, int slice) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isOverlapped(DoublePolygon p, int frame, int frameStart, int frameEnd) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean contains(double x, double y, int slice) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean contains(double x, double y, int frame, int frameStart, int frameEnd) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean contains(ImPlus imp) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean contains(ImagePlus imp) {
        throw new UnsupportedOperationException("not written yet");
    }
}
