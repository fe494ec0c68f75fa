// Stand-in for inetsoft.report.Margin of the commercial report engine (plain stand-in, see
// inetsoft.report.j2d.StyleSheet2D): the page margins of a report, in inches.
package inetsoft.report;

public class Margin
{
  public double left = 1.0;

  public double right = 1.0;

  public double top = 1.0;

  public double bottom = 1.0;
}
