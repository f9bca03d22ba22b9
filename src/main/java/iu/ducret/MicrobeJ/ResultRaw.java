/*
 * Raw-data sub-panel that shows the result's values for a configured set of headings as a table
 * and saves them to CSV; in mode 2 it also offers a File > Save menu. Settings are read from the
 * parameters at construction. The table model is rebuilt from the result on every update, save and
 * getComponent call rather than cached.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class ResultRaw extends ResultSubPanel implements Serializable, java.awt.event.ActionListener {

    /**
     * Not serialized; setDataModel recreates it whenever it is needed.
     */
    public transient DefaultTableModel dataModel;
    public String[] heading;
    public String filter;
    /**
     * Default 1; only mode 2 adds a menu bar.
     */
    public int mode;

    public ResultRaw(Property parameters) {
        this(null, parameters);
    }

    public ResultRaw(Result result, Property parameters) {
        super(result, parameters);
        // Missing keys fall back to an empty heading list, an empty filter and mode 1.
        this.heading = (String[]) this.parameters.get("HEADING", new String[0]);
        this.filter = this.parameters.getS("FILTER", "");
        this.mode = this.parameters.getI("MODE", 1);
        setName(this.getTitle());
    }

    /**
     * Gives "Data(" + getHeadingString(heading) + ")", which the constructor also uses as the
     * component name.
     */
    public final String getTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append("Data");
        sb.append("(");
        sb.append(getHeadingString(this.heading));
        sb.append(")");
        return sb.toString();
    }

    @Override
    public ResultRaw duplicate() {
        return new ResultRaw(result, parameters);
    }

    @Override
    public boolean update() {
        setDataModel();
        if (isShowing()) {
            updateOverlayPanel();
            return true;
        }
        return false;
    }

    public final void setDataModel() {
        Result result = getResult();
        // Without a result the table gets an empty model rather than null.
        if (result != null) {
            dataModel = result.getModel().getTableModel(this.heading);
        } else {
            dataModel = new DefaultTableModel();
        }
    }

    @Override
    public ArrayList<File> save(String folderPath, String actionParameters) {
        setDataModel();
        ArrayList<File> files = new ArrayList<>();
        files.add(saveDataModel(dataModel, getPath(folderPath, actionParameters, -1, "csv")));
        return files;
    }

    @Override
    public Component getComponent() {
        JScrollPane dataPanelContainer = new JScrollPane();
        setDataModel();
        MicrobeJTable dataPanel = new MicrobeJTable(dataModel);
        dataPanel.setLayoutMenu(getMenuLayout());
        dataPanel.setAutoResizeMode(MicrobeJTable.AUTO_RESIZE_OFF);
        dataPanel.setBackground(Color.white);
        dataPanelContainer.setBackground(Color.white);
        dataPanelContainer.setViewportView(dataPanel);
        
  
        dataPanelContainer.getViewport().setBackground(Color.white);
        dataPanelContainer.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        dataPanelContainer.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        
        return dataPanelContainer;
    }

    @Override
    public MenuBar getMenuBar() {

        // Any mode other than 2 returns null, meaning no menu bar.
        switch (mode) {
            case 2:
                // File menu with a Save item
                MenuBar menuBar = new MenuBar();
                Menu menuFile = new Menu();
                MenuItem menuItemSave = new MenuItem();

                menuFile.setLabel("File");
                menuBar.add(menuFile);

                menuItemSave.setLabel("Save");
                menuItemSave.addActionListener(this);
                // Ctrl+S (Cmd+S on macOS), without Shift.
                menuItemSave.setShortcut(new MenuShortcut(KeyEvent.VK_S, false));
                menuFile.add(menuItemSave);

                return menuBar;
        }
        return null;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Object o = e.getSource();
        if (o instanceof MenuItem) {
            String label = ((MenuItem) o).getLabel();
            if ("Save".equals(label)) {
                FileDialog fileDialog = new FileDialog(IJ.getInstance(), "Save File", FileDialog.SAVE);
                fileDialog.setVisible(true);
                // getFile is null when the dialog is cancelled, so nothing is written.
                if (fileDialog.getFile() != null) {
                    String path = fileDialog.getDirectory() + fileDialog.getFile();
                    // A name without any dot gets ".csv"; e.g. "cells" becomes "cells.csv", while
                    // "cells.txt" is kept.
                    if (!path.contains(".")) {
                        path += ".csv";
                    }
                    try {
                        File file = new File(path);
                        BufferedWriter output = new BufferedWriter(new FileWriter(file));
                        output.close();

                    } catch (Exception ex) {
                        MJ.showError("ResulteRaw.save: " + e);
                    }
                }
            }
        }
    }

    @Override
    public String getType() {
        return "result_raw";
    }
}
