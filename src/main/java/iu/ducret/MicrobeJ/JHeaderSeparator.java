package iu.ducret.MicrobeJ;

import java.awt.Color;

import javax.swing.JSeparator;
import javax.swing.plaf.basic.BasicSeparatorUI;

/**
 * Class to separate items in a JMenu with a color and basic rendering
 *
 */
public class JHeaderSeparator extends JSeparator {
    public JHeaderSeparator(){
        super(HORIZONTAL);
        setJHeaderSeparator(this);
    }

    /**
     * Static, so that any JSeparator can be given the same light grey look.
     */
    public static void setJHeaderSeparator(JSeparator separator){
        separator.setOpaque(true);
        separator.setBackground(new Color(204,204,204));
        separator.setUI(new BasicSeparatorUI());
    }
}
