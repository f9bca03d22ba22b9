package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Look of the text fields of the panels: a thin frame, in the accent colour while the field has
 * the focus.
 */
public class MicrobeJTextUI extends BasicTextFieldUI {

    public MicrobeJTextUI() {
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // Runs after the defaults, so this frame replaces the border they install.
        FlatLook.installBorder(getComponent(), FlatLook.FRAME);
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getComponent().addFocusListener(FlatLook.FOCUS_REPAINT);
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        // The same shared listener added in installListeners is removed, so a field that changes
        // UI keeps none.
        getComponent().removeFocusListener(FlatLook.FOCUS_REPAINT);
    }
}
