// Stand-in for inetsoft.report.lens.swing.JTableLens of the commercial report engine (plain
// stand-in): a table lens over a JTable's model. The first header row (by default one) holds the
// column names, the data rows follow.
package inetsoft.report.lens.swing;

import inetsoft.report.lens.AttributeTableLens;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JTableLens extends AttributeTableLens
{
  TableModel model;

  public JTableLens(JTable table)
  {
    model = table.getModel();
    setHeaderRowCount(1);
  }

  public int getRowCount()
  {
    return getHeaderRowCount() + model.getRowCount();
  }

  public int getColCount()
  {
    return model.getColumnCount();
  }

  public Object getObject(int row, int col)
  {
    int header = getHeaderRowCount();
    return row < header ? model.getColumnName(col) : model.getValueAt(row - header, col);
  }
}
