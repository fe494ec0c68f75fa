/*
 * Combines a DateInput2 text field and a calendar button into one panel, and forwards date,
 * pattern and styling calls to the field or to the JCalendar popup. The constructor only sets
 * defaults. init must be called afterwards to build both children and lay them out. Settings that
 * init reads, such as button visibility, day and button names and popup colours, take effect only
 * if set before it. Pressing the button opens the popup under the field, and the popup writes the
 * chosen date back into that field.
 */
package dateinput;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DateTextField extends JPanel {
  /**
   * Created once and reused for every button press. Its invoker becomes textfield, which JCalendar
   * casts back to DateInput2.
   */
  JCalendar   popup = new JCalendar();
  BorderLayout borderLayout1 = new BorderLayout();
  public DateInput2  textfield = new DateInput2();
  public mybutton     button = new mybutton();

  public DateTextField() {
    try {
      this.setOpaque(false);
      this.setNullString("_");
      this.setPattern("D-M-Y");
      this.setButtonNames(new String[] {"G","H","M"});
      this.setDayNames(new String[] {"M","D","M","D","F","S","D"});
      this.setMonthNames(new String[] {"J","F","M","A","M","J","J","A","S","O","N","D"});
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Overridden setters like this can run from the JPanel constructor while look-and-feel defaults
   * are installed, before textfield is assigned. The catch absorbs that case, and null fonts are
   * ignored.
   */
  public void setFont (Font font) {
    if (font!=null)
      try {
        textfield.setFont(font);
      }
    catch (Exception ex) {};
  }
  /**
   * Copies one colour into the field and three popup colour fields. The popup applies most of them
   * when its init builds the labels, so calling this afterwards reaches only the hover handlers,
   * which read the fields on each event.
   */
  public void __setBackground (Color color) {
    try {
      textfield.setBackground(color);
      popup.colorBackground = color;
      popup.colorDayLabelBackground = color;
      popup.colorDayLabelSelectedBackground=color;
    }

    catch (Exception ex1) {
      ex1.printStackTrace();
    }
  }

  public void setForeground (Color font_color) {
    try {
      textfield.setForeground(font_color);
      popup.setForeground(font_color);
      popup.colorDayLabelForeground = font_color;
      popup.colorDayLabelSelectedForeground = font_color;
    }
    catch (Exception ex) {}
  }

  public void setToolTipText (String tooltip) {
    try {
      textfield.setToolTipText(tooltip);
    }
    catch (Exception e) {}
  }
  boolean buttonVisible = true;
  /**
   * Read only by jbInit, so it must be set before init to hide the button.
   */
  public void setButtonVisible (boolean visible) {
    this.buttonVisible = visible;
  }
  /**
   * Shares isPopupable with setEditable, and whichever runs last decides whether the button opens
   * the popup.
   */
  public void setEnabled (boolean enabled) {
    super.setEnabled(enabled);
    this.button.setEnabled(enabled);
    this.textfield.setEnabled(enabled);
    this.isPopupable=enabled;
  }
  boolean isPopupable=true;
  public void setEditable (boolean editable) {
    this.isPopupable=editable;
    this.button.setEnabled(editable);
    this.textfield.setEditable(editable);
  }
  public void init() {

    try {
      textfield.init();
      popup.init();
      jbInit();
    }

    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setButtonNames (String[] names) {
    popup.setButtonNames(names);
  }

  public void setDayNames (String[] names) {
    popup.setDayNames(names);
  }

  public void setMonthNames(String[] names) {
    popup.setMonthNames(names);
  }

  public void setPattern(String pattern) {
    textfield.setPattern(pattern);
  }

  public void setDate(Date date) {
    textfield.setDate(date);
  }

  public void setDate(GregorianCalendar calendar) {
    textfield.setDate(calendar);
  }

  public void setDate(String text) {
    textfield.setDate(text);
  }

  public void setNullString(String nullString) {
    textfield.setNullString(nullString);
  }


  public Date getDate() {
    return textfield.getDate();
  }

  /**
   * Milliseconds since the epoch of the field's current date.
   */
  public long getLongValue () {
    return textfield.getDate().getTime();
  }

  public void clearValue () {
    textfield.clearValue();
  }


  //Component initialization
  private void jbInit() throws Exception  {
    BorderLayout borderLayout1 = new BorderLayout();
    // BorderLayout replaces these bounds when the panel is laid out.
    textfield.setBounds(new Rectangle(7, 13, 132, 21));
    setRequestFocusEnabled(false);
    textfield.setRequestFocusEnabled(true);
    setLayout(borderLayout1);
    button.setText("");
    try {
    // The icon is looked up next to this class. If loading fails, the stack trace is printed and
    // the button is left with empty text and no icon.
    ImageIcon img = new ImageIcon(getClass().getResource("Calendar.gif"));
      button.setIcon(img);
    }
    catch (Exception e){e.printStackTrace();}

    button.setMargin(new Insets(0, 0, 0, 0));
    button.setFocusPainted(false);
    button.setBounds(new Rectangle(143, 9, 39, 27));
    button.setFocusPainted(false);
    button.setRequestFocusEnabled(false);
    if (!buttonVisible)
    this.button.setVisible(false);

    button.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
          button_actionPerformed(e);
        }
      }

                                              );
    this.add(textfield,  BorderLayout.CENTER);
    this.add(button,  BorderLayout.EAST);



  }

  // Shows the calendar popup below the text field, shifted so it stays on screen
  void button_actionPerformed(ActionEvent e) {
      if (isPopupable)
      {
          // Shifts the popup up or left by however far a 240 by 180 pixel area from the field's
          // top-left would pass the screen edge. For example, with a screen height of 1080 and the
          // field top at 900, diffy is 60, so the popup opens 60 pixels higher.
          Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
          Point p = new Point(0,0);
          SwingUtilities.convertPointToScreen(p,textfield);
          int diffy=0;
          int toly=240;
          if (p.y+toly>(int)screenSize.getHeight())
          {
              diffy= (p.y+toly)-(int)screenSize.getHeight();
          }
          int diffx=0;
          int tolx=180;
          if (p.x+tolx>(int)screenSize.getWidth())
          {
              diffx= (p.x+tolx)-(int)screenSize.getWidth();
          }

          // Width follows the text field and height is fixed at 300. Showing relative to textfield
          // makes it the invoker that JCalendar casts to DateInput2.
          popup.setPreferredSize(new Dimension(textfield.getWidth(),300));
          popup.setSize(new Dimension(textfield.getWidth(),300));
          popup.show(this.textfield,0-diffx, textfield.getHeight()-diffy);

      }
  }
}
