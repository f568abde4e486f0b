package Utility.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

// Double-buffered panel.

public abstract class BufferedPanel extends Panel {
    // Off-screen buffer to draw in
    private Graphics offgraphics = null;
    /**
     * Both fields are only touched inside the synchronized paint() and update(), so the pair stays
     * consistent across threads.
     */
    private Image offscreen = null;    
    
    //---------------------------------------------------------//
    
    // Implement java.awt.Panel's update() method by invoking 
    // the (abstract) draw() method and then drawing the
    // buffer to the screen
    public synchronized final void update(Graphics g) {
	// Create the offscreen buffer lazily
	if (offgraphics == null)
	    paint(g);
	// Clear the buffer (unset colors first!)
	offgraphics.setColor(getBackground());
	// Filling with the background color wipes the previous frame before draw() adds the new one.
	offgraphics.fillRect(0, 0, getSize().width, getSize().height);
	
	// Let the subclass do its thing
	draw(offgraphics);

	// Now draw the buffer to the screen
	g.drawImage(offscreen, 0, 0, null);
    }


    // Implement java.awt.Panel's paint() method.
    public synchronized final void paint(Graphics g) {
	// Reallocate buffers if necessary
	Dimension d = getSize();
	// Reallocate when the panel was resized, for example from 100x50 to 120x50.
	if (offscreen == null || 
	    d.width != offscreen.getWidth(null) || 
	    d.height != offscreen.getHeight(null)) {
	    // Allocate buffers
	    offscreen = createImage(d.width,d.height);
	    // Dispose of the old graphics object
	    if( offgraphics != null )
		offgraphics.dispose();
	    offgraphics = null;
	    // Taken from the new image so that later drawing lands in the buffer that update() copies
	    // to the screen.
	    offgraphics = offscreen.getGraphics();
	}
	// Re-entering update() is safe because the lock is reentrant and offgraphics is now set.
	update(g);
    }

    
    //---------------------------------------------------------//

    
    // Called by update() and paint() to let the subclass draw
    // to the Panel
    public abstract void draw(Graphics g);
}
