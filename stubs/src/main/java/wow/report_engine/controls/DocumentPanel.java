// Stand-in for wow.report_engine.controls.DocumentPanel of the maker's document engine (plain
// stand-in): shows one page of a DocumentData, at a scale in percent (100 = 72 pixels an inch) or
// fitted to the width or the whole of the place it is shown in.
package wow.report_engine.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;
import javax.swing.JViewport;

import wow.report_engine.DocumentData;

public class DocumentPanel extends JComponent
{
  static final int GAP = 10;

  Pageable pages;

  int activePage;

  double percent = 100;

  PageScaleMode mode;

  public DocumentPanel()
  {
    setOpaque(true);
  }

  public void setDocument(DocumentData document)
  {
    pages = document.getPrinterPageable(document.getPageFormat());
    activePage = 0;
    repaint();
  }

  public void setActivePageIndex(int index)
  {
    activePage = index;
    repaint();
  }

  public void setScalePercent(double percent)
  {
    this.percent = percent;
    mode = null;
    repaint();
  }

  public void setScaleMode(PageScaleMode mode)
  {
    this.mode = mode;
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    if (pages == null || activePage < 0 || activePage >= pages.getNumberOfPages())
    {
      return;
    }
    PageFormat format = pages.getPageFormat(activePage);
    // the place shown: the viewport's when the panel is in one
    Component place = getParent() instanceof JViewport ? getParent() : this;
    Dimension size = place.getSize();
    double byWidth = (size.width - 2.0 * GAP) / format.getWidth();
    double byHeight = (size.height - 2.0 * GAP) / format.getHeight();
    double s = mode == PageScaleMode.FitToWidth ? byWidth
        : mode == PageScaleMode.FitToPage ? Math.min(byWidth, byHeight) : percent / 100.0;
    s = Math.max(0.05, s);
    int pw = (int) (format.getWidth() * s);
    int ph = (int) (format.getHeight() * s);
    int x = Math.max(GAP, (size.width - pw) / 2);
    g.setColor(Color.white);
    g.fillRect(x, GAP, pw, ph);
    Graphics2D g2 = (Graphics2D) g.create(x, GAP, pw, ph);
    g2.scale(s, s);
    try
    {
      pages.getPrintable(activePage).print(g2, format, activePage);
    } catch (PrinterException e)
    {
      e.printStackTrace();
    }
    g2.dispose();
  }
}
