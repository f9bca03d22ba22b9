package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A set of named values (the keys are in capitals, e.g. "MIN_AREA"), with typed getters that
 * fall back to a default, and static helpers to read numbers and ranges from text. The keys of the
 * parent, when there is one, are read through this property as well.
 */
public class Property implements Serializable, Headable, Xmlable, Comparable {

    /**
     * Keys of the parent are read through this property, but set and remove act on this property's
     * own values only.
     */
    protected Property parent;
    protected String name;
    private final HashMap<String, Object> values = new HashMap<String, Object>();
    /**
     * transient: the image is not serialized and is null after reading back.
     */
    private transient ImPlus image;
    /**
     * A key starts with a letter or underscore, then word characters and dots, so "a.b" is one
     * name.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z_][\\w.]*");
    private static final Random RANDOM = new Random();
    private static final long serialVersionUID = 1L;

    public Property() {
    }

    public Property(Property parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value held by this property itself; subclasses holding one value return it.
     */
    public Object get() {
        return null;
    }

    /**
     * Returns the value of the key, or null if the key is absent.
     */
    public Object get(String key) {
        // "'A'" reads as "A". A lone "'" is not stripped, because the length must be over 1.
        if (key.length() > 1 && key.startsWith("'") && key.endsWith("'")) {
            // A quoted key, as the labels of Boundary ask for, is the key itself.
            return get(key.substring(1, key.length() - 1));
        }
        Object value = values.get(key);
        // A key stored with a null value also falls back to the parent.
        if (value == null && parent != null) {
            value = parent.get(key);
        }
        // A key present with a null value is not searched through its dots.
        if (value == null && !values.containsKey(key)) {
            // A dotted key such as "particle_0.morphology_0" reads inside the value named by the
            // part before a dot; each dot is tried from the left, since keys may hold dots.
            for (int i = key.indexOf('.'); i > 0 && value == null; i = key.indexOf('.', i + 1)) {
                // For "a.b.c", "b.c" is read inside "a" first. If that gives nothing, "c" is read
                // inside "a.b".
                Object head = get(key.substring(0, i));
                if (head instanceof Headable) {
                    value = ((Headable) head).get(key.substring(i + 1));
                }
            }
        }
        return value;
    }

    /**
     * Returns the value of the key, or the default if the key is absent.
     */
    public Object get(String key, Object defaultValue) {
        Object value = get(key);
        return value != null ? value : defaultValue;
    }

    public void set(String key, Object value) {
        // The value is stored as given, not copied; null is allowed and still counts as a key.
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /**
     * Copies every key of the given property into this one.
     */
    public void add(Property property) {
        // Parent keys come too, as their current values, shared rather than copied.
        for (String key : property.sortedKeys()) {
            set(key, property.get(key));
        }
    }

    public boolean isEmpty() {
        // Empty only when neither this property nor any parent has a key, even a key with a null
        // value.
        return sortedKeys().isEmpty();
    }

    public ArrayList<String> sortedKeys() {
        // Sorted; a key held both here and in a parent is listed once.
        TreeSet<String> keys = new TreeSet<String>(values.keySet());
        if (parent != null) {
            keys.addAll(parent.sortedKeys());
        }
        return new ArrayList<String>(keys);
    }

    /**
     * Returns the keys qualified with the prefix; deep also lists the keys of nested values.
     */
    public Set<String> keys(String prefix, boolean deep) {
        // Prefix "a" turns key "MIN" into "a.MIN"; nested keys continue the same way.
        String head = prefix == null || prefix.isEmpty() ? "" : prefix + ".";
        Set<String> keys = new TreeSet<String>();
        for (String key : sortedKeys()) {
            keys.add(head + key);
            Object value = get(key);
            if (deep && value instanceof Headable) {
                keys.addAll(((Headable) value).keys(head + key, true));
            }
        }
        return keys;
    }

    public String getS(String key) {
        return getS(key, "");
    }

    public String getS(String key, String defaultValue) {
        Object value = get(key);
        return value != null ? toString(value) : defaultValue;
    }

    public int getI(String key) {
        return getI(key, 0);
    }

    public int getI(String key, int defaultValue) {
        Double value = toNumber(get(key));
        // intValue truncates toward zero: 2.7 gives 2, -2.7 gives -2, and "max" gives
        // Integer.MAX_VALUE. Text that is not a number gives the default.
        return value != null ? value.intValue() : defaultValue;
    }

    public double getD(String key) {
        return getD(key, 0);
    }

    public double getD(String key, double defaultValue) {
        Double value = toNumber(get(key));
        return value != null ? value : defaultValue;
    }

    public boolean getB(String key) {
        return getB(key, false);
    }

    public boolean getB(String key, boolean defaultValue) {
        Object value = get(key);
        // Any other value, such as 1 or "yes", gives the default.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text such as a check box state saved as "true" reads back as that boolean.
        return value instanceof String && (value.equals("true") || value.equals("false")) ? value.equals("true") : defaultValue;
    }

    public Color getC(String key, Color defaultValue) {
        Object value = get(key);
        return value instanceof Color ? (Color) value : defaultValue;
    }

    /**
     * Returns the colour of the key with the given alpha.
     */
    public Color getC(String key, Color defaultValue, int alpha) {
        Color color = getC(key, defaultValue);
        // An absent key with a null default gives null.
        return color != null ? new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha) : null;
    }

