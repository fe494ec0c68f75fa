/*
 * Paints a drop shadow for a component. A stack of translucent gray rectangles is drawn offset
 * down and to the right, plus solid gray lines along the top and left edges. The insets reserve
 * border pixels on the top and left and border plus shadow on the bottom and right.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.List;

import javax.swing.border.EmptyBorder;

class ShadowBorder extends EmptyBorder
{

  /**
   * Stays 1 whatever the constructor receives, because the constructor argument only goes to the
   * superclass insets.
   */
  private int border = 1;
  private int shadow;

  public ShadowBorder(int border, int shadow) {
    super(border, border, shadow + border, shadow + border);
    this.shadow = shadow;
  }

  public void paintBorder(Component c, Graphics graphics, int x, int y, int width, int height) {
    super.paintBorder(c, graphics, x, y, width, height);

    Graphics2D g = (Graphics2D) graphics;

    c.getBackground();
    g.getClip();

    g.setColor(new Color(170, 170, 170, 53));

    // Each pass shifts the rectangle one pixel down and right. With alpha 53, overlapping passes
    // darken the middle. For example, shadow 3 layers three rectangles at offsets 0, 1 and 2.
    for (int i = 0; i < shadow; i++) {
      g.fillRect(x + i, y + i, width - shadow - border, height - shadow - border);
    }
    g.setColor(new Color(170, 170, 170, 255));
    g.drawLine(x, y, width - shadow - 4, y);
    g.drawLine(x, y, x, height - shadow - 4);

  }


  /**
   * Returns false when there is no gradient or no Graphics2D. It returns true even when a zero
   * width or height means nothing is painted.
   */
  boolean drawGradient(Component c, Graphics g, List gradient, int x, int y, int w, int h, boolean vertical) {
    if (gradient == null || !(g instanceof Graphics2D))
      return false;

    if (w > 0 && h > 0) {
      GradientPainter.INSTANCE.paint(c, (Graphics2D) g, gradient, x, y, w, h, vertical);
    }
    return true;
  }

  public Insets getBorderInsets() {
    Insets insets = new Insets(border, border, border + shadow, border + shadow);
    return insets;
  }
}
