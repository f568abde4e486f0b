/*
 * Forwards OK-button action events to MessageWindow.button1_actionPerformed, which disposes the
 * dialog.
 */
package NorreLio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageWindow_button1_actionAdapter implements ActionListener {
  MessageWindow adaptee;

  MessageWindow_button1_actionAdapter(MessageWindow adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
