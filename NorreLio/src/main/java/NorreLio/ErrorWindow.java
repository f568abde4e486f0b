/*
 * A dialog, modal unless asked otherwise, that shows a read-only message beside an error icon and
 * closes on OK or on the window's close box. The constructor builds the layout in jbInit and
 * prints any exception instead of throwing it. init sets the text and shows the dialog. For a
 * modal dialog, that call blocks its caller until the dialog is disposed.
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
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * <p>ErrorWindow is a dialog which displays a message as text. </p>
 *
 */

public class ErrorWindow extends Dialog implements ActionListener
{
        ImagePanel imgPanel = new ImagePanel("images/error.gif");
        Panel pWest = new PanelWithInsets(5, 5, 5, 5);
        Panel pText = new PanelWithInsets(5, 15, 5, 5);
        Panel pSouth = new Panel(new BorderLayout());
        /**
         * Only a vertical scrollbar is shown, so AWT wraps long lines. The 2-by-2 size matters
         * little, because the BorderLayout centre stretches the area.
         */
        TextArea message = new TextArea("", 2, 2, TextArea.SCROLLBARS_VERTICAL_ONLY);
        Button bOK = new Button("   OK   ");
        private Font bigFont = new Font("SansSerif", Font.PLAIN, 12);
        private Font bigBoldFont = new Font("SansSerif", Font.BOLD, 12);

        public ErrorWindow(Frame frame, String title, boolean modal)
        {
                super(frame, title, modal);
                try
                {
                        jbInit();
                }
                catch(Exception e)
                {
                        e.printStackTrace();
                }
        }

        public ErrorWindow(Frame frame, String title) {this(frame, title, true); }
        /**
         * The default title has padding spaces, and the dialog is modal.
         */
        public ErrorWindow(Frame frame)               {this(frame, " Error ", true); }

        /**
         * Sets the message before showing the dialog, because a modal setVisible(true) does not
         * return until the dialog closes.
         */
        public void init(String msg)
        {
                message.setText(msg);
                setVisible(true);
        }

        private void jbInit() throws Exception
        {
                setLayout(new BorderLayout());
                setResizable(false);
                setSize(400, 150);
                setFont(bigFont);
                add(imgPanel, BorderLayout.WEST);
                add(pSouth, BorderLayout.SOUTH);
                pSouth.setLayout(new FlowLayout());
                pSouth.add(bOK);
                add(pText, BorderLayout.CENTER);
                pText.setLayout(new BorderLayout());
                pText.add(message, BorderLayout.CENTER);
                message.setEditable(false);
                bOK.addActionListener(this);
                // An AWT Dialog does not close itself from the close box, so this adapter routes
                // that event to this_windowClosing, which disposes it.
                this.addWindowListener(new ErrorWindow_this_windowAdapter(this));
        }

        void this_windowClosing(WindowEvent e)
        {
                dispose();
        }

        public void actionPerformed(ActionEvent e)
        {
                Object o = e.getSource();
                if (o == bOK) dispose();
        }
}
