/*
 * Shows a message dialog that lays itself out and appears as soon as it is constructed, so callers
 * need only the constructor; both the OK button and the close box end in the windowClosing
 * handler, which disposes it.
 */
package valsaza;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * === AppletDialog ===
 * A simple non-modal dialog showing a message and an OK button
 * which closes it.
 */
class AppletDialog extends Dialog implements ActionListener {
  
  Panel panel1 = new Panel();
  Panel panel2 = new Panel();
  Button ok = new Button("OK");
  
  AppletDialog(java.awt.Frame parent, String title, String message) {
    super(parent, title, false);
    panel1.add("North", new Label(message));
    panel2.add("South", ok);
    add("Center", panel1);
    add("South", panel2);
    ok.addActionListener(this);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        dispose();
      }
    });
    pack();
    setVisible(true);
  }
  
  public void actionPerformed(ActionEvent evt) {
    Object obj = evt.getSource();
    if (obj == ok) {
      // Posting WINDOW_CLOSING rather than calling dispose keeps disposal in that one handler.
      dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
  }
  
}