    /**
     * Returns whether the colour of the key is switched on.
     */
    public boolean isColorActive(String key, boolean defaultValue) {
        // As in ColorSelector, alpha 0 is the colour switched off.
        Color color = getC(key, null);
        return color != null ? color.getAlpha() > 0 : defaultValue;
    }

    /**
     * Returns whether the colour of the key is to be drawn at random.
     */
    public boolean isRandomColor(String key) {
        // The random flag goes beside the colour, under the key with the suffix _RANDOM.
        return getB(key + "_RANDOM", false);
    }

    /**
     * Returns the nested property of the key.
     */
    public Property getP(String key) {
        Object value = get(key);
        // Never null. The empty property returned for an absent key is not stored, so setting keys
        // on it changes nothing here.
        return value instanceof Property ? (Property) value : new Property();
    }

    public Property[] getArrayP(String key, Property[] defaultValue) {
        Object value = get(key);
        // Only a true Property[] array passes. An Object[] holding properties gives the default.
        return value instanceof Property[] ? (Property[]) value : defaultValue;
    }

    /**
     * Returns the range of the two keys as text, with the defaults for absent keys.
     */
    public String getRange(String minKey, String maxKey, String minDefault, String maxDefault) {
        // Whole numbers print without ".0": minimum 0 and maximum 10 give "0-10".
        return getS(minKey, minDefault) + "-" + getS(maxKey, maxDefault);
    }

    public Range getRange(String minKey, String maxKey, double minDefault, double maxDefault) {
        return new Range(getD(minKey, minDefault), getD(maxKey, maxDefault));
    }

    /**
     * Splits the range text into the two keys; the counterpart of getRange.
     */
    public void setRange(String minKey, String maxKey, String range) {
        // The bounds are stored as text; getD reads them back as numbers through toNumber.
        String[] bounds = Range.toRange(range);
        set(minKey, bounds[0]);
        set(maxKey, bounds[1]);
    }

    public ImPlus getImage() {
        return image;
    }

    public void setImage(ImPlus image) {
        this.image = image;
    }

    public ImPlus[] getImages() {
        return image != null ? new ImPlus[]{image} : new ImPlus[0];
    }

    public boolean contains(ImPlus image) {
        return this.image != null && this.image.equals(image);
    }

    public boolean contains(ImagePlus image) {
        // The ImagePlus is compared by identity.
        return this.image != null && this.image.getImagePlus() == image;
    }

