package iu.ducret.MicrobeJ;

/**
 * Shape measures of a boundary; the value itself is the morphology index, one-based.
 */
public class ShapeValue extends IntegerValue {

    private ContourShape shape;

    /**
     * morphology is the one-based index held as the integer value.
     */
    public ShapeValue(int morphology) {
        super(morphology);
    }

    public void setMorphology(int morphology) {
        set(morphology);
    }

    public ContourShape getShape() {
        return shape;
    }

    public void setShape(ContourShape shape) {
        this.shape = shape;
    }

    /**
     * "shape" is the contour shape of the cell, as the shape charts read it (SHAPE.shape).
     */
    @Override
    public Object get(String key) {
        // Other keys go to IntegerValue; shape is null until setShape is called.
        return "shape".equals(key) ? shape : super.get(key);
    }
}
