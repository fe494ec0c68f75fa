/*
 * Orders row arrays by DisplayObject.getInt of slot 0, from lowest to highest; rows with equal
 * values count as equal.
 */
package valsaza.displayplugin;

import java.util.Comparator;

class RowComparator implements Comparator
{

  // Vergleichsmethode
  public int compare(Object o1, Object o2)
  {
    Object data1[] = (Object[])o1;
    Object data2[] = (Object[])o2;

    // Slot 0 must be a String, or the cast throws ClassCastException.
    if (DisplayObject.getInt((String)data1[0])<(DisplayObject.getInt((String)data2[0])))
    {
      return -1;
    }
    if (DisplayObject.getInt((String)data1[0])==(DisplayObject.getInt((String)data2[0])))
    {
      return 0;
    }
    return 1;
  }
}
