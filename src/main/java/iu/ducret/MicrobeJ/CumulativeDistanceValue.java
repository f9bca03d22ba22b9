package iu.ducret.MicrobeJ;

/**
 * Distance summed over time points.
 */
public class CumulativeDistanceValue extends FloatValue {
}
