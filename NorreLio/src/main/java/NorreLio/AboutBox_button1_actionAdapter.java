/*
 * Passes each action event it receives to AboutBox.button1_actionPerformed on the AboutBox given
 * to its constructor.
 */
package NorreLio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards OK button clicks to AboutBox.button1_actionPerformed.
 */
class AboutBox_button1_actionAdapter implements ActionListener {
  AboutBox adaptee;

  AboutBox_button1_actionAdapter(AboutBox adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
