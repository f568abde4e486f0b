package CalraLio;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;

import org.junit.Test;

public class MatrixDisplayCanvasTest
{
	private MatrixDisplayCanvas canvas = new MatrixDisplayCanvas();
	private Dimension view = new Dimension(100, 100);
	private Dimension image = new Dimension(200, 100);

	private MouseEvent at(int id, int x, int y, int modifiers)
	{
		return new MouseEvent(canvas, id, 0, modifiers, x, y, 1, false);
	}

	private void drag(int x0, int y0, int x1, int y1, int modifiers)
	{
		canvas.mousePressed(at(MouseEvent.MOUSE_PRESSED, x0, y0, modifiers));
		canvas.mouseDragged(at(MouseEvent.MOUSE_DRAGGED, x1, y1, modifiers));
		canvas.mouseReleased(at(MouseEvent.MOUSE_RELEASED, x1, y1, modifiers));
		// The layout is worked out again after each drag, since a pan moves the image.
		canvas.setDrawingRectangle(view, image);
	}

	@Test public void cropRectangleInImageCoordinates()
	{
		canvas.setSize(view);
		canvas.setImageSource(new MemoryImageSource(200, 100, new int[200 * 100], 0, 200));
		// fit to screen: a 200x100 image on a 100x100 canvas is drawn half size at y 25
		canvas.setDrawingRectangle(view, image);
		assertNull(canvas.getCropRectangle());
		drag(10, 35, 60, 60, InputEvent.BUTTON1_MASK);
		// At half size from y 25, (10, 35) maps to (20, 20) and (60, 60) to (120, 70): 100 wide
		// and 50 high.
		assertEquals(new Rectangle(20, 20, 100, 50), canvas.getCropRectangle());

		// actual size, centred at -50, then panned 20 pixels to the left with shift + drag
		canvas.setMode(MatrixDisplayCanvas.ACTUAL_SIZE);
		canvas.setDrawingRectangle(view, image);
		drag(50, 50, 30, 50, InputEvent.BUTTON1_MASK + InputEvent.SHIFT_MASK);
		// The 200-wide image now starts at x -70, so image columns 70 to 169 are on the canvas,
		// with all 100 rows.
		assertEquals(new Rectangle(70, 0, 100, 100), canvas.getCropRectangle());
		drag(10, 10, 25, 30, InputEvent.BUTTON1_MASK);
		// With the image at x -70, y 0, (10, 10) maps to (80, 10) and (25, 30) to (95, 30).
		assertEquals(new Rectangle(80, 10, 15, 20), canvas.getCropRectangle());

		// an image smaller than the canvas is centred, and visible whole
		image = new Dimension(50, 40);
		canvas.setImageSource(new MemoryImageSource(50, 40, new int[50 * 40], 0, 50));
		canvas.setMode(MatrixDisplayCanvas.ACTUAL_SIZE);
		canvas.setDrawingRectangle(view, image);
		assertEquals(new Rectangle(0, 0, 50, 40), canvas.getCropRectangle());
	}

	@Test public void fitScalesEqualRatiosAndWindowAreaStaysInTheImage()
	{
		// a 200x200 image on a 100x100 canvas is drawn half size at 0,0
		image = new Dimension(200, 200);
		canvas.setSize(view);
		canvas.setImageSource(new MemoryImageSource(200, 200, new int[200 * 200], 0, 200));
		canvas.setDrawingRectangle(view, image);
		drag(10, 10, 60, 60, InputEvent.BUTTON1_MASK);
		// Half size with no offset: (10, 10) maps to (20, 20) and (60, 60) to (120, 120).
		assertEquals(new Rectangle(20, 20, 100, 100), canvas.getCropRectangle());

		// the window/level sample of a 1000x300 image keeps to its 300 rows
		canvas.setImageSource(new MemoryImageSource(1000, 300, new int[1000 * 300], 0, 1000));
		// Columns 200 to 799 are the middle 600 of 1000.
		assertEquals(new Rectangle(200, 0, 600, 300), canvas.getWindowLevelReticle());
	}
}
