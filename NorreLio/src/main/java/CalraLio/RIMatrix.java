/*
 * Holds one image twice: as a grid of short samples indexed [row][column], and as a packed ARGB
 * pixel array wrapped by an animated MemoryImageSource. initMatrix must run first to allocate both
 * from the size, and subclasses turn samples into pixels in preProcess and recalc. Crop, flip and
 * rotate rewrite only the sample grid. Crop and rotate also replace the pixel array and source
 * with blank ones, so recalc has to follow any of them before the new layout shows.
 */
package CalraLio;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;

public abstract class RIMatrix
{
   protected MemoryImageSource source = null;
   protected int[] imageData;
   protected short[][] data;
   protected Dimension fileDim;
   /**
    * Pixel count recorded by initMatrix; crop and rotate leave it at the original value.
    */
   int size;
   protected boolean invert = false;

   /**
    * Init matrix given the size
    */
   protected void initMatrix(Dimension d)
   {
      fileDim = d;
      size = d.width * d.height;
      data = new short[d.height][d.width];
      imageData = new int[size];
      // The source reads imageData directly with a scan width of d.width, and setAnimated lets
      // subclasses push changes through newPixels.
      source = new MemoryImageSource(d.width, d.height, imageData, 0, d.width);
      source.setAnimated(true);
   }

   /**
    * Set the new dimension
    */
   public final void setDimension(Dimension d)
   {
      // Replaces only the dimension reference; the arrays and source keep their old size.
      fileDim = d;
   }

   public final Dimension getFileDimension()
   {
      return fileDim;
   }

   public final int getWidth()
   {
      return fileDim.width;
   }

   public final int getHeight()
   {
      return fileDim.height;
   }

   /**
    * Prepare raw image data
    */
   abstract public void preProcess(short b[]);

   /*Get methods*/
   abstract public int getWindow();

   abstract public int getLevel();

   abstract public int getMin();

   abstract public int getMax();

   public final void invert()
   {
      invert = !invert;
   }

   public final void setInvertMode(boolean invert)
   {
      this.invert = invert;
   }

   public final void cropImage(Rectangle crop)
   {
      // 1. First recalculate array size
      short[][] newRawData = new short[crop.height][crop.width];
      // The new pixel array starts zeroed and gets real pixels only when recalc runs.
      imageData = new int[crop.height * crop.width];

      // 2. Now fill in new data of the new origin from raw data
      for (int y = 0; y < crop.height; y++)
         for (int x = 0; x < crop.width; x++)
         {
            // Rows are taken from crop.y onward and columns from crop.x, so the rectangle must lie
            // inside the current grid or this throws ArrayIndexOutOfBoundsException; a 10×5 crop
            // at (2,3) copies rows 3 to 7, columns 2 to 11.
            newRawData[y][x] = data[crop.y + y][crop.x + x];
         }

      // 3. Replace the data, release the old array
      data = newRawData;
      newRawData = null;

      // 4. Update dimension and create a new image source for the new imageData
      fileDim.width = crop.width;
      // fileDim is changed in place, so anything holding the same Dimension object sees the new
      // size.
      fileDim.height = crop.height;
      source =
         new MemoryImageSource(
            fileDim.width,
            fileDim.height,
            imageData,
            0,
            fileDim.width);
      source.setAnimated(true);

      System.gc();
   }

   public final void flipImage(boolean vertically)
   {
      short[][] newRawData = new short[fileDim.height][fileDim.width];

      for (int y = 0; y < fileDim.height; y++)
         for (int x = 0; x < fileDim.width; x++)
         {
            // Vertical mirrors rows and horizontal mirrors columns; the size is unchanged, so
            // imageData and source are reused as they are.
            if (vertically)
               newRawData[y][x] = data[fileDim.height - y - 1][x];
            else
               newRawData[y][x] = data[y][fileDim.width - x - 1];
         }

      data = newRawData;
      newRawData = null;
      System.gc();
   }

   public final void rotateImage(boolean clockwise)
   {
      // The new grid has one row per old column, so a 4-wide, 3-high image becomes 3 wide and 4
      // high.
      short[][] newRawData = new short[fileDim.width][fileDim.height];
      imageData = new int[fileDim.height * fileDim.width];

      for (int y = 0; y < fileDim.width; y++)
         for (int x = 0; x < fileDim.height; x++)
         {
            // Clockwise, new [y][x] takes old [height-1-x][y]: in a 3-high image, new [0][0] comes
            // from old [2][0], the bottom-left corner.
            if (clockwise)
               newRawData[y][x] = data[fileDim.height - 1 - x][y];
            else
               newRawData[y][x] = data[x][fileDim.width - 1 - y];
         }

      data = newRawData;
      newRawData = null;

      //flip width and height
      int temp = fileDim.height;
      // The swap comes after the loops because they index the old grid with the old height and
      // width.
      fileDim.height = fileDim.width;
      fileDim.width = temp;

      source =
         new MemoryImageSource(
            fileDim.width,
            fileDim.height,
            imageData,
            0,
            fileDim.width);
      source.setAnimated(true);
      System.gc();
   }

   /**
    * Recaluculate the image according to current window/level
    */
   public abstract void recalc();
   abstract public void setWindowLevel(int windowSource, int levelSource);
 abstract public void setWindowLevel(int windowSource, int levelSource, Rectangle reticle);

 /**
    * Force a return of image source that is modified
    */
   public final MemoryImageSource getNewSource()
   {
      // Wraps the current imageData and size in a fresh source, picking up the arrays crop or
      // rotate replaced.
      source = null;
      source = new MemoryImageSource(getWidth(), getHeight(), imageData, 0, getWidth());
      source.setAnimated(true);
      return source;
   }
 public final int getIntensityValue(int x,int y) {
       // The first argument selects the row of data and the second the column.
       return data[x][y];
   }

   public final MemoryImageSource getSource()
   {
      return source;
   }

   private final void delMatrix()
   {
      System.out.println("Called delMatrix");
      //delete memory for matrix.
      if (data != null)
      {
         data = null;
         System.gc();
      }

      fileDim.width = -1;
      fileDim.height = -1;
   }

   public final short[][] getData()
   {
      return data;
   }

   public final int[] getImageData()
   {
      return imageData;
   }

   public void finalize()
   {
      data = null;
      imageData = null;
      source = null;

   }

 
}
