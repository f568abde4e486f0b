package Utility.graphics;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

// Double-buffered canvas.

public abstract class BufferedCanvas extends Canvas {
    // Off-screen buffer to draw in
    protected Graphics offgraphics = null;
    /**
     * Both fields are set together by paint(); update() assumes that once offgraphics is non-null
     * the image matches it.
     */
    protected Image offscreen = null;    
    
    //---------------------------------------------------------//
    
    // Implement java.awt.Canvas's update() method by invoking 
    // the (abstract) draw() method and then drawing the
    // buffer to the screen
    public final void update(Graphics g) {
	// Create the offscreen buffer lazily
	if (offgraphics == null)
	    paint(g);
	// Clear the buffer (unset colors first!)
	offgraphics.setColor(getBackground());
	// Clearing uses the current size, so a resize that update() has not yet caught leaves the old
	// image smaller than the cleared area.
	offgraphics.fillRect(0, 0, getSize().width, getSize().height);
	
	// Let the subclass do its thing
	draw(offgraphics);

	// Now draw the buffer to the screen
	g.drawImage(offscreen, 0, 0, null);
    }


    // Implement java.awt.Canvas's paint() method.
    public final void paint(Graphics g) {
	// Reallocate buffers if necessary
	Dimension d = getSize();
	// Rebuild only on a size change, so repeated paints reuse one image of the canvas size.
	if (offscreen == null || 
	    d.width != offscreen.getWidth(null) || 
	    d.height != offscreen.getHeight(null)) {
	    // Allocate buffers
	    offscreen = createImage(d.width,d.height);
	    // Dispose of old object so we're less of a memory-hog
	    if( offgraphics != null ) {
		offgraphics.dispose();  
	    }
	    offgraphics = null;
	    // The new graphics object must come from the new image, or draw() would paint into the
	    // discarded one.
	    offgraphics = offscreen.getGraphics();
	}
	// paint() and update() call each other; the loop ends because offgraphics is non-null after
	// allocation.
	update(g);
    }

    
    //---------------------------------------------------------//

    
    // Called by update() and paint() to let the subclass draw
    // to the canvas
    public abstract void draw(Graphics g);
}
