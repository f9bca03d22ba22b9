package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import org.apache.commons.lang3.SerializationUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers to write values to xml and to read them back. A value is an element whose
 * "class" attribute names its runtime class (no attribute for null); arrays hold one "item" element
 * per entry, Xmlable objects hold their own element, and other values are held in "value"
 * attributes.
 */
public class XmlParser {

    private static final String PROPERTY_BASED = "propertyBased";

    /**
     * Returns the text of a number as stored in an xml attribute.
     */
    public static String toString(double value) {
        return Double.toString(value);
    }

    /**
     * Reads a number from the text of an xml attribute.
     */
    public static double todouble(String value) {
        return Double.parseDouble(value);
    }

    /**
     * Reads a boolean from the text of an xml attribute.
     */
    public static boolean toboolean(String value) {
        return Boolean.parseBoolean(value);
    }

    /**
     * Appends to parent a child element of the given name that holds the object.
     */
    public static void appendChild(Document document, Element parent, String name, Object object) {
        parent.appendChild(getValueElement(document, name, object));
    }

    /**
     * Returns the object held by the child element of the given name, or null if there is none.
     */
    public static Object getChildObject(Element parent, String name) {
        for (Element child : getChildElements(parent)) {
            if (child.getNodeName().equals(name)) {
                return getValueObject(child);
            }
        }
        return null;
    }

    /**
     * Returns an element that records the class of the object and its parameters.
     */
    public static Element getPropertyBasedElement(Document document, Object object, Property parameters) {
        Element element = document.createElement(PROPERTY_BASED);
        element.setAttribute("class", object.getClass().getName());
        appendChild(document, element, "parameters", parameters);
        return element;
    }

    /**
     * Builds the object recorded by getPropertyBasedElement.
     */
    public static Object getPropertyBasedObject(Element element) {
        Property parameters = (Property) getChildObject(element, "parameters");
        try {
            Class<?> c = Class.forName(parameters.getS("CLASS_NAME", element.getAttribute("class")));
            return c.getConstructor(Property.class).newInstance(parameters);
        } catch (Exception ex) {
            MJ.showError("XmlParser.getPropertyBasedObject: " + ex);
            return null;
        }
    }

    /**
     * Returns the element of the given name that holds the object.
     */
    static Element getValueElement(Document document, String name, Object object) {
        Element element = document.createElement(name);
        if (object == null) {
            return element;
        }
        element.setAttribute("class", object.getClass().getName());
        if (object.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(object); i++) {
                element.appendChild(getValueElement(document, "item", Array.get(object, i)));
            }
        } else if (object instanceof Xmlable) {
            element.appendChild(((Xmlable) object).getElement(document));
        } else if (object instanceof Color) {
            element.setAttribute("value", Integer.toString(((Color) object).getRGB()));
        } else if (object instanceof Font) {
            Font font = (Font) object;
            element.setAttribute("value", font.getName());
            element.setAttribute("style", Integer.toString(font.getStyle()));
            element.setAttribute("size", Integer.toString(font.getSize()));
        } else if (object instanceof Range) {
            Range range = (Range) object;
            element.setAttribute("min", toString(range.min));
            element.setAttribute("max", toString(range.max));
            element.setAttribute("active", Boolean.toString(range.active));
            element.setAttribute("exclusive", Boolean.toString(range.exclusive));
        } else if (object instanceof String || object.getClass().getName().startsWith("java.lang.")) {
            element.setAttribute("value", object.toString());
        } else {
            // Any other value is kept in its serialized form.
            element.setAttribute("value", Base64.getEncoder().encodeToString(SerializationUtils.serialize((Serializable) object)));
        }
        return element;
    }

    /**
     * Reads back the object of an element written by getValueElement.
     */
    static Object getValueObject(Element element) {
        String className = element.getAttribute("class");
        if (className.isEmpty()) {
            return null;
        }
        String value = element.getAttribute("value");
        try {
            Class<?> c = Class.forName(className);
            if (c.isArray()) {
                ArrayList<Element> items = getChildElements(element);
                Object array = Array.newInstance(c.getComponentType(), items.size());
                for (int i = 0; i < items.size(); i++) {
                    Array.set(array, i, getValueObject(items.get(i)));
                }
                return array;
            } else if (Xmlable.class.isAssignableFrom(c)) {
                Element child = getChildElements(element).get(0);
                return child.getNodeName().equals(PROPERTY_BASED) ? getPropertyBasedObject(child) : ((Xmlable) newInstance(c)).getObject(child);
            } else if (c == Color.class) {
                return new Color(Integer.parseInt(value), true);
            } else if (c == Font.class) {
                return new Font(value, Integer.parseInt(element.getAttribute("style")), Integer.parseInt(element.getAttribute("size")));
            } else if (c == Range.class) {
                Range range = new Range(todouble(element.getAttribute("min")), todouble(element.getAttribute("max")));
                range.active = toboolean(element.getAttribute("active"));
                range.exclusive = toboolean(element.getAttribute("exclusive"));
                return range;
            } else if (c == String.class) {
                return value;
            } else if (c == Character.class) {
                return value.charAt(0);
            } else if (className.startsWith("java.lang.")) {
                return c.getMethod("valueOf", String.class).invoke(null, value);
            }
            return deserialize(Base64.getDecoder().decode(value));
        } catch (Exception ex) {
            MJ.showError("XmlParser.getValueObject: " + ex);
            return null;
        }
    }

    /**
     * Reads back a value kept in its serialized form, building only the classes of the plug-ins,
     * of ImageJ and of the java.lang, java.util and java.awt packages, so that a file from
     * elsewhere cannot have any other class built while it loads.
     */
    private static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // An array class is checked by its component class; a primitive one is left a letter.
                String name = desc.getName().replaceFirst("^\\[+L?", "");
                if (name.length() > 1 && !name.matches("(iu\\.ducret|ij|java\\.(lang|util|awt))\\..*")) {
                    throw new InvalidClassException(desc.getName(), "not a class of a settings value");
                }
                return super.resolveClass(desc);
            }
        }) {
            return in.readObject();
        }
    }

    /**
     * Returns the child elements, in document order.
     */
    static ArrayList<Element> getChildElements(Element element) {
        ArrayList<Element> children = new ArrayList<Element>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /**
     * Builds an object of the class to call its getObject: through the constructor with the fewest
     * parameters, given zeros, false and nulls.
     */
    private static Object newInstance(Class<?> c) throws Exception {
        Constructor<?>[] constructors = c.getDeclaredConstructors();
        Arrays.sort(constructors, Comparator.comparingInt(Constructor::getParameterCount));
        Class<?>[] types = constructors[0].getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            arguments[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        constructors[0].setAccessible(true);
        return constructors[0].newInstance(arguments);
    }
}
