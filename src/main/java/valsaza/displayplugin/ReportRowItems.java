/*
 * Holds the cells of one table row in the order they were added and flattens them into an Object[]
 * whose slot 0 is the row id, as RowComparator expects.
 */
package valsaza.displayplugin;

import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;

class ReportRowItems
{
  private String rowid;
  private Vector <RowReportItem> items;

  public ReportRowItems(String rowid)
  {
    this.rowid=rowid;
    items=new Vector<RowReportItem>();
  }

  public String getRowID()
  {
    return rowid;
  }

  public void addRowReportItem(RowReportItem item)
  {
    items.add(item);
  }

  /**
   * Builds an array one longer than the cell list. Example: row "3" with a text cell "a" and a
   * loadable uriimage cell gives {"3", "a", ImageIcon}.
   */
  public Object[] getRowItemsAsObjectArray()
  {
    Object ret[] = new Object[items.size() + 1];
    ret[0] = rowid;

    for (int i = 0; i < items.size(); i++)
    {
      if ("uriimage".equals( ( (RowReportItem) items.get(i)).celltype))
      {
        try
        {
          URL url = new URL( ( (RowReportItem) items.get(i)).cellvalue);
          if (url != null)
          {
            ret[i + 1] = new ImageIcon(url);
            // Skips the fallback, so the loaded ImageIcon is kept in place of the address string.
            continue;
          }
        }
        catch (Exception ex)
        {
          System.out.println("ReportObject.processRows -20264 Could not load Image with location: " +
		                      ((RowReportItem) items.get(i)).celltype +
                      " and data: " +
		                      ((RowReportItem) items.get(i)).cellvalue);
        }
      }
      // Ordinary cells, and image cells whose URL fails, keep their string value.
      ret[i + 1] = ((RowReportItem) items.get(i)).cellvalue;
    }
    return ret;
  }
}
