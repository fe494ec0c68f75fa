/*
 * Pairs a plain text field with a clock button. Each press creates a new TimePanel seeded with the
 * field's current text and shows it below the field. Unlike DateTextField, it builds itself in the
 * constructor and needs no separate init call.
 */
package dateinput;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimeInput extends JPanel {
  JTextField textfield = new JTextField();
  mybutton button      = new mybutton();


  public TimeInput() {
    try {

      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    BorderLayout borderLayout1 = new BorderLayout();
    textfield.setText("");
    textfield.setBounds(new Rectangle(7, 13, 132, 21));
    this.setLayout(borderLayout1);
    button.setText("");
    button.setBounds(new Rectangle(143, 9, 39, 27));
    button.setMargin(new Insets(0, 0, 0, 0));
    // The icon load is not wrapped in its own try. If the resource is missing, jbInit stops here,
    // before the listener and children are added, and the constructor prints the stack trace.
    button.setIcon(new ImageIcon(getClass().getResource("clock.gif")));
    button.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        button_actionPerformed(e);
      }
    }

                              );
    this.add(textfield,  BorderLayout.CENTER);
    this.add(button,  BorderLayout.EAST);
  }

  void button_actionPerformed(ActionEvent e) {
    TimePanel popup = new TimePanel(textfield.getText());
    // Opens 25 pixels below the field's top-left corner.
    popup.show(textfield,0,25);

  }
}
