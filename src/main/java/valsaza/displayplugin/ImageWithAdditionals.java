package valsaza.displayplugin;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The Class ImageWithAdditionals handles additional images to the main images.
 *
 */
class ImageWithAdditionals {
	/** The URL of the main image. */
	private URL imageURL;

	/** Width of the image. */
	private int mainImageWidth;

	/** Height of the image. */
	private int mainImageHeight;

	/** The URLs of the additional Images. */
	private Vector<URL> additionalImageURLs;

	/** The X-positions of the additional Images. */
	private Vector<Integer> xPositions;

	/** The Y-positions of the additional Images. */
	private Vector<Integer> yPositions;

	/** The widths of the additional Images. */
	private Vector<Integer> widths;

	/** The heights of the additional Images. */
	private Vector<Integer> heights;

	/** The wrap mode for the image. */
	private int wrapMode = -1;

	/**
	 * Default constructor
	 */
	public ImageWithAdditionals() {
		super();
		// init
		imageURL = null;
		// Integer.MIN_VALUE for both width and height means no size was given, and the image is
		// then used at its own size.
		mainImageWidth = Integer.MIN_VALUE;
		mainImageHeight = Integer.MIN_VALUE;
		additionalImageURLs = new Vector<URL>();
		xPositions = new Vector<Integer>();
		yPositions = new Vector<Integer>();
		widths = new Vector<Integer>();
		heights = new Vector<Integer>();
	}

	/**
	 * Returns the image with all additions. Important: resets the main image URL and the additional images!
	 * @return the image
	 */
	public Image getImage() {
		try {
			// get the main image
			BufferedImage bi = ImageIO.read(imageURL);
			Graphics g = null;
			// The original size is kept only when both dimensions are MIN_VALUE. Any other pair is
			// used as the target size.
			if (mainImageWidth == Integer.MIN_VALUE && mainImageHeight == Integer.MIN_VALUE) {
				g = bi.createGraphics();
			} else {
				int type = BufferedImage.TYPE_INT_ARGB;
				bi = resizeImage(bi, mainImageWidth, mainImageHeight, type);
				g = bi.getGraphics();
			}

			// add additional images
			for (int i = 0; i < additionalImageURLs.size(); i++) {
				// The five vectors are parallel. Index i in each describes the same additional
				// image.
				BufferedImage addimg = ImageIO.read(additionalImageURLs.get(i));
				int width = widths.get(i);
				int height = heights.get(i);
				if (width == Integer.MIN_VALUE && height == Integer.MIN_VALUE) {
					// draw image itself
					g.drawImage(addimg, xPositions.get(i), yPositions.get(i), null);
				} else {
					// Type 0 is TYPE_CUSTOM, which the BufferedImage constructor rejects, so ARGB
					// is used instead.
					int type = addimg.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : addimg.getType();
					addimg = resizeImage(addimg, width, height, type);
					g.drawImage(addimg, xPositions.get(i), yPositions.get(i), null);
				}
			}

			// reset all settings
			imageURL = null;
			// Settings are cleared only on success. The main image size and the wrap mode are kept
			// for the next call.
			additionalImageURLs = new Vector<URL>();
			xPositions = new Vector<Integer>();
			yPositions = new Vector<Integer>();
			widths = new Vector<Integer>();
			heights = new Vector<Integer>();

			// return
			return Toolkit.getDefaultToolkit().createImage(bi.getSource());
		} catch (Exception ex) {
			// Any failure, such as an unreadable URL or an invalid size, is printed and yields
			// null, so callers must handle a null image.
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Resizes the image.
	 * 
	 * @param originalImage
	 *            the original image
	 * @param width
	 *            new width
	 * @param height
	 *            new height
	 * @param type
	 *            image type
	 * @return the resized image.
	 */
	private static BufferedImage resizeImage(BufferedImage originalImage, int width, int height, int type) {
		BufferedImage resizedImage = new BufferedImage(width, height, type);
		Graphics2D g = resizedImage.createGraphics();
		// The image is stretched to exactly width x height without keeping its aspect ratio, so
		// 200x100 resized to 50x50 is squashed horizontally.
		g.drawImage(originalImage.getScaledInstance(width, height, BufferedImage.SCALE_SMOOTH), 0, 0, null);
		g.dispose();

		return resizedImage;
	}

	/**
	 * Sets the main image.
	 * 
	 * @param mainImageURL
	 *            the new image
	 * @param width
	 *            width of the image
	 * @param height
	 *            height of the image
	 */
	public void addMainImage(URL mainImageURL, int width, int height) {
		this.imageURL = mainImageURL;
		this.mainImageWidth = width;
		this.mainImageHeight = height;
	}

	/**
	 * Checks if the main-url is set
	 * @return true, if it exists
	 */
	public boolean isMainImageUrlExists() {
		if (this.imageURL != null)
			return true;
		return false;
	}

	/**
	 * Add an additional image.
	 * 
	 * @param additionalImageURL
	 *            the image
	 * @param posx
	 *            the x-position
	 * @param posy
	 *            the y-position
	 * @param width
	 *            width of the image
	 * @param height
	 *            height of the image
	 */
	public void addAdditionalImage(URL additionalImageURL, int posx, int posy, int width, int height) {
		// Appends to all five vectors together so that they stay the same length.
		this.additionalImageURLs.add(additionalImageURL);
		this.xPositions.add(posx);
		this.yPositions.add(posy);
		this.widths.add(width);
		this.heights.add(height);
	}

	/**
	 * Sets the wrap mode.
	 * 
	 * @param wrapMode
	 *            the new wrap mode
	 */
	public void setWrapMode(int wrapMode) {
		this.wrapMode = wrapMode;
	}

	/**
	 * Returns the wrap mode.
	 * 
	 * @return the wrap mode
	 */
	public int getWrapMode() {
		return wrapMode;
	}
}
