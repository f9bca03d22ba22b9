package iu.ducret.MicrobeJ;

/**
 * A name together with the id of the object it names.
 */
public class NameValue extends StringValue {

    /**
     * Null until setId is called.
     */
    public String id;

    public NameValue(String name) {
        super(name);
    }

    public void setId(String id) {
        this.id = id;
    }
}
