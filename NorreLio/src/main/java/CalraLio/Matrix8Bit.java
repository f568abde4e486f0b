/*
 * Turns 8-bit grey samples into opaque grey ARGB pixels, shown through the inherited
 * MemoryImageSource. preProcess reads a row-major buffer of width × height samples into data and
 * fills imageData. recalc later rebuilds imageData from data alone, so toggling inversion needs
 * only recalc. Window and level are ignored, with a fixed range of 0 to 255.
 */
package CalraLio;

import java.awt.Dimension;
import java.awt.Rectangle;

public class Matrix8Bit extends RIMatrix
{
   public Matrix8Bit(Dimension d)
   {
      initMatrix(d);
   }

   /**
    * Prepare raw image data
    */
   public void preProcess(short b[])
   {
      short value;

      for (int y = 0; y < fileDim.height; y++)
         for (int x = 0; x < fileDim.width; x++)
         {
            value = b[y * fileDim.width + x];
            // The uninverted sample is kept in data, so recalc can apply or drop inversion later
            // without the raw buffer.
            data[y][x] = value;

            if (invert)
               value = (short) (255 - value);

            // Copies the low byte into red, green and blue with full alpha; for example, a sample
            // of 200 inverted to 55 gives 0xff373737.
            int thisVal =
               0xff000000
                  | ((0xff & value) << 16)
                  | ((0xff & value) << 8)
                  | (0xff & value);
            imageData[y * fileDim.width + x] = thisVal;
         }

      source.newPixels(0, 0, fileDim.width, fileDim.height);
   }

   public void setWindowLevel(int window, int level){}
   public void setWindowLevel(int window, int level, Rectangle reticle){}
   public void recalc()
   {
      short value;

      for (int y = 0; y < fileDim.height; y++)
         for (int x = 0; x < fileDim.width; x++)
         {
            value = data[y][x];

            if (invert)
               value = (short) (255 - value);

            imageData[y * fileDim.width + x] =
               0xff000000
                  | ((0xff & value) << 16)
                  | ((0xff & value) << 8)
                  | (0xff & value);
         }

      source.newPixels(0, 0, fileDim.width, fileDim.height);

   }

   /* Fixed values; window/level does not apply to 8-bit data */
   public final int getWindow()
   {
      return -1;
   }

   public final int getLevel()
   {
      return -1;
   }

   public final int getMin()
   {
      return 0;
   }

   public final int getMax()
   {
      return 255;
   }
}
