// Part of the plain stand-in for the commercial report engine (inetsoft.report.*): the image element
// ("Image") behind inetsoft.report.PainterElement. It keeps its place in the line at its size even
// while it has no painter yet.
package inetsoft.report.internal;

import inetsoft.report.PainterElement;
import inetsoft.report.Size;
import inetsoft.report.painter.ImagePainter;

public class PainterElementDef extends BaseElement implements PainterElement
{
  Size size;

  ImagePainter painter;

  /** size in inches */
  public PainterElementDef(String id, Size size, ImagePainter painter)
  {
    super(id, "Image");
    this.size = size;
    this.painter = painter;
  }

  public Size getPreferredSize()
  {
    return new Size(size.width * 72.0, size.height * 72.0);
  }

  public void setSize(Size size)
  {
    this.size = size;
  }

  /** The size in inches. */
  public Size getSize()
  {
    return size;
  }

  public void setPainter(ImagePainter painter)
  {
    this.painter = painter;
  }

  public ImagePainter getPainter()
  {
    return painter;
  }
}
