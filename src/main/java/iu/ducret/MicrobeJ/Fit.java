package iu.ducret.MicrobeJ;

/**
 * The fit of a model to the data of a sub-result, selected by its index in FIT_NAME.
 */
public class Fit {

    /**
     * The names of the models, as written in a heading formula such as "sub.name(x,y)".
     */
    public static final String[] FIT_NAME = {};

    /**
     * Fits the model of the given index to the parameters of the sub-result, for the row id.
     */
    public Fit(int type, Result result, String[] parameters, int id) {
        throw new UnsupportedOperationException("not written yet");
    }
}
