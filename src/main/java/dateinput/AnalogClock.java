package dateinput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Small clock face drawn into the given size: a white dial with an hour and a minute hand.
 * PanelClock uses it to show the time picked in a TimePanel.
 */
public class AnalogClock {

  private Dimension size;

  public AnalogClock(Dimension size) {
    this.size = size;
  }

  public void draw(Graphics g, int hour, int min) {
    int d = Math.min(size.width, size.height) - 1;
    int cx = d / 2;
    int cy = d / 2;
    g.setColor(Color.white);
    g.fillOval(0, 0, d, d);
    g.setColor(Color.black);
    g.drawOval(0, 0, d, d);
    // 0 degrees at twelve o'clock, clockwise; the hour hand moves on with the minutes
    double minAngle = Math.toRadians(min * 6);
    double hourAngle = Math.toRadians((hour % 12) * 30 + min / 2.0);
    int minLen = d * 2 / 5;
    int hourLen = d / 4;
    g.drawLine(cx, cy, cx + (int) Math.round(minLen * Math.sin(minAngle)), cy - (int) Math.round(minLen * Math.cos(minAngle)));
    g.drawLine(cx, cy, cx + (int) Math.round(hourLen * Math.sin(hourAngle)), cy - (int) Math.round(hourLen * Math.cos(hourAngle)));
  }
}
