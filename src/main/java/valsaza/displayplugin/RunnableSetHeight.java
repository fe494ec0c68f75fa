/*
 * Wraps a single JTable.setRowHeight call for one row as a Runnable, so the height change can be
 * run wherever a Runnable is accepted.
 */
package valsaza.displayplugin;

import javax.swing.JTable;

class RunnableSetHeight implements Runnable
{
  private JTable table;
  private int row;
  private int newRowHeight;

  public RunnableSetHeight(JTable table, int row, int newRowHeight)
  {
    this.table=table;
    this.row=row;
    this.newRowHeight=newRowHeight;
  }

  public void run()
  {
    table.setRowHeight(row, newRowHeight);
  }

}
