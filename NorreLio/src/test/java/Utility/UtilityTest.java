/*
 * Tests three utility helpers: the string replacer, the GIF loader that needs no component, and
 * full-screen window placement.
 */
package Utility;

import static org.junit.Assert.*;

import Utility.graphics.GIFImageLoader;
import Utility.graphics.WindowManager;

import java.awt.Frame;
import java.awt.Toolkit;

import org.junit.Test;

public class UtilityTest
{
	@Test public void stringReplaceReplacesEachFindOnce()
	{
		assertEquals("img1.dcm", StringManipulation.stringReplace("img1.gif", "gif", "dcm"));
		assertEquals("a gift, a gift", StringManipulation.stringReplace("a gi, a gi", "gi", "gift"));
		// An empty search string leaves the input unchanged.
		assertEquals("abc", StringManipulation.stringReplace("abc", "", "x"));
	}

	@Test public void loadsAnImageWithoutAComponent()
	{
		assertEquals(12, GIFImageLoader.loadImage("images/icon.gif").getWidth(null));
	}

	@Test public void fullScreenWindow()
	{
		Frame w = new Frame();
		w.setSize(100, 100);
		WindowManager.locateWindowOnScreen(w, WindowManager.H_FULL_SCREEN, WindowManager.V_FULL_SCREEN);
		java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Full screen is expected to take the whole width and the screen height minus 30 pixels,
		// starting at x 0.
		assertEquals(new java.awt.Dimension(screen.width, screen.height - 30), w.getSize());
		assertEquals(0, w.getX());
		w.dispose();
	}
}
