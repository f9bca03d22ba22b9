package iu.ducret.MicrobeJ;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object that can be written to and read back from an xml element.
 */
public interface Xmlable {

    /**
     * Returns the xml element describing this object, created in the given document.
     */
    public Element getElement(Document document);

    /**
     * Returns a new object built from the given xml element.
     */
    public Object getObject(Element element);
}
