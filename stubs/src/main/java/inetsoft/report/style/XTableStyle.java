// Stand-in for inetsoft.report.style.XTableStyle of the commercial report engine (plain stand-in): a
// named table style embedded in a report template, a list of specifications for rows or columns.
// A specification's values, by slot: 3 text colour, 5 font, 6 alignment (Integer), 7 border below
// (Integer), 8 border colour; the other slots stay empty in the stand-in.
package inetsoft.report.style;

import java.util.Vector;

public class XTableStyle extends TableStyle
{
  String name;

  Vector<Specification> specifications = new Vector<Specification>();

  public XTableStyle(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void addSpecification(Specification specification)
  {
    specifications.add(specification);
  }

  public int getSpecificationCount()
  {
    return specifications.size();
  }

  public Specification getSpecification(int i)
  {
    return specifications.get(i);
  }

  public static class Specification
  {
    int index;

    boolean row;

    boolean repeat;

    int[] range;

    Object[] values;

    /**
     * index: the row or column; repeat: every index-th one; range: the first and last column (of
     * a row specification) or row (of a column specification), or null for all; values: 11 slots.
     */
    public Specification(int index, boolean row, boolean repeat, int[] range, Object[] values)
    {
      this.index = index;
      this.row = row;
      this.repeat = repeat;
      this.range = range;
      this.values = values;
    }

    public int getIndex()
    {
      return index;
    }

    public boolean isRow()
    {
      return row;
    }

    public Object get(int slot)
    {
      return values[slot];
    }

    public boolean isRepeat()
    {
      return repeat;
    }

    public int[] getRange()
    {
      return range;
    }
  }
}
