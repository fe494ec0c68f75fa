package valsaza;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Busy animation of BlockingGlassPane: while started it greys the window out and circles a dark
 * dot around a ring of light dots in its middle.
 */
class InfiniteProgressPanel extends JComponent {

  private static final int DOTS = 10;

  boolean started = false;
  private int step = 0;

  private Timer timer = new Timer(100, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        step = (step + 1) % DOTS;
        repaint();
      }
    });

  public void start() {
    started = true;
    step = 0;
    timer.start();
    repaint();
  }

  public void stop() {
    started = false;
    timer.stop();
    repaint();
  }

  /**
   * BlockingGlassPane calls this when the block ended before the animation was due; it ends the
   * animation just like stop().
   */
  public void interrupt() {
    stop();
  }

  protected void paintComponent(Graphics g) {
    if(!started) return;
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(new Color(255, 255, 255, 140));
    g2.fillRect(0, 0, getWidth(), getHeight());

    int radius = Math.max(12, Math.min(getWidth(), getHeight()) / 16);
    int dot = Math.max(4, radius / 3);
    int cx = getWidth() / 2;
    int cy = getHeight() / 2;
    for(int i = 0; i < DOTS; i++) {
      // the current dot is darkest, the ones behind it fade out
      int age = (step - i + DOTS) % DOTS;
      int grey = Math.min(220, 40 + age * 20);
      g2.setColor(new Color(grey, grey, grey));
      double angle = 2 * Math.PI * i / DOTS;
      int x = cx + (int)Math.round(radius * Math.sin(angle)) - dot / 2;
      int y = cy - (int)Math.round(radius * Math.cos(angle)) - dot / 2;
      g2.fillOval(x, y, dot, dot);
    }
    g2.dispose();
  }
}
