/*
 * Data holder for one table cell, with its row id, cell index, value and type; ReportRowItems
 * reads these public fields directly.
 */
package valsaza.displayplugin;

class RowReportItem
{
  public String rowid;
  public String cellindex;
  public String cellvalue;
  public String celltype;

  public RowReportItem(String rowid, String cellindex, String cellvalue, String celltype)
  {
    this.rowid=rowid;
    this.cellindex=cellindex;
    this.cellvalue=cellvalue;
    this.celltype=celltype;
  }
}
