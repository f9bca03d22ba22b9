/*
 * Tests the Property settings store and the helpers built on it. The tests cover turning dev mode
 * on and off through a plug-in loaded by name, and a stored-then-loaded round trip that keeps
 * every value type. They also cover load falling back to an empty Property, typed getters that
 * convert values or use defaults, deep copies and key listings, criteria evaluation with its
 * static parsing helpers, and icon lookup. Each test builds its own Property. The only shared
 * state is the global dev-mode flag, which the first test puts back by running the plug-in twice.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.*;

import ij.plugin.PlugIn;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PropertyTest {

    @Test
    public void switchDevModeTogglesTheFlag() throws Exception {
        // The plug-in is in the default package, as ImageJ finds it.
        PlugIn plugin = (PlugIn) Class.forName("SwitchDevMode_").newInstance();
        // The starting mode is recorded rather than assumed, and the second run must restore it,
        // so the global flag is left as other tests found it.
        boolean before = MJ.isDevMode();
        plugin.run("");
        assertEquals(!before, MJ.isDevMode());
        plugin.run("");
        assertEquals(before, MJ.isDevMode());
    }

    @Test
    public void settingsFileKeepsEveryValueType() {
        Property nested = new Property();
        // A Property inside a Property inside p gives the store two nested levels to write, so
        // particle_0 then morphology_0 then AREA must all come back.
        nested.set("morphology_0", new Property());
        nested.getP("morphology_0").set("AREA", 2.5);
        Property p = new Property();
        p.setName("settings");
        p.set("I", 3);
        p.set("D", 0.1);
        p.set("F", 1.5f);
        p.set("L", 7L);
        p.set("B", true);
        // Angle brackets, an ampersand and double quotes must survive the stored text unchanged.
        p.set("S", "a <b> & \"c\"");
        p.set("NULL", null);
        // An alpha of 0 checks that transparency is kept, not only the RGB parts.
        p.set("COLOR", new Color(1, 2, 3, 0));
        p.set("FONT", new Font("SansSerif", Font.BOLD, 12));
        // A null element inside an array must come back as null, not be dropped.
        p.set("TITLES", new String[]{"x", null});
        p.set("COLORS", new Color[]{Color.RED});
        p.set("INTS", new int[]{4, 5});
        p.set("particle_0", nested);
        p.set("PANELS", new Property[]{nested, null});
        // Double.MAX_VALUE as the upper end must not lose precision on the way through text.
        p.set("RANGE", new Range(1, Double.MAX_VALUE));
        p.set("CAL", new ImCalibration(0.065, "um"));
        p.set("METHOD", new SegmentationMethod(true, 2, 1.5, 0, 1, false, true));
        p.set("ACTIONS", new ImMaskAction[]{new ImMaskActionOperation(1, 2, 3), new ImMaskActionProcess(4, 5, 6), new ImMaskActionThreshold(7, 8, 9, 10)});
        p.set("TEXT", new TextValue("t"));
        p.set("POINT", new Point(1, 2));
        Template template = new Template();
        template.setName("tpl");
        ResultTemplate rt = new ResultTemplate();
        rt.setName("cells");
        rt.setActiveHeading(new Heading[]{new Heading("LENGTH", "SHAPE.length")});
        Property panel = new Property();
        panel.set("NAME", "hist");
        rt.add(new ResultSubPanel(panel));
        template.add(rt);
        p.set("TEMPLATES", new Template[]{template});

        // Whatever storeTemp returns is handed straight to load, so every value goes through the
        // stored form and back.
        Property q = Property.load(p.storeTemp());

        // The listed keys are left out of the whole-map comparison; the assertions below check
        // their rebuilt objects field by field instead.
        assertTrue(p.isIdentical(q, new String[]{"CAL", "METHOD", "ACTIONS", "TEMPLATES", "TEXT", "RANGE"}));
        assertEquals("settings", q.getName());
        Range range = (Range) q.get("RANGE");
        // A Range made with just two bounds must come back active as well.
        assertTrue(range.min == 1 && range.max == Double.MAX_VALUE && range.active);
        assertEquals(0.065, ((ImCalibration) q.get("CAL")).pixelWidth, 0);
        SegmentationMethod method = (SegmentationMethod) q.get("METHOD");
        assertTrue(method.isActive() && method.filter == 2 && method.parameter1 == 1.5 && method.method == 1);
        ImMaskAction[] actions = (ImMaskAction[]) q.get("ACTIONS");
        assertEquals(3, ((ImMaskActionOperation) actions[0]).getProcessorIndex2());
        assertEquals(6, ((ImMaskActionProcess) actions[1]).getIteration());
        assertEquals(10, ((ImMaskActionThreshold) actions[2]).getOffset());
        assertEquals("t", ((TextValue) q.get("TEXT")).getS());
        Template t = ((Template[]) q.get("TEMPLATES"))[0];
        assertEquals("tpl", t.getName());
        assertEquals("SHAPE.length", t.get(0).getActiveHeading()[0].getFormula());
        ResultSubPanel rebuilt = t.get(0).toArray()[0];
        assertEquals("hist", rebuilt.getParameters().getS("NAME"));
    }

    @Test
    public void aSerializedValueOfAClassOutsideTheSettingsIsNotBuilt() {
        Property p = new Property();
        // The value is a JFreeChart Range, not this package's Range, and load leaves its key empty
        // instead of building it.
        p.set("CHART_RANGE", new org.jfree.data.Range(0, 1));
        Property q = Property.load(p.storeTemp());
        assertNull(q.get("CHART_RANGE"));
    }

    @Test
    public void loadGivesAnEmptyPropertyOnMissingOrBadFiles() throws Exception {
        // Both a path that does not exist and a file that is not XML give an empty Property
        // instead of an exception.
        assertTrue(Property.load("/no/such/settings.xml").isEmpty());
        File bad = File.createTempFile("bad", ".xml");
        bad.deleteOnExit();
        Files.write(bad.toPath(), "not xml".getBytes());
        assertTrue(Property.load(bad.getPath()).isEmpty());
    }

    @Test
    public void gettersConvertAndFallBack() {
        Property p = new Property();
        p.set("THICKNESS", "2.5");
        p.set("N", 3.7);
        p.set("FLAG", "true");
        assertEquals(2.5, p.getD("THICKNESS"), 0);
        // The double 3.7 read as an int gives 3, so the getter truncates rather than rounds.
        assertEquals(3, p.getI("N"));
        assertEquals("3.7", p.getS("N"));
        assertTrue(p.getB("FLAG"));
        // A missing key gives "" from getS and 0 from getI, never null.
        assertEquals("", p.getS("MISSING"));
        assertEquals(0, p.getI("MISSING"));
        p.set("WORD", "abc");
        // "abc" cannot be parsed, so the two-argument getD returns its default 1.0.
        assertEquals(1.0, p.getD("WORD", 1.0), 0);

        // "3-" leaves the upper end open; reading it back gives "3-max" as text and "[3-max]" as a
        // Range.
        p.setRange("MIN_AREA", "MAX_AREA", "3-");
        assertEquals("3-max", p.getRange("MIN_AREA", "MAX_AREA", "0", "0"));
        Range r = p.getRange("MIN_AREA", "MAX_AREA", 0, 0);
        assertEquals("[3-max]", r.toString());

        p.set("C", Color.RED);
        // The third argument replaces the alpha, so pure red comes back as (255, 0, 0, 200).
        assertEquals(new Color(255, 0, 0, 200), p.getC("C", null, 200));
        assertTrue(p.isColorActive("C", false) && !p.isRandomColor("C"));
        // Random colour for key C is switched on by a separate key, C_RANDOM.
        p.set("C_RANDOM", true);
        assertTrue(p.isRandomColor("C"));
        // getP on a missing key gives an empty Property rather than null.
        assertTrue(p.getP("NONE").isEmpty());

        // A label lists the values of its quoted keys, and leaves out the keys it cannot find.
        p.set("NAME", "b1");
        ij.gui.TextRoi label = (ij.gui.TextRoi) Boundary.getLabelRoi(p, "NAME;MISSING", 5, 5, 0, new java.awt.Font("SansSerif", 0, 9), Color.RED);
        assertEquals("b1", label.getText().trim());
    }

    @Test
    public void copiesKeysAndComparisons() {
        Property inner = new Property();
        inner.set("X", 1);
        Property p = new Property();
        p.set("INNER", inner);
        p.set("ARRAY", new Property[]{inner});
        p.set("RESULT_FULLNAME", "a");

        // duplicate copies deeply: changing INNER.X in the copy leaves the original at 1, which is
        // read through the dotted path INNER.X.
        Property copy = p.duplicate();
        assertTrue(copy.isIdentical(p, null));
        copy.getP("INNER").set("X", 2);
        assertEquals(1, p.getI("INNER.X"));
        assertFalse(copy.isIdentical(p, null));
        copy.getP("INNER").set("X", 1);
        copy.set("RESULT_FULLNAME", "b");
        assertFalse(copy.isIdentical(p, null));
        // Leaving out the only differing key makes the two count as identical again.
        assertTrue(copy.isIdentical(p, new String[]{"RESULT_FULLNAME"}));

        // With recursion on, keys enter nested Property values (INNER.X) but not Property arrays
        // (ARRAY has no sub-keys), and come out sorted.
        assertEquals("[ARRAY, INNER, INNER.X, RESULT_FULLNAME]", p.keys("", true).toString());
        // The prefix "c" is joined with a dot, and without recursion only the three top-level keys
        // appear.
        assertEquals("[c.ARRAY, c.INNER, c.RESULT_FULLNAME]", p.keys("c", false).toString());

        // A child reads the keys of its parent, and its copy holds them.
        Property child = new Property(p);
        child.set("OWN", 1);
        assertEquals("a", child.getS("RESULT_FULLNAME"));
        // The child's own key OWN plus the parent's three top-level keys gives 4, so duplicate
        // copies the inherited keys too.
        assertEquals(4, child.duplicate().sortedKeys().size());
        Property merged = new Property();
        // add copies the inherited keys as well, so merged ends up with the same sorted keys as
        // child.
        merged.add(child);
        assertEquals(child.sortedKeys(), merged.sortedKeys());
    }

    @Test
    public void criteriaEvaluateComparisonsAndLogic() {
        // Logical and, or and not, comparisons, addition and scientific notation all evaluate
        // inside one expression.
        assertTrue(Criteria.evalCriteria("3.5>2&&1<=1"));
        assertTrue(Criteria.evalCriteria("1>2||2+2==4"));
        assertFalse(Criteria.evalCriteria("!(2>=1)"));
        assertTrue(Criteria.evalCriteria("1e-3<0.01"));
        // A name that cannot be resolved, or a NaN operand, makes the comparison false rather than
        // throwing.
        assertFalse(Criteria.evalCriteria("LENGTH>2"));
        assertFalse(Criteria.evalCriteria("NaN>2"));

        Property p = new Property();
        p.set("LENGTH", 3.0);
        p.set("SHAPE", new Property());
        p.getP("SHAPE").set("width", "0.5");
        // fitCriteria replaces each key with its value, including the nested string "0.5" reached
        // as SHAPE.width; an empty criterion passes.
        assertTrue(p.fitCriteria("LENGTH>2 && SHAPE.width==0.5"));
        assertFalse(p.fitCriteria("LENGTH<2"));
        assertTrue(p.fitCriteria(""));

        // A comparison or logical operator makes a criterion; a bare minus only makes an equation,
        // and a signed number in exponent form is neither.
        assertTrue(Property.isCriteria("a>2") && Property.isCriteria("a||b") && !Property.isCriteria("a-b"));
        assertTrue(Property.isEquation("a-b") && !Property.isEquation("-2.5e3"));
        assertTrue(Property.isNumeric("-2.5e3") && !Property.isNumeric("max") && !Property.isNumeric("1-2"));
        // An all-digit word and a dotted path both fail isAlphaNumeric, while letters, digits and
        // underscore pass.
        assertTrue(Property.isAlphaNumeric("LENGTH_2") && !Property.isAlphaNumeric("12") && !Property.isAlphaNumeric("SHAPE.width"));
        assertEquals(0, Property.toInt("x"));
        // The word "max" converts to Double.MAX_VALUE; a non-number such as "x" converts to 0 for
        // toInt.
        assertEquals(Double.MAX_VALUE, Property.toDouble("max"), 0);
        // With 9 digits, 1.5 is padded to nine decimals, while a whole 2.0 is written with no
        // decimals at all.
        assertEquals("1.500000000", Property.toString(1.5, 9));
        assertEquals("2", Property.toString(2.0, 9));
    }

    @Test
    public void iconsAreNeverNull() {
        assertEquals(16, MJ.getIcon("run_1").getIconWidth());
        // A name with no icon still gives a 16-pixel icon, not null.
        assertEquals(16, MJ.getIcon("no_such_icon").getIconWidth());
        assertNotNull(new Status(Status.ERROR, "").getIcon());
        assertNotNull(new EditTool("flipPole", "", "").icon);
        assertTrue(MJ.getNewsPath().endsWith("news.html"));
    }
}
