/*
 * Forwards the window's close request to MessageWindow.this_windowClosing, which disposes the
 * dialog.
 */
package NorreLio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MessageWindow_this_windowAdapter extends WindowAdapter {
  MessageWindow adaptee;

  MessageWindow_this_windowAdapter(MessageWindow adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
