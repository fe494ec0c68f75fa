package valsaza.displayplugin;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * The Class JBackgroundPanel paints a background image.
 *
 */
class JBackgroundPanel extends JPanel {

	/** The background image. */
	Image im;

	/**
	 * Default constructor
	 * @param im the background image
	 */
	JBackgroundPanel(Image im) {
		super(new ResizableXYLayout());
		this.im = im;
	}

	@Override
	public void paintComponent(Graphics g) {
		// The image is drawn unscaled at the origin. Areas it does not cover are not filled by
		// this method.
		g.drawImage(im, 0, 0, this);
	}

}
