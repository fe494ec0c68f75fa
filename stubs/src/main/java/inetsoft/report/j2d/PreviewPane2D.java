// Stand-in for inetsoft.report.j2d.PreviewPane2D of the commercial report engine (plain stand-in):
// shows the pages of a report, one below the other on a grey ground, in a scroll pane. zoom takes
// a scale (1.0 = 72 pixels an inch) or -1 (page width), -2 (whole page), -3 (two pages side by
// side).
package inetsoft.report.j2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewPane2D extends JScrollPane
{
  static final int GAP = 10;

  Book book;

  PageFormat format = new PageFormat();

  double zoom = 1.0;

  JPanel pages = new JPanel()
  {
    public Dimension getPreferredSize()
    {
      int n = book == null ? 0 : book.getNumberOfPages();
      int cols = columns();
      int rows = (n + cols - 1) / cols;
      double s = scale();
      return new Dimension((int) (cols * (format.getWidth() * s + GAP) + GAP),
          (int) (rows * (format.getHeight() * s + GAP) + GAP));
    }

    protected void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      if (book == null)
      {
        return;
      }
      double s = scale();
      int cols = columns();
      double pw = format.getWidth() * s;
      double ph = format.getHeight() * s;
      double x0 = Math.max(0, (getWidth() - getPreferredSize().width) / 2);
      for (int i = 0; i < book.getNumberOfPages(); i++)
      {
        int x = (int) (x0 + GAP + (i % cols) * (pw + GAP));
        int y = (int) (GAP + (i / cols) * (ph + GAP));
        g.setColor(Color.darkGray);
        g.fillRect(x + 3, y + 3, (int) pw, (int) ph);
        g.setColor(Color.white);
        g.fillRect(x, y, (int) pw, (int) ph);
        Graphics2D g2 = (Graphics2D) g.create(x, y, (int) pw, (int) ph);
        g2.scale(s, s);
        try
        {
          book.getPrintable(i).print(g2, book.getPageFormat(i), i);
        } catch (PrinterException e)
        {
          e.printStackTrace();
        }
        g2.dispose();
      }
    }
  };

  public PreviewPane2D()
  {
    setViewportView(pages);
    pages.setBackground(Color.gray);
    getVerticalScrollBar().setUnitIncrement(16);
  }

  /** Lays the report out on its pages and shows them. */
  public void print(StyleSheet2D report)
  {
    format = report.getPageFormat();
    book = report.printBook(format);
    pages.revalidate();
    pages.repaint();
  }

  public void zoom(double zoom)
  {
    this.zoom = zoom;
    pages.revalidate();
    pages.repaint();
  }

  int columns()
  {
    return zoom == -3.0 ? 2 : 1;
  }

  double scale()
  {
    if (zoom > 0)
    {
      return zoom;
    }
    Dimension extent = getViewport().getExtentSize();
    if (extent.width <= 0 || extent.height <= 0)
    {
      return 1.0;
    }
    double byWidth = (extent.width - GAP * (columns() + 1)) / (columns() * format.getWidth());
    double byHeight = (extent.height - 2 * GAP) / format.getHeight();
    return Math.max(0.05, zoom == -1.0 ? byWidth : Math.min(byWidth, byHeight));
  }

  /** About one page at 100%, so that the preview opens at a usable size. */
  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
    {
      return super.getPreferredSize();
    }
    return new Dimension((int) format.getWidth() + 2 * GAP + 20, 760);
  }
}
