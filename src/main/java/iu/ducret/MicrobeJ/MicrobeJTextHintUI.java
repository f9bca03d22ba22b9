package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Look of a text field that shows a hint, such as "Title" or "Formula", while it is empty.
 */
public class MicrobeJTextHintUI extends BasicTextFieldUI {

    private final String hint;

    public MicrobeJTextHintUI(String hint) {
        this.hint = hint;
    }
}
