/*
 * Stores nine statistics in a float array in LABELS order and sets the inherited FloatValue to the
 * mean. The array is either computed from raw values, with double input converted to float, or
 * copied from a Stat. get(key) finds the label's index and falls back to the superclass for
 * unknown keys.
 */
package iu.ducret.MicrobeJ;

/**
 * Computes and stores descriptive statistics for measuring a given property; Default value is the mean property.
 *
 */
public class StatValue extends FloatValue {
	
	/**
	 * Entry i holds the statistic named by LABELS[i], so the two must stay in the same order.
	 */
	private final float[] stat = new float[LABELS.length];
	public static final String[] LABELS = {"mean", "min", "max", "mid", "median", "stdev", "variation", "count", "amplitude"};
	
	public StatValue(double[] array) {
		this(array, 1);
	}
	
	public StatValue(double[] array, double pixelWidth) {
		this(array, pixelWidth, Double.NaN);
	}
	
	public StatValue(double[] array, double pixelWidth, double startValue) {
		this(Geometry.toFloat(array), pixelWidth, (float) startValue);
	}
	
	public StatValue(float[] array, double pixelWidth, float startValue) {
		super(Double.NaN);
		int midIndex = (array.length-1)/2;
		float[] stats = Geometry.removeNullValues(array);
		if (stats.length>0) {
			// startValue is passed to every Geometry call.
			stat[0] = Geometry.mean(stats, startValue);
			stat[1] = Geometry.min(stats, startValue);
			stat[2] = Geometry.max(stats, startValue);
			// The middle element comes from the unfiltered array at midIndex; with 3 or fewer
			// elements the mean is used.
			stat[3] = (array.length>3) ? array[midIndex] : stat[0];
			stat[4] = Geometry.median(stats, startValue);
			stat[5] = Geometry.stdev(stats, startValue);
			stat[6] = stat[5] / stat[0];
			// Counts the unfiltered length, unlike Stat, which counts only the values left after
			// filtering.
			stat[7] = array.length;
			stat[8] = stat[2]-stat[1];
		}
		else {
			stat[0] = Float.NaN;
			stat[1] = Float.NaN;
			stat[2] = Float.NaN;
			stat[3] = Float.NaN;
			stat[4] = Float.NaN;
			stat[5] = Float.NaN;
			stat[6] = Float.NaN;
			stat[7] = Float.NaN;
			stat[8] = Float.NaN;
		}
		set(stat[0]);
	}
	
	public StatValue(Stat stat) {
		super(Double.NaN);
		this.stat[0] = stat.mean;
		this.stat[1] = stat.min;
		this.stat[2] = stat.max;
		this.stat[3] = stat.mid;
		this.stat[4] = stat.median;
		this.stat[5] = stat.stdev;
		this.stat[6] = stat.variation;
		this.stat[7] = stat.count;
		this.stat[8] = stat.amplitude;
		set(stat.mean);
	}
	
	@Override
	public Object get() {
		return stat[0];
	}
	
	@Override
	public Object get(String key) {
		if (stat!=null) {
			for (int i=0; i<LABELS.length; i++) {
				if (LABELS[i].equals(key)) {
					return stat[i];
				}
			}
		}
		return super.get(key);
	}
	
	@Override
	public String[] getLabels() {
		return LABELS;
	}
	
}
