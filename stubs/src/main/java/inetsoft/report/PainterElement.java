// Stand-in for inetsoft.report.PainterElement of the commercial report engine (plain stand-in): a
// report element drawn by a painter, here an image.
package inetsoft.report;

import inetsoft.report.painter.ImagePainter;

public interface PainterElement extends ReportElement
{
  /** The element's size in points. */
  Size getPreferredSize();

  /** Sets the element's size in inches. */
  void setSize(Size size);

  void setPainter(ImagePainter painter);
}
