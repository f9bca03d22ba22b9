package iu.ducret.MicrobeJ;

import ij.ImagePlus;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A set of named values (the keys are in capitals, e.g. "MIN_AREA"), with typed getters that
 * fall back to a default, and static helpers to read numbers and ranges from text.
 */
public class Property implements Serializable, Xmlable, Comparable {

    protected Property parent;
    protected String name;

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
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the value of the key, or null if the key is absent.
     */
    public Object get(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the value of the key, or the default if the key is absent.
     */
    public Object get(String key, Object defaultValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void set(String key, Object value) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void remove(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Copies every key of the given property into this one.
     */
    public void add(Property property) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isEmpty() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<String> sortedKeys() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the keys qualified with the prefix; deep also lists the keys of nested values.
     */
    public Set<String> keys(String prefix, boolean deep) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getS(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getS(String key, String defaultValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getI(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int getI(String key, int defaultValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getD(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    public double getD(String key, double defaultValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean getB(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean getB(String key, boolean defaultValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Color getC(String key, Color defaultValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the colour of the key with the given alpha.
     */
    public Color getC(String key, Color defaultValue, int alpha) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns whether the colour of the key is switched on.
     */
    public boolean isColorActive(String key, boolean defaultValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns whether the colour of the key is to be drawn at random.
     */
    public boolean isRandomColor(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the nested property of the key.
     */
    public Property getP(String key) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Property[] getArrayP(String key, Property[] defaultValue) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the range of the two keys as text, with the defaults for absent keys.
     */
    public String getRange(String minKey, String maxKey, String minDefault, String maxDefault) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Range getRange(String minKey, String maxKey, double minDefault, double maxDefault) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Splits the range text into the two keys; the counterpart of getRange.
     */
    public void setRange(String minKey, String maxKey, String range) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImPlus getImage() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setImage(ImPlus image) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ImPlus[] getImages() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean contains(ImPlus image) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean contains(ImagePlus image) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns whether the values fulfil the criterion.
     */
    public boolean fitCriteria(String criteria) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns whether both properties hold the same values, the excluded keys aside.
     */
    public boolean isIdentical(Property property, String[] excludedKeys) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Stores this property in a temporary file and returns its path, or an empty string when
     * nothing could be stored.
     */
    public String storeTemp() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Property duplicate() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Element getElement(Document document) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Object getObject(Element element) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the element recording the keys of the property, for the getElement of subclasses.
     */
    protected Element getPropertyElement(Document document, Property property) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Reads back the keys recorded by getPropertyElement.
     */
    protected Property getPropertyObject(Element element) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public int compareTo(Object object) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Reads the property stored in the file.
     */
    public static Property load(String path) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isNumeric(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isAlphaNumeric(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isCriteria(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isEquation(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int toInt(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float toFloat(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double toDouble(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String toString(Object object) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Returns the text of the value, numbers with the given number of decimals.
     */
    public static String toString(Object object, int decimals) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Color getRandomColor() {
        throw new UnsupportedOperationException("not written yet");
    }
}
