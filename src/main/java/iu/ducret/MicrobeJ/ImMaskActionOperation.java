/*
 * Combines two byte processors, chosen by index from the rois array, with a bitwise blit operation
 * and stores its settings as XML. The operation index follows the order of OPERATION_NAME: 0 AND,
 * 1 OR, 2 XOR, 3 SUBTRACT. getElement and getObject round-trip the two indices and the operation
 * through attributes of an element named "ImMaskActionOperation".
 */
package iu.ducret.MicrobeJ;

import ij.process.Blitter;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImMaskActionOperation implements ImMaskAction, Serializable, Xmlable {
	private int index1;
	private int index2;
	private int operation;

	public static final String[] OPERATION_NAME = new String[]{"AND", "OR", "XOR", "SUBTRACT"};

	public ImMaskActionOperation(int index1, int operation, int index2) {
		this.index1 = index1;
		this.index2 = index2;
		this.operation = operation;
	}

	public void setProcessorIndex1(int index) {
		this.index1 = index;
	}

	public int getProcessorIndex1() {
		return index1;
	}

	public void setProcessorIndex2(int index) {
		this.index2 = index;
	}

	public int getProcessorIndex2() {
		return index2;
	}

	public void setOperationIndex(int index) {
		this.operation = index;
	}

	public int getOperationIndex() {
		return operation;
	}

	/**
	 * Returns null when either index falls outside rois or either processor is not a
	 * ByteProcessor. Both inputs are copied, so the caller's processors are not changed. An
	 * operation outside 0 to 3 performs no blit and returns a copy of the first processor.
	 */
	public ImageProcessor getMask(ImageProcessor[] masks, ImageProcessor[] rois) {
		if ((index1 >= 0) && (index1 < rois.length) && (index2 >= 0) && (index2 < rois.length)) {
			ImageProcessor ip1 = rois[index1];
			ImageProcessor ip2 = rois[index2];
			if ((ip1 instanceof ByteProcessor) && (ip2 instanceof ByteProcessor)) {
				ip1 = ip1.duplicate();
				ip2 = ip2.duplicate();
				ByteBlitter byteBlitter = new ByteBlitter((ByteProcessor) ip1);
				switch(operation) {
				case 0: byteBlitter.copyBits(ip2, 0, 0, Blitter.AND); break;
				case 1: byteBlitter.copyBits(ip2, 0, 0, Blitter.OR); break;
				case 2: byteBlitter.copyBits(ip2, 0, 0, Blitter.XOR); break;
				case 3: byteBlitter.copyBits(ip2, 0, 0, Blitter.SUBTRACT); break;
				}
				return ip1.duplicate();
			}
		}
		return null;
	}

	public Element getElement(Document doc) {
		Element e = doc.createElement("ImMaskActionOperation");
		e.setAttribute("index1", Integer.toString(index1));
		e.setAttribute("index2", Integer.toString(index2));
		e.setAttribute("operation", Integer.toString(operation));
		e.setAttribute("class", this.getClass().getName());
		return e;
	}

	/**
	 * The argument order matches the constructor: index1, operation, index2. A missing numeric
	 * attribute gives an empty string, which parseInt rejects with NumberFormatException, and a
	 * differently named element gives null.
	 */
	public Object getObject(Element element) {
		if ((element != null) && element.getNodeName().equals("ImMaskActionOperation")) {
			return new ImMaskActionOperation(
					Integer.parseInt(element.getAttribute("index1")),
					Integer.parseInt(element.getAttribute("operation")),
					Integer.parseInt(element.getAttribute("index2")));
		}
		return null;
	}
}
