/*
 * Holds a count of decimals and writes it to, and reads it back from, an XML "format" element, so
 * getObject rebuilds what getElement wrote.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * How the values of a result table are written; kept with a template.
 */
public class FormatTable implements Serializable, Xmlable {

    private final int decimals;

    public FormatTable(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public Element getElement(Document document) {
        Element e = document.createElement("format");
        e.setAttribute("decimals", Integer.toString(decimals));
        // Records the concrete class name next to the decimal count.
        e.setAttribute("class", getClass().getName());
        return e;
    }

    @Override
    public Object getObject(Element element) {
        // A null element gives null; a decimals attribute that is not an integer makes parseInt
        // throw NumberFormatException.
        return element != null ? new FormatTable(Integer.parseInt(element.getAttribute("decimals"))) : null;
    }
}
