package Utility.graphics;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Static helpers that block until an image has finished loading; each returns null on failure.
 */
public abstract class GIFImageLoader {
    private Component component;

    public static final Image loadImage (String filename, Component component) {
	return loadImageWithToolkit(filename, component);
    }

    public static final Image loadImage (String filename) {
	return loadImageWithToolkit(filename);
    }

    public static final Image loadImage (URL u, String filename, Applet a) {
	return loadImageWithApplet(u, filename, a);
    }


    /**
     * Loads every file under one tracker, so the call returns only when all images are done.
     */
    public static final Image[] loadImages (String[] filenames,
					    Component component) {
	Image[] images = new Image[filenames.length];
	MediaTracker tracker = new MediaTracker (component);

	for (int i=0; i < filenames.length; i++) {
	  if (filenames[i].startsWith("http")) {
	    // load off the web
	    try {
	      URL u = new URL(filenames[i]);
	      // Opening the stream first makes an unreachable URL throw here, which leaves a null
	      // entry in the result.
	      u.openStream().close();
	      images[i] = component.getToolkit().getImage(u);
	    }
	    catch (Exception e) {
	      images[i] = null;
	    }
	  } // end of if http
	  else {
	    images[i] = component.getToolkit().getImage(filenames[i]);
	  }
	  // Each image gets its own ID, its index in the array.
	  tracker.addImage (images[i], i);
	}

	try {
	    // Wait for all images to be loaded.
	    tracker.waitForAll();
	}
	catch (InterruptedException e) {
		System.out.println("Interrupted while loading image");
	    // On interrupt the whole array is dropped, not only the unfinished entries.
	    return null;
	}
	return images;
    }


    private static final Image loadImageWithToolkit (String filename,
					   Component component)  {

        MediaTracker tracker = new MediaTracker (component);
	Image i = null;

	if (filename.startsWith("http")) {
	  // load off the web
	  try {
	    URL u = new URL(filename);
	    // A failed connection or a malformed URL makes this method return null straight away.
	    u.openStream().close();
	    i = component.getToolkit().getImage(u);
	   }
	  catch (Exception e) {
	    return null;
	  }
	} // end of if http
	else {
	  i = component.getToolkit().getImage (filename);
	}
	// ID 1 is the only ID this tracker uses, so waitForID(1) waits for just this image.
	tracker.addImage (i, 1);

	try {
	    // Wait for the image to be loaded.
	    tracker.waitForID(1);
	}
	catch (InterruptedException e) {
	    // just print a message and return null
		System.out.println("Interrupted while loading image");
	    return null;
	}
	// A negative width means the image could not be decoded.
	if (i.getWidth(component) < 0)
	  return null;  // image is bad
	return i;
    }

    private static final Image loadImageWithToolkit (String filename)  {

        // No component is given: the tracker gets a bare one, and width checks below pass a null
        // observer.
        MediaTracker tracker = new MediaTracker (new Canvas());
	Image i = null;

	if (filename.startsWith("http")) {
	  // load off the web
	  try {
	    URL u = new URL(filename);
	    u.openStream().close();
	    i = Toolkit.getDefaultToolkit().getImage(u);
	   }
	  catch (Exception e) {
	    return null;
	  }
	} // end of if http
	else {
	  i = Toolkit.getDefaultToolkit().getImage (filename);
	}
	tracker.addImage (i, 1);

	try {
	    // Wait for the image to be loaded.
	    tracker.waitForID (1);
	}
	catch (InterruptedException e) {
	    // just print a message and return null
	    System.out.println("Interrupted while loading image");
	    return null;
	}
	if (i.getWidth(null) < 0)
	    return null;  // image is bad
	return i;
    }


    private static final Image loadImageWithApplet (
	                     URL u, String filename, Applet a)  {
	MediaTracker tracker = new MediaTracker (a);

	Image i = a.getImage(u, filename);
	tracker.addImage (i, 1);

	try {
	    // Wait for the image to be loaded.
	    tracker.waitForID (1);
	}
	catch (InterruptedException e) {
		// Unlike the other loaders, an interrupt is not fatal here; the width check below decides
		// the result.
		System.out.println("Interrupted while loading image");
	}
	if (i.getWidth(a) < 0)
	    return null;  // image is bad
	return i;
    }
}
