// Part of the plain stand-in for the commercial report engine (inetsoft.report.*): lays the
// elements of a StyleSheet2D out on pages, as plain lines of text, images and table cells. Texts
// and images run on in the line and wrap at the right margin; text boxes, tables and area breaks
// are blocks of their own. The result is, per page, a list of drawing steps in points.
package inetsoft.report.j2d;

import inetsoft.report.Presenter;
import inetsoft.report.Size;
import inetsoft.report.TableLens;
import inetsoft.report.internal.BaseElement;
import inetsoft.report.internal.PainterElementDef;
import inetsoft.report.internal.TableElementDef;
import inetsoft.report.internal.TextAreaElementDef;
import inetsoft.report.internal.TextBoxElementDef;
import inetsoft.report.internal.TextElementDef;
import inetsoft.report.painter.ImagePainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

class PageLayout
{
  interface Op
  {
    void paint(Graphics2D g);
  }

  static class Item
  {
    double x, w, ascent, descent;

    String text;

    Font font;

    Color color;

    ImagePainter painter;
  }

  static final double PAD = 2;

  /** Measures text as the pages draw it (fractional metrics, so widths do not change with scale). */
  static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
      .createGraphics();

  static
  {
    MEASURE.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
  }

  static final Pattern WORD = Pattern.compile("\\S+\\s*|\\s+");

  Vector<Vector<Op>> pages = new Vector<Vector<Op>>();

  Vector<Op> page;

  Vector<Item> line = new Vector<Item>();

  double left, top, right, bottom, x, y;

