package valsaza.displayplugin;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;

/**
 * This class creates a customized mouse pointer from an image.
 * The constructor parameter must be a string with the URL location
 * of the image.
 */

public class MousePointer {
	/** The path URL of the image file */
	private URL urlImageSource;
	/** The new mouse cursor */
	private Cursor cursor;
	/** The new image as cursor */
	private Image imgCursor;
	/** The mediatracker object */
	private MediaTracker mediaTracker;
	
	/**
	 * Creates a new MousePointer object.
	 * @param sImageSource 	A string with the location (URL path) to the image.
	 */
	public MousePointer(String sImageSource) {
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();	
		// MediaTracker needs a component; the button serves only as that.
		MediaTracker mediaTracker = new MediaTracker(new JButton());    

		try {
			this.urlImageSource = new URL(sImageSource);
		} catch (MalformedURLException e) {
			// For a malformed URL, both the cursor and the image stay null.
			return;
		}

		imgCursor = toolkit.getImage(this.urlImageSource);
	
		mediaTracker.addImage(imgCursor, 0);
	
		try {
			// Blocks until the image has loaded or failed; an interrupt is ignored.
			mediaTracker.waitForID(0);
		} catch (Exception e) {
		}
	
		mediaTracker.isErrorID(0);
		// A cursor is created only if loading completed, with its hotspot at (1,1). Otherwise
		// getCursor returns null.
		if (mediaTracker.statusID(0, false) == MediaTracker.COMPLETE && this.imgCursor != null) {
			this.cursor = toolkit.createCustomCursor(imgCursor, new Point(1, 1), "Cursor_CUSTOM");
		}
	}
	
	/**
	 * Returns the new cursor, that can be active for an component.
	 * @return Cursor new costumized mouse pointer.
	 */
	public Cursor getCursor() {
		return this.cursor;
	}
	/**
	 * Returns the image of the new cursor.
	 * @return Image image of the cursor
	 */
	public Image getImage() {
		return this.imgCursor;
	}
}
