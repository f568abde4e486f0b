package CalraLio;

import Utility.graphics.BufferedCanvas;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;

/**
 * Canvas that shows one matrix image either fitted to the canvas or at actual size, with
 * shift-drag panning and a rubber-band crop rectangle.
 */
public class MatrixDisplayCanvas
   extends BufferedCanvas
   implements MouseListener, MouseMotionListener
{
   private Image display = null;
   private int imageNum = -1;
   private boolean pannedOnce = false;
   private String instruction = "Shift + left mouse drag to pan";
   Font instrFont = new Font("SansSerif", Font.PLAIN, 12);

   /** Display mode for image - does it fit exactly, or doesn't it?*/
   public static int FIT_TO_SCREEN = 0, ACTUAL_SIZE = 1;
   private int mode = FIT_TO_SCREEN;
   private boolean panMode = false;

   /** Actual dimenstion of the matrix data */
   private Dimension imageSize = new Dimension(0, 0);
   /** Used when panning image when scrolling is needed */
   private Point panStart = new Point(0, 0);
   /** Where the image will be drawn */
   private Rectangle drawRec = new Rectangle(0, 0, 0, 0);
   double scaleFactor = 1.0;
   private Color bkgr = new Color(0, 128, 193);
   /** The Rubber Band Rectangle - null if not active */
   private CropRectangle cropRec;

   /** Is it draging?*/
   private boolean dragMode;

   public MatrixDisplayCanvas()
   {
      setBackground(SystemColor.control);
      addMouseListener(this);
      addMouseMotionListener(this);
   }

   public void setImageSource(MemoryImageSource mis)
   {
      display = createImage(mis);
      // Passing a null observer means the size is only right once the memory image is ready, which
      // holds for a MemoryImageSource.
      imageSize.width = display.getWidth(null);
      imageSize.height = display.getHeight(null);
   }

   public void setImageNum(int num)
   {
      imageNum = num;
   }

   public void reset()
   {
      display = null;
      imageNum = -1;
   }

   /**
    * Fit mode scales only when the image is larger than the canvas, using the larger of the two
    * axis ratios so both sides fit; actual-size mode keeps the pan offset but clamps it so no gap
    * shows on an axis the image overfills, and centres an axis that fits.
    */
   public void setDrawingRectangle(Dimension thisSize, Dimension imageSize)
   {
      // typical setting at fit to screen, scaleFactor will be 1.0 for actual size view
      scaleFactor = 1.0;

      if (mode == FIT_TO_SCREEN)
      {
         double xScale = 1.0;
         double yScale = 1.0;

         drawRec.width = imageSize.width;
         drawRec.height = imageSize.height;

         if (imageSize.width <= thisSize.width)
            drawRec.x = (thisSize.width - imageSize.width) / 2;
         else
            xScale = (double) imageSize.width / (double) thisSize.width;

         if (imageSize.height <= thisSize.height)
            drawRec.y = (thisSize.height - imageSize.height) / 2;
         else
            yScale = (double) imageSize.height / (double) thisSize.height;

         // A 1000x500 image on a 500x500 canvas gives xScale 2.0, yScale 1.0, drawn 500x250 at y
         // 125; equal scales above 1.0 take the second branch, and an image that fits stays centred.
         if (xScale > yScale)
         {
            scaleFactor = xScale;
            drawRec.width /= xScale;
            drawRec.height /= xScale;
            drawRec.x = 0;
            drawRec.y = (thisSize.height - drawRec.height) / 2;
         }
         else if (yScale > 1.0)
         {
            scaleFactor = yScale;
            drawRec.width /= yScale;
            drawRec.height /= yScale;

            drawRec.x = (thisSize.width - drawRec.width) / 2;
            drawRec.y = 0;
         }
      }
      else if (mode == ACTUAL_SIZE)
      {
         if (imageSize.width > thisSize.width)
         {
            if (drawRec.x > 0)
               drawRec.x = 0;
            if (drawRec.x < thisSize.width - imageSize.width)
               drawRec.x = thisSize.width - imageSize.width;
         }
         else
            drawRec.x = (thisSize.width - imageSize.width) / 2;
         if (imageSize.height > thisSize.height)
         {
            if (drawRec.y > 0)
               drawRec.y = 0;
            if (drawRec.y < thisSize.height - imageSize.height)
               drawRec.y = thisSize.height - imageSize.height;
         }
         else
            drawRec.y = (thisSize.height- imageSize.height) / 2;
      }

   }

   public void draw(Graphics g)
   {
      Dimension d = getSize();
      g.setColor(Color.black);

      g.drawRect(0, 0, d.width - 1, d.height - 1);
      if (display == null) return;

      setDrawingRectangle(d, imageSize);

      if (mode == FIT_TO_SCREEN)
         g.drawImage(display,drawRec.x,drawRec.y,drawRec.width,drawRec.height,null);
      else if (mode == ACTUAL_SIZE)
         g.drawImage(display, drawRec.x, drawRec.y, null);

      /* Draw the Rubber Band Selection */
      if (cropRec != null) cropRec.draw(g);

      if (mode == ACTUAL_SIZE)
         if (!pannedOnce && (drawRec.x <= 0 || drawRec.y <= 0))
         {
            g.setColor(Color.black);
            g.fillRect(5, 21, g.getFontMetrics().stringWidth(instruction) + 10, 20);
            g.setColor(Color.yellow);
            g.setFont(instrFont);
            g.drawString(instruction, 10, 35);
         }

      // Image number 0 and the reset value -1 both leave the label off.
      if (imageNum > 0)
      {
         g.setColor(bkgr);
         g.fillRect(0, 0, 55, 16);
         g.setColor(Color.white);
         g.drawString(String.valueOf("img #").concat(String.valueOf(imageNum)), 5, 14);
      }
   }

   public Image getImage()
   {
      return display;
   }

   /**
    * Returns the visible area of the image, at the current draw offset and canvas size
    */
   public Rectangle getDisplayRectangle()
   {
      Dimension d = getSize();
      // In actual-size mode drawRec.x and y are zero or negative where the image overfills the
      // canvas, so their magnitude is the image offset of the canvas's top-left corner; an image
      // smaller than the canvas is centred (positive offset) and visible whole.
      return new Rectangle(new Point(-Math.min(drawRec.x, 0), -Math.min(drawRec.y, 0)), d)
         .intersection(new Rectangle(imageSize));

   }

   /**
    * Return the rectangle represensting cropped image
    */
   public Rectangle getCropRectangle()
   {
      Rectangle r = new Rectangle();

      if (cropRec == null)
      {
         // Without a crop rectangle, fit mode returns null while actual-size mode returns the
         // visible area.
         if (mode == FIT_TO_SCREEN)
            r = null;
         else
            r = getDisplayRectangle();
      }
      else
      {
         // Converts canvas coordinates to image pixels by removing the draw offset and undoing the
         // fit scale.
         r.x = (int) ((cropRec.x - drawRec.x ) * scaleFactor);
         r.y = (int) ((cropRec.y - drawRec.y ) * scaleFactor);

         r.width = (int) (cropRec.width * scaleFactor);
         r.height = (int) (cropRec.height * scaleFactor);
      }

      return r;
   }

   public void clearCropRectangle()
   {
      cropRec = null;
   }

   public int getMode()
   {
      return mode;
   }

   public void setMode(int mode)
   {
      this.mode = mode;
      cropRec = null;

      if (mode == ACTUAL_SIZE)
      {
         Dimension d = getSize();
         // Starts the actual-size view centred; setDrawingRectangle clamps it on the next draw.
         drawRec.x = (d.width - imageSize.width) / 2;
         drawRec.y = (d.height - imageSize.height) / 2;
         repaint();

      }

   }

   public void mouseClicked(MouseEvent e)
   {
   }

   public void mouseEntered(MouseEvent e)
   {
   }

   public void mouseExited(MouseEvent e)
   {
   }

   public void mouseMoved(MouseEvent e)
   {
      if (cropRec == null) return;
      Point p = e.getPoint();
      if (cropRec.contains(p))
      {
         cropRec.setActive(true);
         Cursor c = cropRec.getCursor(p);
         setCursor(c);
      }
      else
      {
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         cropRec.setActive(false);
      }

      repaint();
   }

   public void mousePressed(MouseEvent e)
   {
      Point p = e.getPoint();
      int mod = e.getModifiers();

      // Matches only left button plus shift exactly; any extra modifier starts a crop instead.
      if (mode == ACTUAL_SIZE && mod == InputEvent.BUTTON1_MASK + InputEvent.SHIFT_MASK)
      {
         pannedOnce = true;
         panMode = true;
         panStart = e.getPoint();

      }
      else if (cropRec == null)
         cropStartClick(p);
      else if (cropRec.scaleStart(p))
         cropRec.setActive(false);
      else
         cropStartClick(p);

   }

   private void cropStartClick(Point p)
   {
      // Create a new rectangle from this point
      dragMode = true;
      cropRec = new CropRectangle(p);

   }

   public void mouseDragged(MouseEvent e)
   {
      Point p = e.getPoint();

      if (panMode)
      {
         panMouseDrag(p);
         cropRec = null;// no cropping while panning
      }

      if (cropRec == null) return;

      cropRec.update(p);
      repaint();
   }

   private void panMouseDrag(Point p)
   {
      // Moves the image by the mouse delta since the last drag event, times scaleFactor.
      drawRec.x += (int) (scaleFactor * (p.x - panStart.x));
      drawRec.y += (int) (scaleFactor * (p.y - panStart.y));
      panStart.x = p.x;
      panStart.y = p.y;
      repaint();
   }

   public void mouseReleased(MouseEvent e)
   {
      // The crop rectangle is told the draw rectangle so it can settle relative to the image.
      if (cropRec != null) cropRec.mouseReleased(drawRec);
      panMode = false;
      dragMode = false;

      repaint();
   }

   /**
    * Returns the rectangle that represensting a good area for window calculation
    */
   public Rectangle getWindowLevelReticle()
   {
      // Limits the window/level sample area to at least 600 or a third of the width for large
      // images, within the image on each axis; images under 600 in both directions use their
      // whole area.
      int SIZE = imageSize.width / 3;
      final int MAX = 600;
      Rectangle r = new Rectangle(0, 0, imageSize.width, imageSize.height);

      if (imageSize.width < MAX && imageSize.height < MAX) return r;

      if (mode == FIT_TO_SCREEN)
      {
         r.width = Math.min(Math.max(MAX, SIZE), imageSize.width);
         r.height = Math.min(Math.max(MAX, SIZE), imageSize.height);
         r.x = (imageSize.width - r.width) / 2;
         r.y = (imageSize.height - r.height) / 2;
      }
      else if (mode == ACTUAL_SIZE)
      {
         Dimension d = getSize();
         r.width = Math.min(Math.max(MAX, SIZE), imageSize.width);
         r.height = Math.min(Math.max(MAX, SIZE), imageSize.height);
         if (r.width > d.width)
            r.width = d.width;
         if (r.height > d.height)
            r.height = d.height;

         // Centres the area on the visible part; subtracting the non-positive drawRec offset turns
         // canvas position into image position.
         r.x = (d.width - r.width) / 2 - drawRec.x;
         r.y = (d.height - r.height) / 2 - drawRec.y;

      }

      return r;
   }
}
