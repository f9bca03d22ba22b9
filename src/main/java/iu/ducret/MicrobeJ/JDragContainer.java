package iu.ducret.MicrobeJ;

/**
 * Class setting a method to return the path of the JPanel, used for drag and drop
 */
public class JDragContainer {

   /**
    * Subclasses return the panel path. The empty default means JDragButton never starts a drag.
    */
   public String getPath() {
       return "";
   }
}
