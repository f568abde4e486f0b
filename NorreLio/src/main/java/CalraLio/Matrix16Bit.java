/*
 * Holds a 16-bit greyscale image as a two-dimensional array of pixel values and renders it into
 * packed grey pixels through a window/level lookup table. Pixels come either from DICOM bytes
 * through preProcess, two bytes per pixel with the low byte first, or from a short-per-pixel array
 * through preProcessFromShortFile, which createMatrixFromShorts fills from a file with a width and
 * height header. Both paths clamp negatives to zero, track min and max, and size the table from
 * max. setWindowLevel must follow one of them; it fills the table, copies mapped pixels into the
 * inherited image buffer and notifies its source.
 */
package CalraLio;

import Utility.LowEdianDataInputStream;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Matrix16Bit extends RIMatrix
{
    /**
     * Both start at 0, and setWindowLevel returns early for an unchanged pair, so a first call
     * with window 0 and level 0 does nothing.
     */
    private int window = 0;
    private int level = 0;

    /**
     * Negatives are clamped before SetMinMax, so min stays 0 while max ends as the largest pixel
     * value.
     */
    private int min = 0;
    private int max = 0;

    private LookUpTable lut=null;

    public Matrix16Bit(Dimension d)
    {
        super();
        super.initMatrix(d);
    }


    public final void preProcess( short[] b)
    {
        short [] tmp= new short[2];
        short val=0;
        int ptr = 0;
        for (int y=0; y<fileDim.height; y++)
        {
            for (int x=0; x<fileDim.width; x++)
            {
                // Two entries make one pixel, low byte first: entries 0x34 and 0x12 give 0x1234,
                // which is 4660.
                tmp[0] = b[ptr];
                ptr++;
                tmp[1] = b[ptr];
                ptr++;

                val = this.shortArrayToShort(tmp);
                // Values with the top bit set read as negative shorts and are clamped to 0, so the
                // lookup index is never negative.
                if(val <0)
                {
                    val = 0;

                }
                data[y][x] = val;
                SetMinMax(val); //collects min max for lut

            }
        }

        // The table must cover every stored value up to max, because updateImagePixels indexes it
        // directly with pixel values.
        lut = new LookUpTable(min, max);
    }

    public final void preProcessFromShortFile(short[] b)
    {
        int i=0;
        for (int y=0; y<fileDim.height; y++)
        {
            for (int x=0; x<fileDim.width; x++)
            {
                // The clamp writes back into the caller's array.
                if(b[i] <0)
                {
                    b[i] = 0;

                }
                data[y][x] = b[i];
                SetMinMax(b[i]); //collects min max for lut
                i++;
            }
        }

        lut = new LookUpTable(min, max);
    }


    public void SetMinMax(short pixelData) //tries to collect a min/max each time it is called.
    {
        if (pixelData > max)
        {
            max = pixelData;
        }

        if (pixelData < min)
        {
            min = pixelData;
        }
    }
    /**
     * Decrementing first makes the stored pair differ from the pair passed in. This forces
     * setWindowLevel past its unchanged-values check, so the table and pixels are rebuilt with the
     * same settings.
     */
    public void recalc()
    {
        window--;
        level--;
        setWindowLevel(window + 1, level + 1);
    }

    public synchronized void setWindowLevel(int window, int level)
    {
        this.setWindowLevel(window, level, null);   //sets for whole image..
    }

    public synchronized void setWindowLevel(int window, int level, Rectangle r)
    {
        // window is stored before the zero check, so a zero window updates window but leaves level
        // and the table untouched.
        if (this.window == window && this.level == level)
        {
            return;
        }

        this.window = window;

        if (this.window == 0)
        {
            return;
        }

        this.level = level;

        // The range is centred on level: window 400 and level 1000 give tmin 800 and tmax 1200.
        int tmin = java.lang.Math.max(level - (window / 2), 0);
        int tmax = java.lang.Math.min(level + (window / 2), 4095); //clamped to the 12 bit range

        int lutTableSize = lut.getTableSize();

        int value = 0;
        if (invert)
        {

            for (int i = 0; i < lutTableSize; i++)
            {
                if (i >= tmin && i <= tmax)
                {
                    // Inverted ramp: with tmin 800 and window 400, pixel 1000 maps to 255 - 127 =
                    // 128; values below the range are white and values above it black.
                    value = 255 - (((i-tmin)*255) /  window);
                }
                else if (i > tmax)
                {
                    value = 0;
                }
                else
                {
                    value = 255;
                }

                // value lies in 0..255, so this packs it into equal red, green and blue bytes with
                // full alpha, giving an opaque grey.
                int lookup = (0xff000000) | ((0xffFF & value)<<16) | ((0xffFF & value)<<8) | (0xffFF & value);

                lut.setLookUpValue(i, lookup);
            }
        }
        else
        {
            for (int i = 0; i < lutTableSize; i++)
            {
                if (i >= tmin && i <= tmax)
                {
                    // Linear ramp across the range; the divisor is the full window even where
                    // clamping has narrowed tmin..tmax.
                    value = ((i - tmin)*255) /  window;
                }
                else if (i > tmax)
                {
                    value = 255;
                }
                else
                {
                    value = 0;
                }

                int lookup = (0xff000000) | ((0xffFF & value)<<16) | ((0xffFF & value)<<8) | (0xffFF & value);

                lut.setLookUpValue(i, lookup);
            }
        }

        // A null pointer while copying pixels is printed rather than thrown, and the table keeps
        // its new values.
        try
        {
            updateImagePixels(r);
        }
        catch (NullPointerException npe)
        {
            System.out.println(npe);
        }
    }

    public void updateImagePixels(Rectangle r) throws NullPointerException
    {
        if (imageData == null)
        {
            return;
        }
        // null means the whole image. Otherwise r must lie within fileDim, because x and y index
        // data and imageData directly.
        if (r == null)
        {
            r = new Rectangle(new Point(0, 0), this.fileDim);
        }

        for (int y = r.y;y<r.y + r.height; y++)
        {
            for (int x = r.x; x < r.x + r.width; x++)
            {
                // imageData is row-major with one int per pixel, so pixel (x, y) sits at y*width +
                // x.
                imageData[y*fileDim.width + x] = lut.table[data[y][x]];
            }
        }

        if (source != null)
        {
            // Reports only the changed region to the image source.
            source.newPixels(r.x, r.y, r.width, r.height);
        }
        else
        {
            System.out.println("Source is null");
        }
    }

    public final int getWindow()
    {
        return window;
    }

    public final int getLevel()
    {
        return level;
    }

    /**
     * Combines data[0] as the low byte and data[1] as the high byte, masking each so the sign bits
     * of the signed entries do not spread.
     */
    public final short shortArrayToShort(short [] data)
    {
        short result = 0;

        result |=  (0xff&data[1]) << 8;
        result |=  0xff&data[0];

        return result;
    }

    public int getMin()
    {
        return min;
    }

    public int getMax()
    {
        return max;
    }

    public String toString()
    {
        return "[min="+min + " ][max="+max + "]";
    }
    private void delMatrix()
    {
        System.out.println("Called delMatrix");
        if(data != null)
        {
            data = null;
            System.gc();
        }
        fileDim.width = -1;
        fileDim.height = -1;
    }

    public static Matrix16Bit createMatrixFromShorts(File file)
    {
        Dimension d;
        LowEdianDataInputStream dis = null;
        int size;
        Matrix16Bit matrix;
        short [] buffer;
        byte []  bytes;
        int width;
        int height;
        try
        {
			dis = new LowEdianDataInputStream(new FileInputStream(file));

			// The file starts with two shorts, width then height, followed by width*height
			// two-byte pixels.
			width 	= dis.readShort();
			height 	= dis.readShort();

			// Rejects headers whose pixels need more bytes than remain after the 4-byte header;
			// long arithmetic keeps width*height from overflowing. A 256 by 256 image needs 131072
			// bytes, so the file must hold at least 131076.
			if ((long)width * (long)height * 2L > file.length() - 4)
			{
				throw new EOFException();
			}

			d 		= new Dimension(width, height);

			matrix = new Matrix16Bit (d);

			size = height*width;
            buffer=new short[size];

			bytes = new byte[size*2]; //2 bytes for 16 bit image

            dis.read(bytes, 0, size*2);

			// Rebuilds each pixel low byte first from bytes j and j+1, in the same order as
			// shortArrayToShort; the OR works because new entries start at 0.
			for(int i = 0, j=i;
			    i<size;
			    i++, j += 2) //jump 2 (one for byte0 and one for byte 1)
		    {
				buffer[i] |= ((0xff&bytes[j + 1 ]) <<8);
				buffer[i] |= 0xff&bytes[j];
			}

			matrix.preProcessFromShortFile(buffer);
			dis.close();

			return matrix;

		}
		catch(Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
			try { if (dis != null) dis.close(); } catch (IOException ioe) {}
			return null;
		}
    }

}
