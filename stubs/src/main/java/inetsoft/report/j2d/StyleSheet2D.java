// Stand-in for inetsoft.report.j2d.StyleSheet2D of the commercial report engine (plain stand-in):
// the report. It keeps the body, header and footer elements read from a template (see
// inetsoft.report.io.Builder) or added by the HTML report builders, its properties (PageSize,
// Orientation) and margin, and lays them out on pages as plain lines of text, images and table
// cells (PageLayout), for java.awt.print.
package inetsoft.report.j2d;

import inetsoft.report.Margin;
import inetsoft.report.ReportElement;
import inetsoft.report.Size;
import inetsoft.report.TableLens;
import inetsoft.report.internal.BaseElement;
import inetsoft.report.internal.PainterElementDef;
import inetsoft.report.internal.TableElementDef;
import inetsoft.report.internal.TextElementDef;
import inetsoft.report.painter.ImagePainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

public class StyleSheet2D
{
  static final Font FONT = new Font("Dialog", Font.PLAIN, 10);

  Vector body = new Vector();

  Vector header = new Vector();

  Vector footer = new Vector();

  Properties properties = new Properties();

  Margin margin = new Margin();

  Font currentFont = FONT;

  Color currentForeground = Color.black;

  /** Inches; 0 = the width between the margins. */
  double currentTableWidth;

  /**
   * Kept as set. The stand-in lays everything out in one flow, so wrapping and the painter and
   * table layouts do not change it.
   */
  int currentWrapping;

  int currentPainterLayout;

  int currentTableLayout;

  int generated;

  /**
   * The body as one section (a Vector holding the live list of the body's elements). The header
   * and footer are given the same way.
   */
  public Vector getAllElements()
  {
    return section(body);
  }

  public Vector getAllHeaderElements()
  {
    return section(header);
  }

  public Vector getAllFooterElements()
  {
    return section(footer);
  }

  Vector section(Vector elements)
  {
    Vector v = new Vector();
    v.add(elements);
    return v;
  }

  public String getProperty(String name)
  {
    return properties.getProperty(name);
  }

  public Properties getProperties()
  {
    return properties;
  }

  public Margin getMargin()
  {
    return margin;
  }

  /** Takes every element out of the report. */
  public void clear()
  {
    body.clear();
    header.clear();
    footer.clear();
  }

  /** Resets the current font, colour, table width and layouts. */
  public void clearFormat()
  {
    currentFont = FONT;
    currentForeground = Color.black;
    currentTableWidth = 0;
    currentWrapping = 0;
    currentPainterLayout = 0;
    currentTableLayout = 0;
  }

  /** The stand-in has no report-wide presenters (tables carry their own), so none to clear. */
  public void clearPresenter()
  {
  }

  public void removePresenter(Class type)
  {
  }

  /** The element of the body, header or footer with this id, or null. */
  public ReportElement getElement(String id)
  {
    Vector[] sections = { body, header, footer };
    for (int s = 0; s < sections.length; s++)
    {
      for (int i = 0; i < sections[s].size(); i++)
      {
        ReportElement e = (ReportElement) sections[s].get(i);
        if (id.equals(e.getID()))
        {
          return e;
        }
      }
    }
    return null;
  }

  /** The index in the body, or -1. */
  public int getElementIndex(ReportElement element)
  {
    return body.indexOf(element);
  }

  public void removeElement(int index)
  {
    body.remove(index);
  }

  public void addElement(ReportElement element)
  {
    body.add(element);
  }

  public Font getCurrentFont()
  {
    return currentFont;
  }

  public void setCurrentFont(Font font)
  {
    currentFont = font;
  }

  public Color getCurrentForeground()
  {
    return currentForeground;
  }

  public void setCurrentForeground(Color color)
  {
    currentForeground = color == null ? Color.black : color;
  }

  public void setCurrentWrapping(int wrapping)
  {
    currentWrapping = wrapping;
  }

  public void setCurrentPainterLayout(int layout)
  {
    currentPainterLayout = layout;
  }

  public void setCurrentTableLayout(int layout)
  {
    currentTableLayout = layout;
  }

  public double getCurrentTableWidth()
  {
    return currentTableWidth;
  }

  public void setCurrentTableWidth(double inches)
  {
    currentTableWidth = inches;
  }

  BaseElement add(BaseElement e)
  {
    e.font = currentFont;
    e.foreground = currentForeground;
    body.add(e);
    return e;
  }

  String nextId(String type)
  {
    return type + "_" + (++generated);
  }

  /** Text that runs on in the current line; "\n" starts a new line. */
  public void addText(String text)
  {
    add(new TextElementDef(nextId("Text"), text));
  }

