/*
 * Describes one table column as a heading text of the form label#formula, or a bare label that
 * also serves as its formula, and computes that column's value for a data row. The constructors
 * and setFormula run setHeader, which splits the formula into keys and fills the parallel arrays
 * keyTypes, keys, keyParameters and keyNumbers. getValue walks those arrays in order, fetches each
 * key's value from the Data row or its Result, substitutes the values into a copy of the formula
 * and evaluates the text as a criterion, an equation or a number. Display state such as width,
 * flags and sort order is kept alongside, and the XML methods save the label, the formula and
 * three of the flags. Headings sort by their heading text.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;

import com.fathzer.soft.javaluator.DoubleEvaluator;

import org.apache.commons.lang3.SerializationUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Comparable is used raw, so compareTo receives any object and handles Heading and String itself.
 */
public class Heading implements Serializable, Xmlable, Comparable {

    private int index;
    private String label;
    private String formula;
    /**
     * Full text as label#formula, or only the label when label and formula are equal; setHeading
     * rebuilds it.
     */
    private String heading;
    private int width;
    private boolean isActive = true;
    private boolean isSelected = false;
    private boolean isDeleted = false;
    private boolean isHidden = false;
    private boolean ascendingOrder;
    private boolean isAlphaNumeric;
    private boolean isNumeric;
    /**
     * True when the label differs from the formula, meaning the heading carried a separate formula
     * part.
     */
    private boolean isFormula;
    /**
     * Parallel arrays indexed by key position: keyTypes[i] holds one of the type constants below
     * for keys[i].
     */
    private int[] keyTypes;
    private String[] keys;
    /**
     * Per key: STATISTIC stores the name before the dot, the statistic name and the argument text;
     * FUNCTION stores the function name and the argument text; MULTIPLE stores the text before and
     * after the first dot.
     */
    private String[][] keyParameters;
    /**
     * For STATISTIC keys, [0] selects the statistic in getValue (0 mean, 1 median, 2 min, 3 max, 4
     * count, 5 percentage, 6 fit, 7 first, 8 last), and [1] holds the index into Fit.FIT_NAME for
     * a fit.
     */
    private int[][] keyNumbers;
    /**
     * Value of the whole formula when it is numeric; getValue then returns it without reading any
     * data.
     */
    private double number;
    private static final int ALPHA_NUMERIC = 0;
    private static final int NUMERIC = 1;
    private static final int STATISTIC = 2;
    private static final int MULTIPLE = 3;
    private static final int FUNCTION = 4;
    /**
     * Separates label from formula in the heading text.
     */
    public static final String FORMULA_CHAR = "#";
    private static final long serialVersionUID = 1L;

    public Heading() {
        this("");
    }

    /**
     * Splits at the first # only: "Ratio#A/B" gives label "Ratio" and formula "A/B", while text
     * without # serves as both.
     */
    public Heading(String heading) {
        this.heading = heading;
        if (heading.contains(FORMULA_CHAR)) {
            this.label = heading.substring(0, heading.indexOf(FORMULA_CHAR));
            this.formula = heading.substring(heading.indexOf(FORMULA_CHAR) + 1);
        } else {
            label = heading;
            formula = heading;
        }
        // setHeader must run after label and formula are set, because it reads both.
        ascendingOrder = false;
        width = 50;
        setHeader();
    }

    /**
     * Builds the heading text from the two parts, e.g. label "Ratio" with formula "A/B" gives
     * "Ratio#A/B".
     */
    public Heading(String label, String formula) {
        this.label = label;
        this.formula = formula;
        setHeading();
        setHeader();
    }

    public void setLabel(String label) {
        this.label = label;
        setHeading();
    }

