/*
 * Extends JMenu so that its popup opens above the button, counting the items added as JMenuItems
 * to size the upward offset.
 */
package bottommenu;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

class PopupMenu extends JMenu 
{
	int countItems = 0;
	Font font = null;

	public PopupMenu()
	{
		super();
	}

	public PopupMenu (String label)
	{
		super(label);	
		setBorder(BorderFactory.createLineBorder(Color.black, 1));
		setBorder(BorderFactory.createEtchedBorder());
		getPopupMenu().setBorder(BorderFactory.createLineBorder(Color.black, 2));
	}

	// places the popup above the menu, depending on the number of items
	protected Point getPopupMenuOrigin () 
	{
		Point p = super.getPopupMenuOrigin();		
		// Example: three items give -(int)(135) - 15 + 15 = -135. The header panel, added as a
		// plain component, is not counted.
		Point v = new Point(p.x, -(int)(countItems*30*1.5) - 15 + countItems*5);
		return v;
	}
	public javax.swing.JMenuItem add(javax.swing.JMenuItem menuItem)
	{
		countItems++;
		return super.add(menuItem);
	}
}
