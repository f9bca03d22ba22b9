/*
 * Copies an ImageJ ImageStatistics measurement into float fields, along with a copy of its
 * histogram, and adds background comparison results that setBackground fills in. get(key) maps
 * label names to fields. getLabels returns the short label set while mean_c is NaN and the
 * extended set once setBackground has set it. The histogram fields are transient, so they are left
 * out of serialization.
 */
package iu.ducret.MicrobeJ;

import ij.process.ImageStatistics;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Stores statistics from an ROI of an image 
 *
 */
public class Statistics extends FloatValue implements Serializable {
	
	public final float mean;
	public final float min;
	public final float max;
	public final float stdDev;
	public final float mode;
	public final float dmode;
	public final float median;
	public final float skewness;
	public final float kurtosis;
	public final float count;
	public final float sum;
	public final boolean darkBackground;
	public final transient float histMin;
	public final transient float histMax;
	public final transient int[] histogram;
	
	public boolean signal;
	public float snr;
	public float mean_c;
	public float[] correlation;
	public float coverage;
	
	public static final String[] LABELS_1 = {"mean", "min", "max", "mode", "dmode", "median", "stdev", "skewness", "kurtosis", "count", "sum", "background"};
	public static final String[] LABELS_2 = {"mean", "mean_c", "min", "max", "mode", "dmode", "median", "stdev", "skewness", "kurtosis", "count", "sum", "background", "signal", "snr", "coverage"};
	
	/**
	 * Every statistic is NaN and there is no histogram, so setBackground sets coverage to NaN.
	 */
	public Statistics() {
		mean = Float.NaN;
		min = Float.NaN;
		max = Float.NaN;
		stdDev = Float.NaN;
		mode = Float.NaN;
		median = Float.NaN;
		skewness = Float.NaN;
		kurtosis = Float.NaN;
		dmode = Float.NaN;
		darkBackground = false;
		count = Float.NaN;
		signal = false;
		snr = Float.NaN;
		mean_c = Float.NaN;
		sum = Float.NaN;
		histMin = Float.NaN;
		histMax = Float.NaN;
		histogram = null;
	}
	
	public Statistics(ImageStatistics measure) {
		if (measure!=null) {
			mean = (float) measure.mean;
			min = (float) measure.min;
			max = (float) measure.max;
			stdDev = (float) measure.stdDev;
			mode = (float) measure.mode;
			dmode = (float) measure.dmode;
			median = (float) measure.median;
			skewness = (float) measure.skewness;
			kurtosis = (float) measure.kurtosis;
			count = (float) measure.pixelCount;
			// Derived rather than read: a mean of 12.5 over 40 pixels gives 500.
			sum = (float) measure.mean * measure.pixelCount;
			// Both constructors leave darkBackground false; in this branch signal, snr and
			// coverage keep their Java defaults, false and 0.
			darkBackground = false;
			// Kept NaN so getLabels returns LABELS_1 until setBackground runs.
			mean_c = Float.NaN;
			histMin = (float) measure.histMin;
			histMax = (float) measure.histMax;
			histogram = Arrays.copyOf(measure.histogram, measure.histogram.length);
		}
		else {
			mean = Float.NaN;
			min = Float.NaN;
			max = Float.NaN;
			stdDev = Float.NaN;
			mode = Float.NaN;
			median = Float.NaN;
			skewness = Float.NaN;
			kurtosis = Float.NaN;
			dmode = Float.NaN;
			darkBackground = false;
			count = Float.NaN;
			signal = false;
			snr = Float.NaN;
			mean_c = Float.NaN;
			sum = Float.NaN;
			histMin = Float.NaN;
			histMax = Float.NaN;
			histogram = null;
		}
	}
	
	/**
	 * Applies quality tests on the statistics.
	 */
	public void setBackground(Statistics measure, double sig) {
		// A negative sig or a null background leaves every field unchanged.
		if (sig>=0 && measure!=null) {
			// A background mean of 100, stdev 10 and sig 2 give a threshold of 120.
			double significanceThreshold = measure.mean + sig*measure.stdDev;
			mean_c = Math.abs(mean - measure.mean);
			signal = mean > significanceThreshold;
			// Larger mean over smaller, so for positive means the ratio is at least 1 whichever
			// side is brighter.
			snr = Math.max(mean, measure.mean) / Math.min(mean, measure.mean);
			
			if (histogram!=null) {
				// Maps the threshold to a bin index, treating the range from histMin to histMax as
				// 256 bins: with a range of 0 to 255 and a threshold of 120, round(120.47) gives
				// bin 120.
				int threshold = (int) Math.round( (significanceThreshold-histMin) * 256 / (histMax-histMin) );
				float all = 0.0f;
				float sigArea = 0.0f;
				for (int i=0; i<histogram.length; i++) {
					all += histogram[i];
					// A threshold below 0 counts every bin, and one past the last bin counts none.
					if(i >= threshold) {
						sigArea += histogram[i];
					}
				}
				// Fraction of pixels in significant bins; an empty histogram gives 0/0, which is
				// NaN.
				coverage = sigArea/all;
			} else {
				coverage = Float.NaN;
			}
		}
	}
	
	@Override
	public Object get() {
		return mean;
	}
	
	@Override
	public Object get(String key) {
		if ("mean".equals(key)) return mean;
		if ("min".equals(key)) return min;
		if ("max".equals(key)) return max;
		if ("stdev".equals(key)) return stdDev;
		if ("median".equals(key)) return median;
		if ("skewness".equals(key)) return skewness;
		if ("kurtosis".equals(key)) return kurtosis;
		if ("dmode".equals(key)) return dmode;
		if ("count".equals(key)) return count;
		if ("sum".equals(key)) return sum;
		if ("background".equals(key)) return darkBackground;
		if ("mean_c".equals(key)) return mean_c;
		if ("signal".equals(key)) return signal;
		if ("snr".equals(key)) return snr;
		if ("coverage".equals(key)) return coverage;
		// Any key starting with "correlation" returns the integer 0, whatever the correlation
		// array holds.
		if (key.startsWith("correlation")) return 0;
		return super.get(key);
	}
	
	@Override
	public String[] getLabels() {
		if (Float.isNaN(mean_c))
			return LABELS_1;
		else
			return LABELS_2;
	}
	
	public boolean isDarkBackground() {
		return darkBackground;
	}
	
	@Override
    public String toString()
    {
        return "Stats[mean=" + mean + "; min=" + min + "; max=" + max + "; stdv=" + stdDev + "]";
    }
}
