package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Class to store lifespan time and frames
 *
 */
public class LifespanValue extends IntegerValue implements Serializable {
	/**
	 * Elapsed time in seconds.
	 */
	public Float time;
	public static final String[] LABELS = new String[] { "f", "s", "min", "h" };

	public LifespanValue(int frames, double seconds) {
		super(frames);
		time = new Float(seconds);
	}

	@Override
	public Object get(String label) {
		// "m" (or "min") and "h" are derived from seconds. For example, 90 s gives 1.5 for "m" and
		// 0.025 for "h". Other labels go to IntegerValue.
		if ("f".equals(label))
			return getI();
		else if ("s".equals(label))
			return time;
		else if ("m".equals(label) || "min".equals(label))
			return new Float(time.floatValue() / 60f);
		else if ("h".equals(label))
			return new Float(time.floatValue() / 3600f);
		else
			return super.get(label);
	}

	@Override
	public String[] getLabels() {
		return LABELS;
	}

}
