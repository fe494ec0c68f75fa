// Stand-in for inetsoft.report.Presenter of the commercial report engine (plain stand-in): draws
// the values of one kind in a table cell in place of their text.
package inetsoft.report;

import java.awt.Dimension;
import java.awt.Graphics;

public interface Presenter
{
  Dimension getPreferredSize(Object value);

  boolean isPresenterOf(Class type);

  void paint(Graphics g, Object value, int x, int y, int w, int h);
}
