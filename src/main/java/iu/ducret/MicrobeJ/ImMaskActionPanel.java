/*
 * Base panel for editing a mask action; by default it returns null and ignores all setters.
 */
package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

public class ImMaskActionPanel extends JPanel {
	public ImMaskAction getImMaskAction() {
		return null;
	}
	
	public void setImMaskAction(ImMaskAction action) {}
	
	public void setIndex(int index) {}
}
