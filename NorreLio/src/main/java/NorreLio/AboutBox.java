/*
 * Builds a fixed-size about dialog with an image on the west, a text column in the center and an
 * OK button on the south, all on one dark background. The center panel uses HTMLLayout, and every
 * label is added with the "<BR>" constraint, so each label sits on its own row in the order it was
 * added. Both the OK button and the window's close box end in dispose, which closes the dialog.
 */
package NorreLio;

import CustomLayoutManager.HTMLLayout;

import Utility.graphics.CompactLabel;
import Utility.graphics.ImagePanel;
import Utility.graphics.PanelWithInsets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
 * Provides the program information.  Uses a custom layout manager
 * called HTMLLayout to easily add labels.
 **/
public class AboutBox extends Dialog {
	ImagePanel imgPanel = new ImagePanel("images/upmc.gif");
	Panel pSouth = new PanelWithInsets(5,5,5,5),
		pText = new PanelWithInsets(5,15,5,5),
		pMain = new Panel(new BorderLayout());
	Button bOK = new Button("   OK   ");
	
	/**
	 * Shared background for the image, button and text panels, so the three regions read as one
	 * block; the white foreground on the text panel keeps the labels readable against it.
	 */
	Color imgBkgr = new Color(0,57,99);
	
	/**
	 * Four label fonts: a large bold title, regular body text, a bold heading, and small text for
	 * the disclaimer and contact lines.
	 */
	private Font superFont = new Font("SansSerif", Font.BOLD, 18);
	private Font bigFont = new Font("SansSerif", Font.PLAIN, 12);
	private Font bigBoldFont = new Font("SansSerif", Font.BOLD, 12);
	private Font smallFont = new Font("SansSerif", Font.PLAIN, 10);
	
	public AboutBox(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		setResizable( false );
		setSize( 375, 300 );
		
		// Any exception thrown while building the components is printed and swallowed, so the
		// dialog is still created, possibly with only part of its content.
		try
			{ jbInit();    }
		catch (Exception e) {    e.printStackTrace();    }
	}
	
	public AboutBox(Frame frame, String title) {  this( frame, title, false );	}
	
	public AboutBox(Frame frame) {  this(frame, "", false); 	}
	
	private void jbInit() throws Exception {
		imgPanel.setBackground( imgBkgr );
		
		setLayout( new BorderLayout() );
		add( imgPanel, BorderLayout.WEST );
		
		pSouth.setBackground( imgBkgr );
		add( pSouth, BorderLayout.SOUTH );
		pSouth.add( bOK );
		
		pText.setFont( bigFont );
		pText.setLayout( new HTMLLayout(5,3) );
		pText.setBackground( imgBkgr );
		pText.setForeground( Color.white );
		
		// A label holding a single space, tagged "<BR>", gives a blank spacer row between groups
		// of text.
		pText.add( new CompactLabel( " " ), "<BR>" );
		Label l = new CompactLabel( "SimpleDICOM Viewer" );
		l.setFont( superFont );
		pText.add( l, "<BR>");
		pText.add( new CompactLabel( "Created By: Jane Sample" ), "<BR>");
		pText.add( new CompactLabel( "Version 3.1" ), "<BR>");
		pText.add( new CompactLabel( "Copyright \u00A9 2000-2004" ), "<BR>");
		pText.add( new CompactLabel( "Example Health System" ), "<BR>");
		pText.add( new CompactLabel( "Division of Radiology Informatics" ), "<BR>");
		
		pText.add( new CompactLabel( " " ), "<BR>");
		l = new CompactLabel( "Disclaimer:" );
		l.setFont( bigBoldFont );
		pText.add( l, "<BR>");
		l = new CompactLabel( "The Simple Dicom Viewer should not" );
		l.setFont( smallFont );
		pText.add( l, "<BR>");
		l = new CompactLabel( "be used for primary clinical diagnosis." );
		l.setFont( smallFont );
		pText.add( l, "<BR>");
		// The text panel is placed in the dialog before its last labels are added; this still
		// works because HTMLLayout only positions components when the container is laid out,
		// reading every row stored up to then.
		add( pText, BorderLayout.CENTER );
		
		pText.add( new CompactLabel( " " ), "<BR>");
		l = new CompactLabel( "http://www.viewer.example/software/" );
		l.setFont( smallFont );
		pText.add( l, "<BR>");
		l = new CompactLabel( "dicom@mail.viewer.example" );
		l.setFont( smallFont );
		pText.add( l, "<BR>");
		
		bOK.addActionListener(new AboutBox_button1_actionAdapter(this));
		this.addWindowListener(new AboutBox_this_windowAdapter(this));
	}
	
	/**
	 * OK button pressed
	 **/
	void button1_actionPerformed(ActionEvent e) {
		dispose();
	}
	
	/**
	 * X button pressed in upper-right hand corner
	 **/
	void this_windowClosing(WindowEvent e) {    
		dispose();   
	}
}
