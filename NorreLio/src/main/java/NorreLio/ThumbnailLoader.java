/*
 * Runs as a thread that lists the files ending in "gif" in one directory, loads each, and passes
 * it with that directory to the browser, which drops images from a directory no longer shown.
 * start(File) must be used instead of start() so dir is set before run.
 */
package NorreLio;

import Utility.graphics.GIFImageLoader;

import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;

public class ThumbnailLoader extends Thread implements FilenameFilter {
  private ThumbnailBrowser target;
  private boolean doNotStop = true;
  private File dir;

  public ThumbnailLoader(ThumbnailBrowser target) {
    this.target = target;
  }

  public void start(File directory) {
    dir = directory;
    super.start();
  }

  public void run() {
    // list returns null if the directory cannot be read: then there is nothing to load.
    String [] listing = dir.list(this);
    if(listing == null) listing = new String[0];
    for(int i = 0 ; i < listing.length ; i++) {
      Image img = GIFImageLoader.loadImage(
                      dir.getPath() + File.separatorChar + listing[i],target);
      target.addImage(img,dir,listing[i]);
    }
    // Called even when no file matched, so the browser still scrolls to the top and repaints.
    target.finishedLoadingImages();
  }

  public void stopRunning() {
    doNotStop = false;
    System.out.println("Stopping...");
  }

  public boolean accept(File dir,String name) {
    return name.endsWith("gif");
  }
}
