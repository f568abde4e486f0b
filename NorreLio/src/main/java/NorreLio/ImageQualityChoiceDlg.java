/*
 * A dialog that asks whether to save an image from the subsampled data or at full fidelity, or to
 * cancel. init puts the file type into the two option labels and shows the dialog. actionPerformed
 * stores the choice in mode and hides the dialog without disposing it. After a modal showing
 * returns, the caller reads mode and can show the same dialog again. init does not change mode, so
 * mode keeps its last value across showings.
 */
package NorreLio;

import Utility.graphics.PanelWithInsets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>ImageQualityChoiceDlg lets the viewer choose, when saving an image, between
 * the subsampled data or the full data. </p>
 *
 */

public class ImageQualityChoiceDlg extends Dialog implements ActionListener
{
        /**
         * The trailing spaces widen each label, so the left-aligned FlowLayout in messagePanel
         * puts each label on its own row in the 500-pixel dialog.
         */
        protected Label message1 = new Label("This DICOM file is a sub sample of the full data set.              ");
        protected Label message2 = new Label("Do you wish to:                                                    ");
        protected Label message3 = new Label("1.  Save the image with only the subsampled data?                  ");
        protected Label message4 = new Label("                             -- or --                              ");
        protected Label message5 = new Label("2.  Save the image representing the full data set?                 ");
        protected Panel buttonPanel = new PanelWithInsets(5, 0, 10, 5);
        protected Panel messagePanel = new PanelWithInsets(10, 10, 0, 10);
        protected Button bFullFidelity = new Button("   Full Fidelity (slower)  ");
        protected Button bSubSampled = new Button("   Sub Sampled (faster)   ");
        protected Button bCancel = new Button("   Cancel   ");
        /**
         * mode values set by actionPerformed.
         */
        protected static int FULL_FIDELITY  = 0;
        /**
         * FULL_FIDELITY, SUB_SAMPLED and CANCELED are the only values actionPerformed writes into
         * mode.
         */
        protected static int SUB_SAMPLED = 1;
        protected static int CANCELED = 2;

        /**
         * Stays -1 until one of the three buttons is pressed.
         */
        protected int mode=-1;

        private Font bigFont = new Font("SansSerif", Font.PLAIN, 12);
        private Font bigBoldFont = new Font("SansSerif", Font.BOLD, 12);

        public ImageQualityChoiceDlg(Frame frame, String title, boolean modal)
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

        public ImageQualityChoiceDlg(Frame frame, String title) {this(frame, title, true); }
        /**
         * Uses the same padded " Error " title as ErrorWindow and is modal.
         */
        public ImageQualityChoiceDlg(Frame frame)               {this(frame, " Error ", true); }

        /**
         * For example, filetype "JPEG" gives "1.  Save a JPEG using only the subsampled data...".
         * With a modal dialog, setVisible blocks until a button hides it.
         */
        public void init(String filetype)
        {
                message3.setText("1.  Save a " + filetype + " using only the subsampled data (what you see is what you get)?");
                message5.setText("2.  Save a " + filetype + " at full fidelity with complete spatial resolution?");
                setVisible(true);
        }

        private void jbInit() throws Exception
        {
                setLayout(new BorderLayout());
                setFont(bigFont);
                messagePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                setSize(500, 235);
                add(buttonPanel, BorderLayout.SOUTH);
                add(messagePanel, BorderLayout.CENTER);
                // The buttons appear left to right as subsampled, full fidelity, cancel.
                buttonPanel.add(bSubSampled, null);
                buttonPanel.add(bFullFidelity, null);
                buttonPanel.add(bCancel, null);
                messagePanel.add(message1, null);
                messagePanel.add(message2, null);
                messagePanel.add(message3, null);
                messagePanel.add(message4, null);
                messagePanel.add(message5, null);
                // The bold "-- or --" line separates the two options.
                message4.setFont(bigBoldFont);

                bFullFidelity.addActionListener(this);
                bSubSampled.addActionListener(this);
                bCancel.addActionListener(this);
        }

        /**
         * Each button sets its own mode value. These three buttons are the only components
         * registered with this listener.
         */
        public void actionPerformed(ActionEvent e)
        {
                Object o = e.getSource();
                if (o == bFullFidelity) mode = FULL_FIDELITY;
                if (o == bSubSampled)   mode = SUB_SAMPLED;
                if (o == bCancel)     mode = CANCELED;
                // Hiding instead of disposing keeps the dialog and its mode available to the
                // caller after the modal call returns.
                setVisible(false);
        }
}
