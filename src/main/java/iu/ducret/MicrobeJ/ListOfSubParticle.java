/*
 * Keeps the associated particle lists of a parent list, one ListOfParticle per association index,
 * in an array that grows on demand and may hold null slots. Adding through set with a Parameter
 * marks a list as associated, links it to the shared parent, rebuilds its association for each
 * position and accumulates the colocalization flag and largest tolerance. updateColocalization
 * later applies those to every pair of lists. Results and overlays are gathered from the non-null
 * lists only.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.gui.Overlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ListOfSubParticle implements Serializable {

    /**
     * Slot i holds the list for association index i, and any slot may be null.
     */
    public ListOfParticle[] listParticles;
    public ListOfParticle parent;
    /**
     * Stays enabled once any added parameter requests colocalization.
     */
    private boolean colocalization;
    /**
     * Holds the largest colocalization tolerance among the added parameters.
     */
    private double colocalizationThreshold;

    /**
     * Passed as index to updateAssociation to update every list at once.
     */
    public static final int ALL_INDEX = -1;

    public ListOfSubParticle() {
	this(null);
    }

    public ListOfSubParticle(ListOfParticle parent) {
	this.parent = parent;
	listParticles = new ListOfParticle[0];
	colocalization = false;
	colocalizationThreshold = 0D;
    }

    public void setParent(ListOfParticle parent) {
	this.parent = parent;
    }

    private void checkIndex(int index) {
	// Grows the array to index + 1 and fills new slots with null, e.g. length 2 and index 4 give
	// length 5 with slots 2 to 4 empty; index must be non-negative.
	listParticles = index >= listParticles.length ? Arrays.copyOf(listParticles, index + 1) : listParticles;
    }

    /**
     * Counts slots, null ones included.
     */
    public int size() {
	return listParticles.length;
    }

    public int size(int index) {
	return isNotNull(index) ? get(index).size() : 0;
    }

    private boolean isNotNull(int index) {
	// Checks bounds without growing the array, unlike checkIndex.
	return index >= 0 && index < listParticles.length && listParticles[index] != null;
    }

    public boolean isEmpty() {
	// The whole set is empty when every slot is null or holds no particle.
	for (ListOfParticle listParticle : listParticles) {
	    if (listParticle != null && listParticle.size() > 0) {
		return false;
	    }
	}
	return true;
    }

    public void put(int index, Particle p) {
	put(index, 0, p);
    }

    public void put(int index, int positionIndex, Particle p) {
	// The array grows even when p is null.
	checkIndex(index);
	if (p != null) {
	    // A missing or empty slot is replaced by the particle's own list type, so a Maxima lands
	    // in a ListOfMaxima rather than a plain list.
	    listParticles[index] = (listParticles[index] == null)
		    || (listParticles[index] != null) && (listParticles[index].size() == 0)
			    ? p.newList()
			    : listParticles[index];
	    listParticles[index].setIndex(index);
	    listParticles[index].put(positionIndex, p);
	}
    }

    public void put(int index, ListOfParticle list) {
	checkIndex(index);
	// An existing list absorbs the new one; otherwise the given list itself is stored and given
	// this index.
	if (listParticles[index] != null) {
	    listParticles[index].add(list);
	} else {
	    set(index, list);
	}
    }

    public void put(int index, Particle[] a) {
	put(index, 0, a);
    }

    public void put(int index, int position, Particle[] a) {
	for (Particle p : a) {
	    put(index, position, p);
	}
    }

    public void put(int index, ArrayList<Particle> list) {
	put(index, 0, list);
    }

    public void put(int index, int position, ArrayList<Particle> list) {
	put(index, position, list.toArray(new Particle[0]));
    }

    public void put(ListOfSubParticle list) {
	ListOfParticle[] listArray = list.listParticles;
	// Indexes match the source, and a missing slot here becomes a plain ListOfParticle through get
	// before merging.
	for (int i = 0; i < listArray.length; i++) {
	    if (listArray[i] != null) {
		get(i).put(listArray[i]);
	    }
	}
    }

    public void setFilter(int index, Parameter parameter) {
	if (isNotNull(index)) {
	    listParticles[index].setParameters(parameter);
	}
    }

    /**
     * Remove the ListOfParticle at index.
     *
     * @param index to remove the ListOfParticle
     * @return the removed ListOfParticle
     */
    public ListOfParticle remove(int index) {
	// An index past the end grows the array, and the call then returns null.
	checkIndex(index);
	ListOfParticle list = listParticles[index];
	listParticles[index] = null;
	return list;
    }

    public boolean remove(int index, Particle p) {
	checkIndex(index);
	return listParticles[index] != null && listParticles[index].remove(p);
    }

    public boolean remove(Particle p) {
	boolean remove = false;
	for (ListOfParticle listParticle : listParticles) {
	    if (listParticle != null) {
		// The particle is removed from every list; true if at least one list held it.
		remove |= listParticle.remove(p);
	    }
	}
	return remove;
    }

    public void clear() {
	for (int i = 0; i < size(); i++) {
	    clear(i);
	}
    }

    public void clear(int index) {
	if (isNotNull(index)) {
	    get(index).clear();
	}
    }

    public void add(ListOfParticle list) {
	set(size(), list);
    }

    public void add(ListOfParticle list, Parameter parameter) {
	set(size(), list, parameter);
    }

    public void set(int index, ListOfParticle list) {
	checkIndex(index);
	// The list's own index is set to match its slot.
	list.setIndex(index);
	listParticles[index] = list;
    }

    public void set(int index, Particle p, Parameter parameter) {
	if (p != null) {
	    set(index, p.getList(), parameter);
	}
    }

    public void set(int index, ListOfParticle list, Parameter parameter) {
	if (list != null) {
	    list.setAssociated(true);
	    list.setParent(parent);
	    set(index, list);

	    // Colocalization turns on if any parameter asks for it, and the threshold keeps the
	    // largest tolerance seen.
	    colocalization = colocalization || parameter.colocalization;
	    colocalizationThreshold = Math.max(colocalizationThreshold, parameter.colocalizationTolerance);

	    if (list.size() > 0) {
		// Association is rebuilt for each position of the list, with progress shown as index and
		// position, both 1-based.
		int n = list.getNPosition();
		for (int slice = 0; slice < n; slice++) {
		    MJ.showStatus("Association " + (index + 1) + " :" + (slice + 1) + "/" + n);
		    list.updateListAssociation(slice, index);
		}
		MJ.showStatus("");
	    }
	    get(index).updateNames();
	}
    }

    public void updateColocalization(int index) {
	// Pairwise colocalization runs only if some added parameter enabled it, using the largest
	// tolerance seen.
	if (colocalization) {
	    setColocalization(colocalizationThreshold);
	}
    }

    public void updateAssociation() {
	updateAssociation(0, parent);
    }

    public void updateAssociation(int slice) {
	updateAssociation(slice, parent);
    }

    public void updateAssociation(int slice, int index) {
	if (index == ALL_INDEX) {
	    updateAssociation(slice, parent);

	} else if (isNotNull(index)) {
	    ListOfParticle l = get(index);
	    if (l != null) {
		l.updateAssociation(slice, parent);
	    }
	}
    }

    public void updateAssociation(int slice, ListOfParticle parent) {
	for (ListOfParticle l : toArray()) {
	    if (l != null) {
		l.updateAssociation(slice, parent);
	    }
	}
    }

    public static void filterAssociation(int slice, ArrayList<Particle> list, Parameter parameter) {
	for (Particle p : list) {
	    p.filterAssociation(slice, parameter);
	}
    }

    public ListOfParticle get(int index) {
	return get(index, true);

    }

    public ListOfParticle get(int index, boolean newList) {
	checkIndex(index);
	// A null slot is filled with a plain ListOfParticle only when newList is true; otherwise null
	// is returned.
	listParticles[index] = listParticles[index] == null && newList ? new ListOfParticle() : listParticles[index];
	return listParticles[index];
    }

    public ArrayList<Particle> toList() {
	// Flattens all lists in slot order, skipping null particles.
	ArrayList<Particle> list = new ArrayList<>();
	for (ListOfParticle listParticle : listParticles) {
	    if (listParticle != null) {
		for (Particle p : listParticle.toArray()) {
		    if (p != null) {
			list.add(p);
		    }
		}
	    }
	}
	return list;
    }

    public ArrayList<Particle> toList(int index) {
	return isNotNull(index) ? get(index).toList() : new ArrayList<>();
    }

    public Particle[] toArray(int index) {
	return isNotNull(index) ? get(index).toArray() : new Particle[0];
    }

    public ListOfParticle[] toArray() {
	// Compacts the non-null lists, so positions in the result no longer match association indexes.
	ListOfParticle[] a = new ListOfParticle[listParticles.length];
	int index = 0;
	for (ListOfParticle l : listParticles) {
	    if (l != null) {
		a[index++] = l;
	    }
	}
	return Arrays.copyOf(a, index);
    }

    public void setProperty(String key, Object property) {
	for (ListOfParticle listParticle : listParticles) {
	    if (listParticle != null) {
		listParticle.setProperty(key, property);
	    }
	}
    }

    public Result getResult() {
	return setToResult(parent, new Result(), false);
    }

    public Result setToResult(ListOfParticle refList, Result r, boolean setAll) {
	for (ListOfParticle l : toArray()) {
	    // A list enters the result when it has no parent, when its association result option is
	    // set, or when it is tracked while its parent is not.
	    if (l.getParent() == null
		    || l.getParameters().association.result
		    || (l.getParent() != null)
		    && (l.getParameters().tracking.isActive()
		    && !l.getParent().getParameters().tracking.isActive())) {
		Result a = l.getResult(null);
		// Results are stored under their own name.
		r.put(a.getName(), a);
	    }
	}
	return r;
    }

    public Overlay setToOverlay(Overlay o) {
	return setToOverlay(o, parent);
    }

    public Overlay setToOverlay(Overlay overlay, Object property) {
	// A fresh overlay is built from all lists, and its elements are copied into the given overlay,
	// which is returned.
	ListOfRoi.copyOverlay(overlay, getOverlay(property));
	return overlay;
    }

    public Overlay getOverlay() {
	return getOverlay(null);
    }

    public Overlay getOverlay(Object property) {
	Overlay overlay = new Overlay();
	for (ListOfParticle listOfParticle : toArray()) {
	    // Empty lists contribute nothing to the overlay.
	    if (listOfParticle.size() > 0) {
		listOfParticle.setToOverlay(overlay, property);
	    }
	}
	return overlay;
    }

    /**
     * Compute the colocalization between associated data (upper triangular
     * matrix)
     *
     * @param threshold for colocalization
     */
    public void setColocalization(double threshold) {
	int size = size();
	// Each unordered pair is processed once, e.g. three slots give (0,1), (0,2) and (1,2); null
	// slots contribute empty arrays.
	if (size > 1) {
	    for (int i = 0; i < size - 1; i++) {
		for (int j = i + 1; j < size; j++) {
		    ListOfParticle.setColocalization(toArray(i), toArray(j), threshold);
		}
	    }
	}
    }

    public void setTimeParticle() {
	for (int i = 0; i < size(); i++) {
	    setTimeParticle(i);
	}
    }

    public void setTimeParticle(int index) {
	if (isNotNull(index)) {
	    get(index).setTimeParticle();
	}
    }

    public void log() {
	IJ.log(this + " [" + size() + "]");
	ListOfParticle[] a = toArray();
	for (ListOfParticle l : a) {
	    l.log();
	}
    }

    @Override
    public String toString() {
	// The package prefix is stripped from the default class name and hash code.
	return super.toString().replace("iu.ducret.MicrobeJ.", "");
    }

}
