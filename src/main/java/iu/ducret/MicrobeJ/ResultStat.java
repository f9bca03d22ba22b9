/*
 * Computes a descriptive-statistics table for one or more data headings of a result set, and shows
 * it as a Swing table or saves it as CSV. set() reads the settings from the Property parameters
 * and derives the panel name from them. getStatModel() asks resultModel for a ResultData split by
 * series and groups, turns it into rows and columns, and caches the DefaultTableModel. update()
 * rebuilds that cache only while the panel is showing, whereas getComponent() and save() reuse
 * whatever is cached. The edit model exposes the same five settings as label/value pairs and
 * writes them back through parameters.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ResultStat extends ResultSubPanel implements Serializable {
	/**
	 * Transient, so it is null after deserialization and is rebuilt lazily on the next
	 * getStatModel call.
	 */
	private transient DefaultTableModel dataModel;
	/**
	 * Index into Result.STATISTIC_NAME. 0 lists the raw values, the last index produces every
	 * statistic in between, and any other index gives a single statistic; a negative value yields
	 * a table with no rows.
	 */
	private int stat;
	private String[] aHeading;
	private String series, groups, filter;
	private static final long serialVersionUID = 1L;

	public ResultStat(Property parameters) {
		this(null, parameters);
	}

	public ResultStat(Result results, Property parameters) {
		super(results, parameters);
		set(this.parameters);
	}

	/**
	 * Every key has a default, so missing keys give stat 0 and empty strings. The name is
	 * refreshed last because getTitle reads the fields just set.
	 */
	public final void set(Property parameters) {
		stat = parameters.getI("STAT", 0);
		series = parameters.getS("SERIE", "");
		groups = parameters.getS("GROUP", "");
		filter = parameters.getS("FILTER", "");
		aHeading = (String[]) parameters.get("HEADING", new String[0]);
		aHeading = removeNone(aHeading);
		setName(getTitle());
	}

	/**
	 * Keeps the order and drops only exact "*none*" entries, e.g. {"A","*none*","B"} becomes
	 * {"A","B"}; an empty array stays empty.
	 */
	public final String[] removeNone(String[] heading) {
		ArrayList<String> list = new ArrayList<String>();
		for (String h : heading) {
			if (!"*none*".equals(h))
				list.add(h);
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Strips asterisks, uppercases the first letter and lowercases the rest, so a name like
	 * "mEAN*" becomes "Mean"; a result of one character or less falls back to "Stat".
	 */
	public final String getStatName() {
		final String statName = Result.STATISTIC_NAME[stat].replace("*", "");
		return statName == null || statName.length() <= 1 ? "Stat"
				: Character.toString(statName.charAt(0)).toUpperCase()
						+ statName.substring(1).toLowerCase();
	}

	/**
	 * Builds "Stat(headings)" and appends a bracket part only when series, groups or filter is
	 * set, showing a missing split as "none". For example, stat Mean, series "*none*", groups "G"
	 * and no filter give "Mean(...)[none;G]".
	 */
	public final String getTitle() {
		StringBuilder name = new StringBuilder();
		name.append(getStatName());
		name.append("(");
		name.append(getHeadingString(aHeading));
		name.append(")");
		String series = this.series.replace("*none*", "");
		String groups = this.groups.replace("*none*", "");
		if (!series.isEmpty() || !groups.isEmpty() || !filter.isEmpty()) {
			name.append("[");
			name.append(series.isEmpty() ? "none" : series);
			name.append(";");
			name.append(groups.isEmpty() ? "none" : groups);
			if (!filter.isEmpty()) {
				name.append(";");
				name.append(filter);
			}
			name.append("]");
		}
		return name.toString();
	}

	/**
	 * Builds a new panel from the same Result and parameters; its table is computed again on
	 * demand.
	 */
	@Override
	public ResultStat duplicate() {
		return new ResultStat(result, parameters);
	}

	/**
	 * Returns true only when it recomputed the model; a hidden panel keeps its previous cache.
	 */
	@Override
	public boolean update() {
		if (isShowing()) {
			dataModel = getStatModel(true);
			return true;
		} else
			return false;
	}

	public DefaultTableModel getStatModel() {
		return getStatModel(false);
	}

	/**
	 * Returns the cached model unless none exists or recompute is set. The existing
	 * DefaultTableModel instance is refilled with setDataVector, so tables already bound to it
	 * show the new data. With no headings, a negative stat or no resultModel, the result has no
	 * rows.
	 */
	public DefaultTableModel getStatModel(boolean recompute) {
		if (dataModel == null || recompute) {
			Object[][] o = new Object[0][0];
			String[] h = new String[0];
			if (aHeading.length > 0) {
				// Normalizes the split fields in place, so "*none*" is stored as "" from here on
				// and the later empty checks treat it as no split.
				series = (series.equals("*none*")) ? "" : series;
				groups = (groups.equals("*none*")) ? "" : groups;
				if (stat >= 0) {
					// Column 0 is reserved for row labels, so heading columns start at index 1.
					h = new String[aHeading.length + 1];
					for (int i = 0; i < aHeading.length; i++)
						h[i + 1] = getHeading(aHeading[i]);
					if (resultModel != null) {
						ResultData data = resultModel.getResultData(aHeading, series, groups, filter);
						int numberOfSeries = data.seriesCount();
						int numberOfGroups = data.groupsCount();
						// With several headings, each heading becomes a column; with a single
						// heading, the columns come from the groups instead.
						if (aHeading.length > 1) {
							h[0] = "";
							if (stat == Result.STATISTIC_NAME.length - 1) {
								// All Stats on Multiple Columns
								o = new Object[Result.STATISTIC_NAME.length - 2][aHeading.length + 1];
								for (int i = 0; i < aHeading.length; i++) {
									double[] d = data.getD(i);
									for (int a = 1; a < Result.STATISTIC_NAME.length - 1; a++) {
										o[a - 1][0] = Result.STATISTIC_NAME[a];
										o[a - 1][i + 1] = Result.getStatO(a, d);
									}
								}
							} else if (stat == 0) {
								// Data Multiple Columns
								Object[][] oo = new Object[aHeading.length][];
								// Raw-data mode has no label column, so each heading maps directly
								// to a column.
								h = new String[aHeading.length];
								int maxRow = 0;
								for (int i = 0; i < aHeading.length; i++) {
									h[i] = Property.toString(aHeading[i]);
									oo[i] = data.getO(i);
									maxRow = Math.max(oo[i].length, maxRow);
								}
								// Transposes the per-heading arrays into rows, and shorter columns
								// leave null cells. For example, lengths 3 and 5 give 5 rows, with
								// the last two cells of the first column empty.
								o = new Object[maxRow][aHeading.length];
								for (int i = 0; i < oo.length; i++) {
									for (int j = 0; j < oo[i].length; j++)
										o[j][i] = oo[i][j];
								}
							} else {
								// Standard Stat Multiple Columns
								o = new Object[numberOfSeries][aHeading.length + 1];
								o[0][0] = numberOfSeries > 1 ? Result.STATISTIC_NAME[stat] + "/" + groups : Result.STATISTIC_NAME[stat];
								int s = 0;
								// One row per series; its label cell holds the series value when
								// there are several series, otherwise the statistic name.
								for (Object serie : data.series()) {
									for (int i = 0; i < aHeading.length; i++) {
										o[s][0] = numberOfSeries > 1 ? serie : Result.STATISTIC_NAME[stat];
										o[s][i + 1] = Result.getStatO(stat, data.getD(i, serie));
									}
									s++;
								}
							}
						} else {
							if (stat == Result.STATISTIC_NAME.length - 1) {
								// All Stats Single Column
								o = new Object[Result.STATISTIC_NAME.length - 2][numberOfGroups + 1];
								h = new String[numberOfGroups + 1];
								// With several groups, the corner header is the heading name and
								// each group gets its own column; with one group, that single
								// column is titled by the heading.
								h[0] = numberOfGroups > 1 ? getHeading(aHeading[0]) : "Stat";
								int g = 0;
								for (Object group : data.groups()) {
									h[g + 1] = (numberOfGroups > 1) ? Property.toString(group)
											: getHeading(aHeading[0]);
									double[] d = data.getD(0, "all", group);
									for (int a = 1; a < Result.STATISTIC_NAME.length - 1; a++) {
										o[a - 1][0] = Result.STATISTIC_NAME[a];
										o[a - 1][g + 1] = Result.getStatO(a, d);
									}
									g++;
								}
							} else if (stat == 0) {
								// Data Single Column
								Object[][] oo = new Object[numberOfGroups][];
								// One column per group, titled by the group value and filled with
								// that group's raw values across all series.
								h = new String[numberOfGroups];
								int maxRow = 0;
								int i = 0;
								for (Object group : data.groups()) {
									h[i] = Property.toString(group);
									oo[i] = data.getO(0, "all", group);
									maxRow = Math.max(oo[i].length, maxRow);
									i++;
								}
								// With a single group, the column is titled by the heading name
								// instead of the group value.
								if (numberOfGroups == 1)
									h[0] = getHeading(aHeading[0]);
								o = new Object[maxRow][numberOfGroups];
								for (i = 0; i < oo.length; i++) {
									for (int j = 0; j < oo[i].length; j++)
										o[j][i] = oo[i][j];
								}
							} else {
								// Standard Stat Single Column
								if (series.equals("") && groups.equals("")) {
									o = new Object[1][2];
									o[0][0] = Result.STATISTIC_NAME[stat];
									o[0][1] = Result.getStatO(stat, data.getD(0));
									h[0] = "Stat";
								} else {
									o = new Object[numberOfSeries][numberOfGroups + 1];
									h = new String[numberOfGroups + 1];
									// The corner header names the split that actually varies:
									// series, groups, both joined by a backslash, or blank.
									if (numberOfSeries > 1 && numberOfGroups == 1)
										h[0] = series;
									else if (numberOfSeries == 1 && numberOfGroups > 1)
										h[0] = groups;
									else if (numberOfSeries > 1 && numberOfGroups > 1)
										h[0] = series + "\\" + groups;
									else
										h[0] = "";
									int g = 0;
									for (Object group : data.groups()) {
										h[g + 1] = (numberOfGroups > 1) ? Property.toString(group)
												: getHeading(aHeading[0]);
										g++;
									}
									int s = 0;
									for (Object serie : data.series()) {
										// Rows are series and columns are groups; a single series
										// row is labelled with the heading name.
										o[s][0] = (numberOfSeries == 1) ? getHeading(aHeading[0]) : serie;
										int p = 0;
										for (Object group : data.groups()) {
											double[] d = data.getD(0, serie, group);
											// For statistic index 10, the values are padded with
											// NaN up to the group's count over all series. For
											// example, 3 values with a count of 5 become the 3
											// values plus 2 NaN.
											if (stat == 10) {
												// correction for total
												// length if other values are
												// missing for a given
												// heading.
												int max = d.length;
												int n = data.getCount(0, "all", group);
												d = Arrays.copyOf(d, n);
												for (int i = max; i < n; i++)
													d[i] = Double.NaN;
											}
											o[s][p + 1] = Result.getStatO(stat, d);
											p++;
										}
										s++;
									}
								}
							}
						}
					}
				}
			}
			if (dataModel != null)
				dataModel.setDataVector(o, h);
			else
				dataModel = new DefaultTableModel(o, h);
		}
		return dataModel;
	}

	/**
	 * Builds a new scroll pane and table around the cached model on each call, without recomputing
	 * it; backgrounds are set to white and the border is removed.
	 */
	@Override
	public Component getComponent() {
		JScrollPane scrollPane = new JScrollPane();
		MicrobeJTable table = new MicrobeJTable(getStatModel());
		table.setLayoutMenu(getMenuLayout());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setBackground(Color.white);
		scrollPane.setBackground(Color.white);
		scrollPane.setViewportView(table);
		scrollPane.getViewport().setBackground(Color.white);
		scrollPane.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
		scrollPane.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
		scrollPane.setBorder(null);
		return scrollPane;
	}

	/**
	 * Writes the cached model, computing it only if none exists, to a CSV path built from
	 * imageName and suffix, and returns a list holding what saveDataModel returns.
	 */
	@Override
	public ArrayList<File> save(String imageName, String suffix) {
		dataModel = getStatModel();
		ArrayList<File> files = new ArrayList<File>();
		if (dataModel != null)
			files.add(saveDataModel(dataModel, getPath(imageName, suffix, "csv")));
		return files;
	}

	@Override
	public String getType() {
		return "result_stat";
	}

	/**
	 * Five label/value rows in a fixed order: Stat, Data, Split H, Split V, Filter. setEditModel
	 * reads its input in the same order.
	 */
	@Override
	public String[][] getEditModel() {
		String[][] model = new String[5][2];
		model[0][0] = "Stat";
		model[0][1] = Result.STATISTIC_NAME[stat];
		model[1][0] = "Data";
		model[1][1] = toString(aHeading);
		model[2][0] = "Split H";
		model[2][1] = series;
		model[3][0] = "Split V";
		model[3][1] = groups;
		model[4][0] = "Filter";
		model[4][1] = filter;
		return model;
	}

	/**
	 * Expects at least five entries in edit-model order. The stat name is mapped back to its index
	 * and the heading string to an array, then set() reapplies everything so the fields and name
	 * follow.
	 */
	@Override
	public void setEditModel(String[] model) {
		parameters.set("STAT", Result.getStatIndex(model[0]));
		parameters.set("HEADING", toArray(model[1]));
		parameters.set("SERIE", model[2]);
		parameters.set("GROUP", model[3]);
		parameters.set("FILTER", model[4]);
		set(parameters);
	}
}
