/*
 * Colors a text field white or light red as its text changes, by checking the whole text against a
 * regular expression. Insert and remove events re-check the text; attribute changes do not.
 * Checking is on only when the constructor's regex is non-empty. setRule changes the pattern but
 * not the active flag.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Class to configure a JTextField to check for document changes and format the text accordingly to the input
 * 
 */
public class JTextFieldListener implements DocumentListener {
    public final JTextField target;
    public String regex;
    public boolean active;
    private final Color wrong;
    private final Color good;
    public static final String ALPHANUMERIC = "[A-Za-z0-9_;.-]+";
    public static final String NUMBER = "[-]{0,1}[0-9]+[.]{0,1}[0-9]*";
    /**
     * Two values joined by a dash, each may be negative. For example, "1-5" and "-2.5--1" both
     * match.
     */
    public static final String RANGE = "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*";
    public static final String CRITERIA = "[A-Za-z0-9_;+-/<>=.]+";
    /**
     * Also matches empty text and a lone "-".
     */
    public static final String INTEGER = "[-]{0,1}[0-9]*";

    public JTextFieldListener(JTextField target, String regex) {
        this.target = target;
        this.regex = regex;
        this.active = regex.length() > 0;
        this.wrong = new Color(255, 204, 204);
        this.good = Color.white;
    }

    public void setRule(String regex) {
        this.regex = regex;
    }

    private void updateData() {
        final String text = target.getText();
        if (active) {
            // String.matches needs the whole text to match. For NUMBER, "-3.5" and "12." pass but
            // ".5" fails. Empty text is accepted only under the ALPHANUMERIC rule, checked by
            // string equality.
            if (text.matches(regex))
                target.setBackground(good);
            else if (regex.equals(ALPHANUMERIC) && text.length() == 0)
                target.setBackground(good);
            else
                target.setBackground(wrong);
        } else
            target.setBackground(good);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateData();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateData();
    }
}
