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
    private static final int[] FIT_TYPE = {CurveFitter.STRAIGHT_LINE, CurveFitter.POLY2, CurveFitter.EXPONENTIAL, CurveFitter.POWER, CurveFitter.LOG, CurveFitter.GAUSSIAN};
    private final int type;
    private final double[] params;
    private final double rSquared;

    /**
     * Fits the model of the given index to the parameters of the sub-result, for the row id: the
     * first parameter is x and the second y; rows missing either are left out.
     */
    public Fit(int type, Result result, String[] parameters, int id) {
        this.type = FIT_TYPE[type];
        double[] x = result.getDataD(parameters[0], id);
        double[] y = result.getDataD(parameters[1], id);
        ArrayList<double[]> points = new ArrayList<>();
        for (int i = 0; i < x.length; i++) {
            if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                points.add(new double[]{x[i], y[i]});
            }
        }
        int n = CurveFitter.getNumParams(this.type);
        if (points.size() >= n) {
            double[] px = new double[points.size()], py = new double[points.size()];
            for (int i = 0; i < px.length; i++) {
                px[i] = points.get(i)[0];
                py[i] = points.get(i)[1];
            }
            CurveFitter fitter = new CurveFitter(px, py);
            fitter.doFit(this.type);
            params = fitter.getParams();
            rSquared = fitter.getRSquared();
        } else {
            params = new double[n];
            Arrays.fill(params, Double.NaN);
            rSquared = Double.NaN;
        }
    }

    /**
     * The equation of the model, then its parameters and R².
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(CurveFitter.fList[type]);
        int n = CurveFitter.getNumParams(type);
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? " [" : "; ").append((char) ('a' + i)).append("=").append(IJ.d2s(params[i], 4));
        }
        return sb.append("; R2=").append(IJ.d2s(rSquared, 4)).append("]").toString();
    }
}
