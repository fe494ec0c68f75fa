/*
 * Draws ImageIcon cell values for the report table itself and passes every other value to
 * IconCounterPresenter. The preferred size is the icon's own size, and painting fits the image
 * into the cell while keeping its proportions.
 */
package valsaza.displayplugin;

import inetsoft.report.painter.IconCounterPresenter;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;

class HTMLTableCellImageIconPresenter extends IconCounterPresenter {

	public HTMLTableCellImageIconPresenter() {
		super();
	}

	public Dimension getPreferredSize(Object obj) {
		if (obj instanceof ImageIcon) {
			return new Dimension(((ImageIcon)obj).getIconWidth(), ((ImageIcon)obj).getIconHeight());
		} else {
			return super.getPreferredSize(obj);
		}
	}
	  
	public boolean isPresenterOf(Class obj) {
		try {
			if(obj.equals(Class.forName("javax.swing.ImageIcon"))) {
				return true;
			} else {
				return super.isPresenterOf(obj);
			}
		} catch (Exception ex) {
			return false;
		}
	}
	  
	public void paint(Graphics g, Object obj, int x, int y, int w, int h) {
		if (obj instanceof ImageIcon) {		  
			int iw = ((ImageIcon)obj).getIconWidth();
			int ih = ((ImageIcon)obj).getIconHeight();
			// Proper aspect ratio (proportion)
			double scale = (double)iw/ih;
			// Example: a 200 by 100 icon has scale 2; in a 120 by 300 cell h becomes 60, so it is
			// drawn 120 by 60.
			if (w < h)
				h = (int)(w / scale);
			else if (w > h)
				w = (int)(h * scale);
			g.drawImage(((ImageIcon)obj).getImage(), x, y, w, h, null);
		} else {
			super.paint(g, obj, x, y, w, h);
		}
	}
}
