package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.measure.CurveFitter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fit of a model to the data of a sub-result, selected by its index in FIT_NAME.
 */
public class Fit {

    /**
     * The names of the models, as written in a heading formula such as "sub.name(x,y)".
     */
    public static final String[] FIT_NAME = {"linear", "polynomial", "exponential", "power", "log", "gaussian"};
    /**
     * Parallel to FIT_NAME. The constructor index selects from both, and an index outside it
     * throws.
     */
    private static final int[] FIT_TYPE = {CurveFitter.STRAIGHT_LINE, CurveFitter.POLY2, CurveFitter.EXPONENTIAL, CurveFitter.POWER, CurveFitter.LOG, CurveFitter.GAUSSIAN};
    private final int type;
    private final double[] params;
    private final double rSquared;
    private final boolean fitted;

    /**
     * Fits the model of the given index to the parameters of the sub-result, for the row id: the
     * first parameter is x and the second y; rows missing either are left out.
     */
    public Fit(int type, Result result, String[] parameters, int id) {
        // parameters needs at least two entries: x first, then y.
        this(type, withoutNaN(result.getDataD(parameters[0], id), result.getDataD(parameters[1], id)));
    }

    private Fit(int type, double[][] points) {
        this(type, points[0], points[1]);
    }

    /**
     * Fits the model of the given index to the points; with fewer points than the model has
     * parameters, every parameter and R² are NaN.
     */
    public Fit(int type, double[] x, double[] y) {
        this.type = FIT_TYPE[type];
        int n = CurveFitter.getNumParams(this.type);
        // For example, polynomial (POLY2) has 3 parameters, so 2 points leave it unfitted.
        fitted = x.length >= n;
        if (fitted) {
            CurveFitter fitter = new CurveFitter(x, y);
            fitter.doFit(this.type);
            params = fitter.getParams();
            rSquared = fitter.getRSquared();
        } else {
            // Sized to the model, so f and toString still work and give NaN.
            params = new double[n];
            Arrays.fill(params, Double.NaN);
            rSquared = Double.NaN;
        }
    }

    private static double[][] withoutNaN(double[] x, double[] y) {
        ArrayList<double[]> points = new ArrayList<>();
        for (int i = 0; i < x.length; i++) {
            // A pair is dropped as a whole, which keeps x and y aligned. y must be at least as
            // long as x.
            if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                points.add(new double[]{x[i], y[i]});
            }
        }
        double[][] xy = new double[2][points.size()];
        for (int i = 0; i < points.size(); i++) {
            xy[0][i] = points.get(i)[0];
            xy[1][i] = points.get(i)[1];
        }
        return xy;
    }

    /**
     * Whether there were at least as many points as the model has parameters.
     */
    public boolean isFitted() {
        return fitted;
    }

    /**
     * The value of the fitted model at x.
     */
    public double f(double x) {
        return CurveFitter.f(type, params, x);
    }

    /**
     * The equation of the model, then its parameters and R².
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CurveFitter.fList[type]);
        int n = CurveFitter.getNumParams(type);
        for (int i = 0; i < n; i++) {
            // The parameters are named a, b, c, … in order, each shown to 4 decimals.
            sb.append(i == 0 ? " [" : "; ").append((char) ('a' + i)).append("=").append(IJ.d2s(params[i], 4));
        }
        return sb.append("; R2=").append(IJ.d2s(rSquared, 4)).append("]").toString();
    }
}
