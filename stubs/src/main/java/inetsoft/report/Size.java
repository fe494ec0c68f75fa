// Stand-in for inetsoft.report.Size of the commercial report engine (plain stand-in): a width and
// a height. PainterElement gives its preferred size in points and takes a new size in inches.
package inetsoft.report;

public class Size
{
  public double width;

  public double height;

  public Size(double width, double height)
  {
    this.width = width;
    this.height = height;
  }
}
