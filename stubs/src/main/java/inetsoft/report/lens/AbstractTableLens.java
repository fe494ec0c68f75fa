// Stand-in for inetsoft.report.lens.AbstractTableLens of the commercial report engine (plain
// stand-in): a table lens with the default look (10 pt text, black on white, left and top aligned,
// thin black borders, wrapped lines, automatic sizes); subclasses give the cells.
package inetsoft.report.lens;

import inetsoft.report.Presenter;
import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public abstract class AbstractTableLens implements TableLens
{
  static final Font FONT = new Font("Dialog", Font.PLAIN, 10);

  public int getHeaderRowCount()
  {
    return 0;
  }

  public int getColWidth(int col)
  {
    return -1;
  }

  public int getRowHeight(int row)
  {
    return -1;
  }

  public Font getFont(int row, int col)
  {
    return FONT;
  }

  public Color getForeground(int row, int col)
  {
    return Color.black;
  }

  public Color getBackground(int row, int col)
  {
    return null;
  }

  public int getAlignment(int row, int col)
  {
    return 1 + 8;
  }

  public int getRowBorder(int row, int col)
  {
    return 4097;
  }

  public int getColBorder(int row, int col)
  {
    return 4097;
  }

  public Color getRowBorderColor(int row, int col)
  {
    return Color.black;
  }

  public Color getColBorderColor(int row, int col)
  {
    return Color.black;
  }

  public boolean isLineWrap(int row, int col)
  {
    return true;
  }

  public Dimension getSpan(int row, int col)
  {
    return null;
  }

  public Presenter getPresenter(int col)
  {
    return null;
  }
}
