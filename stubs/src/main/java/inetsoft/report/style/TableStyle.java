// Stand-in for inetsoft.report.style.TableStyle of the commercial report engine (plain stand-in): a
// table lens that gives another lens its look (borders, border colours, presenters, header rows).
package inetsoft.report.style;

import inetsoft.report.TableLens;
import inetsoft.report.lens.AttributeTableLens;

public class TableStyle extends AttributeTableLens
{
  public TableStyle()
  {
  }

  public TableStyle(TableLens table)
  {
    super(table);
  }
}