  /** Ends the current line; each further newline adds an empty line. */
  public void addNewline(int count)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < count; i++)
    {
      s.append('\n');
    }
    addText(s.toString());
  }

  /** Ends the current block with a horizontal rule. */
  public void addAreaBreak()
  {
    add(new BaseElement(nextId("AreaBreak"), "AreaBreak"));
  }

  /** An image at its pixel size, one pixel a point. */
  public void addImage(Image image)
  {
    ImageIcon icon = new ImageIcon(image);
    addImage(icon.getImage(), icon.getIconWidth(), icon.getIconHeight());
  }

  /** An image at the given size in points. */
  public void addImage(Image image, int width, int height)
  {
    add(new PainterElementDef(nextId("Image"), new Size(width / 72.0, height / 72.0),
        new ImagePainter(image)));
  }

  public void addImage(URL url)
  {
    addImage(new ImageIcon(url).getImage());
  }

  /** A bullet image, drawn as high as the current font. */
  public void addBullet(BufferedImage image)
  {
    double size = currentFont.getSize2D() / 72.0;
    add(new PainterElementDef(nextId("Image"), new Size(size, size), new ImagePainter(image)));
    addText(" ");
  }

  public void addBullet()
  {
    addText("\u2022 ");
  }

  /** A table at the current table width. */
  public void addTable(TableLens table)
  {
    TableElementDef e = new TableElementDef(nextId("Table"), table);
    e.width = currentTableWidth;
    add(e);
  }

  /**
   * The page the report asks for: its PageSize (e.g. "A4 [210x297 mm]"; numbers in points unless
   * "mm" or "in" follows) and Orientation ("Portrait" or "Landscape"), with the whole sheet
   * printable, since the report keeps its own margins.
   */
  public PageFormat getPageFormat()
  {
    PageFormat format = new PageFormat();
    Paper paper = format.getPaper();
    String size = getProperty("PageSize");
    if (size != null)
    {
      double w = 0;
      double h = 0;
      double factor = 72.0;
      StringTokenizer tokens = new StringTokenizer(size, "[x] ");
      while (tokens.hasMoreTokens())
      {
        String t = tokens.nextToken();
        if ("mm".equals(t))
        {
          factor = 25.4;
        } else if ("in".equals(t))
        {
          factor = 1.0;
        } else
        {
          try
          {
            double d = Double.parseDouble(t);
            if (w == 0)
            {
              w = d;
            } else if (h == 0)
            {
              h = d;
            }
          } catch (NumberFormatException e)
          {
          }
        }
      }
      if (w > 0 && h > 0)
      {
        paper.setSize(w / factor * 72.0, h / factor * 72.0);
      }
    }
    paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
    format.setPaper(paper);
    if ("Landscape".equals(getProperty("Orientation")))
    {
      format.setOrientation(PageFormat.LANDSCAPE);
    }
    return format;
  }

  /**
   * Lays the report out on pages of the given format, inside the margin: the body flows from page
   * to page, the header is printed above the top margin and the footer below the bottom margin of
   * each page.
   */
  public Book printBook(PageFormat format)
  {
    double w = format.getWidth();
    double h = format.getHeight();
    double left = margin.left * 72.0;
    double right = w - margin.right * 72.0;
    double top = margin.top * 72.0;
    double bottom = h - margin.bottom * 72.0;
    PageLayout bodyLayout = new PageLayout(left, top, right, bottom);
    bodyLayout.layout(body);
    PageLayout headerLayout = new PageLayout(left, Math.min(18, top), right, top);
    headerLayout.layout(header);
    PageLayout footerLayout = new PageLayout(left, bottom + 6, right, Math.max(h - 12, bottom + 6));
    footerLayout.layout(footer);
    Book book = new Book();
    for (int i = 0; i < bodyLayout.pages.size(); i++)
    {
      final Vector[] ops = { headerLayout.pages.get(0), bodyLayout.pages.get(i),
          footerLayout.pages.get(0) };
      book.append(new Printable()
      {
        public int print(java.awt.Graphics g, PageFormat pf, int index)
        {
          Graphics2D g2 = (Graphics2D) g;
          g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
          g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
              RenderingHints.VALUE_FRACTIONALMETRICS_ON);
          for (int s = 0; s < ops.length; s++)
          {
            for (int j = 0; j < ops[s].size(); j++)
            {
              ((PageLayout.Op) ops[s].get(j)).paint(g2);
            }
          }
          return PAGE_EXISTS;
        }
      }, format);
    }
    return book;
  }

  /** Prints the report through the job, on the page the report asks for. */
  public void print(PrinterJob job) throws IOException
  {
    job.setPageable(printBook(getPageFormat()));
    try
    {
      job.print();
    } catch (PrinterException e)
    {
      throw new IOException(e.toString(), e);
    }
  }
}
