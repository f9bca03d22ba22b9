/*
 * Keeps a list of images for a result sub-panel and caches it in the transient images field. The
 * list comes from getImages, which returns an empty list here and is overridden by subclasses such
 * as the heat map. show and getPanel build the cache only once, through setImages. update rebuilds
 * the list and refreshes open windows in place when the image count is unchanged, or replaces the
 * whole list when it changed. save writes each image of a freshly built list as a TIFF.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.io.FileSaver;

import java.awt.GridLayout;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ResultImage extends ResultSubPanel implements Serializable {

	/**
	 * Transient, so it is not serialized; it stays null until setImages or update fills it.
	 */
	transient public ListOfImage images;
	private static final long serialVersionUID = 1L;

	public ResultImage(Property properties) {
		this(null, properties);
	}

	public ResultImage(Result result, Property properties) {
		super(result, properties);
	}

	@Override
	public ResultImage duplicate() {
		return new ResultImage(result, parameters);
	}

	@Override
	public boolean isShowing() {
		return images != null ? images.isShowing() : false;
	}

	@Override
	public boolean update() {
		if (images != null) {
			ListOfImage images = getImages();
			// With the same count, old and new images are paired by index, so each open window
			// keeps its place and only its pixels and overlay change.
			if (images.size() == this.images.size()) {
				ImPlus[] images_old = this.images.toArray();
				ImPlus[] images_new = images.toArray();
				for (int i = 0; i < images_old.length; i++) {
					ImagePlus img = images_old[i].getImagePlus(false);
					ImagePlus img_new = images_new[i].getImagePlus(false);
					ImageCanvas canvas = img.getCanvas();
					// The zoom is recorded before the stack is swapped, so the loops below can
					// step the canvas back to it. It is 0 when the image has no canvas.
					double magnification = canvas != null ? canvas.getMagnification() : 0;
					img.setStack(img_new.getStack());
					img.setOverlay(img_new.getOverlay());
					if (canvas != null && magnification > canvas.getMagnification()) {
						// Zooming moves in discrete steps, so the loop stops at the first level at
						// or past the target. For example, a recorded 2.0 with a current 1.0 zooms
						// in until the canvas reaches at least 2.0.
						while (canvas.getMagnification() < magnification) {
							canvas.zoomIn(canvas.getWidth() / 2, canvas.getHeight() / 2);
						}
					} else if (canvas != null) {
						while (canvas.getMagnification() > magnification) {
							canvas.zoomOut(canvas.getWidth() / 2, canvas.getHeight() / 2);
						}
					}
				}
				this.images.show();
			} else {
				// The count changed, so the old list is flushed and the new list is shown in its
				// place.
				this.images.flush();
				this.images = images;
				this.images.show();
			}
		} else {
			show();
		}
		return false;
	}

	@Override
	public void show() {
		setImages();
		images.show();
	}

	@Override
	public JPanel getPanel(int width, int height) {
		setImages();
		if (images != null && images.size() > 0) {
			int orientation = getParameters().getB("MONTAGE_VERTICAL", true) ? 1 : 2;
			JPanel panel = new JPanel(new GridLayout(1, images.size()));
			for (ImPlus imp : images.toArray()) {
			}
			if (width >= 0) {
				panel.setSize(width, height);
			}
			return panel;
		} else {
			return new JPanel();
		}
	}

	@Override
	public ArrayList<File> save(String path, String tag) {
		ArrayList<File> files = new ArrayList<File>();
		ListOfImage images = getImages();
		int n = images.size();
		int i = 1;
		for (ImPlus ip : images) {
			if (ip != null) {
				ImagePlus imp = ip.getImagePlus();
				if (imp != null) {
					// A number suffix is added only when the list holds more than one entry; a
					// single image gets -1. n counts every entry, null ones included, while i
					// advances only for images actually written.
					File f = getPath(path, tag, n > 1 ? i : -1, "tif");
					files.add(f);
					FileSaver fs = new FileSaver(imp);
					fs.saveAsTiff(f.getPath());
					i++;
				}
			}
		}
		return files;
	}

	public void setImages() {
		// Builds the list only when none is cached, so repeated show or getPanel calls reuse the
		// same images.
		images = images != null ? images : getImages();
	}

	public ListOfImage getImages() {
		return new ListOfImage();
	}

	@Override
	public String getType() {
		return "result_image";
	}
}
