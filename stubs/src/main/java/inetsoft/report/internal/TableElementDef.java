// Stand-in for inetsoft.report.internal.TableElementDef of the commercial report engine (plain
// stand-in): a table, printed from its lens as a block of cells.
package inetsoft.report.internal;

import inetsoft.report.TableLens;

public class TableElementDef extends BaseElement
{
  TableLens table;

  /** Width in inches; 0 = the width of the page between the margins. */
  public double width;

  public TableElementDef(String id, TableLens table)
  {
    super(id, "Table");
    this.table = table;
  }

  public TableLens getTable()
  {
    return table;
  }

  public void setTable(TableLens table)
  {
    this.table = table;
  }
}
