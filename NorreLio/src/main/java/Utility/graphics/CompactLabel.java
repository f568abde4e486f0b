package Utility.graphics;

import java.awt.Dimension;
import java.awt.Label;

/**
 * A Label whose height follows its font size rather than the platform's padded default.
 */
public class CompactLabel extends Label {
    public CompactLabel(){
	super();
    }

    public CompactLabel(String text){
	super(text);
    }

    public CompactLabel(String text, int alignment){
	super(text, alignment);
    }

    /**
     * Overrides java.awt.Component.getPreferredSize() to return a dimension that
     * makes the component no bigger than it needs to be.
     */
    public Dimension getPreferredSize() {
	int fontSize = this.getFont().getSize();
	
	Dimension d = super.getPreferredSize();
	// Keeps the parent's width; a 12-point font gives a preferred height of 14.
	return new Dimension(d.width, fontSize + 2);
    }

    /**
     * Overrides java.awt.Component.getMinimumSize() to return a dimension that
     * makes the component no bigger than it needs to be.
     */
    public Dimension getMinimumSize() {
	int fontSize = this.getFont().getSize();
	
	Dimension d = super.getMinimumSize();
	// One pixel less than the preferred height, so a 12-point font gives a minimum height of 13.
	return new Dimension(d.width, fontSize + 1);
    }
}
