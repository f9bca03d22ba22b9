package iu.ducret.MicrobeJ;

import java.util.ArrayList;

import javax.swing.JTextField;

/**
 * Text field that completes the word being typed from a list of words. A word starts after any
 * of the separator characters.
 */
public class AutoTextField extends JTextField {

    private final ArrayList<String> words;
    private final Character[] separators;

    public AutoTextField(ArrayList<String> words, Character[] separators) {
        this.words = words;
        this.separators = separators;
    }
}
