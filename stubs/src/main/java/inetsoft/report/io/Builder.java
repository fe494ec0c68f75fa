// Stand-in for inetsoft.report.io.Builder of the commercial report engine (plain stand-in): reads a
// report template into a StyleSheet2D and writes one back. The engine's own template format is not
// known, so the stand-in uses a plain text format of its own (UTF-8, one entry a line; empty lines
// and lines starting with # are skipped):
//
//   property <name> = <value>          e.g. property PageSize = A4 [210x297 mm]
//   margin <left> <right> <top> <bottom>   in inches
//   style <NAME> row|col <index> [repeat] [range=<first>-<last>] [foreground=RRGGBB]
//         [font=<name>-<PLAIN|BOLD|ITALIC|BOLDITALIC>-<size>] [align=<flags>] [border=<style>]
//         [bordercolor=RRGGBB]            a specification of the embedded table style NAME
//   <section> <id> <type> [<key>=<value> ...] [: <text>]
//         section: body, header or footer; type: Text, TextBox, TextArea, Image, Table, HTML
//         (placeholder that prints nothing) or AreaBreak; keys: font=..., color=RRGGBB,
//         size=<w>x<h> (Image, inches), header=<rows> and width=<inches> (Table)
//   row : <cell> | <cell> | ...        a row of the Table element above
//
// In texts and cells "\n" is a new line and "\\" a backslash; in cells "\|" is a bar. Spaces in a
// font name are written as "_". Images and the embedded styles are not written back.
package inetsoft.report.io;

