/*
 * Lets an owner of result sub-panels swap one panel for another.
 */
package iu.ducret.MicrobeJ;

public interface ResultSubPanelContainer {
	public void replaceSubPanel(ResultSubPanel panel1, ResultSubPanel panel2);
}
