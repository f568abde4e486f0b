/*
 * Holds an ordered list of text commands for transforming an RIMatrix image and replays them on
 * demand. Lines come from a script file, from addAction or addCropAction, or, when the list is
 * empty, from default window and level lines. performActions runs them in order and collects a
 * progress log. Window and level are kept as fields: updateWL sets them, and toString appends them
 * after the actions, so a saved script ends with a WINDOW line followed by a LEVEL line and
 * replaying it restores both.
 */
package NorreLio;

import CalraLio.RIMatrix;

import Utility.NumberConversion;
import Utility.StringManipulation;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class ActionScript
{
	private Vector actions = new Vector();
	private int window;
	private int level;
	
	/**
	 * Each command line starts with one of these prefixes; crop, window and level lines carry
	 * their parameters after an '&'.
	 */
	public static String ACTION_FLIP_H = "FLIP HORIZONTAL";
	public static String ACTION_FLIP_V = "FLIP VERTICAL";
	public static String ACTION_ROTATE_CW = "ROTATE_CW";
	public static String ACTION_ROTATE_CCW = "ROTATE_CCW";
	public static String ACTION_INVERT = "INVERT";
	public static String ACTION_CROP = "CROP";
	
	public ActionScript()
	{
	}
	
	public void reset()
	{
		actions.removeAllElements();
	}
	
	public ActionScript( String fileName )
	{
		try
		{
			// Every line, including WINDOW and LEVEL lines, is stored verbatim; if an exception
			// occurs, only the lines read before it are kept.
			BufferedReader reader = new BufferedReader( new FileReader( fileName ) );
			String line = "";
			while ( line != null )
			{
				line = reader.readLine();
				System.out.println( line );
				if ( line != null ) actions.addElement( line );
			}
			
			reader.close();
		}
		catch ( Exception e )
		{
			System.out.println( "Unable to read script file" );
		}
	}
	
	public boolean isEmpty()
	{
		return ( actions.size() == 0 );
	}
	
	public void addAction( String action )
	{
		actions.addElement( action );
	}
	
	public void addCropAction( Rectangle crop, Dimension imageSize )
	{
		if ( crop == null ) return;
		
		// convert to a fraction of the image size
		double x = (double) crop.x / (double) imageSize.width;
		double y = (double) crop.y / (double) imageSize.height;
		double width = (double) crop.width / (double) imageSize.width;
		double height = (double) crop.height / (double) imageSize.height;
		
		// The crop line has the form CROP&x|y|width|height, with each value a fraction of the
		// image size; for example, a 128-pixel x on a 512-wide image is stored as 0.25.
		String cropAction = ACTION_CROP + "&" + Double.toString( x ) + "|" + Double.toString( y ) + "|" + Double.toString( width ) + "|" + Double.toString( height );
		
		addAction( cropAction );
	}
	
	public void updateWL( int window, int level )
	{
		this.window = window;
		this.level = level;
	}
	
	public String toString()
	{
		String retVal = "";
		
		for ( int i = 0; i < actions.size(); i++ )
			retVal += actions.elementAt( i ).toString() + "\n";
		
		retVal +=( "WINDOW&" + window ) + "\n";
		retVal +=( "LEVEL&" + level )+ "\n";
		
		return retVal;
	}
	
	public boolean writeFile( Writer writer )
	{
		try
		{
			writer.write( toString() );
		}
		catch ( IOException ioe )
		{
			return false;
		}
		
		return true;
	}
	
	public String performActions( RIMatrix matrix )
	{
		String retVal = "";
		
		// if there aren't any, let's guess defaults
		if ( actions.size() == 0 )
		{
			// The default window is the matrix maximum and the level is half of it, so a maximum
			// of 4000 gives window 4000 and level 2000. These lines stay in the list, so later
			// calls replay them too.
			actions.addElement( "WINDOW&" + matrix.getMax() );
			actions.addElement( "LEVEL&" + ( matrix.getMax() / 2 ) );
		}
		for ( int i = 0; i < actions.size(); i++ )
		{
			String line = ( String ) actions.elementAt( i );
			retVal += performAction( matrix, line );
		}
		
		return retVal;
	}
	
	private String performAction( RIMatrix matrix, String line )
	{
		if ( line.startsWith( ACTION_INVERT ) )
		{
			matrix.invert();
			return "\t\t...inverting\n";
		}
		else if ( line.startsWith( ACTION_FLIP_H ) )
		{
			matrix.flipImage( false );
			return "\t\t...flipping horizontally\n";
		}
		else if ( line.startsWith( ACTION_FLIP_V ) )
		{
			matrix.flipImage( true );
			return "\t\t...flipping vertically\n";
		}
		else if ( line.startsWith( ACTION_ROTATE_CW ) )
		{
			matrix.rotateImage( true );
			return "\t\t...rotating clockwise\n";
		}
		else if ( line.startsWith( ACTION_ROTATE_CCW ) )
		{
			matrix.rotateImage( false );
			return "\t\t...rotating counter-clockwise\n";
		}
		else if ( line.startsWith( "WINDOW" ) )
		{
			// The parameter is the text after the first '&'; with no '&', indexOf returns -1 and
			// the whole line is passed to the converter.
			int pos = line.indexOf( '&' );
			String sWindow = line.substring( pos + 1 );
			window = NumberConversion.stringToInt( sWindow, matrix.getMax() );
			return "";
		}
		else if ( line.startsWith( "LEVEL" ) )
		{
			int pos = line.indexOf( '&' );
			String sLevel = line.substring( pos + 1 );
			// The level is applied together with the window stored so far, so a WINDOW line must
			// come before its LEVEL line; a WINDOW line on its own changes nothing in the matrix.
			level = NumberConversion.stringToInt( sLevel, matrix.getMax() / 2 );
			matrix.setWindowLevel( window, level );
			return "\t\t...setting window and level ("
				 + window + ", " + level + ")\n";
		}
		else if ( line.startsWith( ACTION_CROP ) )
		{
			int pos = line.indexOf( '&' );
			String params = line.substring( pos + 1 );
			// All four '|'-separated fields must be present, because each one is read by its
			// index.
			Vector v = StringManipulation.split( params, "|" );
			double x = NumberConversion.stringToDouble( ( String ) v.elementAt( 0 ), 0.0 );
			double y = NumberConversion.stringToDouble( ( String ) v.elementAt( 1 ), 0.0 );
			double width = NumberConversion.stringToDouble( ( String ) v.elementAt( 2 ), 1.0 );
			double height = NumberConversion.stringToDouble( ( String ) v.elementAt( 3 ), 1.0 );
			
			// The fractions are scaled by the file dimension and truncated to int, so 0.25 of a
			// 1024-pixel width gives x = 256, independent of the size the crop was drawn at.
			Dimension fd = matrix.getFileDimension();
			Rectangle r = new Rectangle( ( int )( x * ( double ) fd.width ),
				( int )( y * ( double ) fd.height ),
				( int )( width * ( double ) fd.width ),
				( int )( height * ( double ) fd.height ) );
			matrix.cropImage( r );
			
			return "\t\t...cropping image (" + x + ", " + y + ", " + width + ", " + height + ")\n";
		}
		else
			return "\t\t...unable to perform action: " + line;
	}
}
