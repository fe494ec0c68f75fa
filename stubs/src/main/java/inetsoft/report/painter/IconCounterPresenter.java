// Stand-in for inetsoft.report.painter.IconCounterPresenter of the commercial report engine (plain
// stand-in): presents a whole number in a table cell as that many small square icons.
package inetsoft.report.painter;

import inetsoft.report.Presenter;

import java.awt.Dimension;
import java.awt.Graphics;

public class IconCounterPresenter implements Presenter
{
  static final int ICON = 8;

  public IconCounterPresenter()
  {
  }

  public Dimension getPreferredSize(Object value)
  {
    return new Dimension(count(value) * ICON, ICON);
  }

  public boolean isPresenterOf(Class type)
  {
    return Number.class.isAssignableFrom(type);
  }

  public void paint(Graphics g, Object value, int x, int y, int w, int h)
  {
    for (int i = 0; i < count(value) && (i + 1) * ICON <= w; i++)
    {
      g.fillRect(x + i * ICON, y, ICON - 2, ICON - 2);
    }
  }

  int count(Object value)
  {
    return value instanceof Number ? Math.max(0, ((Number) value).intValue()) : 0;
  }
}
