/*
 * Wraps one arbitrary value and attaches an optional, lazily created Property of named entries,
 * exposing both as key lists and as Swing menus. Keys come from the Property followed by the
 * labels a subclass returns from getLabels. Entries that are themselves Headable build their own
 * submenus, so menus recurse through nested values. Equality, hashing, ordering and text form all
 * follow the wrapped value and ignore the properties.
 */
package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class AbstractValue implements Serializable, Headable, Comparable {

	protected Object value;
	/**
	 * Stays null until a keyed set or a non-empty add calls checkProperty.
	 */
	protected Property property;
	protected String name;

	public AbstractValue() {
	}

	public AbstractValue(final Object value) {
		set(value);
	}

	public String[] getLabels() {
		return new String[] {};
	}

	public ArrayList<String> keys() {
		// Property keys come first, then the subclass labels in the order getLabels returns them.
		ArrayList<String> keys = property != null ? property.sortedKeys() : new ArrayList<String>();
		keys.addAll(Arrays.asList(getLabels()));
		return keys;
	}

	@Override
	public Set<String> keys(final String prefix, boolean deep) {
		Set<String> keys = property != null ? property.keys(prefix, deep) : new HashSet<String>();
		// Labels get a dotted prefix: prefix "cell" and label "area" give "cell.area".
		for (String key : getLabels())
			keys.add(prefix + "." + key);
		return keys;
	}

	@Override
	public Object get() {
		return value;
	}

	public final void set(final Object object) {
		value = object;
	}

	@Override
	public Object get(final String prefix) {
		return property != null ? property.get(prefix) : null;
	}

	public String getName() {
		return name != null ? name : "";
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	public void set(final String key, final int i) {
		set(key, new Integer(i));
	}

	/**
	 * Doubles are narrowed to Float, so set("x", 0.1) stores 0.1f rather than the exact double.
	 */
	public void set(final String key, final double d) {
		set(key, new Float((float) d));
	}

	public void set(final String key, final float f) {
		set(key, new Float(f));
	}

	@Override
	public void set(final String key, final Object value) {

		checkProperty();
		property.set(key, value);
	}

	/**
	 * Skips NaN, so a missing measurement never creates a key.
	 */
	public void setNotNaN(final String key, final float value) {
		if (!Float.isNaN(value))
			set(key, value);
	}

	public void setNotNaN(final String key, final double value) {
		if (!Double.isNaN(value))
			set(key, value);
	}

	public void add(final Property p) {
		// A null or empty Property leaves property null, so isEmpty can stay true.
		if (p != null && !p.isEmpty()) {
			checkProperty();
			property.add(p);
		}
	}

	@Override
	public JPopupMenu getJPopupMenu(ActionListener alistener) {
		// Uses the raw name field, which may be null. Plain leaves also get that raw name as their
		// header, while Headable children get getName().
		JPopupMenu menu = new JPopupMenu(name);
		ArrayList<String> keys = keys();
		for (String key : keys) {
			Object object = get(key);
			if (object != null) {
				if (object instanceof Headable) {
					Headable item = (Headable) object;
					menu.add(item.getJMenu(item.getName(), getName(), alistener));
				} else {
					JHeaderItem item = new JHeaderItem(key, MJ.getTypeIcon(object), name, alistener);
					menu.add(item);
				}
			}
		}

		return menu;
	}

	public JMenu getJMenu(String label, String header, ActionListener alistener) {
		// An empty header gives no prefix. Header "cell" with label "shape" passes "cell.shape"
		// down as the children's header.
		String prefix = header.length() > 0 ? header + "." : "";
		JHeaderMenu menu = new JHeaderMenu(label, MJ.getTypeIcon(this), prefix, alistener);
		ArrayList<String> keys = keys();
		for (String key : keys) {
			Object object = get(key);
			if (object != null) {
				if (object instanceof Headable) {
					Headable item = (Headable) object;
					menu.add(item.getJMenu(item.getName(), prefix + label, alistener));
				} else {
					JHeaderItem item = new JHeaderItem(key, MJ.getTypeIcon(object), prefix + label, alistener);
					menu.add(item);
				}
			}
		}

		return menu;
	}

	
	public void checkProperty() {
		if (property == null)
			property = new Property();
	}

	public boolean isEmpty() {
		// Subclass labels count here, so a subclass with any labels is never empty.
		return keys().isEmpty();
	}

	@Override
	public int hashCode() {
		Object value = get();
		// A null value falls back to the identity hash.
		return value != null ? value.hashCode() : super.hashCode();
	}

	@Override
	public String toString() {
		Object value = get();
		return value != null ? value.toString() : "";
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof AbstractValue) {
			AbstractValue value = (AbstractValue) object;
			Object object1 = get();
			// With a null value this falls through to identity equality in super.equals.
			if (object1 != null)
				return object1.equals(value.get());
		}
		return super.equals(object);
	}

	@Override
	public int compareTo(Object object) {
		if (object instanceof AbstractValue) {
			AbstractValue value = (AbstractValue) object;
			Object object1 = get();
			Object object2 = value.get();
			if (object1 instanceof Comparable && object2 instanceof Comparable)
				return ((Comparable) object1).compareTo(((Comparable) object2));
		}
		// Returns -1 whenever either value is not Comparable, so a.compareTo(b) and b.compareTo(a)
		// can both be -1.
		return -1;
	}
};
