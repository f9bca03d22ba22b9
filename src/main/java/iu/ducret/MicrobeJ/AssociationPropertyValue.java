package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Counts and labels that describe the particles associated with one particle.
 */
public class AssociationPropertyValue extends AbstractValue implements Serializable {
}