    /**
     * Returns whether the values fulfil the criterion.
     */
    public boolean fitCriteria(String criteria) {
        // No criterion at all always passes.
        if (criteria == null || criteria.trim().isEmpty()) {
            return true;
        }
        // Every name that is a key is replaced by its value, in one pass, so a key inside another
        // key is left alone.
        Matcher matcher = KEY_PATTERN.matcher(criteria);
        StringBuffer formula = new StringBuffer();
        while (matcher.find()) {
            Object value = get(matcher.group());
            // Numbers enter with up to 9 decimals, and unknown names stay as written.
            // quoteReplacement makes a $ or \ in a value literal.
            matcher.appendReplacement(formula, Matcher.quoteReplacement(value != null ? toString(value, 9) : matcher.group()));
        }
        matcher.appendTail(formula);
        return Criteria.evalCriteria(formula.toString());
    }

    /**
     * Returns whether both properties hold the same values, the excluded keys aside.
     */
    public boolean isIdentical(Property property, String[] excludedKeys) {
        if (property == null) {
            return false;
        }
        List<String> excluded = excludedKeys != null ? Arrays.asList(excludedKeys) : new ArrayList<String>();
        ArrayList<String> keys = sortedKeys();
        ArrayList<String> otherKeys = property.sortedKeys();
        keys.removeAll(excluded);
        otherKeys.removeAll(excluded);
        // Both key lists are sorted, so equal lists mean the same key sets.
        if (!keys.equals(otherKeys)) {
            return false;
        }
        for (String key : keys) {
            if (!isIdentical(get(key), property.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public JPopupMenu getJPopupMenu(ActionListener listener) {
        return asValue().getJPopupMenu(listener);
    }

    @Override
    public JMenu getJMenu(String label, String header, ActionListener listener) {
        return asValue().getJMenu(label, header, listener);
    }

    /**
     * Wraps this property in a value, whose menus list these keys.
     */
    private AbstractValue asValue() {
        AbstractValue value = new AbstractValue();
        value.property = this;
        value.name = name;
        return value;
    }

    /**
     * Stores this property in a temporary file and returns its path, or an empty string when
     * nothing could be stored.
     */
    public String storeTemp() {
        try {
            File file = File.createTempFile("settings", ".xml");
            // The file is deleted when the JVM exits.
            file.deleteOnExit();
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(getElement(document));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
            return file.getAbsolutePath();
        } catch (Exception ex) {
            // The error is shown, and the empty path tells the caller nothing was stored.
            MJ.showError("Property.storeTemp: " + ex);
            return "";
        }
    }

    public Property duplicate() {
        Property property = new Property();
        property.name = name;
        // The image is shared with the copy, not copied.
        property.image = image;
        for (String key : sortedKeys()) {
            Object value = get(key);
            // The copy has no parent: parent keys become its own. Nested properties are copied
            // recursively.
            property.set(key, value instanceof Property ? ((Property) value).duplicate() : Heading.duplicateObject(value));
        }
        return property;
    }

    @Override
    public Element getElement(Document document) {
        return getPropertyElement(document, this);
    }

    @Override
    public Object getObject(Element element) {
        return getPropertyObject(element);
    }

    /**
     * Returns the element recording the keys of the property, for the getElement of subclasses.
     */
    protected Element getPropertyElement(Document document, Property property) {
        Element element = document.createElement("property");
        // The name attribute is written only when a name is set, and read back only when present.
        if (property.name != null) {
            element.setAttribute("name", property.name);
        }
        for (String key : property.sortedKeys()) {
            Element entry = XmlParser.getValueElement(document, "entry", property.get(key));
            entry.setAttribute("key", key);
            element.appendChild(entry);
        }
        return element;
    }

    /**
     * Reads back the keys recorded by getPropertyElement.
     */
    protected Property getPropertyObject(Element element) {
        Property property = new Property();
        if (element.hasAttribute("name")) {
            property.name = element.getAttribute("name");
        }
        for (Element entry : XmlParser.getChildElements(element)) {
            // Each entry carries its key as an attribute.
            property.set(entry.getAttribute("key"), XmlParser.getValueObject(entry));
        }
        return property;
    }

    @Override
    public int compareTo(Object object) {
        String name2 = object instanceof Property ? ((Property) object).name : null;
        // A null name, or an object that is not a property, sorts as the empty name.
        return (name != null ? name : "").compareTo(name2 != null ? name2 : "");
    }

    /**
     * Reads the property stored in the file.
     */
    public static Property load(String path) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            // The root element is read. A file that fails to parse gives an empty property after
            // the error is shown.
            return new Property().getPropertyObject(document.getDocumentElement());
        } catch (Exception ex) {
            MJ.showError("Property.load: " + ex);
            return new Property();
        }
    }

    public static boolean isNumeric(String text) {
        // "1.", ".5" and "-2e3" match; "e3", "1.2.3", "max" and "NaN" do not.
        return text != null && text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    }

    public static boolean isAlphaNumeric(String text) {
        // A single key: letters, digits and underscores, with at least one letter.
        return text != null && text.matches("\\w*[A-Za-z]\\w*");
    }

    public static boolean isCriteria(String text) {
        // The comparisons and the logic that Criteria.evalCriteria evaluates.
        return text != null && text.matches(".*(<|>|==|!=|&&|\\|\\|).*");
    }

    public static boolean isEquation(String text) {
        // "-5" is a number, not an equation; "a-b" is an equation.
        return text != null && !isNumeric(text) && text.matches(".*[-+*/^%()].*");
    }

    public static int toInt(String text) {
        // Text that is not a number gives NaN, and (int) NaN is 0.
        return (int) toDouble(text);
    }

    public static float toFloat(String text) {
        return (float) toDouble(text);
    }

    public static double toDouble(String text) {
        Double value = toNumber(text);
        return value != null ? value : Double.NaN;
    }

    public static String toString(Object object) {
        if (object instanceof Double || object instanceof Float) {
            double d = ((Number) object).doubleValue();
            // The counterpart of toNumber, which reads "max" back as MAX_VALUE.
            if (d == Double.MAX_VALUE) {
                return "max";
            }
            // Whole numbers lose their ".0", so a range reads "0-10" rather than "0.0-10.0".
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d);
            }
        }
        return object != null ? object.toString() : "";
    }

