/*
 * Panel whose layout margins are fixed at construction and returned by getInsets on every call.
 */
package Utility.graphics;

import java.awt.Insets;
import java.awt.Panel;

public class PanelWithInsets extends Panel {
    Insets i;


    public PanelWithInsets(int top, int left, int bottom, int right){
	super();
	i = new Insets(top, left, bottom, right);
    }

    public Insets getInsets() {
	return i;
    }
}
