// Stand-in for inetsoft.report.lens.DefaultTableLens of the commercial report engine (plain
// stand-in): a table lens over fixed cells, here a table as the report template holds it.
package inetsoft.report.lens;

public class DefaultTableLens extends AbstractTableLens
{
  Object[][] data;

  int headerRowCount;

  public DefaultTableLens(Object[][] data, int headerRowCount)
  {
    this.data = data;
    this.headerRowCount = headerRowCount;
  }

  public int getRowCount()
  {
    return data.length;
  }

  public int getColCount()
  {
    int cols = 0;
    for (int i = 0; i < data.length; i++)
    {
      cols = Math.max(cols, data[i].length);
    }
    return cols;
  }

  public Object getObject(int row, int col)
  {
    return col < data[row].length ? data[row][col] : null;
  }

  public int getHeaderRowCount()
  {
    return headerRowCount;
  }
}
