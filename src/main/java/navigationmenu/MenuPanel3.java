/*
 * Shows a horizontal bar of top-level menu buttons and keeps every entry, at any depth, in a tree
 * of MenuItem nodes under a hidden root, with each node also indexed by its MenuPunkt id. Adding,
 * removing and updating entries go through that id index. Top-level changes rebuild the bar and
 * call the resize listener, which makes all top-level buttons equal squares scaled to the panel
 * width. While the panel is shown it is registered with MenuHooks. Mouse positions passed to
 * processMouseHookEvent are checked on the event thread, and a click outside the bar and its open
 * menus closes all popups.
 */
package navigationmenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;

public class MenuPanel3 extends JPanel {

	public static final int ALIGNMENT_RIGHT = 1;
	public static final int ALIGNMENT_LEFT = 2;
	private int buttonHeight = 45;
	private Color menuForegroundColor;
	private Color menuBackgroundColor;
	private MenuCallback cb;
	private int topMenuSpacing = 2;
	private long time;
	private String subMenuSymbol = ">";
	private boolean transparent = false;
	private int alignment = ALIGNMENT_LEFT;
	/**
	 * Indexes the item for every id at any depth, so parents, updates and font changes can be
	 * found without walking the tree.
	 */
	private java.util.Hashtable<Integer,MenuItem> menuItems = new java.util.Hashtable<Integer,MenuItem>();
	private JPanel mainMenu;
	/**
	 * Sentinel parent of all top-level buttons; it is never added to the panel, and its id is -1.
	 */
	private MenuItem root;

	
	public void setSubMenuSymbol(String subMenuSymbol) {
		this.subMenuSymbol = subMenuSymbol;
	}

	public void setMenuForegroundColor(Color menuForegroundColor) {
		this.menuForegroundColor = menuForegroundColor;
	}

	public void setMenuBackgroundColor(Color menuBackgroundColor) {
		this.menuBackgroundColor = menuBackgroundColor;
	}

