/*
 * A timestamped status message whose type, STATUS, WARNING or ERROR, indexes the parallel ICONS
 * and COLORS arrays. getLabel prefixes the text with the time it was created.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Communicates the status of the processing
 *
 */
public class Status {
	
	public static final int STATUS = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	
	public static final String[] ICONS = {"status-ok.gif", "status-warning.gif", "status-error.gif"};
	public static final Color[] COLORS = {Color.BLACK, Color.ORANGE, Color.RED};
	
	int type;
	String text;
	String time;
	
	public Status(int type, String text) {
		this.type = type;
		this.text = text;
		// Records the local wall-clock time at construction, such as 14:05:09.
		time = new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
	
	public ImageIcon getIcon() {
		// Loads the icon relative to this class's package; a type outside 0 to 2 throws an index
		// exception.
		return new ImageIcon(getClass().getResource(ICONS[type]));
	}
	
	public int getType() {
		return type;
	}
	
	public Color getColor() {
		return COLORS[type];
	}
	
	public String getText() {
		return text;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getLabel() {
		return "["+time+"] : "+text;
	}
	
	@Override
	public String toString() {
		return text;
	}
}
