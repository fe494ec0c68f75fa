/*
 * Draws an analog clock face through AnalogClock for an hour and minute parsed from text of the
 * form hour colon minute, starting at 3:15.
 */
package dateinput;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class PanelClock extends JPanel {

  private AnalogClock aclock;
  int min = 15;
  int hour = 3;
  public PanelClock() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  String time="";
  public void setTime(String text) {
    time=text;
    // Splits at the first colon, so "14:05" gives hour 14 and minute 5. Text without a colon makes
    // substring throw. The values are only stored; no repaint is requested.
    hour =new Integer(text.substring(0,text.indexOf(":")));
    min=new Integer(text.substring(text.indexOf(":")+1,text.length()));
  }

  void jbInit() throws Exception {
    this.setSize(20,20);
    this.setLocation(0,0);
    this.setLayout(null);
    this.setBackground(Color.green);
    this.setOpaque(false);
    // The clock is sized once from the 20 by 20 size set above.
    aclock=new AnalogClock(this.getSize());
  }

    public void update(Graphics g) {
        aclock.draw(g,hour,min);
        paint(g);
    }
    public void paint(Graphics g) {
        super.paint(g);
        aclock.draw(g,hour,min);
    }


}
