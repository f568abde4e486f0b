package FenlaLix;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * This Class displays two Scrollbars used for controlling the Window/Level
 * Filter.
 */
public class WindowLevelScrollbars extends WindowLevelComponent
{

    //GUI Components
    Panel middle;
    Panel left;
    GridLayout middleLayout = new GridLayout(2,1,0,0);
    GridLayout leftLayout   = new GridLayout(2,1,0,0);
    Label lWindow          = new Label("  W:");
    Label lLevel           = new Label("  L:");
    Scrollbar sbWindow     = new Scrollbar();
    Scrollbar sbLevel      = new Scrollbar();


	/**
     * Creates a new WindowLevelScrollbars object.
     */
	public WindowLevelScrollbars (WindowLevelEventTarget target)
	{
        // The filter thread starts before the GUI is built, so it is already waiting when the
        // first scrollbar event arrives.
        eventFilter = new WindowLevelEventFilter(target);
        // Each instance starts its own filter thread, and its run loop never returns.
        eventFilter.start();
		// A failure here is only printed, which leaves the panel partly built.
		try
		{  jbInit(); }
		catch(Exception e)
		{  e.printStackTrace(); }

	}

	private void jbInit() throws Exception
	{

        commonGUI();

        // The no-argument Scrollbar is vertical with a visible amount of 10, so a bar's highest
        // reachable value is its maximum minus 10.
        sbWindow.setOrientation(Scrollbar.HORIZONTAL);
        // These are placeholder bounds until init supplies the real range.
        sbWindow.setMaximum(4096);
        sbWindow.setBlockIncrement(100);
        // Listeners fire only for user changes. The setMinimum and setValue calls made from code
        // post no AdjustmentEvent.
        sbWindow.addAdjustmentListener (new WindowAdjustmentListener());
        sbWindow.setMinimum(2);

        sbLevel.setOrientation(Scrollbar.HORIZONTAL);
        sbLevel.setMaximum(4096);
        sbLevel.setBlockIncrement(100);
        sbLevel.addAdjustmentListener(new LevelAdjustmentListener());
        sbLevel.setMinimum(1);

		middle = new Panel(middleLayout);
        middle.add(sbWindow);
        middle.add(sbLevel);
        // CENTER and WEST go next to the EAST fields that commonGUI added.
        add(middle, BorderLayout.CENTER);

		left   = new Panel(leftLayout);
        left.add(lWindow);
        left.add(lLevel );
        add(left, BorderLayout.WEST);

        // The scrollbars stay disabled until init is called with a real range.
        sbWindow.setEnabled(false);
        sbLevel.setEnabled(false);
			
	}

    /**
     * Both listeners read both bars, so moving either bar posts the full window and level pair.
     */
    class WindowAdjustmentListener implements AdjustmentListener
    {
        public void adjustmentValueChanged (AdjustmentEvent e)
        {  sbWindow_adjustmentValueChanged(e); }
    }

    class LevelAdjustmentListener  implements AdjustmentListener
    {
        public void adjustmentValueChanged (AdjustmentEvent e)
        {  sbLevel_adjustmentValueChanged(e); }
    }


	/**
     * Not Implemented.
     */
	public void draw(Graphics d)
	{}

    /**
     * Sets the window and Level for the Scrollbars and posts an Event
     * to the EventFilter.
     */
    public void setWindowAndLevel (int w, int l)
    {
        // The values are set directly, then the event is posted explicitly. This keeps both
        // scrollbars and the filter in step for values set from code.
        sbWindow.setValue(w);
        sbLevel.setValue( l);
        postEvent(w,l);
    }

    /**
     * Returns the value of the Level Scrollbar.
     */
	public int getLevel()
	{ return sbLevel.getValue(); }

    /**
     * Returns the value of the Window Scrollbar.
     */
	public int getWindow()
	{ return sbWindow.getValue(); }

    //Scrollbar Event Handler
    void sbWindow_adjustmentValueChanged (AdjustmentEvent e)
    {  postEvent(sbWindow.getValue(),sbLevel.getValue()); }

    //Scrollbar Event Handler
    void sbLevel_adjustmentValueChanged (AdjustmentEvent e)
    {  postEvent(sbWindow.getValue(),sbLevel.getValue()); }

    /**
     * Initializes the Scrollbars with appropriate values. The range
     * (max - min) is used to determine the block increment size.
     */
    public void init(int min, int max, int window, int level)
    {

        sbWindow.setEnabled(true);
        sbLevel.setEnabled(true);
        // Both bars share the same bounds: maximum max+2 and minimum min+1. For example, min 0 and
        // max 4095 give the bounds 1..4097.
        sbWindow.setMaximum(max+2);
        sbLevel.setMaximum(max+2);
        sbWindow.setMinimum(min+1);
        sbLevel.setMinimum(min+1);
        // The block increment is one twentieth of the range. For example, a range of 4095 gives
        // 204. Any range under 20 gives 0.
        sbLevel.setBlockIncrement((max-min)/20);
        sbWindow.setBlockIncrement((max-min)/20);

        // This runs last, so the new bounds are in place before the values are set and posted.
        setWindowAndLevel(window,level);

    }

    /**
     * Sets this components ability to configure the Window/Level Filter.
     */
    public void setEnabled(boolean enabled)
    {
        // Overrides Component.setEnabled so that the bars follow the panel's enabled state.
        super.setEnabled(enabled);
        sbWindow.setEnabled(enabled);
        sbLevel.setEnabled(enabled);
        // Disabling also clears the displayed values. Re-enabling leaves the fields empty until
        // the next post.
        if(enabled==false)
        {
            tfWindow.setText("");
            tfLevel.setText("");
        }
    }

}
