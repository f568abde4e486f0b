/*
 * Checks Matrix16Bit window/level mapping with inversion, and Matrix8Bit flips, rotations and
 * crops, on hand-built 3x2 matrices. Display values are read from getImageData, masked to the low
 * byte.
 */
package CalraLio;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Arrays;

import org.junit.Test;

public class MatrixTest
{
	/** 3x2 16-bit matrix: 0 1000 2000 / 3000 4000 5000 */
	private Matrix16Bit matrix16()
	{
		int[] v = {0, 1000, 2000, 3000, 4000, 5000};
		short[] b = new short[12];
		// preProcess takes two shorts per 16-bit pixel, low byte then high: 1000 becomes 232 and
		// 3.
		for (int i = 0; i < 6; i++)
		{
			b[2 * i] = (short) (v[i] & 0xff);
			b[2 * i + 1] = (short) (v[i] >> 8);
		}
		Matrix16Bit m = new Matrix16Bit(new Dimension(3, 2));
		m.preProcess(b);
		return m;
	}

	private int[] grey(RIMatrix m)
	{
		int[] px = m.getImageData();
		int[] g = new int[px.length];
		for (int i = 0; i < px.length; i++) g[i] = px[i] & 0xff;
		return g;
	}

	@Test public void windowLevelMapsTheRange()
	{
		Matrix16Bit m = matrix16();
		m.setWindowLevel(2000, 2000);
		// Window 2000 at level 2000 spans 1000..3000: 0 and 1000 give 0, 2000 gives 1000 * 255 /
		// 2000 = 127, and 3000 or more gives 255.
		assertEquals("[0, 0, 127, 255, 255, 255]", Arrays.toString(grey(m)));
		m.invert();
		m.recalc();
		// Inversion gives 255 minus each value, so 127 becomes 128.
		assertEquals("[255, 255, 128, 0, 0, 0]", Arrays.toString(grey(m)));
		// the top of the window is clamped to 4095, the 12-bit range
		m.invert();
		m.setWindowLevel(4000, 4000);
		// 3000 and 4000 map as in a 2000..6000 span: 1000 * 255 / 4000 = 63 and 2000 * 255 / 4000
		// = 127.
		assertEquals("[0, 0, 0, 63, 127, 255]", Arrays.toString(grey(m)));
		assertEquals(4000, m.getWindow());
	}

	private Matrix8Bit matrix8()
	{
		Matrix8Bit m = new Matrix8Bit(new Dimension(3, 2));
		m.preProcess(new short[] {1, 2, 3, 4, 5, 6});
		return m;
	}

	@Test public void cropFlipAndRotate()
	{
		Matrix8Bit m = matrix8();
		// flipImage(false) mirrors the columns; true mirrors the rows.
		m.flipImage(false);
		assertEquals("[[3, 2, 1], [6, 5, 4]]", Arrays.deepToString(m.getData()));
		m = matrix8();
		m.flipImage(true);
		assertEquals("[[4, 5, 6], [1, 2, 3]]", Arrays.deepToString(m.getData()));
		m = matrix8();
		// The rotation turns the first column, read bottom to top, into the first row, and the
		// size becomes 2 wide by 3 high.
		m.rotateImage(true);
		assertEquals("[[4, 1], [5, 2], [6, 3]]", Arrays.deepToString(m.getData()));
		assertEquals(new Dimension(2, 3), m.getFileDimension());
		m = matrix8();
		m.rotateImage(false);
		assertEquals("[[3, 6], [2, 5], [1, 4]]", Arrays.deepToString(m.getData()));
		m = matrix8();
		// Keeps columns 1 and 2 of both rows.
		m.cropImage(new Rectangle(1, 0, 2, 2));
		assertEquals("[[2, 3], [5, 6]]", Arrays.deepToString(m.getData()));
		assertEquals(new Dimension(2, 2), m.getFileDimension());
		// the 8-bit pixels follow the edited data only after recalc, inverted if asked
		m.invert();
		m.recalc();
		// Values 2, 3, 5 and 6 inverted give 255 minus each.
		assertEquals("[253, 252, 250, 249]", Arrays.toString(grey(m)));
	}
}
