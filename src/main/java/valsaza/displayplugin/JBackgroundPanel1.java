package valsaza.displayplugin;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The Class JBackgroundPanel1 paints a tiled background image.
 *
 */
class JBackgroundPanel1 extends JPanel {

	/** The used image. */
	Image im;

	/** Number of tiles stacked vertically */
	int x;

	/** Number of tiles placed horizontally */
	int y;

	/**
	 * Default constructor
	 * @param im the image uses as background
	 * @param heightfaktor the number of tiles stacked vertically
	 * @param widthfaktor the number of tiles placed horizontally
	 */
	JBackgroundPanel1(Image im, int heightfaktor, int widthfaktor) {
		super(new ResizableXYLayout());
		this.im = im;
		this.x = heightfaktor;
		this.y = widthfaktor;
	}

	@Override
	public void paintComponent(Graphics g) {
		int xh = 0;
		int yh = 0;
		// Columns come from y and rows from x. For example, x=2 and y=3 with a 40x30 image covers
		// 120x60 pixels.
		for (int w = 0; w < y; w++) {
			for (int h = 0; h < x; h++) {
				// yh is the horizontal offset, xh the vertical offset
				g.drawImage(im, yh, xh, this);
				xh += new ImageIcon(im).getIconHeight();
			}
			yh += new ImageIcon(im).getIconWidth();
			// The vertical offset is reset so that each column starts again at the top.
			xh = 0;
		}
}
}
