/*
 * Holds float summaries of a series of values: median, mean, standard deviation, extremes,
 * coefficient of variation, range, a middle sample and a count. A Stat can be built from a raw
 * array after Geometry.removeNullValues filters it, from a single value, by averaging several Stat
 * objects, or by scaling another Stat. Every duplicate overload goes through the scaling
 * constructor. setToProperty writes the fields into a Property under fixed keys with an optional
 * scale, and getGaussian evaluates a normal density from mean and stdev.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Stat implements Serializable {
	
	public final float median;
	public final float mean;
	public final float stdev;
	public final float min;
	public final float max;
	public final float variation;
	public float amplitude;
	public final float mid;
	public final int count;
	
	public Stat(double[] array) {
		// The statistics and count use the filtered array, but mid below indexes the original
		// array.
		double[] stats = Geometry.removeNullValues(array);
		count = stats.length;
		if (stats.length>0) {
			median = (float) Geometry.median(stats, Double.NaN);
			mean = (float) Geometry.mean(stats, Double.NaN);
			stdev = (float) Geometry.stdev(stats, Double.NaN);
			min = (float) Geometry.min(stats, Double.NaN);
			max = (float) Geometry.max(stats, Double.NaN);
			// Coefficient of variation; a zero mean yields 0 instead of dividing by zero.
			variation = (mean!=0) ? (stdev / mean) : 0;
			amplitude = max-min;
			// Index (length-1)/2 of the unfiltered array, so a length of 5 reads element 2; arrays
			// of 3 or fewer fall back to the mean.
			mid = (array.length>3) ? (float) array[((array.length-1)/2)] : mean;
		}
		else {
			median = Float.NaN;
			mean = Float.NaN;
			stdev = Float.NaN;
			min = Float.NaN;
			max = Float.NaN;
			variation = Float.NaN;
			mid = Float.NaN;
			amplitude = Float.NaN;
		}
	}

	public Stat(double value) {
		median = (float) value;
		mean = (float) value;
		stdev = 0;
		min = (float) value;
		max = (float) value;
		variation = 0;
		amplitude = 0;
		mid = (float) value;
		count = 1;
	}
	
	/**
	 * Averages the means, medians and stdevs of the non-null entries with equal weight whatever
	 * their counts, while min and max are the extremes across all of them.
	 */
	public Stat(Stat[] stat) {
		double sumMean = 0;
		double sumMedian = 0;
		double sumStdev = 0;
		double total = 0;
		// Seeds at opposite extremes so the first non-null entry replaces both.
		double qmin = Double.MAX_VALUE;
		double qmax = -Double.MAX_VALUE;
		for (Stat s : stat) {
			if (s!=null) {
				sumMean+= s.mean;
				sumMedian+= s.median;
				sumStdev+= s.stdev;
				total++;
				qmin = Math.min(qmin, s.min);
				qmax = Math.max(qmax, s.max);
			}
		}
		// With no non-null entries total is 0, so these divisions give NaN and min and max keep
		// their seeds.
		mean = (float) (sumMean/total);
		median = (float) (sumMedian/total);
		stdev = (float) (sumStdev/total);
		min = (float) qmin;
		max = (float) qmax;
		amplitude = max-min;
		variation = stdev / mean;
		mid = mean;
		// Number of non-null Stat objects, not the sum of their sample counts.
		count = (int) total;
	}
	
	/**
	 * Scales location and spread by factor; variation is copied because the ratio does not change
	 * with scale, and a null source gives NaN fields with count 0.
	 */
	public Stat(Stat stat, float factor) {
		if (stat!=null) {
			median = stat.median * factor;
			mean = stat.mean * factor;
			stdev = stat.stdev * factor;
			min = stat.min * factor;
			max = stat.max * factor;
			mid = stat.mid * factor;
			variation = stat.variation;
			amplitude = max-min;
			count = stat.count;
		}
		else {
			median = Float.NaN;
			mean = Float.NaN;
			stdev = Float.NaN;
			min = Float.NaN;
			max = Float.NaN;
			variation = Float.NaN;
			mid = Float.NaN;
			amplitude = Float.NaN;
			count = 0;
		}
	}
	
	public Stat duplicate() {
		return duplicate(1);
	}
	
	public Stat duplicate(float factor) {
		return new Stat(this, factor);
	}
	
	public Stat duplicate(ImCalibration calibration) {
		// Uses the calibration's pixel width as the scale factor.
		return new Stat(this, (float) calibration.pixelWidth);
	}
	
	public void setToProperty(Property property) {
		setToProperty(property, 1);
	}
	
	public void setToProperty(Property property, ImCalibration calibration) {
		setToProperty(property, calibration.pixelWidth);
	}
	
	/**
	 * Only location and spread are scaled; variation is written unscaled.
	 */
	public void setToProperty(Property property, double factor) {
		if (property!=null) {
			property.set("mean", mean * factor);
			property.set("min", min * factor);
			property.set("max", max * factor);
			property.set("mid", mid * factor);
			property.set("median", median * factor);
			property.set("stdev", stdev * factor);
			property.set("variation", variation);
			property.set("amplitude", amplitude * factor);
		}
	}
	
	/**
	 * Writes the same keys for a single value, with zero spread.
	 */
	public static void setToProperty(Property property, double value, double factor) {
		if (property!=null) {
			property.set("mean", value * factor);
			property.set("min", value * factor);
			property.set("max", value * factor);
			property.set("mid", value * factor);
			property.set("median", value * factor);
			property.set("stdev", 0);
			property.set("variation", 0);
			property.set("amplitude", 0);
		}
	}
	
	@Override
	public String toString() {
		return mean+" ["+min+"-"+max+"]"+variation;
	}
	
	/** Returns the normal distribution density function value at x. */
	public double getGaussian(double x) {
		double exponent = -(x-mean)*(x-mean) / (2f*stdev*stdev);
		// At x equal to mean the exponent is 0, so with stdev 1 the result is 1/sqrt(2π), about
		// 0.3989.
		return Math.exp(exponent) / (stdev * Math.sqrt(2*Math.PI));
	}
}
