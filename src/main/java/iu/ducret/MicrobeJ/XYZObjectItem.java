package iu.ducret.MicrobeJ;

import java.awt.Point;

import org.jfree.util.ObjectUtilities;

/**
 * Adds a z value and an optional grid coordinate to an x/y item.
 */
public class XYZObjectItem extends XYObjectItem
{
	private Number z;
	private Point coord;

	/**
	 * Creates a new <code>XYZObjectItem</code> instance.
	 *
	 * @param x the x-value (<code>null</code> permitted).
	 * @param y the y-value (<code>null</code> permitted).
	 * @param z the z-value (<code>null</code> permitted).
	 */
	public XYZObjectItem(Number x, Number y, Number z) 
	{
		super(x, y);
		this.z = z;
	}

	public XYZObjectItem(Number x, Number y, Number z, Object object)
	{
		super(x, y, object);
		this.z = z;
	}

	public XYZObjectItem(double x, double y, double z)
	{
		this(new Double(x), new Double(y), new Double(z));
	}

	public XYZObjectItem(double x, double y, double z, Object object)
	{
		this(new Double(x), new Double(y), new Double(z), object);
	}

	public Number getZ()
	{
		return z;
	}

	public double getZValue()
	{
		// A null z reads as NaN, matching the nullable z accepted by the constructors.
		double result = Double.NaN;
		if (this.z != null)
		{
			result = this.z.doubleValue();
		}
		return result;
	}

	public void setZ(double z)
	{
		setZ(new Double(z));
	}

	public void setZ(Number z)
	{
		this.z = z;
	}

	public void setCoord(int x, int y)
	{
		this.coord = new Point(x, y);
	}

	public void setCoord(Point coord)
	{
		this.coord = coord;
	}

	public Point getCoord()
	{
		return this.coord;
	}

	/**
	 * Tests this <code>XYZObjectItem</code> instance for equality with an arbitrary object.
	 * This method returns <code>true</code> if and only if:
	 * <ul>
	 * <li><code>obj</code> is not <code>null</code>;</li>
	 * <li><code>obj</code> is an instance of the
	 * <code>XYZObjectItem</code> class;</li>
	 * <li>the superclass considers both objects equal and both have the same z value.</li>
	 * </ul>
	 *
	 * @param obj the object (<code>null</code> permitted).
	 *
	 * @return A boolean.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof XYZObjectItem))
		{
			return false;
		}
		if (!super.equals(obj))
		{
			return false;
		}
		XYZObjectItem that = (XYZObjectItem) obj;
		// The coordinate is not compared, so items differing only in coord are equal.
		if (!ObjectUtilities.equal(this.z, that.z))
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns a clone of this <code>XYZObjectItem</code> instance.
	 *
	 * @return A clone, or <code>null</code> if cloning failed.
	 */
	@Override
	public Object clone() 
	{
		// Returns null instead of throwing when cloning fails.
		Object clone = null;
		try 
		{
			clone = super.clone();
			if(clone instanceof XYZObjectItem)
				((XYZObjectItem)clone).setZ(getZ());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return clone;
	}

	/**
	 * Returns a hash code for this <code>XYZObjectItem</code> instance.
	 *
	 * @return A hash code.
	 */
	@Override
	public int hashCode() 
	{
		int result = super.hashCode();
		// Adds the z hash to the superclass hash; coord is left out, consistent with equals.
		result = result + (this.z != null ? this.z.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		// The separator before z has no space, unlike the one before y.
		return "[" + MJ.d2s(getXValue()) + "; " + MJ.d2s(getYValue()) + ";" + MJ.d2s(getZValue()) + "]";
	}
}
