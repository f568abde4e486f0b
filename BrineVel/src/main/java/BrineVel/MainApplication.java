package BrineVel;

import NorreLio.ActionScript;

import CalraLio.DICOMengine;
import CalraLio.RIMatrix;

import Utility.graphics.WindowManager;

import ij.ImagePlus;
import ij.io.FileSaver;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.MemoryImageSource;
import java.io.File;

public class MainApplication implements WindowListener	{
	private Frame frame;
	private TextArea text = new TextArea();
	private String fileName;
	private String saveToFile;


	/**
	 * Expects at least two arguments; fewer throws ArrayIndexOutOfBoundsException before any step
	 * runs. A '+' in an argument stands for a space in the path.
	 */
	public MainApplication( String[] args ) {

		// Show the status
		gui();

		// The first argument is the DICOM file name
		fileName = args[0];

		// Replace all '+' characters with spaces
		fileName = fileName.replace( '+', ' ' );
		text.append( "DICOM FILE=" + fileName + "\n" );

		// The second argument is the output file name
		saveToFile = args[1];

		// Replace all '+' characters with spaces
		saveToFile = saveToFile.replace( '+', ' ' );
		text.append( "SAVED FILE=" + saveToFile + "\n\n" );
		}

	private void gui()	{
		// Setup the frame where we will display the status
		frame = new Frame();
		frame.setSize( 300,150 );
		frame.setTitle( "SimpleDICOM Export" );

		frame.setLayout( new BorderLayout() );
		frame.add( text, BorderLayout.CENTER );

		frame.setVisible( true );

		// Align the frame to the bottom right of the screen
		WindowManager.locateWindowOnScreen( frame, WindowManager.H_ALIGN_RIGHT, WindowManager.V_ALIGN_BOTTOM );
		}

	public void go() throws OutOfMemoryError {

		DICOMengine engine = getDICOMengine( fileName );

		// Each failure only logs to the window and returns; the frame stays open until the user
		// closes it, because handleError adds the exit-on-close listener.
		if ( engine == null )	{
			handleError( "Could not creat DICOM Engine from file:" + fileName );
			return;
			}
		
		RIMatrix matrix = getMatrix( engine );

		if ( matrix == null )	{
			handleError( "Unable to create image matrix:" );
			return;
			}

		// Tell java to clean up the engine
		engine.finalize();
		engine = null;
		System.gc();

		// Apply intensity transforms
		applyImageTransforms( matrix );

		Image i = getImage( matrix );

		// Tell java to clean up the matrix
		matrix.finalize();
		matrix = null;
		System.gc();

		if ( !saveImage( i, saveToFile ) )	{
			handleError( "Unable to save image:" + saveToFile );
			return;
			}

		// Exits only after a successful run; the error paths leave the window up so the message
		// can be read.
		System.exit(0);
		}

	private boolean saveImage( Image i, String filename ) {

		text.append( "\nSTEP 05: Saving image....\n" );
		text.append( "         Image Width: " + i.getWidth(null) + "\n" );
		text.append( "         Image Height: " + i.getHeight(null) + "\n" );

		// Only names ending in ".tif" are written; any other extension, or a failed save, returns
		// false.
		if ( filename.endsWith(".tif") )	{
			ImagePlus img = new ImagePlus( "test", i );
			FileSaver fs = new FileSaver( img );
			if ( !fs.saveAsTiff( filename ) )
				return false;
			text.append( "         Finished saving image.\n" );
			return true;
			}
		return false;
		}

	private Image getImage( RIMatrix matrix ) {

		text.append( "\nSTEP 04: Converting image to jpg/tif format....\n" );
		MemoryImageSource source = matrix.getSource();
		// An animated source sends no last frame that ImagePlus could wait for.
		source.setAnimated( false );
	
		Image i = Toolkit.getDefaultToolkit().createImage( source );
		text.append( "         Finished converting image.\n" );
		return i;
		}

	private void applyImageTransforms( RIMatrix matrix ) {

		text.append( "\nSTEP 03: Applying Image Transforms....\n" );
		// The transform script sits beside the DICOM file with ".script" appended, and it is
		// deleted after one use.
		String scriptFile = fileName + ".script";
		System.out.println( "ScriptFile=" + scriptFile );

		ActionScript script = new ActionScript( scriptFile );
		String result = script.performActions( matrix );
		// Rebuilds the pixels from the edited data (8-bit matrices do so only here).
		matrix.recalc();
		text.append( result );
		text.append( "         Finished applying transforms.\n" );

		// Always delete the script file
		File f = new File( scriptFile );
		f.delete();
		}

	private RIMatrix getMatrix( DICOMengine engine ) {

		text.append( "\nSTEP 02: Create Image Matrix....\n" );
		// Group 0028, element 0100 is the DICOM Bits Allocated attribute, which picks the matrix's
		// pixel depth.
		int bitDepth = engine.getShortValue( 0x0028, 0x0100 );

		RIMatrix matrix = engine.createMatrix( bitDepth );
	
		if ( matrix == null )	{
			handleError( "" );
			}

		text.append( "         Finished creating Image Matrix.\n" );
		return matrix;
		}

	private DICOMengine getDICOMengine( String filename ) {

		DICOMengine engine = new DICOMengine();
		text.append( "STEP 01: Reading dicom file.... (this may take up to a minute)\n" );

		boolean success = engine.OpenAndReadFile( fileName, false );
		if ( success )	{
			text.append( "         Finished reading dicom file.\n" );
			return engine;
			}

		text.append( "         Failed to read dicom file.\n" );
		return null;
		}

	private void handleError( String errorType ) {

		// The listener is added only on error, so closing the window then ends the JVM.
		frame.addWindowListener( this );
		text.append( "\n\nERROR ---\n" + errorType );
		}

	public static void main(String args[]) {
		MainApplication main = new MainApplication( args );

		try	{
			main.go();
			}

		catch ( OutOfMemoryError error )	{
			main.handleError( "Java Virtual Machine ran out of memory" );
			}
		}

	/*************************************************************************************************/
	// WindowListener Methods
	/*************************************************************************************************/
	public void windowOpened( WindowEvent e )		{	}
	public void windowClosing( WindowEvent e )	{
		System.exit( 0 );
		}
	public void windowClosed( WindowEvent e )		{	}
	public void windowIconified( WindowEvent e )	{	}
	public void windowDeiconified( WindowEvent e )	{	}
	public void windowActivated( WindowEvent e )	{	}
	public void windowDeactivated( WindowEvent e )	{	}
	}
