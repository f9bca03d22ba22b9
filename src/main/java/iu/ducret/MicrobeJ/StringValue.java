/*
 * Holds a String in the AbstractValue container, and getS casts it back.
 */
package iu.ducret.MicrobeJ;

/**
 * Represents a String value.
 *
 */
public class StringValue extends AbstractValue {
	
	public StringValue() {
		
	}
	
	public StringValue(String value) {
		set(value);
	}
	
	public String getS() {
		return (String) get();
	}
}
