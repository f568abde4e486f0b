/*
 * Saves an RIMatrix's pixels to a raw binary file and loads such a file back as an AWT Image. The
 * file holds two big-endian ints, width then height, then one int per pixel. readImageFile expects
 * exactly width*height pixels after the header. Both methods return a failure value (false or
 * null) instead of throwing.
 */
package BrineVel;

import CalraLio.RIMatrix;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public abstract class FileHandler	{
	public static boolean writeImageFile( RIMatrix matrix, String fileName  )	{

		Dimension d = matrix.getFileDimension();
		int imageData[] = matrix.getImageData();

		DataOutputStream dos = null;
		try	{
			dos = new DataOutputStream( new FileOutputStream( fileName ) );

			// save image size
			dos.writeInt( d.width );
			dos.writeInt( d.height );

			// save all pixels
			for ( int i=0; i<imageData.length; i++ )	{
				// The pixel count written follows the array length, not d.width*d.height.
				dos.writeInt( imageData[i] );
				}

			dos.close();
			return true;
			}

		catch ( Exception e )	{
			try	{ if ( dos != null ) dos.close(); } catch ( Exception ce ) {}
			return false;
			}
		}

	public static Image readImageFile( String file )	{

		DataInputStream dis = null;
		try	{
			dis = new DataInputStream( new FileInputStream( file ) );

			// read image size
			int width = dis.readInt();
			int height = dis.readInt();

			System.out.println( "SIZE=" + width + "," + height );

			// read all pixels
			int imageData[] = new int[height*width];
			// For a 2x3 header this reads 6 ints (32 bytes in all); a shorter file throws
			// EOFException and the method returns null.
			for ( int i=0; i< (width*height); i++ )	{
				imageData[i] = dis.readInt();
				}

			dis.close();
			// Offset 0 and a scan width equal to width place each row width ints after the
			// previous one.
			MemoryImageSource source = new MemoryImageSource( width, height, imageData, 0, width );
			return Toolkit.getDefaultToolkit().createImage( source );
			}

		catch ( Exception e )	{
			try	{ if ( dis != null ) dis.close(); } catch ( Exception ce ) {}
			return null;
			}
		}
	}
