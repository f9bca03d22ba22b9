/*
 * Builds a mask by thresholding one input channel, and stores its settings as an XML element. Its
 * index picks from the scaled channels, not from earlier results, so it can be the first action in
 * the mask calculator's chain. background is reduced to a flag: 0 passes true to the thresholding
 * helper, and any other value passes false.
 */
package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImMaskActionThreshold implements ImMaskAction, Serializable, Xmlable {

    private int index, background, method, offset;

    public ImMaskActionThreshold(int i, int background, int method, int offset) {
        this.index = i;
        this.background = background;
        this.method = method;
        this.offset = offset;
    }

    public void setChannelIndex(int i) {
        index = i;
    }

    public int getChannelIndex() {
        return index;
    }

    public void setBackgroundType(int i) {
        background = i;
    }

    public int getBackgroundType() {
        return background;
    }

    public void setThresholdingMethod(int i) {
        method = i;
    }

    public int getThresholdingMethod() {
        return method;
    }

    public void setOffset(int i) {
        offset = i;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public ImageProcessor getMask(ImageProcessor[] channels, ImageProcessor[] dst) {
        // An index out of range or a null channel gives null, and that ends the calculator's
        // chain.
        if (index < 0 || index >= channels.length) {
            return null;
        }
        ImageProcessor ip = channels[index];
        if (ip == null) {
            return null;
        }
        // method and offset go to the helper unchanged. The result is duplicated, so the caller
        // stores an object separate from the one the helper returned.
        return ImProcessor.getThresholdedMask(ip, method, offset, background == 0, "").duplicate();
    }

    @Override
    public Element getElement(Document doc) {
        // The element name must match the check in getObject for the settings to be read back.
        Element e = doc.createElement("ImMaskActionThreshold");
        e.setAttribute("index", Integer.toString(index));
        e.setAttribute("background", Integer.toString(background));
        e.setAttribute("method", Integer.toString(method));
        e.setAttribute("offset", Integer.toString(offset));
        e.setAttribute("class", getClass().getName());
        return e;
    }

    @Override
    public Object getObject(Element e) {
        // A missing or non-numeric attribute makes parseInt throw NumberFormatException.
        if (e != null && e.getNodeName().equals("ImMaskActionThreshold")) {
            return new ImMaskActionThreshold(Integer.parseInt(e.getAttribute("index")),
                   Integer.parseInt(e.getAttribute("background")),
                   Integer.parseInt(e.getAttribute("method")),
                   Integer.parseInt(e.getAttribute("offset")));
        }
        return null;
    }
    
}