    public String getLabel() {
        return label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Equal parts collapse to the label alone, so plain columns carry no #.
     */
    private void setHeading() {
        heading = (label.equals(formula)) ? label : label + FORMULA_CHAR + formula;
    }

    public String getHeading() {
        return heading;
    }

    public String getFormula() {
        return formula;
    }

    public boolean containsFormula() {
        return isFormula;
    }

    /**
     * The setHeader call is required, because without it getValue would still resolve the keys of
     * the old formula.
     */
    public void setFormula(String formula) {
        this.formula = formula;
        setHeading();
        setHeader();
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * A column is listed only while it is neither hidden nor deleted.
     */
    public boolean isListeable() {
        return !isHidden && !isDeleted;
    }

    public boolean isAscendingOrder() {
        return ascendingOrder;
    }

    /**
     * Flips the sort direction and returns the new one, so the first call after string
     * construction returns true.
     */
    public boolean switchSortingOrder() {
        ascendingOrder = !ascendingOrder;
        return ascendingOrder;
    }

    /**
     * When Property judges the formula numeric, it is stored in number; an alphanumeric formula
     * becomes a single key; anything else is split into keys that are typed one by one.
     */
    private void setHeader() {
        isNumeric = Property.isNumeric(formula);
        isAlphaNumeric = Property.isAlphaNumeric(formula);
        isFormula = !label.equals(formula);
        if (isNumeric) {
            number = Property.toDouble(formula);
        } else if (isAlphaNumeric) {
            keys = new String[]{formula};
            keyTypes = new int[]{ALPHA_NUMERIC};
        } else {
            // Any character other than letters, digits, parentheses, comma, underscore, dot or
            // brackets separates keys, so "A + B" splits into "A", "", "", "B", and
            // removeEmptyString drops the empty pieces.
            keys = removeEmptyString(formula.split("[^A-Za-z0-9(),_.\\[\\]]"));
            // All three arrays are sized to the key count so that row i always describes keys[i].
            keyTypes = new int[keys.length];
            keyParameters = new String[keys.length][3];
            keyNumbers = new int[keys.length][2];
            for (int i = 0; i < keys.length; i++) {
                if (Property.isNumeric(keys[i])) {
                    keyTypes[i] = NUMERIC;
                } else if (Property.isAlphaNumeric(keys[i])) {
                    keyTypes[i] = ALPHA_NUMERIC;
                } else if ((keys[i].contains("(") && keys[i].matches("[\\w]+\\.[a-zA-Z]+[(]{1}[\\w\\.,]*[)]{1}"))) {
                    keyTypes[i] = STATISTIC;
                    keyParameters[i][0] = keys[i].substring(0, keys[i].indexOf("."));
                    keyParameters[i][1] = keys[i].substring(keys[i].indexOf(".") + 1, keys[i].indexOf("("));
                    keyParameters[i][2] = keys[i].contains("()") ? "" : keys[i].substring(keys[i].indexOf("(") + 1, keys[i].indexOf(")"));

                    if ((keyParameters[i][1]).equals("mean")) {
                        keyNumbers[i][0] = 0;
                    } else if (keyParameters[i][1].equals("median")) {
                        keyNumbers[i][0] = 1;
                    } else if (keyParameters[i][1].equals("min")) {
                        keyNumbers[i][0] = 2;
                    } else if (keyParameters[i][1].equals("max")) {
                        keyNumbers[i][0] = 3;
                    } else if (keyParameters[i][1].equals("count")) {
                        keyNumbers[i][0] = 4;
                    } else if (keyParameters[i][1].equals("percentage")) {
                        keyNumbers[i][0] = 5;
                    } else if (keyParameters[i][1].equals("first")) {
                        keyNumbers[i][0] = 7;
                    } else if (keyParameters[i][1].equals("last")) {
                        keyNumbers[i][0] = 8;
                    } else if (keyParameters[i][2].contains(",")) {
                        keyNumbers[i][0] = 6;
                        for (int j = 0; j < Fit.FIT_NAME.length; j++) {
                            if (Fit.FIT_NAME[j].equals(keyParameters[i][1])) {
                                keyNumbers[i][1] = j;
                                break;
                            }
                        }
                    }
                } else if ((keys[i].contains("(") && keys[i].matches("[a-zA-Z]+[(]{1}[\\w,\\.]*[)]{1}"))) {
                    keyTypes[i] = FUNCTION;
                    keyParameters[i][0] = keys[i].substring(0, keys[i].indexOf("("));
                    keyParameters[i][1] = keys[i].contains("()") ? "" : keys[i].substring(keys[i].indexOf("(") + 1, keys[i].indexOf(")"));
                } else if (keys[i].contains(".") && keys[i].matches("[\\w]+\\.[\\w]+.*")) {
                    keyTypes[i] = MULTIPLE;
                    keyParameters[i][0] = keys[i].substring(0, keys[i].indexOf("."));
                    keyParameters[i][1] = keys[i].substring(keys[i].indexOf(".") + 1, keys[i].length());
                } else {
                    keyTypes[i] = ALPHA_NUMERIC;
                }
            }
        }
    }

    public boolean isAlphaNumeric() {
        return isAlphaNumeric;
    }

    /**
     * A numeric formula returns its number and an alphanumeric one returns the matching data
     * field, before keys is touched. Otherwise each key is resolved in order, and any key that
     * cannot be resolved makes the whole result null.
     */
    public Object getValue(Result result, Data data) {
        if (isNumeric) { //number
            return number;
        }
        if (isAlphaNumeric) {
            return data.get(formula);
        }
        // Works on a local copy, so substituting values never alters the parsed formula field.
        String formula = this.formula;
        Object object;
        String subKey, parameter, subKeyObject;
        Data parentData;
        for (int i = 0; i < keys.length; i++) {
            object = null;
            switch (keyTypes[i]) {
                case NUMERIC:
                    object = keys[i];
                    break;
                case MULTIPLE:
                    subKey = keyParameters[i][0];
                    parameter = keyParameters[i][1];
                    // When the row holds the full dotted name or just its prefix, the row's value
                    // under the full dotted name is used.
                    if (data.contains(keys[i]) || data.contains(subKey)) { //to manage MicrobeJ parameters with point in their name
                        object = data.get(keys[i]);
                    } else {
                        if (result != null) {
                            // A matching sub-result gives the mean of that parameter over the
                            // sub-result's values for this row's id.
                            if (result.containsSubResult(subKey)) {
                                Result subResult = result.getSubResult(subKey);
                                if (subResult != null) {
                                    object = Geometry.mean(subResult.getDataD(parameter, data.id));
                                } else {
                                    return null;
                                }
                            } else {
                                // Otherwise the related object is this row when the result's own
                                // name equals the prefix, case ignored, or else the parent the
                                // result finds; INDEX returns its index, and any other parameter
                                // returns a copy of its value.
                                parentData = result.getName().toLowerCase().equals(subKey.toLowerCase()) ? data : result.getParentData(data, subKey);
                                if (parentData != null) {
                                    if (parameter.equals("INDEX")) {
                                        object = parentData.getIndex();
                                    } else {
                                        object = duplicateObject(parentData.get(parameter));
                                    }
                                } else {
                                    return null;
                                }
                            }
                        } else {
                            return null;
                        }
                    }
                    break;
                case STATISTIC:
                    subKey = keyParameters[i][0];
                    parameter = keyParameters[i][2];
                    if (result != null) {
                        Result subResult = result.getSubResult(subKey, true);
                        if (subResult != null) {
                            switch (keyNumbers[i][0]) {
                                case 0:
                                    object = Geometry.mean(subResult.getDataD(parameter, data.id));
                                    break;
                                case 1:
                                    object = Geometry.median(subResult.getDataD(parameter, data.id));
                                    break;
                                case 2:
                                    object = Geometry.min(subResult.getDataD(parameter, data.id));
                                    break;
                                case 3:
                                    object = Geometry.max(subResult.getDataD(parameter, data.id));
                                    break;
                                case 4:
                                    double[] dataD = subResult.getDataD(parameter, data.id);
                                    // With arguments, the count comes from Geometry.count on the
                                    // values; with "()" it is the length of the array returned for
                                    // the empty parameter.
                                    object = (parameter.length() > 0) ? Geometry.count(dataD) : (double) dataD.length;
                                    break;
                                case 5:
                                    object = subResult.getPercentage(parameter, data.id);
                                    break;
                                case 6:
                                    // A fit yields a Fit object built from the fit index, the
                                    // sub-result and the comma-separated parameter names.
                                    object = new Fit(keyNumbers[i][1], subResult, parameter.split(","), data.id);
                                    break;
                                case 7:
                                    object = Geometry.first(subResult.getDataD(parameter, data.id));
                                    break;
                                case 8:
                                    object = Geometry.last(subResult.getDataD(parameter, data.id));
                                    break;
                            }
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                    break;
                case FUNCTION: //bin or evaluated function
                    subKey = keyParameters[i][0];
                    parameter = keyParameters[i][1];
                    // bin needs exactly four arguments, a field name, two floats and an int, as in
                    // bin(LENGTH,0,10,5); any other count returns null.
                    if ("bin".equals(subKey)) {
                        String[] parameters = parameter.split(",");
                        if (parameters.length == 4) {
                            object = Geometry.getBin(data.getF(parameters[0]), Property.toFloat(parameters[1]), Property.toFloat(parameters[2]), Property.toInt(parameters[3]));
                        } else {
                            return null;
                        }
                    } else {
                        // Other functions receive the row's text value of their argument, so
                        // sqrt(AREA) becomes sqrt of the AREA text for DoubleEvaluator; an empty
                        // argument leaves object null unless the function is random.
                        subKeyObject = parameter.isEmpty() ? "" : data.getS(parameter);
                        String eval = subKey + "(" + subKeyObject + ")";
                        if (!subKeyObject.isEmpty() || "random".equals(subKey)) {
                            object = (new DoubleEvaluator()).evaluate(eval);
                        }
                    }
                    break;
                default:
                    // Plain keys must exist in the row, otherwise the result is null.
                    if (data.contains(keys[i])) {
                        object = data.get(keys[i]);
                    } else {
                        return null;
                    }
                    break;
            }
            if (object == null) {
                return null;
            }
            // A single key returns its value as is, keeping its type; with several keys, every
            // occurrence of each key's text in the working formula is replaced by
            // Property.toString(object, 9), so A/B with A=4 and B=2 becomes the two numbers around
            // the slash.
            if (keys.length > 1) {
                formula = formula.replace(keys[i], Property.toString(object, 9));
            } else {
                return object;
            }
        }
        // The substituted text is tried as a criterion (Boolean), then as an equation evaluated by
        // DoubleEvaluator (Double), then as a plain number (Double), and is otherwise returned as
        // text; an empty text gives null.
        if (formula.length() > 0) {
            if (Property.isCriteria(formula)) {
                return new Boolean(Criteria.evalCriteria(formula));
            }
            if (Property.isEquation(formula)) {
                try {
                    return new Double((new DoubleEvaluator()).evaluate(formula));
                } catch (IllegalArgumentException ex) {
                    MJ.showError("Heading.getValue: " + ex);
                    return null;
                }
            } else if (Property.isNumeric(formula)) {
                return new Double(formula);
            }
            return formula;
        }
        return null;
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof Heading) {
            Heading heading2 = (Heading) o;
            if (heading != null && heading2.heading != null) {
                return heading.compareTo(heading2.heading);
            }
        } else if (o instanceof String) {
            String str = (String) o;
            if (heading != null) {
                return heading.compareTo(str);
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return heading;
    }

    /**
     * Keeps only non-null, non-empty strings in their original order; an empty input gives an
     * empty array.
     */
    public static String[] removeEmptyString(String[] list) {
        ArrayList<String> newList = new ArrayList<String>();
        for (String str : list) {
            if ((str != null) && str.length() > 0) {
                newList.add(str);
            }
        }
        return newList.toArray(new String[0]);
    }

    @Override
    public Element getElement(Document doc) {
        Element e = doc.createElement("heading");
        e.setAttribute("label", label);
        e.setAttribute("formula", formula);
        e.setAttribute("active", Boolean.toString(isActive));
        e.setAttribute("hidden", Boolean.toString(isHidden));
        e.setAttribute("selected", Boolean.toString(isSelected));
        e.setAttribute("class", this.getClass().getName());
        return e;
    }

    @Override
    public Object getObject(Element elem) {
        if (elem != null && elem.getNodeName().equals("heading")) {
            Heading heading = new Heading(elem.getAttribute("label"), elem.getAttribute("formula"));
            heading.setActive(Boolean.valueOf(elem.getAttribute("active")));
            heading.setHidden(Boolean.valueOf(elem.getAttribute("hidden")));
            heading.setSelected(Boolean.valueOf(elem.getAttribute("selected")));
            return heading;
        }
        return null;
    }

    /**
     * Serializable values are deep-copied through serialization so the caller gets a separate
     * instance; other objects are returned as they are.
     */
    public static Object duplicateObject(Object object) {
        return (object instanceof Serializable) ? (SerializationUtils.clone((Serializable) object)) : object;
    }
}
