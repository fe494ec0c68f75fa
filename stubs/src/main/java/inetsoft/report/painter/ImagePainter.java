// Stand-in for inetsoft.report.painter.ImagePainter of the commercial report engine (plain
// stand-in): draws an image into the box of an image element.
package inetsoft.report.painter;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class ImagePainter
{
  Image image;

  public ImagePainter(Image image)
  {
    // ImageIcon waits until the image is loaded, so it can be drawn at once.
    this.image = new ImageIcon(image).getImage();
  }

  public void paint(Graphics g, int x, int y, int w, int h)
  {
    g.drawImage(image, x, y, w, h, null);
  }
}
