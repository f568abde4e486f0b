/*
 * Shows a directory's thumbnails as a vertical strip inside a ScrollPane, one slot of
 * thumbnailWidth plus BUFFER pixels per image. init(String) clears the lists and starts a
 * ThumbnailLoader thread, which calls addImage for each GIF and finishedLoadingImages at the end.
 * images and lookup are shared between that thread and the AWT thread, so addImage, paint and
 * init(File) synchronize on the panel. A released click maps its y position to a slot, highlights
 * it, scrolls it into view and hands the matching DICOM path and one-based number to the frame's
 * viewer.
 */
package NorreLio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class ThumbnailBrowser extends Panel implements MouseListener {
  private File currentDirectory = null;
  protected Vector images = new Vector();
  protected int currentIndex = -1;
  protected int highlightedIndex = -1;
  /**
   * Maps each thumbnail Image object to the full path of its DICOM file.
   */
  private Hashtable lookup = new Hashtable();
  private JDVFrame parent;
  
  private static int LARGE = 128;
  private static int BUFFER = 10;
  private int thumbnailWidth;

  private ScrollPane scroller;

  private Color bkgr = new Color(0,128,193);

  private Dimension preferredSize = new Dimension(50,50);

  public ThumbnailBrowser(JDVFrame parent,int thumbnailSize,ScrollPane scroller) {
    this.scroller = scroller;
    this.parent = parent;
    this.setBackground(SystemColor.control);
    this.addMouseListener(this);
    // A size of -1 selects LARGE; with 128 one scroll unit is 138 pixels, one slot, and a block is
    // 690, five slots.
    if(thumbnailSize == -1) {
      thumbnailWidth = LARGE;
    } else {
      thumbnailWidth = thumbnailSize;
    }
    scroller.getVAdjustable().setUnitIncrement(thumbnailWidth + BUFFER);
    scroller.getVAdjustable().setBlockIncrement(5 * (thumbnailWidth + BUFFER));
  }

  /**
   * Returns true once loading has started, not finished. Both failure paths cast the parent to
   * ScrollPane, so the panel must sit in one.
   */
  public boolean init(String directory) {
    try {
      File f = new File(directory);
      if(f.isDirectory()) {
        init(f);
        return true;
      } else {
        preferredSize = ((ScrollPane)this.getParent()).getViewportSize();
        getParent().doLayout();
        return false;
      }
    } catch(Exception e) {
    preferredSize = ((ScrollPane)this.getParent()).getViewportSize();
    getParent().doLayout();
    return false;
    }

  }

  /**
   * Synchronized with paint so the list is not cleared mid-draw; each call starts a new loader
   * thread, and addImage drops what earlier ones still send.
   */
  private synchronized void init(File f) {
    currentIndex = -1;
    images.removeAllElements();
    lookup.clear();
    currentDirectory = f;

    ThumbnailLoader loader = new ThumbnailLoader(this);
    loader.start(f);
  }

  /**
   * Clears all thumbnails and the current selection.
   */
  public void reset() {
    images.removeAllElements();
    lookup.clear();
    currentIndex = -1;
    highlightedIndex = -1;
    repaint();
  }

  public synchronized void addImage(Image img,File dir,String filename) {
    // a loader of a directory no longer shown
    if(dir != currentDirectory) return;
    images.addElement(img);
    // Thumbnails are GIF files whose names map back to the DICOM file by swapping the ending "gif"
    // for "dcm".
    filename = filename.substring(0, filename.length()-3) + "dcm";
    lookup.put(img,dir.getPath() + File.separatorChar + filename);
    if(images.size() > 0) {
      // Height of n slots minus the trailing gap: three images at 128 give 3 * 138 - 10 = 404.
      preferredSize = new Dimension(thumbnailWidth,
                                    images.size() *
                                    (thumbnailWidth + BUFFER) - BUFFER);
    } else {
      preferredSize = ((ScrollPane)this.getParent()).getViewportSize();
    }
    repaint();
  }

  public void finishedLoadingImages() {
    scroller.setScrollPosition(0,0);
    repaint();
  }

  public Dimension getPreferredSize() {
    return preferredSize;
  }
  /**
   * Reports the preferred size instead of the laid-out bounds, so the ScrollPane sees the full
   * strip height.
   */
  public Dimension getSize() {
    return getPreferredSize();
  }

  protected File getCurrentDirectory() {
    return currentDirectory;
  }

  protected int getNumImages() {
    if(images == null) {
      return 0;
    }
    else {
      return images.size();
    }
  }

  public synchronized void paint(Graphics g) {
    if(images.size() == 0) {
      g.setColor(this.getBackground());
      // An empty list clears a fixed 200 by 2000 area with the background colour.
      g.fillRect(0,0,200,2000);
      return;
    }
    for(int i = 0 ; i < images.size() ; i++) {
      int BORDER_WIDTH = 2;
      Image img = (Image)images.elementAt(i);
      if(highlightedIndex == i) {
        g.setColor(Color.yellow);
        // The yellow square is drawn first and the image inset by 2 pixels on every side, leaving
        // a yellow border.
        g.fillRect(0,i * (thumbnailWidth+BUFFER),thumbnailWidth,thumbnailWidth);
        g.drawImage(img,
                    BORDER_WIDTH,
                    BORDER_WIDTH + (i * (thumbnailWidth+BUFFER)),
                    thumbnailWidth - 2*BORDER_WIDTH,
                    thumbnailWidth - 2*BORDER_WIDTH,null);
      }
      else {
        g.drawImage(img,0,i * (thumbnailWidth+BUFFER),thumbnailWidth,thumbnailWidth,null);
      }
      g.setColor(bkgr);
      // Indexes 0 to 8 carry one-digit labels "1" to "9" and take a 14-pixel badge; later ones
      // take 22.
      if(i<9) {
        g.fillRect(0,i * (thumbnailWidth+BUFFER),14,15);
      } else {
        g.fillRect(0,i * (thumbnailWidth+BUFFER),22,15);
      }
      g.setColor(Color.white);
      g.drawString(String.valueOf(i+1),2,i*(thumbnailWidth+BUFFER)+12);
    }
    // Relayout after each paint lets the ScrollPane pick up a preferredSize changed by addImage.
    this.getParent().doLayout();
  }

  public void mouseClicked(MouseEvent e) { }
  public void mousePressed(MouseEvent e) { }
  public void mouseReleased(MouseEvent e) {
    // With 128-pixel thumbnails y = 300 gives slot 2, the third image; clicks in the 10-pixel gap
    // count for the thumbnail above.
    int pos = e.getY() / (thumbnailWidth + BUFFER);
    // Integer division truncates toward zero, so y = -5 would give slot 0; the explicit y < 0 test
    // rejects it.
    if(e.getY() < 0 || pos >= images.size()) {
      return;
    }
    this.highlightImage(pos);
    this.loadImageByIndex(pos);
  }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }

  protected void highlightImage(int index) {
    highlightedIndex = index;
    repaint();

    Point topLeft = scroller.getScrollPosition();
    Dimension size = scroller.getViewportSize();
    int yStart = index * (thumbnailWidth + BUFFER);
    int yEnd = yStart + thumbnailWidth;

    // Scrolls only when the thumbnail is partly outside the viewport, then puts its top at the
    // viewport's top.
    if((yStart < topLeft.y) ||
       (yEnd > (topLeft.y + size.height))) {
      scroller.setScrollPosition(0,index * (thumbnailWidth + BUFFER));
    }
  }

  protected void loadImageByIndex(int index) {

    // newSeriesFLAG is true only for the first selection after init or reset, when currentIndex is
    // still -1.
    if(currentIndex == -1) {
      parent.jdvp.newSeriesFLAG = true;
    } else {
      parent.jdvp.newSeriesFLAG = false;
    }
    currentIndex = index;
    Image i = (Image)images.elementAt(index);

    String name = (String)lookup.get(i);
    if(name != null) {
      parent.jdvp.dicomFileQueue = name;
      parent.jdvp.displayCanvas.setImageNum(index+1);
    }
  }
}
