/*
 * A hash set of ImPlus wrappers that passes display, overlay, lookup-table, listener and transform
 * calls on to each image it holds. Because it is a set, an equal ImPlus added twice is kept once
 * and iteration order is unspecified. The loops over the set skip null entries. getMontage,
 * getProjection and duplicate build a new ListOfImage and leave this one unchanged. getOpenImages
 * reads ImageJ's WindowManager and does not depend on the set's contents.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class handles a list of image instances
 * 
 */
public class ListOfImage extends HashSet<ImPlus> implements Serializable {

	public ListOfImage() {
	}

	public ListOfImage(ImPlus[] ip) {
		addAll(ip);
	}

	/**
	 * Each ImagePlus is wrapped in a new ImPlus; the result is true even when nothing new was
	 * added, and a null array throws NullPointerException.
	 */
	public boolean add(ImagePlus[] image) {
		for (ImagePlus i : image) {
			add(new ImPlus(i));
		}
		return true;
	}

	public boolean addAll(ImPlus[] impArray) {
		return addAll(Arrays.asList(impArray));
	}

	public boolean add(ImagePlus image) {
		return add(new ImPlus(image));
	}

	/**
	 * Each non-null image is copied through ImPlus.duplicate into a fresh list; null entries are
	 * dropped.
	 */
	public ListOfImage duplicate() {
		ListOfImage list = new ListOfImage();
		for (ImPlus i : this) {
			if (i != null) {
				list.add(i.duplicate());
			}
		}
		return list;
	}

	/**
	 * Returns whichever non-null element iteration reaches first, which is not a fixed choice for
	 * a hash set; an empty set gives null.
	 */
	public ImPlus getImPlus() {
		for (ImPlus i : this) {
			if (i != null) {
				return i;
			}
		}
		return null;
	}

	public ImagePlus getImagePlus() {
		ImPlus i = getImPlus();
		return i != null ? i.getImagePlus() : null;
	}

	/**
	 * Matching is left to ImPlus.contains for each non-null element.
	 */
	public boolean contains(ImagePlus image) {
		for (ImPlus i : this) {
			if (i != null && i.contains(image)) {
				return true;
			}
		}
		return false;
	}

	public void setOverlay(Overlay o) {
		setOverlay(toArray(), o);
	}

	/**
	 * The same Overlay instance is set on the ImagePlus behind every non-null wrapper.
	 */
	public static void setOverlay(ImPlus[] iplus, Overlay o) {
		for (ImPlus i : iplus) {
			if (i != null) {
				i.getImagePlus().setOverlay(o);
			}
		}
	}

	public void setLut(String colorModel) {
		for (ImPlus i : this) {
			if (i != null) {
				i.setLut(colorModel);
			}
		}
	}

	public ListOfImage getMontage() {
		return getMontage(0);
	}

	/**
	 * Mode 0 without smoothing is the default used by the no-argument form.
	 */
	public ListOfImage getMontage(int mode) {
		return getMontage(mode, false);
	}

	public ListOfImage getMontage(int mode, boolean smooth) {
		ListOfImage list = new ListOfImage();
		for (ImPlus im : this) {
			if (im != null) {
				list.add(im.getMontage(mode, smooth));
			}
		}
		return list;
	}

	public ListOfImage getProjection(int method) {
		ListOfImage list = new ListOfImage();
		for (ImPlus im : this) {
			if (im != null) {
				list.add(im.getProjection(method));
			}
		}
		return list;
	}

	private ImPlus[] imageTemp;
	private static final long serialVersionUID = 1L;

	@Override
	public ImPlus[] toArray() {
		// The zero-length typed array makes the collection allocate an ImPlus array of the right
		// size.
		return toArray(new ImPlus[0]);
	}

	public void show() {
		for (ImPlus i : this) {
			if (i != null) {
				i.show();
			}
		}
	}

	public void show(boolean auto) {
		for (ImPlus i : this) {
			if (i != null) {
				i.show(auto);
			}
		}
	}

	public void flush() {
		for (ImPlus i : this) {
			if (i != null)
				i.flush();
		}
	}

	public void log() {
		IJ.log(">" + this);
	}

	/**
	 * True only when the set is non-empty and every non-null image is showing; an empty set gives
	 * false, while a set holding only a null entry gives true because size is 1.
	 */
	public boolean isShowing() {
		for (ImPlus i : this) {
			if (i != null && !i.isShowing()) {
				return false;
			}
		}
		return size() > 0;
	}

	public void updateDirectory(String fromDir, String toDir) {
		for (ImPlus i : this) {
			if (i != null) {
				i.updateDirectory(fromDir, toDir);
			}
		}
	}

	public void addMouseListener(MouseListener mouseListener) {
		for (ImPlus i : this) {
			if (i != null)
				i.addMouseListener(mouseListener);
		}
	}

	public void removeMouseListener(MouseListener mouseListener) {
		for (ImPlus i : this) {
			if (i != null)
				i.removeMouseListener(mouseListener);
		}
	}

	public void setKeyListener(KeyListener keyListener) {
		for (ImPlus i : this) {
			if (i != null)
				i.setKeyListener(keyListener);
		}
	}

	public void removeKeyListener(KeyListener keyListener) {
		for (ImPlus i : this) {
			if (i != null)
				i.removeKeyListener(keyListener);
		}
	}

	public DefaultTreeModel getTreeModel() {
		// The root node has an empty title and gets one child per non-null image, labelled with
		// its title.
		DefaultMutableTreeNode top = new IconNode("", MJ.getIcon("root"));
		for (ImPlus i : toArray())
			if (i != null)
				top.add(new IconNode(i.getTitle(), MJ.getIcon("image")));
		return new DefaultTreeModel(top);
	}

	public static DefaultComboBoxModel getOpenImages() {
		ArrayList<String> titles = new ArrayList<>();
		// Only IDs whose window still resolves to an image are kept, so the model lists the titles
		// of currently open images in WindowManager order.
		if (WindowManager.getImageCount() > 0) {
			for (int id : WindowManager.getIDList()) {
				if (WindowManager.getImage(id) != null) {
					titles.add(WindowManager.getImage(id).getTitle());
				}
			}
		}
		return new DefaultComboBoxModel<>(titles.toArray(new String[0]));
	}

	@Override
	public String toString() {
		// The package prefix is removed from the set's text and the element count is appended, so
		// a set of two images ends with " [2]".
		return super.toString().replace("iu.ducret.MicrobeJ.", "") + " [" + size() + "]";
	}
}