import inetsoft.report.Margin;
import inetsoft.report.Size;
import inetsoft.report.TableLens;
import inetsoft.report.internal.BaseElement;
import inetsoft.report.internal.PainterElementDef;
import inetsoft.report.internal.TableElementDef;
import inetsoft.report.internal.TextAreaElementDef;
import inetsoft.report.internal.TextBoxElementDef;
import inetsoft.report.internal.TextElementDef;
import inetsoft.report.j2d.StyleSheet2D;
import inetsoft.report.lens.DefaultTableLens;
import inetsoft.report.style.XTableStyle;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class Builder
{
  InputStream in;

  OutputStream out;

  Vector styles = new Vector();

  TableElementDef table;

  Vector<Object[]> rows = new Vector<Object[]>();

  int headerRows;

  /** The stand-in knows one template format, so the kind is not looked at. */
  public static Builder getBuilder(int kind, InputStream in)
  {
    Builder b = new Builder();
    b.in = in;
    return b;
  }

  public static Builder getBuilder(int kind, OutputStream out)
  {
    Builder b = new Builder();
    b.out = out;
    return b;
  }

  /** The table styles embedded in the template read last (XTableStyle). */
  public Vector getEmbeddedStyles()
  {
    return styles;
  }

  /**
   * Reads the template. dir would be the folder to resolve the template's resources against; the
   * stand-in's templates name none. A line that does not fit the format is an IOException.
   */
  public Object read(String dir) throws IOException
  {
    StyleSheet2D report = new StyleSheet2D();
    Hashtable<String, XTableStyle> named = new Hashtable<String, XTableStyle>();
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    String line;
    int nr = 0;
    while ((line = reader.readLine()) != null)
    {
      nr++;
      if (line.trim().length() == 0 || line.trim().startsWith("#"))
      {
        continue;
      }
      try
      {
        int p = (line + " ").indexOf(" : ");
        String text = p < 0 ? null : line.substring(Math.min(p + 3, line.length()));
        String[] head = (p < 0 ? line : line.substring(0, p)).trim().split("\\s+");
        Properties a = new Properties();
        for (int i = 1; i < head.length; i++)
        {
          int eq = head[i].indexOf('=');
          a.setProperty(eq < 0 ? head[i] : head[i].substring(0, eq), eq < 0 ? "" : head[i]
              .substring(eq + 1));
        }
        if ("row".equals(head[0]) && table != null)
        {
          rows.add(cells(text == null ? "" : text));
          continue;
        }
        endTable();
        if ("property".equals(head[0]))
        {
          int eq = line.indexOf('=');
          report.getProperties().setProperty(line.substring(8, eq).trim(),
              line.substring(eq + 1).trim());
        } else if ("margin".equals(head[0]))
        {
          Margin m = report.getMargin();
          m.left = Double.parseDouble(head[1]);
          m.right = Double.parseDouble(head[2]);
          m.top = Double.parseDouble(head[3]);
          m.bottom = Double.parseDouble(head[4]);
        } else if ("style".equals(head[0]))
        {
          XTableStyle style = named.get(head[1]);
          if (style == null)
          {
            style = new XTableStyle(head[1]);
            named.put(head[1], style);
            styles.add(style);
          }
          Object[] values = new Object[11];
          values[3] = color(a.getProperty("foreground"));
          values[5] = font(a.getProperty("font"));
          values[6] = a.containsKey("align") ? Integer.valueOf(a.getProperty("align")) : null;
          values[7] = a.containsKey("border") ? Integer.valueOf(a.getProperty("border")) : null;
          values[8] = color(a.getProperty("bordercolor"));
          int[] range = null;
          if (a.containsKey("range"))
          {
            String[] r = a.getProperty("range").split("-");
            range = new int[] { Integer.parseInt(r[0]), Integer.parseInt(r[1]) };
          }
          style.addSpecification(new XTableStyle.Specification(Integer.parseInt(head[3]), "row"
              .equals(head[2]), a.containsKey("repeat"), range, values));
        } else
        {
          Vector section = section(report, head[0]);
          BaseElement e = element(head[1], head[2], a, unescape(text == null ? "" : text));
          if (section == null || e == null)
          {
            throw new IOException("line " + nr + ": " + line);
          }
          Font f = font(a.getProperty("font"));
          e.font = f != null ? f : report.getCurrentFont();
          Color c = color(a.getProperty("color"));
          e.foreground = c != null ? c : Color.black;
          section.add(e);
        }
      } catch (RuntimeException e)
      {
        throw new IOException("line " + nr + ": " + line, e);
      }
    }
    endTable();
    return report;
  }

  static Vector section(StyleSheet2D report, String name)
  {
    Vector all = "body".equals(name) ? report.getAllElements() : "header".equals(name) ? report
        .getAllHeaderElements() : "footer".equals(name) ? report.getAllFooterElements() : null;
    return all == null ? null : (Vector) all.firstElement();
  }

  BaseElement element(String id, String type, Properties a, String text)
  {
    if ("Text".equals(type))
    {
      return new TextElementDef(id, text);
    } else if ("TextBox".equals(type))
    {
      return new TextBoxElementDef(id, text);
    } else if ("TextArea".equals(type))
    {
      return new TextAreaElementDef(id, text);
    } else if ("Image".equals(type))
    {
      String[] wh = a.getProperty("size", "1x1").split("x");
      return new PainterElementDef(id, new Size(Double.parseDouble(wh[0]), Double
          .parseDouble(wh[1])), null);
    } else if ("Table".equals(type))
    {
      table = new TableElementDef(id, null);
      table.width = Double.parseDouble(a.getProperty("width", "0"));
      headerRows = Integer.parseInt(a.getProperty("header", "0"));
      return table;
    } else if ("HTML".equals(type) || "AreaBreak".equals(type))
    {
      return new BaseElement(id, type);
    }
    return null;
  }

  void endTable()
  {
    if (table != null)
    {
      table.setTable(new DefaultTableLens(rows.toArray(new Object[0][]), headerRows));
      table = null;
      rows = new Vector<Object[]>();
    }
  }

  static Object[] cells(String text)
  {
    Vector<String> cells = new Vector<String>();
    StringBuilder cell = new StringBuilder();
    for (int i = 0; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      if (ch == '\\' && i + 1 < text.length())
      {
        cell.append(ch).append(text.charAt(++i));
      } else if (ch == '|')
      {
        cells.add(unescape(cell.toString().trim()));
        cell.setLength(0);
      } else
      {
        cell.append(ch);
      }
    }
    cells.add(unescape(cell.toString().trim()));
    return cells.toArray();
  }

  static String unescape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      if (ch == '\\' && i + 1 < s.length())
      {
        ch = s.charAt(++i);
        b.append(ch == 'n' ? '\n' : ch);
      } else
      {
        b.append(ch);
      }
    }
    return b.toString();
  }

  static String escape(String s, boolean cell)
  {
    s = s.replace("\\", "\\\\").replace("\n", "\\n");
    return cell ? s.replace("|", "\\|") : s;
  }

  static Color color(String hex)
  {
    return hex == null ? null : new Color(Integer.parseInt(hex, 16));
  }

  static Font font(String name)
  {
    return name == null ? null : Font.decode(name.replace('_', ' '));
  }

  static String font(Font f)
  {
    String[] styles = { "PLAIN", "BOLD", "ITALIC", "BOLDITALIC" };
    return f.getName().replace(' ', '_') + "-" + styles[f.getStyle() & 3] + "-" + f.getSize();
  }

  /** Writes the report in the template format. */
  public void write(StyleSheet2D report) throws IOException
  {
    PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    Object[] keys = report.getProperties().keySet().toArray();
    Arrays.sort(keys);
    for (int i = 0; i < keys.length; i++)
    {
      w.println("property " + keys[i] + " = " + report.getProperty((String) keys[i]));
    }
    Margin m = report.getMargin();
    w.println("margin " + m.left + " " + m.right + " " + m.top + " " + m.bottom);
    write(w, "header", report.getAllHeaderElements());
    write(w, "body", report.getAllElements());
    write(w, "footer", report.getAllFooterElements());
    w.flush();
    if (w.checkError())
    {
      throw new IOException("could not write the report");
    }
  }

  void write(PrintWriter w, String section, Vector all)
  {
    for (int s = 0; s < all.size(); s++)
    {
      Vector elements = (Vector) all.get(s);
      for (int i = 0; i < elements.size(); i++)
      {
        BaseElement e = (BaseElement) elements.get(i);
        String head = section + " " + e.getID() + " " + e.getType() + " font=" + font(e.font)
            + " color=" + String.format("%06x", e.foreground.getRGB() & 0xffffff);
        if (e instanceof TextElementDef)
        {
          String text = ((TextElementDef) e).getText();
          w.println(head + " : " + escape(text == null ? "" : text, false));
        } else if (e instanceof PainterElementDef)
        {
          Size size = ((PainterElementDef) e).getSize();
          w.println(head + " size=" + size.width + "x" + size.height);
        } else if (e instanceof TableElementDef)
        {
          TableLens lens = ((TableElementDef) e).getTable();
          w.println(head + " header=" + (lens == null ? 0 : lens.getHeaderRowCount()) + " width="
              + ((TableElementDef) e).width);
          for (int r = 0; lens != null && r < lens.getRowCount(); r++)
          {
            StringBuilder row = new StringBuilder("row :");
            for (int c = 0; c < lens.getColCount(); c++)
            {
              Object o = lens.getObject(r, c);
              row.append(c == 0 ? " " : " | ").append(
                  o instanceof String || o instanceof Number ? escape(o.toString(), true) : "");
            }
            w.println(row);
          }
        } else
        {
          w.println(head);
        }
      }
    }
  }
}
