package iu.ducret.MicrobeJ;

/**
 * An object made of parts, each part being a sector of the whole.
 */
public interface Sector {
}