    /**
     * Returns the text of the value, numbers with the given number of decimals.
     */
    public static String toString(Object object, int decimals) {
        if (object instanceof Double || object instanceof Float) {
            double d = ((Number) object).doubleValue();
            // Unlike toString(Object), MAX_VALUE is not written as "max" here.
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : IJ.d2s(d, decimals);
        }
        return toString(object);
    }

    public static Color getRandomColor() {
        // Each channel is 0 to 255, and the colour is opaque.
        return new Color(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    /**
     * Reads a number from a Number or from its text ("max" is Double.MAX_VALUE, as in Range); null
     * when there is none.
     */
    private static Double toNumber(Object object) {
        if (object instanceof Number) {
            return ((Number) object).doubleValue();
        }
        if (object instanceof String) {
            String text = ((String) object).trim();
            if (text.equals("max")) {
                return Double.MAX_VALUE;
            }
            try {
                // Double.valueOf also accepts "NaN", "Infinity", exponents and a trailing d or f.
                return Double.valueOf(text);
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        // Any other type, Boolean included, gives no number.
        return null;
    }

    private static boolean isIdentical(Object object1, Object object2) {
        if (object1 instanceof Property && object2 instanceof Property) {
            return ((Property) object1).isIdentical((Property) object2, null);
        }
        // Arrays are compared element by element, so properties inside them compare by content.
        if (object1 instanceof Object[] && object2 instanceof Object[]) {
            Object[] array1 = (Object[]) object1, array2 = (Object[]) object2;
            if (array1.length != array2.length) {
                return false;
            }
            for (int i = 0; i < array1.length; i++) {
                if (!isIdentical(array1[i], array2[i])) {
                    return false;
                }
            }
            return true;
        }
        // deepEquals also handles nulls and arrays of primitives.
        return Objects.deepEquals(object1, object2);
    }
}
