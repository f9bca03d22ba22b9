package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that completes the word being typed from a list of words. A word starts after any
 * of the separator characters. The completion is inserted selected, so that typing on replaces
 * it and Enter or an arrow key keeps it.
 */
public class AutoTextField extends JTextField {

    private final ArrayList<String> words;
    private final Character[] separators;

    public AutoTextField(ArrayList<String> words, Character[] separators) {
        // The list is kept, not copied, so later changes to it change the completions.
        this.words = words;
        this.separators = separators;
        setDocument(new PlainDocument() {

            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                // The text is inserted first, so getLength and getText below include the typed
                // character.
                super.insertString(offs, str, a);
                int end = offs + str.length();
                // Only a typed character at the end of a word is completed.
                if (str.length() == 1 && (end == getLength() || isSeparator(getText(end, 1).charAt(0)))) {
                    String text = getText(0, end);
                    int start = end;
                    while (start > 0 && !isSeparator(text.charAt(start - 1))) {
                        start--;
                    }
                    String word = text.substring(start);
                    for (String w : words) {
                        // The first word in list order that extends the typed one wins. An exact
                        // match is not completed, and neither is an empty word, as right after a
                        // separator.
                        if (!word.isEmpty() && w.length() > word.length() && w.startsWith(word)) {
                            // super bypasses this override, so the completion is not itself
                            // completed again.
                            super.insertString(end, w.substring(word.length()), a);
                            // The caret goes after the completion and is then moved back to the
                            // typed end, which selects the completion with the caret before it.
                            setCaretPosition(start + w.length());
                            moveCaretPosition(end);
                            return;
                        }
                    }
                }
            }
        });
    }

    private boolean isSeparator(char c) {
        // c is boxed to a Character, so contains compares by value.
        return Arrays.asList(separators).contains(c);
    }
}
