package iu.ducret.MicrobeJ;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static helpers to write values to xml and to read them back.
 */
public class XmlParser {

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
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the object held by the child element of the given name, or null if there is none.
     */
    public static Object getChildObject(Element parent, String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns an element that records the class of the object and its parameters.
     */
    public static Element getPropertyBasedElement(Document document, Object object, Property parameters) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Builds the object recorded by getPropertyBasedElement.
     */
    public static Object getPropertyBasedObject(Element element) {
        throw new UnsupportedOperationException("not written yet");
    }
}
