package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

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

    public ListOfParticle() {
        this(null);
    }

    public ListOfParticle(Property property) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getLabel() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getTitle() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Parameter getParameters() {
        return parameters;
    }

    public void setParameters(Parameter parameters) {
        this.parameters = parameters;
    }

    public ImCalibration getCalibration() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getIncrement() {
        throw new UnsupportedOperationException("not written yet");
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
        throw new UnsupportedOperationException("not written yet");
    }

    public int getNPosition() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clear() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void set(Object mask) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void set(ImMask mask, int channel, int position, Parameter parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void put(int position, Particle particle) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void put(int position, Particle particle, boolean update) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void put(int position, ArrayList<Particle> particles) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void put(ListOfParticle list) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void add(int position, Particle particle) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void add(ListOfParticle list) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle add(int position, double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Particle> add(int position, int slice, int frame, Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean remove(Particle particle) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle newParticle(Roi roi, int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle newParticle(double x, double y, int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ListOfParticle newList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ListOfParticle duplicate() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ParameterPanel newParameterPanel(ParentPanel parent) {
        throw new UnsupportedOperationException("not written yet");
    }

    public EditListPanel getEditPanel(boolean toolbar) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] toArray() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] toArray(int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<Particle> toList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImageProcessor getMask(int position, int width, int height) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setCategory(int category) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setProperty(String key, Object property) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The particles of the list followed over the frames, when tracking is on.
     */
    public ListOfTimeParticle timeParticle;

    public void setTimeParticle() {
        timeParticle = parameters.tracking.isActive() ? new ListOfTimeParticle(this) : null;
    }

    public void updateNames() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateAssociation(int slice, ListOfParticle parent) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateListAssociation(int slice, int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateSubListAssociation(int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Result getResult(ListOfParticle refList) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Overlay setToOverlay(Overlay overlay, Object property) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void fireListOverlayChanged() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void accept(Particle[] particles, boolean accept) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] segment(Particle[] particles, Roi[] rois, boolean transversal) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] join(Particle[] particles, Roi roi) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] resetSegmentation(Particle[] particles) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] setType(Particle[] particles, int type) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] switchZPosition(Particle[] particles) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] flipPoles(Particle[] particles) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Particle[] flipSides(Particle[] particles) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void log() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ArrayList<? extends EditListItem> getListItem() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void addObject(Object item) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void removeObject(ArrayList<Object> itemList) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Overlay getImOverlay(ImPlus imp, boolean propag) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public EditListTableModel getModel() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ParameterPanel getParametersPanel(ParentPanel p) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void updateParametersPanel() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void updateChildList() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ImPlus[] getImages() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public FormatTable getFormat() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Particle[] toArray(Object[] objects) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Particle[][] sortPosition(Particle[] particles) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ImageProcessor getMask(ArrayList<Particle> particles, int width, int height) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ArrayList<Particle> removeOverlapping(ArrayList<Particle> particles, String property) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ImageProcessor applyImageFilter(ImageProcessor ip, int type, int size, boolean duplicate) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setColocalization(Particle[] particles1, Particle[] particles2, double threshold) {
        throw new UnsupportedOperationException("not written yet");
    }
}
