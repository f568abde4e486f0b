package FenlaLix;

import Utility.graphics.BufferedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;

/**
 * This Class handles communication between Window/Level components and the
 * WindowLevelEventTarget (a Window/LevelSubscriber). It is abstracted to
 * accomodate different types of Window/Level components.
 */
public abstract class WindowLevelComponent extends BufferedPanel
{
    /**
     * The WindowLevelEventFilter used to Q events for this Component.
     */
    protected WindowLevelEventFilter eventFilter;

    //GUI Elements
	protected BorderLayout borderLayout = new BorderLayout();
    /**
     * Two rows stacked vertically: the window field above the level field.
     */
    private Panel display = new Panel(new GridLayout(2,1,0,0));
    /**
     * The four spaces give the field four columns of preferred width. tfLevel starts empty, with
     * zero columns.
     */
    protected TextField tfWindow          = new TextField("    ");
    protected TextField tfLevel           = new TextField();
   
	/**
	 * Builds nothing; the GUI is laid out only when a subclass calls commonGUI.
	 */
	public WindowLevelComponent ()
	{
    }
    
    /**
     * Sets the maximum, minimum, window, and level.  The range (max - min)
     * is used so that block increment sizes can be set appropriately.
     */
    public abstract void init(int min, int max, int window, int level);
    
    /**
     * Updates this component's window/level values and passes the values
     * to the WindowLevelEventFilter.
     */
    public abstract void setWindowAndLevel(int w, int l);
    
    /**
     * Returns the Window value of this component.
     */
    public abstract int  getWindow();
    
    /**
     * Returns the level value of this component.
     */
    public abstract int  getLevel();
   
    /**
     * Updates the Window/Level TextFields and posts an event to the
     * WindowLevelEventFilter
     */
    public void postEvent(int w, int l)
    {
        // The text fields are updated before the filter is told, so the display changes even when
        // no filter is attached.
        setWindow(w);
        setLevel( l );
        // Repaints the whole panel, not just the two fields.
        repaint();
        // Subclasses create the filter. Until then, events only update the text fields.
        if(eventFilter!=null)
            eventFilter.postEvent(w,l);
    }
    
    /**
     * Provides debugging information related to the EventFilter.
     */
    public void stats ()
    {
        // Without a filter there is nothing to report, so this prints nothing.
        if( eventFilter != null )
            eventFilter.stats();
    }

    /**
     * Sets the Window value in the Textfield.
     */
    public void setWindow (int w)
    {  tfWindow.setText( String.valueOf(w) ); }

    /**
     * Sets the Level value in the Textfield.
     */
    public void setLevel  (int l)
    {  tfLevel.setText( String.valueOf(l-1024   ) ); }

    /**
     * Initializes common GUI components.
     */
    protected void commonGUI ()
    {
        // Subclasses call this first and then add their own controls to the CENTER and WEST
        // regions of the same BorderLayout.
        this.setLayout(borderLayout);
        // BorderLayout holds one component per region, so adding another component to EAST would
        // replace this panel.
        add(display,BorderLayout.EAST);
        display.add(tfWindow          );
        display.add(tfLevel           );
        // BorderLayout sets the panel's bounds itself when laying out, so this size holds only
        // until the next layout.
        display.setSize(75,45);
        // The fields only show values; they are disabled so the user cannot type in them. The
        // black foreground keeps the text readable while disabled.
        tfWindow.setEnabled(false);
        tfLevel.setEnabled(false);
        tfWindow.setForeground(Color.black);
        tfLevel.setForeground(Color.black);
    }

}
