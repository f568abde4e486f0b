/*
 * Message dialog with an info icon, a read-only scrolling text area and an OK button. init fills
 * the text and shows the dialog, and the OK button and the window close box both reach dispose
 * through the two adapter classes. The shorter constructors are always modal, and the one-argument
 * form is titled " Error ".
 */
package NorreLio;

import Utility.graphics.ImagePanel;
import Utility.graphics.PanelWithInsets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

public class MessageWindow extends Dialog
                 {
	ImagePanel imgPanel = new ImagePanel("images/info.gif");
	Panel pWest = new PanelWithInsets(5,5,5,5);
    Panel pText = new PanelWithInsets(5,15,5,5);
    Panel pSouth = new Panel(new BorderLayout());
  	/**
  	 * Its 2x2 preferred size matters little, since the centre of pText's BorderLayout gives it all
  	 * remaining space.
  	 */
  	TextArea message = new TextArea("",2,2,TextArea.SCROLLBARS_VERTICAL_ONLY);
	Button bOK = new Button("   OK   ");
    private Font bigFont = new Font("SansSerif", Font.PLAIN, 12);
  	private Font bigBoldFont = new Font("SansSerif", Font.BOLD, 12);

    /**Construct the dialog*/
    public MessageWindow(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    public MessageWindow(Frame frame, String title) {
        this(frame, title, true);
    }

    public MessageWindow(Frame frame) {
        this(frame, " Error ", true);
    }

    /**
     * On a modal dialog, setVisible(true) blocks the caller until the dialog is disposed.
     */
    public void init(String msg) {
        message.setText(msg);
        setVisible(true);
    }


    /**Component initialization*/
    private void jbInit() throws Exception  {

        this.setLayout(new BorderLayout());
        this.setResizable(false);
        // Fixed 400x150 and not resizable; longer text scrolls vertically.
        this.setSize(400, 150);
        setFont(bigFont);
        add(imgPanel, BorderLayout.WEST);
        add(pSouth, BorderLayout.SOUTH);
        pSouth.setLayout(new FlowLayout());
        pSouth.add(bOK);
        add(pText, BorderLayout.CENTER);
        pText.setLayout(new BorderLayout());
        pText.add(message, BorderLayout.CENTER);
        message.setEditable(false);

        bOK.addActionListener(new MessageWindow_button1_actionAdapter(this));
        addWindowListener(new MessageWindow_this_windowAdapter(this));
    }


    /**
     * Reached through MessageWindow_button1_actionAdapter; disposing ends a modal init call.
     */
    void button1_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Reached through MessageWindow_this_windowAdapter when the close box is used.
     */
    void this_windowClosing(WindowEvent e) {
        dispose();
    }

}
