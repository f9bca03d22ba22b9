/*
 * Builds small Result trees in memory and checks how they behave. It covers lookup by full name
 * and the link from a sub-result row to its parent row, formula columns added through the edit
 * panel, statistics that skip NaN and split by series, grouped and filtered ResultData, and CSV
 * output. It also checks that templates are stored and reloaded, that two dropped template files
 * merge, and that the result window shows the rows. Each test builds its own data through cells(),
 * and files go to a temporary folder.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultTest {

    /**
     * JUnit's TemporaryFolder makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Takes alternating key and value arguments; each key must be a String and the arguments must
     * come in pairs.
     */
    private static Data row(Object... keyValues) {
        Data d = new Data();
        for (int i = 0; i < keyValues.length; i += 2) {
            d.set((String) keyValues[i], keyValues[i + 1]);
        }
        return d;
    }

    /**
     * "cells": 3 rows of TYPE and LENGTH (one NaN), each with a "spots" sub-result of DIST rows.
     */
    private static Result cells() {
        Result result = new Result("cells");
        // Cell A of LENGTH 1 has spots at 1 and 3, cell B of LENGTH 3 has one spot at 5, and the
        // last A has LENGTH NaN and no spots.
        Object[][] v = {{"A", 1.0, new double[]{1, 3}}, {"B", 3.0, new double[]{5}}, {"A", Double.NaN, new double[0]}};
        for (Object[] c : v) {
            Result spots = new Result("spots");
            for (double d : (double[]) c[2]) {
                spots.add(row("DIST", d));
            }
            // The spots result passed with each row is added under that row, and all of them are
            // found later under the single name "spots".
            result.add(row("TYPE", c[0], "LENGTH", c[1]), spots);
        }
        return result;
    }

    /**
     * Fails the test rather than returning -1 when the column is absent.
     */
    private static int column(TableModel model, String name) {
        for (int c = 0; c < model.getColumnCount(); c++) {
            if (name.equals(model.getColumnName(c))) {
                return c;
            }
        }
        throw new AssertionError("no column " + name);
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            } else if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void subResultsAreFoundByFullNameAndKeepTheirParentRows() {
        Result root = new Result();
        Result result = cells();
        root.put("cells", result);
        Result spots = result.getSubResult("spots");
        assertSame(spots, root.getResultByFullName("cells.spots"));
        // An empty full name gives the root itself.
        assertSame(root, root.getResultByFullName(""));
        assertNull(root.getResultByFullName("cells.other"));
        assertEquals("cells.spots", spots.getName(true));
        // the spots of the first cell only, and the cell of a spot
        Data first = (Data) result.getListItem().get(0);
        // Given the first cell's id, only that cell's spots, 1 and 3, are returned.
        assertArrayEquals(new double[]{1, 3}, spots.getDataD("DIST", first.id), 0);
        assertSame(first, spots.getParentData((Data) spots.getListItem().get(0), "CELLS"));
        // One of the first cell's two spots, 3, is above 2, which is 50 %.
        assertEquals(50, spots.getPercentage("DIST>2", first.id), 1e-9);
        // merging another result adds rows to the sub-result of the same name
        result.add(cells());
        assertEquals(6, result.getListItem().size());
        assertEquals(6, spots.getListItem().size());
    }

    @Test
    public void formulaColumnsComputeForEachRow() {
        Result result = cells();
        EditListPanelResult panel = new EditListPanelResult(result);
        List<Component> tools = Arrays.asList(panel.getToolBarPanel().getComponents());
        // The exact class is matched, so the formula field, an AutoTextField, is not picked up as
        // the label field.
        JTextField label = (JTextField) tools.stream().filter(c -> c.getClass() == JTextField.class).findFirst().get();
        JTextField formula = (JTextField) tools.stream().filter(c -> c instanceof AutoTextField).findFirst().get();
        String[][] added = {{"Double", "LENGTH*2"}, {"Long", "LENGTH>2"}, {"Spots", "spots.count()"}, {"Far", "spots.mean(DIST)"}, {"Fit", "spots.linear(DIST,DIST)"}};
        for (String[] h : added) {
            label.setText(h[0]);
            formula.setText(h[1]);
            // Each call reads the label and formula fields as set just before, so the order of
            // setting and adding matters.
            panel.addHeading();
        }
        TableModel model = panel.table.getModel();
        assertEquals(3, model.getRowCount());
        // Row 0: LENGTH 1 gives 2.0 and false, and its spots 1 and 3 give count 2 and mean 2. Row
        // 1: LENGTH 3 gives 6.0 and true, and its single spot 5 gives count 1 and mean 5. The NaN
        // row is not checked.
        Object[][] expected = {{2.0, false, 2.0, 2.0}, {6.0, true, 1.0, 5.0}};
        for (int r = 0; r < expected.length; r++) {
            for (int h = 0; h < expected[r].length; h++) {
                Object value = model.getValueAt(r, column(model, added[h][0]));
                // Numbers are compared as doubles, so the numeric type of a cell does not matter.
                assertEquals(added[h][0], expected[r][h], value instanceof Number ? ((Number) value).doubleValue() : value);
            }
        }
        // y = x through the spots (1, 1) and (3, 3) of the first cell
        assertTrue(model.getValueAt(0, column(model, "Fit")).toString().contains("a=0.0000; b=1.0000"));
    }

    @Test
    public void statisticsSkipNaNAndSplitBySeries() {
        Result result = cells();
        Property p = new Property();
        p.set("STAT", Result.getStatIndex("*all*"));
        p.set("HEADING", new String[]{"LENGTH"});
        TableModel all = new ResultStat(result, p).getStatModel();
        // The stat rows sit one below their index. Only 1 and 3 count, so the count is 2 and the
        // mean is 2.
        assertEquals(2.0, ((Number) all.getValueAt(Result.getStatIndex("count") - 1, 1)).doubleValue(), 0);
        assertEquals(2.0, ((Number) all.getValueAt(Result.getStatIndex("mean") - 1, 1)).doubleValue(), 1e-6);
        // the mean of each TYPE; the A rows hold 1 and NaN
        p.set("STAT", Result.getStatIndex("mean"));
        p.set("SERIE", "TYPE");
        p.set("GROUP", "*none*");
        TableModel bySerie = new ResultStat(result, p).getStatModel();
        assertEquals("A", bySerie.getValueAt(0, 0));
        // Series A holds 1 and NaN, so its mean is 1; series B holds only 3.
        assertEquals(1.0, ((Number) bySerie.getValueAt(0, 1)).doubleValue(), 1e-6);
        assertEquals(3.0, ((Number) bySerie.getValueAt(1, 1)).doubleValue(), 1e-6);
        assertTrue(Float.isNaN((Float) Result.getStatO(Result.getStatIndex("mean"), new double[]{Double.NaN})));
        // Of the values 1 and NaN, one is a number, which gives 50.
        assertEquals(50f, Result.getStatO(Result.getStatIndex("percentage"), new double[]{1, Double.NaN}));
    }

    @Test
    public void resultDataGroupsAndFiltersRows() {
        Result result = cells();
        result.add(row("TYPE", "B", "LENGTH", 0.5));
        // LENGTH and the row items are read, split by TYPE, with no group and only rows where
        // LENGTH > 0.8.
        ResultData data = result.getModel().getResultData(new String[]{"LENGTH", "@item"}, "TYPE", "", "LENGTH>0.8");
        assertArrayEquals(new Object[]{"A", "B"}, data.series());
        assertEquals(1, data.groupsCount());
        // the NaN row and the 0.5 row fail the filter
        assertArrayEquals(new double[]{3}, data.getD(0, "B", ResultData.ALL), 0);
        // In all series only 1 and 3 pass, so the count is 2.
        assertEquals(2, data.getCount(0, ResultData.ALL, ResultData.ALL));
        Object[][] sorted = data.getSortedO(ResultData.ALL, 0);
        assertArrayEquals(new double[]{1, 3}, new double[]{ResultData.toDouble(sorted[0][0]), ResultData.toDouble(sorted[0][1])}, 0);
        // The item paired with 3 is the second cell's own row.
        assertSame(result.getListItem().get(1), sorted[1][1]);
        assertArrayEquals(new Object[]{"x", "x"}, ResultData.getSubData("x", new Object[]{"x", "y", "x"}));
        // With "auto", the given bin count of 5 is kept.
        assertEquals(5, ResultData.getBin("auto", 5));
        assertTrue(Double.isNaN(ResultData.getRange("auto").min));
    }

    @Test
    public void tablesAreWrittenAsCsv() throws Exception {
        Result result = cells();
        Property raw = new Property();
        raw.set("HEADING", new String[]{"TYPE", "LENGTH"});
        File csv = new ResultRaw(result, raw).save(folder.getRoot().getPath(), "img").get(0);
        List<String> lines = Files.readAllLines(csv.toPath());
        // A header line and one line for each of the three cells.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("TYPE") && lines.get(0).contains("LENGTH"));
        assertTrue(lines.get(2), lines.get(2).startsWith("B,3"));
        Property stat = new Property();
        stat.set("STAT", Result.getStatIndex("count"));
        stat.set("HEADING", new String[]{"LENGTH"});
        lines = Files.readAllLines(new ResultStat(result, stat).save(folder.getRoot().getPath(), "img").get(0).toPath());
        // The NaN length is skipped, so the count is 2, which may be written as 2 or 2.0.
        assertTrue(lines.get(1), lines.get(1).matches("count,2(\\.0)?"));
    }

    @Test
    public void templateRoundTripRestoresPanels() throws Exception {
        Result result = cells();
        result.setResultTemplate(true);
        Property p = new Property();
        p.set("HEADING", new String[]{"LENGTH"});
        Result spots = result.getSubResult("spots");
        ResultRaw panel = new ResultRaw(spots, p);
        // The panel is registered with the sub-result it shows, not with the result it was added
        // to.
        result.addPanel(panel);
        assertSame(panel, spots.getResultTemplate().toArray()[0]);
        String path = folder.newFile("t.graph").getPath();
        result.getTemplate().store(path);
        // The frame the panel opened in is closed, so that it does not stay open after the test.
        panel.getParentFrame().dispose();

        Result other = cells();
        other.setResultTemplate(true);
        other.setTemplate(Template.load(path), false);
        ResultSubPanel[] panels = other.getSubResult("spots").getResultTemplate().toArray();
        assertEquals(1, panels.length);
        assertTrue(panels[0] instanceof ResultRaw);
        // The reloaded panel is bound to the spots of the new result, not the old one.
        assertSame(other.getSubResult("spots"), panels[0].getResult());
        ((ResultRaw) panels[0]).setDataModel();
        // The new spots hold 1, 3 and 5, so the table has three rows.
        assertEquals(3, ((ResultRaw) panels[0]).dataModel.getRowCount());

        // two files dropped on the template list are merged into one template
        String copy = folder.newFile("u.graph").getPath();
        // Two identical template files are dropped together.
        Files.copy(new File(path).toPath(), new File(copy).toPath(), StandardCopyOption.REPLACE_EXISTING);
        TemplatePanel templates = new TemplatePanel(null);
        final List<File> files = Arrays.asList(new File(path), new File(copy));
        Transferable drop = new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return files;
            }
        };
        // The transferable offers only a Java file list, which the dropper accepts.
        assertTrue(new FileDropper(templates).importData(new TransferHandler.TransferSupport(templates, drop)));
        // The merged name joins the two file names without their extensions, yet the identical
        // panels still give a single panel.
        assertEquals("t + u", templates.getTemplate().getName());
        assertEquals(1, templates.getTemplate().getPanelSize());
    }

    @Test
    public void templateFormulaColumnsComputeOnAnotherResult() throws Exception {
        Result result = cells();
        result.setResultTemplate(true);
        EditListPanelResult panel = new EditListPanelResult(result);
        List<Component> tools = Arrays.asList(panel.getToolBarPanel().getComponents());
        ((JTextField) tools.stream().filter(c -> c.getClass() == JTextField.class).findFirst().get()).setText("Double");
        ((JTextField) tools.stream().filter(c -> c instanceof AutoTextField).findFirst().get()).setText("LENGTH*2");
        panel.addHeading();
        String path = folder.newFile("f.graph").getPath();
        result.getTemplate().store(path);

        Result other = cells();
        other.add(row("TYPE", "B", "LENGTH", 4.0));
        // The template's formula column is applied to a result that never had it.
        other.setTemplate(Template.load(path), false);
        TableModel model = other.getModel();
        // The added fourth row has LENGTH 4, which the formula doubles to 8.
        assertEquals(8.0, ((Number) model.getValueAt(3, column(model, "Double"))).doubleValue(), 0);
        // statistics and charts read the column from the rows
        assertArrayEquals(new double[]{6, 8}, other.getModel().getResultData(new String[]{"Double"}, "TYPE", "", "").getD(0, "B", ResultData.ALL), 0);
    }

    /**
     * The result panel builds every tab, the chart tabs included.
     */
    @Test
    public void resultWindowListsTheRows() {
        Result result = cells();
        ResultTreeFrame frame = new ResultTreeFrame("cells", result);
        try {
            JTable table = find(frame.getContentPane(), MicrobeJTable.class);
            // The table shows the three cell rows, with B in the second.
            assertEquals(3, table.getRowCount());
            assertEquals("B", table.getValueAt(1, column(table.getModel(), "TYPE")));
        } finally {
            frame.dispose();
        }
    }
}
