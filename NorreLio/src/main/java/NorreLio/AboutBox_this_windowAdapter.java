/*
 * Passes each window-closing event it receives to AboutBox.this_windowClosing on the AboutBox
 * given to its constructor.
 */
package NorreLio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window closing to AboutBox.this_windowClosing.
 */
class AboutBox_this_windowAdapter extends WindowAdapter {
  AboutBox adaptee;

  AboutBox_this_windowAdapter(AboutBox adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
