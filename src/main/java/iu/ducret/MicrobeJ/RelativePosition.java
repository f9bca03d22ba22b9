package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Position of a point relative to a boundary: distances to its center, poles, sides and axis,
 * and the point expressed in the boundary's own frame.
 */
public class RelativePosition implements Serializable {

    public FloatPoint ref;
    public FloatPoint rel;
    public FloatPoint norm;
    public float dist;
    public float distCenter;
    public float distPole1;
    public float distPole2;
    public float distSide;
    public float distAxis;
    public float distOrth;
    public float position;
    public float width;
    public float length;
    public float a;
    public int indiceAxis;

    public RelativePosition(double x0, double y0, double x, double y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setZPosition(boolean above) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setIndex(int index, int total) {
        throw new UnsupportedOperationException("not written yet");
    }
}
