/*
 * Declares access to an object's edit model as a table of strings, which is set back from a string
 * array.
 */
package iu.ducret.MicrobeJ;

public interface EditItem {

  public String[][] getEditModel();

  public void setEditModel(String c[]);

}
