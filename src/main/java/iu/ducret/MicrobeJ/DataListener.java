package iu.ducret.MicrobeJ;

/**
 * Listens to the changes of the data held by a model.
 */
public interface DataListener {

    /**
     * Carries no detail of the change, so a listener has to read the model again.
     */
    public void dataChanged();
}
