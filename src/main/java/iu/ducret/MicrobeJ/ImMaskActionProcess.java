/*
 * Applies one binary morphology or filter step to a mask that an earlier action in a chain
 * produced, and stores its settings as an XML element. getMask takes the earlier result from dst
 * by index and works on a copy. The mode value picks the operation and lines up with the entries
 * of PROCESS_NAME. Erode, dilate, open, close and median all run ImageJ rank filters, and each
 * uses iteration as the filter radius.
 */
package iu.ducret.MicrobeJ;

import ij.plugin.filter.RankFilters;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImMaskActionProcess implements ImMaskAction, Serializable, Xmlable {

    private int index, mode, iteration;
    /**
     * Indexed by mode. Entry 0 matches no case in getMask, so mode 0 returns an unchanged copy of
     * the earlier mask.
     */
    public static final String[] PROCESS_NAME = {"*none*", "Erode", "Dilate", "open", "Close", "Outline", "Skeletonize", "Fill holes", "Median"};

    public ImMaskActionProcess(int i, int mode, int iteration) {
        this.index = i;
        this.mode = mode;
        this.iteration = iteration;
    }

    public void setProcessorIndex(int i) {
        index = i;
    }

    public int getProcessorIndex() {
        return index;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    public int getIteration() {
        return iteration;
    }

    @Override
    public ImageProcessor getMask(ImageProcessor[] channels, ImageProcessor[] dst) {
        // Here index points at an earlier action's output, not at a channel. An index out of range
        // gives null, and so does an unfilled slot, since null fails the instanceof test below. A
        // null result ends the calculator's chain.
        if (index < 0 || index >= dst.length) {
            return null;
        }
        ImageProcessor result = dst[index];
        if (!(result instanceof ByteProcessor)) {
            return null;
        }
        // The step works on a duplicate, so dst[index] keeps its pixels for any later action that
        // reads it.
        ByteProcessor t = (ByteProcessor) result.duplicate();
        switch (mode) {
            case 1:
                erode(t, iteration);
                break;
            case 2:
                dilate(t, iteration);
                break;
            // Mode 3 (open) erodes first and then dilates. Mode 4 (close) does the reverse, and
            // swapping the two calls changes the result.
            case 3:
                erode(t, iteration);
                dilate(t, iteration);
                break;
            case 4:
                dilate(t, iteration);
                erode(t, iteration);
                break;
            case 5:
                t.outline();
                break;
            case 6:
                t.skeletonize();
                break;
            case 7:
                ImProcessor.fillHoles(t, 255, 0);
                break;
            case 8:
                (new RankFilters()).rank(t, iteration, RankFilters.MEDIAN);
                break;
        }
        return t.duplicate();
    }

    /**
     * Erosion is a minimum filter of radius iteration. A value of 2 shrinks regions of high pixel
     * values by about two pixels in one pass; it does not erode twice.
     */
    private void erode(ByteProcessor bp, int iteration) {
        (new RankFilters()).rank(bp, iteration, RankFilters.MIN);
    }

    private void dilate(ByteProcessor bp, int iteration) {
        (new RankFilters()).rank(bp, iteration, RankFilters.MAX);
    }

    @Override
    public Element getElement(Document doc) {
        // The element name must match the check in getObject, or the settings cannot be read back.
        Element e = doc.createElement("ImMaskActionProcess");
        e.setAttribute("index", Integer.toString(index));
        e.setAttribute("mode", Integer.toString(mode));
        e.setAttribute("iteration", Integer.toString(iteration));
        e.setAttribute("class", getClass().getName());
        return e;
    }

    @Override
    public Object getObject(Element e) {
        // A null or differently named element gives null. A missing or non-numeric attribute makes
        // parseInt throw NumberFormatException.
        if (e != null && e.getNodeName().equals("ImMaskActionProcess")) {
            return new ImMaskActionProcess(Integer.parseInt(e.getAttribute("index")),
                   Integer.parseInt(e.getAttribute("mode")),
                   Integer.parseInt(e.getAttribute("iteration")));
        }
        return null;
    }
}
