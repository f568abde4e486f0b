/*
 * Shows a DICOM header as plain text in a reusable window. init(DICOMengine) clears the text area
 * and appends one "Label=value" line per tag, each read by group and element number, grouped into
 * identification, patient, study and series, and pixel-format blocks. init(File) only clears the
 * text. Closing the window hides it rather than disposing of it, so the same frame can be filled
 * again by a later init call.
 */
package NorreLio;

import CalraLio.DICOMengine;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Window used to display the DICOM values retrieved from a file or server.
 **/
public class DicomInfoFrame extends Frame
{
	private TextArea text = new TextArea();

	public DicomInfoFrame()
	{
		super( "DICOM Header Information" );
		setLayout( new BorderLayout() );
		add( text, BorderLayout.CENTER );
		// Without this mask, processWindowEvent would not receive window events, because no window
		// listener is registered.
		enableEvents( AWTEvent.WINDOW_EVENT_MASK );
	}
	
	protected void processWindowEvent( WindowEvent e )
	{
		// Other window events are ignored here, and hiding the frame keeps its contents for the
		// next time it is shown.
		if ( e.getID() == WindowEvent.WINDOW_CLOSING )
			setVisible(false);
	}

	public void init( File f )
	{
		text.setText("");
	}
	
	public void init( DICOMengine dicom )
	{
		text.setText("");
		
		text.append("Image Type=" + dicom.getDicomValue(8,0x8));
		// DICOM pads UID values to an even length, and trim drops that trailing pad along with any
		// spaces.
		text.append("\nSOP Class UID=" + dicom.getDicomValue(8,0x16).trim());
		text.append("\nSOP Instance=" + dicom.getDicomValue(8,0x18).trim());
		
		text.append("\nStudy Date=" + dicom.getDicomValue(8,0x20));
		text.append("\nSeries Date=" + dicom.getDicomValue(8,0x21));
		text.append("\nImage Date=" + dicom.getDicomValue(8,0x23));

		text.append("\nStudy Time=" + dicom.getDicomValue(8,0x30));
		text.append("\nSeries Time=" + dicom.getDicomValue(8,0x31));
		text.append("\nImage Time=" + dicom.getDicomValue(8,0x33));

		text.append("\nAccession Number=" + dicom.getDicomValue(8,0x50));
		text.append("\nModality=" + dicom.getDicomValue(8,0x60));
		text.append("\nManufacturer=" + dicom.getDicomValue(8,0x70));
		text.append("\nInstitution Name=" + dicom.getDicomValue(8,0x80));
		text.append("\nReferring Physician=" + dicom.getDicomValue(8,0x90));
		text.append("\nStation Name=" + dicom.getDicomValue(8,0x1010));
		text.append("\nStudy Description=" + dicom.getDicomValue(8,0x1030));
		text.append("\nSeries Description=" + dicom.getDicomValue(8,0x103E));
		text.append("\nOperator's Name=" + dicom.getDicomValue(8,0x1070));
		text.append("\nManufacturer Model Name=" + dicom.getDicomValue(8,0x1090));
		
		// Blank lines separate the patient block (group 0x10), the study and series block (group
		// 0x20) and the pixel-description block (group 0x28).
		text.append("\n\nPatient Name=" + dicom.getDicomValue(0x10,0x10));
		text.append("\nPatient ID=" + dicom.getDicomValue( 0x10,0x20 ) );
		text.append("\nPatient Birthdate=" + dicom.getDicomValue(0x10,0x30));
		text.append("\nPatient Sex=" + dicom.getDicomValue(0x10,0x40));
		
		text.append("\nPatient Age=" + dicom.getDicomValue(0x10,0x1010));
		text.append("\nAdditional Patient History=" + dicom.getDicomValue(0x10,0x21B0));
		
		text.append("\n\nStudy Instance UID=" + dicom.getDicomValue(0x20,0xD));
		text.append("\nSeries Instance=" + dicom.getDicomValue(0x20,0xE));
		text.append("\nStudy ID=" + dicom.getDicomValue(0x20,0x10));
		text.append("\nSeries Number=" + dicom.getDicomValue(0x20,0x11));
		text.append("\nAquisition Number=" + dicom.getDicomValue(0x20,0x12));
		text.append("\nImage Number=" + dicom.getDicomValue(0x20,0x13));
		text.append("\nImage Position Patient=" + dicom.getDicomValue(0x20,0x32));
		text.append("\nImage Orientation=" + dicom.getDicomValue(0x20,0x37));
		text.append("\nFrame of Reference UID=" + dicom.getDicomValue(0x20,0x52));
		text.append("\nLaterality=" + dicom.getDicomValue(0x20,0x60));
		text.append("\nPosition Referecne Indicator=" + dicom.getDicomValue(0x20,0x1040));
		text.append("\nSlice Location=" + dicom.getDicomValue(0x20,0x1041));
		// Cassette ID comes from group 0x18 but is listed with the study and series block.
		text.append("\nCassette ID=" + dicom.getDicomValue(0x18,0x1007));
		
		// These pixel-description counts use getShortValue, the numeric reader, instead of the
		// text value.
		text.append("\n\nSamples per Pixel=" + dicom.getShortValue(0x28,0x2));
		text.append("\nPhotometric Interpretation=" + dicom.getDicomValue(0x28,0x4));
		// Rows and columns come from the engine's file dimensions rather than from a tag lookup:
		// the height is the row count and the width is the column count.
		text.append("\nRows=" + dicom.getFileDimensions().height);
		text.append("\nColumns=" + dicom.getFileDimensions().width);
		text.append("\nNumber of Frames (multiFrame)=" + dicom.getDicomValue(0x28,0x8));
		text.append("\nPixel Spacing=" + dicom.getDicomValue(0x28,0x30));
		text.append("\nBits Allocated=" + dicom.getShortValue(0x28,0x100));
		text.append("\nBits Stored=" + dicom.getShortValue(0x28,0x101));
		text.append("\nHigh Bit=" + dicom.getShortValue(0x28,0x102));
		text.append("\nPixel Representation=" + dicom.getShortValue(0x28,0x103));
	}
}
