/*
 * Builds a test window with absolute positioning that holds a TimeInput, two DateTextField panels
 * and buttons that drive the date API of the first date panel. Each button routes to one
 * DateTextField method: setDate with a Date, setDate with a GregorianCalendar, setDate with the
 * text typed into deli, and clearValue. The date panels need init before they are added, whereas
 * TimeInput builds itself in its constructor.
 */
package dateinput;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

public class Frame2 extends JFrame {
  TimeInput t1  = new TimeInput();
  DateTextField t2 = new DateTextField();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton3 = new JButton();
  JTextField deli = new JTextField();
  TitledBorder titledBorder1;
  Border border1;
  JButton jButton4 = new JButton();
  DateTextField t3 = new DateTextField();

  public Frame2() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Opens the demo at 400 by 400 pixels at the screen origin.
   */
  public static void main (String args[]) {
    Frame2 frame2 = new Frame2();
    frame2.setBounds(0,0,400,400);
    frame2.show();

  }

  //Component initialization
  private void jbInit() throws Exception  {
    titledBorder1 = new TitledBorder(new MatteBorder(null), "");
    border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(142, 142, 142),new Color(99, 99, 99));
    // With a null layout, every child is placed by the setBounds calls below, and a child without
    // bounds has zero size.
    this.getContentPane().setLayout(null);
    t1.setBounds(new Rectangle(10, 10, 305, 25));
    t2.setBounds(new Rectangle(10, 50, 306, 25));
    // Value 3 is JFrame.EXIT_ON_CLOSE, so closing the window ends the program.
    this.setDefaultCloseOperation(3);
    jButton1.setRequestFocusEnabled(false);
    jButton1.setFocusPainted(false);
    jButton1.setRolloverEnabled(true);
    jButton1.setText("setDate");
    jButton1.setBounds(new Rectangle(22, 199, 120, 27));
    jButton1.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    }

                              );
    jButton2.setText("setGregDate");
    jButton2.setBounds(new Rectangle(22, 234, 120, 27));
    jButton2.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    }

                              );
    jButton3.setText("setDateString");
    jButton3.setBounds(new Rectangle(22, 268, 120, 27));
    jButton3.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    }

                              );
    deli.setBounds(new Rectangle(152, 267, 210, 24));
    jButton4.setText("clearvalue");
    jButton4.setBounds(new Rectangle(22, 301, 120, 27));
    jButton4.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    }

                              );
    t3.setBounds(new Rectangle(9, 83, 306, 25));
    // init builds and adds the text field and button; without it the date panels stay empty.
    t2.init();
    t3.init();
    this.getContentPane().add(t1);
    this.getContentPane().add(t2);
    this.getContentPane().add(jButton4, null);
    this.getContentPane().add(jButton3, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(deli, null);
    this.getContentPane().add(t3, null);
  }

  /**
   * Uses the current instant as a java.util.Date to exercise the Date overload.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    Date d = new Date ();
    t2.setDate(d);
  }

  void jButton2_actionPerformed(ActionEvent e) {
    // A new GregorianCalendar also holds the current moment, so this should show the same day as
    // jButton1 through a different overload.
    GregorianCalendar g = new GregorianCalendar();
    t2.setDate(g);
  }

  void jButton3_actionPerformed(ActionEvent e) {
    // The raw text is passed on unchanged, and parsing is left to DateInput2.
    t2.setDate(deli.getText());
  }

  void jLabel1_mousePressed(MouseEvent e) {

  }

  void jButton4_actionPerformed(ActionEvent e) {
    // Only t2 is cleared; t3 keeps its value.
    t2.clearValue();
  }
}
