/*
 * Dialog for picking a JPEG quality percentage with a horizontal scrollbar and an OK button. init
 * sets the slider and label, each slider move rewrites the label, OK only hides the dialog, and
 * the caller then reads getValue.
 */
package NorreLio;

import Utility.graphics.PanelWithInsets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class JPGQualityDialog extends Dialog
                      implements ActionListener, AdjustmentListener {

	Panel mainPanel = new PanelWithInsets(10,10,10,10);
    Panel rightPanel = new Panel( new BorderLayout() );
    Button bOK = new Button("OK");
    /**
     * Blank text reserves label width until init or the slider writes "   NN%".
     */
    Label lPercent = new Label("      ");
    /**
     * Value 10, visible amount 1, minimum 10, maximum 101: reachable values run from 10 to 100.
     */
    Scrollbar scroller = new Scrollbar(Scrollbar.HORIZONTAL, 10, 1,10,101);
    private Font bigFont = new Font("SansSerif", Font.PLAIN, 12);

    /**Construct the dialog*/
    public JPGQualityDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // mainPanel is added after jbInit so its 10-pixel insets surround the slider and button.
        add(mainPanel); //required for border space
    }

    /**Component initialization*/
    private void jbInit() throws Exception  {
        setFont(bigFont);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(scroller, BorderLayout.CENTER);
        mainPanel.add(rightPanel, BorderLayout.EAST);
        rightPanel.add(bOK, BorderLayout.EAST);
        rightPanel.add(lPercent, BorderLayout.WEST);
        scroller.addAdjustmentListener(this);
        bOK.addActionListener( this );
        setSize(261,68);
    }


    public void actionPerformed( ActionEvent e ) {
        // Hides rather than disposes, so the dialog and its value can be shown again.
        setVisible(false);
    }//method actionPerformed

    public void adjustmentValueChanged(AdjustmentEvent ae) {
        int val = getValue();
        lPercent.setText( "   "+val+'%' );
    }//method adjustmentValueChanged

    public void init(int val) {
        // Sets the label directly because a programmatic setValue fires no AdjustmentEvent; values
        // outside 10..100 are clamped by Scrollbar.
        scroller.setValue(val);
        lPercent.setText( "   "+val+'%' );
    }//method init

    public int getValue() {
        return scroller.getValue();
    }//method getValue


}//class JPGQualityDialog
