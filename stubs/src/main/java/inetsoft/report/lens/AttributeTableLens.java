// Stand-in for inetsoft.report.lens.AttributeTableLens of the commercial report engine (plain
// stand-in): a lens over another table lens whose look can be set per cell, per row, per column or
// for the whole table; what is not set comes from the table below.
package inetsoft.report.lens;

import inetsoft.report.Presenter;
import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Hashtable;

public class AttributeTableLens extends AbstractTableLens
{
  TableLens table;

  /** Cell settings under "name row col". */
  Hashtable<String, Object> cells = new Hashtable<String, Object>();

  Hashtable<Integer, Presenter> presenters = new Hashtable<Integer, Presenter>();

  Hashtable<Integer, Boolean> rowLineWrap = new Hashtable<Integer, Boolean>();

  Boolean lineWrap;

  Font font;

  Color rowBorderColor;

  Color colBorderColor;

  int headerRowCount = -1;

  boolean colAutoSize;

  boolean rowAutoSize;

  public AttributeTableLens()
  {
  }

  public AttributeTableLens(TableLens table)
  {
    this.table = table;
  }

  public void setTable(TableLens table)
  {
    this.table = table;
  }

  public int getRowCount()
  {
    return table == null ? 0 : table.getRowCount();
  }

  public int getColCount()
  {
    return table == null ? 0 : table.getColCount();
  }

  public Object getObject(int row, int col)
  {
    return table == null ? null : table.getObject(row, col);
  }

  public void setHeaderRowCount(int count)
  {
    headerRowCount = count;
  }

  public int getHeaderRowCount()
  {
    if (headerRowCount >= 0 || table == null)
    {
      return Math.max(headerRowCount, 0);
    }
    return table.getHeaderRowCount();
  }

  /** Automatic column widths: the widths then come from the cells' contents. */
  public void setColAutoSize(boolean auto)
  {
    colAutoSize = auto;
  }

  public void setRowAutoSize(boolean auto)
  {
    rowAutoSize = auto;
  }

  public int getColWidth(int col)
  {
    return colAutoSize || table == null ? -1 : table.getColWidth(col);
  }

  public int getRowHeight(int row)
  {
    return rowAutoSize || table == null ? -1 : table.getRowHeight(row);
  }

  Object cell(String name, int row, int col)
  {
    return cells.get(name + " " + row + " " + col);
  }

  public void setFont(Font font)
  {
    this.font = font;
  }

  public void setFont(int row, int col, Font font)
  {
    cells.put("font " + row + " " + col, font);
  }

  public Font getFont(int row, int col)
  {
    Object o = cell("font", row, col);
    if (o != null)
    {
      return (Font) o;
    }
    if (font != null)
    {
      return font;
    }
    return table == null ? super.getFont(row, col) : table.getFont(row, col);
  }

  public void setForeground(int row, int col, Color color)
  {
    cells.put("foreground " + row + " " + col, color);
  }

  public Color getForeground(int row, int col)
  {
    Object o = cell("foreground", row, col);
    if (o != null)
    {
      return (Color) o;
    }
    return table == null ? super.getForeground(row, col) : table.getForeground(row, col);
  }

  public Color getBackground(int row, int col)
  {
    return table == null ? super.getBackground(row, col) : table.getBackground(row, col);
  }

  public void setAlignment(int row, int col, int alignment)
  {
    cells.put("alignment " + row + " " + col, Integer.valueOf(alignment));
  }

  public int getAlignment(int row, int col)
  {
    Object o = cell("alignment", row, col);
    if (o != null)
    {
      return ((Integer) o).intValue();
    }
    return table == null ? super.getAlignment(row, col) : table.getAlignment(row, col);
  }

  public void setRowBorder(int row, int col, int border)
  {
    cells.put("rowborder " + row + " " + col, Integer.valueOf(border));
  }

  public int getRowBorder(int row, int col)
  {
    Object o = cell("rowborder", row, col);
    if (o != null)
    {
      return ((Integer) o).intValue();
    }
    return table == null ? super.getRowBorder(row, col) : table.getRowBorder(row, col);
  }

  public int getColBorder(int row, int col)
  {
    return table == null ? super.getColBorder(row, col) : table.getColBorder(row, col);
  }

  public void setRowBorderColor(Color color)
  {
    rowBorderColor = color;
  }

  public void setRowBorderColor(int row, int col, Color color)
  {
    cells.put("rowbordercolor " + row + " " + col, color);
  }

  public Color getRowBorderColor(int row, int col)
  {
    Object o = cell("rowbordercolor", row, col);
    if (o != null)
    {
      return (Color) o;
    }
    if (rowBorderColor != null)
    {
      return rowBorderColor;
    }
    return table == null ? super.getRowBorderColor(row, col) : table.getRowBorderColor(row, col);
  }

  public void setColBorderColor(Color color)
  {
    colBorderColor = color;
  }

  public Color getColBorderColor(int row, int col)
  {
    if (colBorderColor != null)
    {
      return colBorderColor;
    }
    return table == null ? super.getColBorderColor(row, col) : table.getColBorderColor(row, col);
  }

  public void setLineWrap(boolean wrap)
  {
    lineWrap = Boolean.valueOf(wrap);
  }

  public void setRowLineWrap(int row, boolean wrap)
  {
    rowLineWrap.put(Integer.valueOf(row), Boolean.valueOf(wrap));
  }

  public boolean isLineWrap(int row, int col)
  {
    Boolean b = rowLineWrap.get(Integer.valueOf(row));
    if (b == null)
    {
      b = lineWrap;
    }
    if (b != null)
    {
      return b.booleanValue();
    }
    return table == null ? super.isLineWrap(row, col) : table.isLineWrap(row, col);
  }

  public Dimension getSpan(int row, int col)
  {
    return table == null ? super.getSpan(row, col) : table.getSpan(row, col);
  }

  public void setPresenter(int col, Presenter presenter)
  {
    presenters.put(Integer.valueOf(col), presenter);
  }

  public Presenter getPresenter(int col)
  {
    Presenter p = presenters.get(Integer.valueOf(col));
    if (p != null)
    {
      return p;
    }
    return table == null ? super.getPresenter(col) : table.getPresenter(col);
  }
}
