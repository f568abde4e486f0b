package BrineVel;

import NorreLio.ActionScript;

import CalraLio.DICOMengine;
import CalraLio.RIMatrix;

import Utility.NumberConversion;
import Utility.graphics.WindowManager;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.io.JpegEncoder;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.MemoryImageSource;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Exports a range of DICOM files from one directory as numbered TIFF or JPEG images, all with the
 * same transform script.
 */
public class SaveSeriesApplication implements WindowListener, FilenameFilter	{
	private Frame frame;
	private TextArea text = new TextArea();
	private String sourceDir;
	private String outputDir;
	private String nameConvention;
	private int jpgQuality = 100;
	private int startAt;
	private int endWith;
	private String fileExtension;
	private ActionScript script;
	private boolean failed = false;

	public SaveSeriesApplication( String[] args ) {

		// Show the status
		gui();

		// The first argument is the source directory name
		sourceDir = args[0];

		// Replace all '+' characters with spaces
		sourceDir = sourceDir.replace( '+', ' ' );
		text.append( "SOURCE DIRECTORY=" + sourceDir + "\n" );

		// The second argument is the output directory
		outputDir = args[1];

		// Replace all '+' characters with spaces
		outputDir = outputDir.replace( '+', ' ' );
		text.append( "OUTPUT DIRECTORY=" + outputDir + "\n" );

		// The third arg is the name convention
		nameConvention = args[2];

		// Replace all '+' characters with spaces
		nameConvention = nameConvention.replace( '+', ' ' );
		text.append( "NAME CONVENTION=" + nameConvention + "\n\n" );

		// The fourth and fifth is what image number to start and end with
		String start = args[3];
		text.append( "START=" + start + "\n\n" );
		// A start that does not parse becomes 0, and an end that does not parse becomes -1, which
		// means through the last file.
		startAt = NumberConversion.stringToInt( start, 0 );

		// The fourth and fifth is what image number to start and end with
		String end = args[4];
		text.append( "END=" + end + "\n\n" );
		endWith = NumberConversion.stringToInt( end, -1 );

		// The sixth arg specifies the file type, the seventh the jpeg quality
		try	{
			fileExtension = args[5];
			jpgQuality = NumberConversion.stringToInt( args[6], 100 );
			}
		catch( Exception e )	{
			// a file type given without a quality is kept
			if ( fileExtension == null ) fileExtension = ".tif";
			jpgQuality = 100;
			}
		text.append( "FILE TYPE=" + fileExtension + "\n\n" );
		text.append( "JPEG QUALITY=" + jpgQuality + "\n\n" );
		}


	private void gui()	{
		// Setup the frame where we will display the status
		frame = new Frame();
		frame.setSize( 300,150 );
		frame.setTitle( "SimpleDICOM Series Export" );

		frame.setLayout( new BorderLayout() );
		frame.add( text, BorderLayout.CENTER );

		frame.setVisible( true );

		// Align the frame to the bottom right of the screen
		WindowManager.locateWindowOnScreen( frame, WindowManager.H_ALIGN_RIGHT, WindowManager.V_ALIGN_BOTTOM );
		}

	protected void go() throws OutOfMemoryError {

		// The script is read once into an ActionScript, then its file is deleted; the same actions
		// are reused for every image.
		String scriptFile = outputDir + "seriesExport.script";
		System.out.println( "SCRIPT FILE=" + scriptFile );

		script = new ActionScript( scriptFile );

		// Always delete the script file
		File f = new File( scriptFile );
		f.delete();

		//We are going to read path source directory.
		try{
			File directory = new File( sourceDir );

			// Only names ending in "dcm" are listed. File.list gives no order guarantee, so start
			// and end index an unsorted listing.
			String[] listing = directory.list( this );

			if ( endWith == -1 )	{
				endWith = listing.length - 1;
				}

			// Both ends are inclusive. An index past the listing throws, and the catch below stops
			// the whole series.
			for ( int i=startAt; i<=endWith; i++ )	{
				String fileName = directory.getPath() + File.separatorChar + listing[i];
				Image img = go( fileName );
				// A file that fails to read is skipped; its error stays in the window.
				if ( img == null ) continue;

				// The number is one-based and padded to two digits: index 0 gives "01", and index
				// 9 gives "10".
				String index = ( i+1 ) + "";
				if ( (i+1) < 10 )	{
					index = "0" + (i+1);
					}

				// No separator is added, so outputDir must end with one. For example "out\" +
				// "scan" + "_01" + ".jpg".
				String saveToFile = outputDir + nameConvention + "_" + index + fileExtension;
				saveImage( img, saveToFile );
				img = null;
				System.gc();
				}
			}
		catch( Exception e )	{
			System.out.println( e );
			handleError( e.toString() );
			}

		// Exits only when every image was saved; an error leaves the window up so it can be read.
		if ( !failed )
			System.exit(0);
		}