  PageLayout(double left, double top, double right, double bottom)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    newPage();
  }

  void newPage()
  {
    page = new Vector<Op>();
    pages.add(page);
    x = left;
    y = top;
  }

  void layout(Vector elements)
  {
    for (int i = 0; i < elements.size(); i++)
    {
      Object o = elements.get(i);
      if (o instanceof TextBoxElementDef || o instanceof TextAreaElementDef)
      {
        endLine(0);
        addText(((TextElementDef) o).getText(), ((BaseElement) o).font, ((BaseElement) o).foreground);
        endLine(0);
      } else if (o instanceof TextElementDef)
      {
        addText(((TextElementDef) o).getText(), ((BaseElement) o).font, ((BaseElement) o).foreground);
      } else if (o instanceof PainterElementDef)
      {
        Size size = ((PainterElementDef) o).getSize();
        addImage(size.width * 72.0, size.height * 72.0, ((PainterElementDef) o).getPainter());
      } else if (o instanceof TableElementDef)
      {
        if (((TableElementDef) o).getTable() != null)
        {
          addTable(((TableElementDef) o).getTable(), ((TableElementDef) o).width);
        }
      } else if (o instanceof BaseElement && "AreaBreak".equals(((BaseElement) o).getType()))
      {
        endLine(0);
        addRule();
      }
    }
    endLine(0);
  }

  /** Places the pending line below the last one (on a new page if it does not fit). */
  void endLine(double emptyHeight)
  {
    double ascent = line.isEmpty() ? emptyHeight : 0;
    double descent = 0;
    for (Item it : line)
    {
      ascent = Math.max(ascent, it.ascent);
      descent = Math.max(descent, it.descent);
    }
    if (ascent + descent > 0)
    {
      if (y + ascent + descent > bottom && y > top)
      {
        newPage();
      }
      final double base = y + ascent;
      for (final Item it : line)
      {
        if (it.text != null)
        {
          page.add(g -> {
            g.setFont(it.font);
            g.setColor(it.color);
            g.drawString(it.text, (float) it.x, (float) base);
          });
        } else if (it.painter != null)
        {
          page.add(g -> it.painter.paint(g, (int) it.x, (int) (base - it.ascent), (int) it.w,
              (int) it.ascent));
        }
      }
      y += ascent + descent;
    }
    line.clear();
    x = left;
  }

  void addText(String text, Font font, Color color)
  {
    if (text == null)
    {
      return;
    }
    FontMetrics fm = MEASURE.getFontMetrics(font);
    String[] parts = text.split("\n", -1);
    for (int i = 0; i < parts.length; i++)
    {
      if (i > 0)
      {
        endLine(fm.getHeight());
      }
      Matcher m = WORD.matcher(parts[i]);
      while (m.find())
      {
        String word = m.group();
        if (x + fm.stringWidth(word.trim()) > right && x > left)
        {
          endLine(0);
        }
        if (x == left && word.trim().isEmpty())
        {
          continue;
        }
        // a word longer than the line is cut
        while (fm.stringWidth(word.trim()) > right - left && word.length() > 1)
        {
          int n = word.length() - 1;
          while (n > 1 && fm.stringWidth(word.substring(0, n)) > right - left)
          {
            n--;
          }
          addWord(word.substring(0, n), fm, font, color);
          endLine(0);
          word = word.substring(n);
        }
        addWord(word, fm, font, color);
      }
    }
  }

  void addWord(String word, FontMetrics fm, Font font, Color color)
  {
    Item it = new Item();
    it.x = x;
    it.w = fm.stringWidth(word);
    it.ascent = fm.getAscent();
    it.descent = fm.getDescent() + fm.getLeading();
    it.text = word;
    it.font = font;
    it.color = color;
    line.add(it);
    x += it.w;
  }

  /** An image in the line, made smaller if it is wider or higher than the page allows. */
  void addImage(double w, double h, ImagePainter painter)
  {
    if (w > right - left && w > 0)
    {
      h = h * (right - left) / w;
      w = right - left;
    }
    if (h > bottom - top && bottom > top)
    {
      w = w * (bottom - top) / h;
      h = bottom - top;
    }
    if (x + w > right && x > left)
    {
      endLine(0);
    }
    Item it = new Item();
    it.x = x;
    it.w = w;
    it.ascent = h;
    it.painter = painter;
    line.add(it);
    x += w;
  }

  void addRule()
  {
    if (y + 8 > bottom && y > top)
    {
      newPage();
    }
    final double ry = y + 4;
    page.add(g -> {
      g.setColor(Color.gray);
      g.draw(new Line2D.Double(left, ry, right, ry));
    });
    y += 8;
  }

  void addTable(TableLens lens, double width)
  {
    endLine(0);
    int rows = lens.getRowCount();
    int cols = lens.getColCount();
    if (rows <= 0 || cols <= 0)
    {
      return;
    }
    // spans: the cell at the top left of a span stands for it, the others are covered
    Dimension[][] span = new Dimension[rows][cols];
    boolean[][] covered = new boolean[rows][cols];
    for (int r = 0; r < rows; r++)
    {
      for (int c = 0; c < cols; c++)
      {
        if (covered[r][c])
        {
          continue;
        }
        Dimension d = lens.getSpan(r, c);
        int sw = d == null ? 1 : Math.max(1, Math.min(d.width, cols - c));
        int sh = d == null ? 1 : Math.max(1, Math.min(d.height, rows - r));
        span[r][c] = new Dimension(sw, sh);
        for (int i = r; i < r + sh; i++)
        {
          for (int j = c; j < c + sw; j++)
          {
            covered[i][j] = i != r || j != c;
          }
        }
      }
    }
    // column widths: set ones as they are, the others from their contents, all made to fit
    double avail = right - left;
    double target = width > 0 ? Math.min(width * 72.0, avail) : avail;
    double[] cw = new double[cols];
    boolean[] fixed = new boolean[cols];
    double fixedSum = 0;
    double autoSum = 0;
    for (int c = 0; c < cols; c++)
    {
      if (lens.getColWidth(c) > 0)
      {
        cw[c] = lens.getColWidth(c);
        fixed[c] = true;
        fixedSum += cw[c];
        continue;
      }
      cw[c] = 12;
      for (int r = 0; r < rows; r++)
      {
        if (!covered[r][c] && span[r][c].width == 1)
        {
          cw[c] = Math.max(cw[c], Math.min(target, cellSize(lens, r, c, -1).width + 2 * PAD));
        }
      }
      autoSum += cw[c];
    }
    if (autoSum > 0 && (fixedSum + autoSum > target || width > 0))
    {
      double f = Math.max(target - fixedSum, 0) / autoSum;
      for (int c = 0; c < cols; c++)
      {
        cw[c] = fixed[c] ? cw[c] : Math.max(8, cw[c] * f);
      }
    }
    double total = 0;
    for (int c = 0; c < cols; c++)
    {
      total += cw[c];
    }
    if (total > avail)
    {
      for (int c = 0; c < cols; c++)
      {
        cw[c] = cw[c] * avail / total;
      }
    }
    // row heights: set ones as they are, the others from their cells at the column widths
    double[] rh = new double[rows];
    for (int r = 0; r < rows; r++)
    {
      if (lens.getRowHeight(r) > 0)
      {
        rh[r] = lens.getRowHeight(r);
        continue;
      }
      rh[r] = 8;
      for (int c = 0; c < cols; c++)
      {
        if (!covered[r][c] && span[r][c].height == 1)
        {
          rh[r] = Math.max(rh[r], cellSize(lens, r, c, sum(cw, c, span[r][c].width) - 2 * PAD).height
              + 2 * PAD);
        }
      }
    }
    boolean pageTop = true;
    for (int r = 0; r < rows; r++)
    {
      if (y + rh[r] > bottom && y > top)
      {
        newPage();
        pageTop = true;
      }
      double cx = left;
      for (int c = 0; c < cols; c++)
      {
        if (!covered[r][c])
        {
          cell(lens, r, c, cx, y, sum(cw, c, span[r][c].width), sum(rh, r, span[r][c].height),
              pageTop);
        }
        cx += cw[c];
      }
      y += rh[r];
      pageTop = false;
    }
    x = left;
  }

  static double sum(double[] a, int from, int count)
  {
    double s = 0;
    for (int i = from; i < from + count && i < a.length; i++)
    {
      s += a[i];
    }
    return s;
  }

  static Image image(Object o)
  {
    if (o instanceof ImageIcon)
    {
      return ((ImageIcon) o).getImage();
    }
    return o instanceof Image ? new ImageIcon((Image) o).getImage() : null;
  }

  static Presenter presenter(TableLens lens, int r, int c, Object o)
  {
    Presenter p = lens.getPresenter(c);
    return o != null && p != null && p.isPresenterOf(o.getClass()) ? p : null;
  }

  static Font font(TableLens lens, int r, int c)
  {
    Font f = lens.getFont(r, c);
    return f == null ? StyleSheet2D.FONT : f;
  }

  /** The size a cell's content needs; text is wrapped at width w (unless w < 0). */
  static Dimension cellSize(TableLens lens, int r, int c, double w)
  {
    Object o = lens.getObject(r, c);
    Presenter p = presenter(lens, r, c, o);
    if (p != null)
    {
      return p.getPreferredSize(o);
    }
    Image img = image(o);
    if (img != null)
    {
      return new Dimension(img.getWidth(null), img.getHeight(null));
    }
    FontMetrics fm = MEASURE.getFontMetrics(font(lens, r, c));
    Vector<String> lines = lines(o == null ? "" : o.toString(), fm, w, lens.isLineWrap(r, c));
    int lw = 0;
    for (String s : lines)
    {
      lw = Math.max(lw, fm.stringWidth(s));
    }
    return new Dimension(lw, lines.size() * fm.getHeight());
  }

  static Vector<String> lines(String text, FontMetrics fm, double w, boolean wrap)
  {
    Vector<String> lines = new Vector<String>();
    String[] parts = text.split("\n", -1);
    for (int i = 0; i < parts.length; i++)
    {
      if (!wrap || w < 0)
      {
        lines.add(parts[i]);
        continue;
      }
      StringBuilder cur = new StringBuilder();
      Matcher m = WORD.matcher(parts[i]);
      while (m.find())
      {
        if (cur.length() > 0 && fm.stringWidth(cur + m.group().trim()) > w)
        {
          lines.add(cur.toString().trim());
          cur.setLength(0);
        }
        cur.append(m.group());
      }
      lines.add(cur.toString().trim());
    }
    return lines;
  }

  static double alignX(int align, double x, double w, double cw)
  {
    if ((align & 4) != 0)
    {
      return x + w - cw;
    }
    return (align & 2) != 0 ? x + (w - cw) / 2 : x;
  }

  static double alignY(int align, double y, double h, double ch)
  {
    if ((align & 32) != 0)
    {
      return y + h - ch;
    }
    return (align & 16) != 0 ? y + (h - ch) / 2 : y;
  }

  void cell(TableLens lens, int r, int c, final double x, final double y, final double w,
      final double h, boolean pageTop)
  {
    final Shape box = new Rectangle2D.Double(x, y, w, h);
    final Color bg = lens.getBackground(r, c);
    if (bg != null)
    {
      page.add(g -> {
        g.setColor(bg);
        g.fill(box);
      });
    }
    final Object o = lens.getObject(r, c);
    int align = lens.getAlignment(r, c);
    double ix = x + PAD;
    double iy = y + PAD;
    double iw = w - 2 * PAD;
    double ih = h - 2 * PAD;
    final Presenter p = presenter(lens, r, c, o);
    final Image img = image(o);
    if (p != null || img != null)
    {
      Dimension d = p != null ? p.getPreferredSize(o) : new Dimension(img.getWidth(null), img
          .getHeight(null));
      double f = Math.min(1, Math.min(iw / Math.max(1, d.width), ih / Math.max(1, d.height)));
      final int pw = (int) (d.width * (p != null ? 1 : f));
      final int ph = (int) (d.height * (p != null ? 1 : f));
      final int px = (int) alignX(align, ix, iw, Math.min(pw, iw));
      final int py = (int) alignY(align, iy, ih, Math.min(ph, ih));
      page.add(g -> {
        Shape clip = g.getClip();
        g.clip(box);
        if (p != null)
        {
          g.setColor(Color.black);
          p.paint(g, o, px, py, pw, ph);
        } else
        {
          g.drawImage(img, px, py, pw, ph, null);
        }
        g.setClip(clip);
      });
    } else if (o != null)
    {
      final Font font = font(lens, r, c);
      final Color fg = lens.getForeground(r, c) == null ? Color.black : lens.getForeground(r, c);
      FontMetrics fm = MEASURE.getFontMetrics(font);
      Vector<String> lines = lines(o.toString(), fm, iw, lens.isLineWrap(r, c));
      double ty = alignY(align, iy, ih, lines.size() * fm.getHeight());
      for (int i = 0; i < lines.size(); i++)
      {
        final String s = lines.get(i);
        final float lx = (float) alignX(align, ix, iw, fm.stringWidth(s));
        final float base = (float) (ty + i * fm.getHeight() + fm.getAscent());
        page.add(g -> {
          Shape clip = g.getClip();
          g.clip(box);
          g.setFont(font);
          g.setColor(fg);
          g.drawString(s, lx, base);
          g.setClip(clip);
        });
      }
    }
    border(lens.getRowBorder(r, c), lens.getRowBorderColor(r, c), x, y + h, x + w, y + h);
    border(lens.getColBorder(r, c), lens.getColBorderColor(r, c), x + w, y, x + w, y + h);
    if (pageTop)
    {
      border(lens.getRowBorder(r - 1, c), lens.getRowBorderColor(r - 1, c), x, y, x + w, y);
    }
    if (c == 0)
    {
      border(lens.getColBorder(r, -1), lens.getColBorderColor(r, -1), x, y, x, y + h);
    }
  }

  /** A border line; the low four bits of the style give its width in points. */
  void border(int style, Color color, double x1, double y1, double x2, double y2)
  {
    final int width = style & 0x0F;
    if (width == 0)
    {
      return;
    }
    final Color col = color == null ? Color.black : color;
    final Line2D line = new Line2D.Double(x1, y1, x2, y2);
    page.add(g -> {
      g.setColor(col);
      g.setStroke(new BasicStroke(width));
      g.draw(line);
      g.setStroke(new BasicStroke(1));
    });
  }
}
