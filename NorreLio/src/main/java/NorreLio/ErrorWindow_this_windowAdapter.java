/*
 * Forwards the dialog's window-closing event to ErrorWindow.this_windowClosing, which disposes the
 * dialog; other window events are ignored.
 */
package NorreLio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ErrorWindow_this_windowAdapter extends WindowAdapter
{
        ErrorWindow adaptee;

        ErrorWindow_this_windowAdapter(ErrorWindow adaptee)
        {
                this.adaptee = adaptee;
        }

        public void windowClosing(WindowEvent e)
        {
                adaptee.this_windowClosing(e);
        }
}
