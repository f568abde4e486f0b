package Utility.graphics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Positions windows on the screen or over a component, treating a screen wider than MIN_H_RES as
 * two side-by-side monitors.
 */
public abstract class WindowManager {
  // for determining whether or not we have a 2-wide screen
  private static int MIN_H_RES = 1600;

  // for horizontally locating a window on the screen
  public static int H_ALIGN_LEFT = 0;
  /**
   * Any value other than LEFT or RIGHT is treated as centered in getXLoc.
   */
  public static int H_ALIGN_CENTER = 1;
  public static int H_ALIGN_RIGHT = 2;
  public static int H_FULL_SCREEN = 3;
  
  // for vertically locating a window on the screen
  public static int V_ALIGN_TOP = 0;
  public static int V_ALIGN_MIDDLE = 1;
  public static int V_ALIGN_BOTTOM = 2;
  public static int V_FULL_SCREEN = 3;
  
  // for locating a window on one monitor of a double-monitor screen

  public static int LEFT_MONITOR = 0;
  public static int RIGHT_MONITOR = 1;
  /**
   * Means the whole screen width is one monitor.
   */
  public static int ONE_MONITOR = -1;

  /**
   * Read once when the class loads, so later screen changes are not seen.
   */
  private static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();


  public static void locateWindowOnScreen(Window w,
                                          int horizontalAlignment,
                                          int verticalAlignment,
					  int screen) {
	Dimension size = w.getSize();

	// get upper-left corner of location to place window:
	int x = getXLoc(w, horizontalAlignment, screen, screenSize);
	// Negative offsets, when the window is larger than the area, are clamped to the top-left
	// corner.
	if (x < 0)
	  x = 0;

	int y = getYLoc(w, verticalAlignment, screenSize);
	if (y < 0)
	  y = 0;

	// Check if we have to resize the window.
	if (horizontalAlignment == H_FULL_SCREEN)
	{
	  size.width = screenSize.width;
	  x = 0;
	}
 
	// The height is 30 pixels short of the full screen.
	if (verticalAlignment == V_FULL_SCREEN)
	  size.height = screenSize.height-30;

	if (size.width > screenSize.width)
	  size.width = screenSize.width;

	if (size.height > screenSize.height)
	  size.height = screenSize.height;

	// The window's size, or its full-screen size, capped at the screen size.
	w.setSize(size);

	// place the window
	w.setLocation(x,y);

	return;
  }

  // by default, center the window
  public static void centerWindowOnScreen(Window w) {
    centerWindowOnScreen(w, ONE_MONITOR);
  }

  // put the window in the center of the space
  public static void centerWindowOnScreen(Window w, int screen) {
    locateWindowOnScreen(w, H_ALIGN_CENTER, V_ALIGN_MIDDLE, screen);
  }


  public static void locateWindowOnScreen(Window w,
					  int horizontalAlignment,
					  int verticalAlignment) {
    locateWindowOnScreen(w, horizontalAlignment, verticalAlignment, ONE_MONITOR);
  }


  public static void locateWindowOnComponent(Window toMove, Component toCompare,
                                          int horizontalAlignment,
                                          int verticalAlignment)  {

    // With no component, alignment is relative to the whole screen at 0,0.
    Dimension d = screenSize;
    Point p = new Point(0,0);

    // the component may not exist yet

    if (toCompare != null) {
      d = toCompare.getSize();
      p = toCompare.getLocation();
    }

    // ONE_MONITOR only splits a box wider than MIN_H_RES, so for a component the box is split only
    // if it is that wide.
    int x = getXLoc(toMove, horizontalAlignment, ONE_MONITOR, d);
    int y = getYLoc(toMove, verticalAlignment, d);

    // Check if we have to resize the window.

    if (horizontalAlignment == H_FULL_SCREEN)
      toMove.setSize(d.width, toMove.getSize().height);

    // Unlike the screen version, the full component height is used here, with no 30-pixel
    // reduction.
    if (verticalAlignment == V_FULL_SCREEN)
      toMove.setSize(toMove.getSize().width, d.height);


    // place the window.  x,y are relative to the component

    toMove.setLocation(p.x + x, p.y + y); 
  }

  private static int getXLoc(Window w, int ha, int screen, Dimension boundingBox) {

    // create a boundingBox local
    Dimension bb = new Dimension(boundingBox);
    int buffer = 0;
    
    // check if we are too big to work with a left/right screen
    if ((screen == ONE_MONITOR) && (boundingBox.width > MIN_H_RES)) {
      // Above MIN_H_RES, a request for one monitor is placed on the left half.
      screen = LEFT_MONITOR;
    }

    // check if we have a small screen

    if ((screen != ONE_MONITOR) && (boundingBox.width <= MIN_H_RES)) {
      // At or below MIN_H_RES, a left or right request falls back to the whole width.
      screen = ONE_MONITOR;
    }

    // if we are working with a double-monitor screen, fix boundingBox

    if (screen != ONE_MONITOR) {
      // For a 3200-wide box, RIGHT_MONITOR gives an offset of 1600 and a half-width of 1600.
      buffer = boundingBox.width * screen/2;
      bb.width = boundingBox.width/2;
    }

    // now calculate w's position

    if (ha == H_ALIGN_LEFT)
      return buffer;
    else if (ha == H_ALIGN_RIGHT)
      return buffer + (bb.width - w.getSize().width);
    else
      return buffer + ((bb.width - w.getSize().width)/2);
  }

  private static int getYLoc(Window w, int va, Dimension boundingBox) {
    // Full-screen height starts at the top.
    if ((va == V_ALIGN_TOP) || (va == V_FULL_SCREEN))
      return 0;
    if (va == V_ALIGN_BOTTOM)
      return boundingBox.height - w.getSize().height;
    else
      return (boundingBox.height - w.getSize().height) / 2;
  }

  public static int getScreenForWindow(Window w) {
    // A narrow screen counts as a single monitor, reported as LEFT_MONITOR.
    if (screenSize.width <= MIN_H_RES)
      return LEFT_MONITOR;
    // getLocationOnScreen() needs the window to be showing.
    int x = w.getLocationOnScreen().x;
    if (x >= (screenSize.width/2))
      return RIGHT_MONITOR;
    else
      return LEFT_MONITOR;
  }

}
