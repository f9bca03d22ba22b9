/*
 * Builds and holds lineage trees derived from a ListOfTimeParticle. setLineage sorts the time
 * particles and, for a new build, resets every particle's lineage links. It then links each
 * particle whose lineageActive flag is still set and starts a new Lineage at it, numbered from 1.
 * The list of lineages is transient: it is copied into an array before serialization and rebuilt
 * from it afterwards. Time queries keep only active lineages whose start and end frames enclose
 * the requested time.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.gui.Overlay;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Icon;

/**
 * This class handles a list of lineage instances
 * 
 */
public class ListOfLineage implements Serializable, Cloneable {
	private final ListOfTimeParticle listTimeParticle;
	/**
	 * Not serialized directly; writeObject and readObject carry it through lineageTemp.
	 */
	private transient ArrayList<Lineage> lineage;
	private Lineage[] lineageTemp;
	/**
	 * Recreated on every call to getParametersPanel and not serialized.
	 */
	public transient ParameterPanel pParameters;
	private final ArrayList<ListListener> listListener;

	public ListOfLineage(ListOfTimeParticle listTimeParticle) {
		this.listTimeParticle = listTimeParticle;
		lineage = new ArrayList<>();
		listListener = new ArrayList<>();
	}

	public int size() {
		return lineage.size();
	}

	public ImPlus[] getImages() {
		return getParameters().getImages();
	}

	public Lineage[] toArray() {
		return toArray(false);
	}

	/**
	 * With onlyActive, null and inactive lineages are filtered out; without it the list is
	 * returned as is, including any nulls.
	 */
	public Lineage[] toArray(boolean onlyActive) {
		if (onlyActive) {
			ArrayList<Lineage> a = new ArrayList<>();
			for (Lineage l : lineage)
				if (l != null && l.isActive())
					a.add(l);
			return a.toArray(new Lineage[0]);
		}
		return lineage.toArray(new Lineage[0]);
	}

	public Lineage[] toArray(int time) {
		return toArray(time, false);
	}

	/**
	 * A negative time disables the time filter; otherwise only active lineages with start <= time
	 * <= end are kept, so a lineage spanning 3 to 7 appears for times 3 through 7 whatever
	 * onlyActive says.
	 */
	public Lineage[] toArray(int time, boolean onlyActive) {
		if (time < 0)
			return toArray(onlyActive);
		ArrayList<Lineage> particle = new ArrayList<Lineage>();
		for (Lineage m : toArray()) {
			if (m == null || !m.isActive())
				continue;
			if (time >= m.start && time <= m.end)
				particle.add(m);
		}
		return particle.toArray(new Lineage[0]);
	}

	/**
	 * Both object-array forms return only active lineages.
	 */
	public Object[] toObjectArray() {
		return toArray(true);
	}

	public Object[] toObjectArray(int time) {
		return toArray(time, true);
	}

	public void setActive(boolean active) {
		for (Lineage m : toArray()) {
			if (m != null) {
				m.setActive(active);
			}
		}
	}

	public Parameter getParameters() {
		// Without a source list, a fresh default Parameter is returned instead of null.
		return listTimeParticle != null ? listTimeParticle.getParameters() : new Parameter();
	}

	public ParameterPanel getParametersPanel(MicrobeJFrame parent) {
		pParameters = new LineagePanel(null);
		return pParameters;
	}

	public void updateParametersPanel() {
	}

	/**
	 * The panel is refreshed first, then the lineages are rebuilt from scratch with isNew true.
	 */
	public void reset() {
		updateParametersPanel();
		setLineage();
	}

	public void clear() {
		lineage.clear();
	}

	public boolean setLineage() {
		return setLineage(true);
	}

	public boolean updateLineage() {
		return setLineage(false);
	}

	/**
	 * Unlike getParameters, this method needs listTimeParticle to be non-null.
	 */
	public boolean setLineage(boolean isNew) {
		// Previous lineages are discarded before rebuilding.
		lineage = new ArrayList<Lineage>();
		// Sorting fixes the order in which particles become roots and therefore the Lineage
		// numbers.
		listTimeParticle.sort();
		int currentLineageRank = 1;
		// A new build clears every particle's parent and children and reactivates it; an update
		// keeps the existing flags and links.
		if (isNew) {
			for (TimeParticle m : listTimeParticle.timeParticle) {
				m.lineageActive = true;
				m.lineageChilds.clear();
				m.lineageParent = null;
			}
		}
		for (TimeParticle m : listTimeParticle.timeParticle) {
			if (m == null || !m.lineageActive)
				continue;
			m.setLineage(listTimeParticle.timeParticle, isNew);
			// Each root is given index 1 and label "1".
			m.setLineageIndex(1, "1");
			// Lineages are named Lineage1, Lineage2 and so on, in the order their roots are met.
			lineage.add(new Lineage("Lineage" + currentLineageRank++, m));
		}
		IJ.showStatus("");
		return true;
	}

	/**
	 * Objects that are not Lineage instances are ignored; the result is always true.
	 */
	public boolean removeAndUpdate(Object[] lin) {
		for (Object l : lin) {
			if (l instanceof Lineage)
				remove((Lineage) l);
		}
		return true;
	}

	public void remove(Lineage l) {
		remove(l, false);
	}

	/**
	 * When removeParticle is set, every time particle of the lineage is removed from the source
	 * list before the lineage itself is dropped.
	 */
	public void remove(Lineage l, boolean removeParticle) {
		if (removeParticle) {
			for (TimeParticle tp : l.toArray()) {
				listTimeParticle.remove(tp);
			}
		}
		lineage.remove(l);
	}

	public Overlay getOverlay(ImPlus i, boolean drawText) {
		// Images that the parameters do not contain get an empty overlay.
		if (getParameters().contains(i)) {
			return getOverlay(drawText);
		} else
			return new Overlay();
	}

	public Overlay getOverlay(boolean drawText) {
		Overlay overlay = new Overlay();
		for (Lineage m : toArray()) {
			m.setToOverlay(overlay);
		}
		return overlay;
	}

	public Overlay setToOverlay(Overlay overlay) {
		// A null overlay is replaced by a new one, so callers always get a usable overlay back.
		overlay = overlay != null ? overlay : new Overlay();
		for (Lineage m : toArray()) {
			m.setToOverlay(overlay);
		}
		return overlay;
	}

	public Result setToResult(Result result) {
		return setToResult(result, true, true);
	}

	public Result setToResult(Result result, boolean boundary, boolean marker) {
		// A fresh lineage result is built and added into the caller's result.
		result.add(getResult(boundary, marker));
		return result;
	}

	public Result getResult() {
		return getResult(true, true);
	}

	public Result getResult(boolean boundary, boolean marker) {
		// A single result titled "Lineage" gathers the entries appended by each lineage.
		Result result = new Result(getTitle(), getIcon());
		for (Lineage l : lineage) {
			l.setToResult(result, boundary, marker);
		}
		return result;
	}

	public String getTitle() {
		return "Lineage";
	}

	public Icon getIcon() {
		return MJ.getIcon("lineage");
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		// The transient list must be copied into the serializable array before the default write.
		lineageTemp = lineage.toArray(new Lineage[0]);
		oos.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// The array is wrapped in a new ArrayList so the restored list can still grow and shrink.
		lineage = new ArrayList<Lineage>(Arrays.asList(lineageTemp));
	}

	@Override
	public String toString() {
		return super.toString().replace("iu.ducret.MicrobeJ.", "") + "[" + size() + "]";
	}
}