	/**
	 * Converts one DICOM file into an Image; it returns null if reading or matrix creation fails.
	 */
	private Image go( String fileName ) {

		DICOMengine engine = getDICOMengine( fileName );

		if ( engine == null )	{
			handleError( "Could not creat DICOM Engine from file:" + fileName );
			return null;
			}

		RIMatrix matrix = getMatrix( engine );

		if ( matrix == null )	{
			handleError( "Unable to create image matrix:" );
			return null;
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

		return i;
		}

	private void saveImage( Image i, String filename ) {

		text.append( "\nSTEP 05: Saving image....\n" );
		text.append( "         Image Width: " + i.getWidth(null) + "\n" );
		text.append( "         Image Height: " + i.getHeight(null) + "\n" );

		// The extension comes from argument six, so only ".tif" and ".jpg" produce a file.
		boolean saved = false;
		if ( filename.endsWith(".tif") )	{
			ImagePlus img = new ImagePlus( "test", i );
			FileSaver fs = new FileSaver( img );
			saved = fs.saveAsTiff( filename );
			}
		else if ( filename.endsWith(".jpg") )	{
			saved = saveAsJpg( i, filename );
			}
		if ( !saved )	{
			handleError( "Unable to save image:" + filename );
			return;
			}
		text.append( "         Finished saving image.\n" );
		}

	private boolean saveAsJpg( Image img, String filename )	{
		// ==== Check for filename
		if ( filename == null ) return false;
		text.append( "         JPG Output Quality: " + jpgQuality + "\n" );

		OutputStream output = null;
		try	{
			// ==== Open output stream
			output = new BufferedOutputStream( new FileOutputStream( filename ) );

			// ==== Create a Jpeg encoder object and save JPEG to stream
			JpegEncoder encoder = new JpegEncoder( img, jpgQuality, output );
			// Any exception other than an IOException passes up to go and ends the series.
			encoder.Compress();
			output.close();
			return true;
			}
		catch( IOException e )	{
			System.out.println( e );
			try	{ if ( output != null ) output.close(); } catch( IOException ce ) {}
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
		String result = script.performActions( matrix );
		// Rebuilds the pixels from the edited data (8-bit matrices do so only here).
		matrix.recalc();
		text.append( result );
		text.append( "         Finished applying transforms.\n" );
		}

	private RIMatrix getMatrix( DICOMengine engine ) {
		text.append( "\nSTEP 02: Create Image Matrix....\n" );
		int bitDepth = engine.getShortValue( 0x0028, 0x0100 );
		RIMatrix matrix = engine.createMatrix( bitDepth );
		if ( matrix == null )
			handleError( "" );
		text.append( "         Finished creating Image Matrix.\n" );
		return matrix;
		}

	private DICOMengine getDICOMengine( String fileName ) {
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
		failed = true;
		frame.addWindowListener( this );
		text.append( "\n\nERROR ---\n" + errorType );
		}

	public static void main(String args[]) {
		SaveSeriesApplication main = new SaveSeriesApplication( args );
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
	public void windowOpened( WindowEvent e )		{		}
	public void windowClosing( WindowEvent e )	{ 	System.exit( 0 );		}
	public void windowClosed( WindowEvent e )		{		}
	public void windowIconified( WindowEvent e )	{		}
	public void windowDeiconified( WindowEvent e )	{		}
	public void windowActivated( WindowEvent e )	{		}
	public void windowDeactivated( WindowEvent e )	{		}
	

	/*************************************************************************************************/
	// FilenameFilter Methods
	/*************************************************************************************************/
	public boolean accept( File dir, String name ) {
		// The match is on the suffix "dcm" with no dot and is case-sensitive, so ".DCM" files are
		// skipped.
		return name.endsWith( "dcm" );
		}
	}