	public void setPanelColor(Color panelColor) {
		this.setBackground(panelColor);
	}

	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public MenuPanel3(MenuCallback cb) {
		this.cb = cb;

		// Makes popups heavyweight windows, so they can draw over heavyweight components.
		javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		
		MenuHooks.install();
		
		
		try {

			this.setLayout(new BorderLayout());
			this.setOpaque(false);
			
			// Passes closing and hit-testing on to every child, so one call on the root covers the
			// whole open menu tree.
			root = new MenuItem(null, null, null, null, null, null, null, -1, null, false, false) {
				@Override
				public void closeWindow() {
					for (MenuItem menuItem : getSubMenuItems()) {
						menuItem.closeWindow();
					}
				}
				
				@Override
				public boolean isMouseOverMenu(int x, int y) {
					for (MenuItem menuItem : getSubMenuItems()) {
						if (menuItem.isMouseOverMenu(x, y)) return true;
					}
					return false;
				}
			};
			
			mainMenu = new JPanel();
			mainMenu.setOpaque(false);
			mainMenu.setLayout(new BoxLayout(mainMenu, BoxLayout.X_AXIS));
			this.add(mainMenu, BorderLayout.CENTER);
			
			this.addHierarchyBoundsListener(new java.awt.event.HierarchyBoundsAdapter() {
				@Override
				public void ancestorResized(HierarchyEvent e) {
					// An empty panel has no buttons to size.
					if (MenuPanel3.this.getComponentCount() == 0) return;
					
					// top-level buttons grow by a third of the panel's relative size change
					int w = 0;
					double width = MenuPanel3.this.getWidth();
					double pref_width = MenuPanel3.this.getPreferredSize().width;;
					// The factor is 1 when the width equals the preferred width. For example, a
					// width of 800 with a preferred width of 500 gives 1 + 0.6 / 3 = 1.2, which
					// makes 54-pixel buttons from the default 45.
					double factor = 1 + ((width / pref_width) - 1) / 3.0;
					for (MenuItem item : root.getSubMenuItems()) {
						// Setting the preferred, minimum and maximum sizes to the same value stops
						// BoxLayout from stretching or shrinking the button.
						item.setPreferredSize(new Dimension((int)(buttonHeight * factor), (int)(buttonHeight * factor)));
						item.setMinimumSize(new Dimension((int)(buttonHeight * factor), (int)(buttonHeight * factor)));
						item.setMaximumSize(new Dimension((int)(buttonHeight * factor), (int)(buttonHeight * factor)));
						w += item.getWidth();
					}
					mainMenu.revalidate();
				}
			});
			this.addAncestorListener(new javax.swing.event.AncestorListener() {
				
				@Override
				public void ancestorRemoved(AncestorEvent event) {
					MenuHooks.panelHidden(MenuPanel3.this);
				}
				
				@Override
				public void ancestorMoved(AncestorEvent event) {
					// Closes the popups when the panel moves, so they are not left at the old
					// position.
					MenuPanel3.this.hidePopupMenu(0);
				}
				
				@Override
				public void ancestorAdded(AncestorEvent event) {
					MenuHooks.panelShown(MenuPanel3.this);
				}
			});
			
		} catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	private int last_x, last_y;
	private boolean last_clicked;
	
	/**
	 * Only the latest position is kept in fields, so when several events queue up, the deferred
	 * check reads the newest values rather than those of its own call.
	 */
	private void processMouseHookEvent(int x, int y, boolean clicked) {
		last_x = x;
		last_y = y;
		last_clicked = clicked;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// getLocationOnScreen throws if the component is not showing.
					if (!mainMenu.isShowing()) return;
					
					boolean inside = false;
					
					final Point _position = mainMenu.getLocationOnScreen();
					final int _width = mainMenu.getWidth();
					final int _height = mainMenu.getHeight();
	
					if ((last_x >= _position.x) && (last_x <= _position.x + _width) &&
						(last_y >= _position.y) && (last_y <= _position.y + _height)) {
						inside = true;
					} else {
						if (root.isMouseOverMenu(last_x, last_y)) {
							inside = true;
						}
					}
					
					if (inside) {
						// A position over the bar or any open menu counts as activity and updates
						// the timestamp.
						time = System.currentTimeMillis();
					} else {
						if (last_clicked) {
							hidePopupMenu(0);
						}
					}
				} catch (Exception _ex) {
					// If the check fails, for example because the panel stops showing meanwhile,
					// the menus are closed.
					hidePopupMenu(0);
				}
			}
		});
	}
	

	private void hidePopupMenu(int level) {
		root.closeWindow();
	}
	
	/**
	 * Handed to each MenuItem when it is created; the panel itself does not draw it, and items
	 * created before a setBorder call keep the old border.
	 */
	Border border = new LineBorder(Color.black, 1, true);
	
	@Override
	public void setBorder(Border border) {
		this.border = border;
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		
		// JPanel's constructor installs the look-and-feel font before field initializers run, so
		// menuItems is still null on that first call.
		if (menuItems == null) return;
		
		for(MenuItem menuItem : menuItems.values()) {
			menuItem.setFont(font);
		}
	}
	
	public void setTopMenuSpacing( int pixel) {
		topMenuSpacing = pixel;
	}
	
	/**
	 * The glue goes at the current end of the bar, so this must be called before top-level items
	 * are added.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		if (alignment == ALIGNMENT_RIGHT) {
			mainMenu.add(Box.createHorizontalGlue());
		}
	}
	
	
	/**
	 * The parent must already have been added under its id. Reusing an existing child id replaces
	 * the old entry and its subtree position.
	 */
	public void addSubMenuItem(MenuPunkt parent, MenuPunkt child, int order) {
		if (menuItems.containsKey(child.getId())) {
			this.rmvMenuItem(child);
		}
		
		MenuItem menuItem = new MenuItem(
				child.getIcon(),
				child.getName(),
				this.getFont(),
				this.menuBackgroundColor,
				this.menuForegroundColor,
				this.border,
				this.subMenuSymbol,
				child.getId(),
				this.cb,
				child.getStatus() == MenuPunkt.STATUS_ENABLED,
				child.isAutomaticPopup());
		
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		
		menuItems.put(child.getId(), menuItem );
		
		if (parent == null) {
			// Top-level buttons show only their icon, with no caption or submenu marker.
			menuItem.showLabel(false);
			menuItem.showChildIndicator(false);
			menuItem.setAlignment(0);
			menuItem.setTransparent(this.transparent);
			mainMenu.add(menuItem);
			if (topMenuSpacing != 0) {
				mainMenu.add(Box.createHorizontalStrut(topMenuSpacing));
			}
			
			root.addSubmenuItem_end(menuItem);
			
			// Invokes the resize logic directly with a null event so the new button gets its
			// scaled size at once.
			for (HierarchyBoundsListener l : this.getHierarchyBoundsListeners()) {
				l.ancestorResized(null);
			}
			
		} else {
			MenuItem parentMenuItem =  menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_end(menuItem);
		}
	}

	public void rmvMenuItem(MenuPunkt child) {
		
		// A null argument removes every entry at every level.
		if (child == null) {
			menuItems.clear();
			root.rmvSubmenuItems();
			this.rebuildMainMenu();
		} else {
			// The child must be registered, or the lookup yields null.
			MenuItem childMenuItem = menuItems.remove( child.getId() );
			childMenuItem.getParentMenuItem().rmvSubmenuItem(childMenuItem);
			this.rebuildMainMenu();
		}
	}


	public void updateMenuItem(MenuPunkt child) {
		MenuItem menuItem = menuItems.get(child.getId());
		if(menuItem == null) return;
		
		menuItem.setEnabled(child.getStatus() == MenuPunkt.STATUS_ENABLED);
		menuItem.setCaption(child.getName());
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		menuItem.setIcon(child.getIcon());
		// The panel's menu colors are passed to MenuPunkt as the defaults.
		menuItem.setBackground(child.getBackgroundColor(this.menuBackgroundColor));
		menuItem.setForeground(child.getForegroundColor(this.menuForegroundColor));
	}

	
	public void popupUntil(MenuPunkt child, boolean openChild) {
		// collect the chain from the item up to the root
		Vector<MenuItem> menuItemVector = new Vector<MenuItem>(); 
		MenuItem _parent = menuItems.get(child.getId());
		while (_parent != null) {
			menuItemVector.add(_parent);
			_parent = _parent.getParentMenuItem();
		}
		
		// open the menus top-down, skipping the root
		for (int i = menuItemVector.size() - 2; i >= (openChild ? 0 : 1); i--) {
			menuItemVector.get(i).popup();
		}
	}	

	
	private void rebuildMainMenu() {
		// Everything, including glue and struts, is removed and then added again in the root's
		// child order.
		mainMenu.removeAll();
		
		if (this.alignment == ALIGNMENT_RIGHT) mainMenu.add(Box.createHorizontalGlue());
		
		for (MenuItem item : root.getSubMenuItems()) {
			mainMenu.add(item);
			if (topMenuSpacing != 0) {
				mainMenu.add(Box.createHorizontalStrut(topMenuSpacing));
			}
		}
		
		for (HierarchyBoundsListener l : this.getHierarchyBoundsListeners()) {
			l.ancestorResized(null);
		}

	}
	
	// replaces each %name% with the system property of that name
	public String prepareURL(String _url) {
		// The result is scanned again from the start, so "a%user.home%b" becomes "a", then the
		// property value, then "b". An unset name is kept: "%nope%rest" becomes "%nope" plus the
		// unchanged "%rest".
		int start = _url.indexOf("%");
		if (start == -1) return _url;
		int end = _url.indexOf("%", start + 1);
		if (end == -1) return _url;
		String value = System.getProperty(_url.substring(start + 1, end));
		if (value == null) return _url.substring(0, end) + prepareURL(_url.substring(end));
		return prepareURL(_url.substring(0, start) + value + _url.substring(end + 1));
	}
}
