/*
 * A Property that holds one string, written to and read from XML through a "value" attribute
 * beside the shared property attributes. It can be compared for equality and order with another
 * TextValue or with a plain String, both by the string contents.
 */
package iu.ducret.MicrobeJ;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TextValue extends Property {

	/**
	 * Public and mutable; setS, getS and get all read or write this same field.
	 */
	public String value;

	public TextValue() {
		this("");
	}

	public TextValue(String value) {
		this(value, null);
	}

	public TextValue(String value, Property parent) {
		super(parent);
		setS(value);
	}

	public final void setS(String value) {
		this.value = value;
	}

	public String getS() {
		return value;
	}

	@Override
	public Object get() {
		return value;
	}

	@Override
	public TextValue duplicate() {
		return new TextValue(value, this);
	}

	@Override
	public Element getElement(Document document) {
		// Shared property attributes are written first, then the text as the "value" attribute.
		Element element = getPropertyElement(document, this);
		element.setAttribute("value", value);
		return element;
	}

	@Override
	public TextValue getObject(Element element) {
		// Reads back what getElement wrote, rebuilding the shared attributes through
		// getPropertyObject.
		final String t = element.getAttribute("value");
		final Property property = getPropertyObject(element);
		return new TextValue(t, property);
	}

	@Override
	public boolean equals(Object object) {

		// Equality is by string contents, and a plain String can match as well.
		if (object instanceof TextValue) {
			TextValue descriptor = (TextValue) object;
			if (value != null && descriptor.value != null) {
				return value.equals(descriptor.value);
			}
		} else if (object instanceof String) {
			if (value != null) {
				return value.equals(object);
			}
		}
		return false;
	}
        
	@Override
	public int compareTo(Object object) {
            if (object instanceof TextValue) {
                TextValue descriptor = (TextValue) object;
                if (value != null && descriptor.value != null) {
                    // Orders by the natural String order of the two values.
                    return value.compareTo(descriptor.value);
                }
            } else if (object instanceof String) {
                if (value != null) {
                    return value.compareTo((String)object);
                }
            }
            return -1;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		// A null value prints as an empty string.
		return value == null ? "" : value;
	}
}
