package CalraLio;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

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
		canvas.setDrawingRectangle(view, image);
	}

	@Test public void cropRectangleInImageCoordinates()
	{
		canvas.setSize(view);
		// fit to screen: a 200x100 image on a 100x100 canvas is drawn half size at y 25
		canvas.setDrawingRectangle(view, image);
		assertNull(canvas.getCropRectangle());
		drag(10, 35, 60, 60, InputEvent.BUTTON1_MASK);
		assertEquals(new Rectangle(20, 20, 100, 50), canvas.getCropRectangle());

		// actual size, panned 20 pixels to the left with shift + drag
		canvas.setMode(MatrixDisplayCanvas.ACTUAL_SIZE);
		canvas.setDrawingRectangle(view, image);
		drag(50, 50, 30, 50, InputEvent.BUTTON1_MASK + InputEvent.SHIFT_MASK);
		assertEquals(new Rectangle(20, 0, 100, 100), canvas.getCropRectangle());
		drag(10, 10, 40, 30, InputEvent.BUTTON1_MASK);
		assertEquals(new Rectangle(30, 10, 30, 20), canvas.getCropRectangle());
	}
}
