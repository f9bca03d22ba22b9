/*
 * Callback through which components receive a newly chosen Template.
 */
package iu.ducret.MicrobeJ;

public interface TemplateChangedListener {
    public void setTemplate(Template t);
}
