// Stand-in for inetsoft.report.TableLens of the commercial report engine (plain stand-in): the
// contents and the look of a table that a report prints. Borders: 0 none, otherwise the low four
// bits give the line width in points (4097 thin, 4098 medium, 4099 thick). Alignment flags: left 1,
// center 2, right 4, top 8, middle 16, bottom 32. Widths and heights are in points, -1 = automatic.
package inetsoft.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public interface TableLens
{
  int getRowCount();

  int getColCount();

  Object getObject(int row, int col);

  int getHeaderRowCount();

  int getColWidth(int col);

  int getRowHeight(int row);

  Font getFont(int row, int col);

  Color getForeground(int row, int col);

  Color getBackground(int row, int col);

  int getAlignment(int row, int col);

  /** The border below the row; row -1 is the border above the first row. */
  int getRowBorder(int row, int col);

  /** The border right of the column; column -1 is the border left of the first column. */
  int getColBorder(int row, int col);

  Color getRowBorderColor(int row, int col);

  Color getColBorderColor(int row, int col);

  boolean isLineWrap(int row, int col);

  /** Columns (width) and rows (height) the cell spans, or null. */
  Dimension getSpan(int row, int col);

  Presenter getPresenter(int col);
}
