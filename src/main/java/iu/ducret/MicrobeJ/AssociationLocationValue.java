package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Location of the child of an association relative to its parent.
 */
public class AssociationLocationValue extends AbstractValue implements Serializable {

    public AssociationLocationValue(Association assoc) {
        throw new UnsupportedOperationException("not written yet");
    }
}
