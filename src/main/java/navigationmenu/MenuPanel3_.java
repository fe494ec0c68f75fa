/*
 * Builds a horizontal strip of top-level menu buttons with nested popup submenus, and closes those
 * submenus when the user clicks anywhere outside them. MenuPunkt descriptions come in through
 * addSubMenuItem, rmvMenuItem and updateMenuItem and become MenuItem3 objects kept by id in
 * menuItems. Top-level items hang under an invisible root item, and rebuildMainMenu lays its
 * children out in mainMenu. System-wide mouse hooks feed processMouseHookEvent, which moves to the
 * Swing event thread to test the pointer against the strip and the open menus. The color, size,
 * border and symbol setters are read only when an item is created, so they have to be called
 * before addSubMenuItem to take effect.
 */
package navigationmenu;

import com.jniwrapper.win32.hook.Hook;
import com.jniwrapper.win32.hook.HookEventListener;
import com.jniwrapper.win32.hook.HookEventObject;
import com.jniwrapper.win32.hook.LowLevelMouseEvent;
import com.jniwrapper.win32.hook.MouseEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import valsaza.displayplugin.LineBorder;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class MenuPanel3_ extends JPanel {
	public static final int ALIGNMENT_RIGHT = 1;
	public static final int ALIGNMENT_LEFT = 2;
	
	/**
	 * Read when each item is created; the root item always gets the initial 45 and 220, since it
	 * is built in the constructor before any setter can run.
	 */
	private int buttonHeight = 45;
	private int buttonWidth = 220;
	
	private Color foregroundColor;
	private Color menuForegroundColor;
	private Color backgroundColor;
	private Color menuBackgroundColor;

	private MenuCallback cb;

	/**
	 * Gap in pixels before the first top-level button and between neighbouring buttons;
	 * rebuildMainMenu reads it on every rebuild.
	 */
	private int topMenuSpacing = 2;

	/**
	 * Milliseconds timestamp of the last hook event that landed on the strip or on an open
	 * submenu.
	 */
	private long time;

	private String subMenuSymbol = ">";

	private boolean transparent = false;

	private int alignment = ALIGNMENT_LEFT;

	private Border buttonBorder;

	private HookEventListener mouseLLListener;

	private HookEventListener mouseListener;
	
	public void setSubMenuSymbol(String subMenuSymbol) {
		this.subMenuSymbol = subMenuSymbol;
	}
	
	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public void setMenuForegroundColor(Color menuForegroundColor) {
		this.menuForegroundColor = menuForegroundColor;
	}
	
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public void setMenuBackgroundColor(Color menuBackgroundColor) {
		this.menuBackgroundColor = menuBackgroundColor;
	}
	
	public void setPanelColor(Color panelColor) {
		setBackground(panelColor);
	}
	
	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}
	
	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
		// root is assigned in the constructor, and it stays null if building it threw there.
		if (root != null) {
			root.setTransparent(transparent);
		}
	}
	
	public MenuPanel3_(MenuCallback cb) {
		this.cb = cb;
		// Static switch, so from here on every JPopupMenu in the application uses heavyweight
		// popups.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		Hook.MOUSE_LL.addListener(mouseLLListener = new HookEventListener() {
			public void onHookEvent(HookEventObject event) {
				LowLevelMouseEvent mouseHookEvent = (LowLevelMouseEvent)(Object) event;
				int x = (int) mouseHookEvent.getPoint().getX();
				int y = (int) mouseHookEvent.getPoint().getY();
				// 513 = left mouse button down
				boolean clicked = mouseHookEvent.getMessageID() == 513L;
				processMouseHookEvent(x, y, clicked);
			}
		});
		Hook.MOUSE.addListener(mouseListener = new HookEventListener() {
			public void onHookEvent(HookEventObject event) {
				MouseEvent mouseHookEvent = (MouseEvent)(Object) event;
				int x = (int) mouseHookEvent.getPoint().getX();
				int y = (int) mouseHookEvent.getPoint().getY();
				// 513 = left mouse button down
				boolean clicked = mouseHookEvent.getMouseMessageID() == 513L;
				processMouseHookEvent(x, y, clicked);
			}
		});
		// 64-bit processes (or 32-bit ones on a 64-bit system) use the low-level hook
		MenuHooks.install();
		try {
			setLayout( new BorderLayout());
			setOpaque(false);
			// Invisible parent of all top-level items: it has no window of its own, so closing and
			// hit-testing are simply passed on to its children.
			root = new MenuItem3(null, null, null, null, null, 
									null, null, -1, buttonHeight, buttonWidth, 
									null, false, false, null, buttonBorder, menuBackgroundColor) {
				public void closeWindow() {
					for (MenuItem3 item : getSubMenuItems()) {
						item.closeWindow();
					}
				}
				public boolean isMouseOverMenu(int x, int y) {
					for (MenuItem3 item : getSubMenuItems()) {
						if (item.isMouseOverMenu(x, y)) {
							return true;
						}
					}
					return false;
				}
			};
			root.setTransparent(transparent);
			mainMenu = new JPanel();
			mainMenu.setOpaque(false);
			mainMenu.setLayout(new SpringLayout());
			add(mainMenu, BorderLayout.CENTER);
			// Makes each strip button a square as tall as the strip and scales the submenus by
			// half of the panel's stretch. For example, width 600 against a preferred width of 400
			// gives 1 + (1.5 - 1) / 2 = 1.25.
			addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
				public void ancestorResized(HierarchyEvent e) {
					Dimension dim = new Dimension(mainMenu.getHeight(), mainMenu.getHeight());
					for (Component comp : mainMenu.getComponents()) {
						comp.setPreferredSize(dim);
						comp.setMaximumSize(dim);
					}
					double width = getWidth(); 
					double pref_width = getPreferredSize().width;
					double factor = 1 + ((width / pref_width - 1) / 2);
					for (MenuItem3 item : root.getSubMenuItems()) {
						item.setScalingFactor(factor);
					}
				}
			});
			// The hook listeners are live only while the panel sits in a shown hierarchy.
			addAncestorListener(new AncestorListener() {
				public void ancestorAdded(AncestorEvent event) {
					// Removing first keeps the listener from being registered twice, because the
					// constructor already added it once before the first show.
					Hook.MOUSE_LL.removeListener(mouseLLListener);
					Hook.MOUSE_LL.addListener(mouseLLListener);
					Hook.MOUSE.removeListener(mouseListener);
					Hook.MOUSE.addListener(mouseListener);
					MenuHooks.panelShown(MenuPanel3_.this);
				}

				public void ancestorMoved(AncestorEvent event) {
					// Any move of an ancestor window closes all open submenus, since their screen
					// positions no longer match the strip.
					hidePopupMenu(0);
				}

				public void ancestorRemoved(AncestorEvent event) {
					Hook.MOUSE_LL.removeListener(mouseLLListener);
					Hook.MOUSE.removeListener(mouseListener);
					MenuHooks.panelHidden(MenuPanel3_.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int last_x;
	private int last_y;
	private boolean last_clicked;

	/**
	 * Runs on the hook's thread for every mouse move or click anywhere on screen. The fields hold
	 * only the latest event; each queued runnable judges the event it was queued for.
	 */
	private void processMouseHookEvent(final int x, final int y, final boolean clicked) {
		last_x = x;
		last_y = y;
		last_clicked = clicked;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					if (!mainMenu.isShowing()) { return; }
					boolean inside = false;
					Point popupLocation = mainMenu.getLocationOnScreen();
					int popupWidth = mainMenu.getWidth();
					int popupHeight = mainMenu.getHeight();
					// Edges count as inside, because both comparisons are inclusive.
					if (x >= popupLocation.x 
							&& x <= popupLocation.x + popupWidth
							&& y >= popupLocation.y
							&& y <= popupLocation.y + popupHeight) {
						inside = true;
					} else if (root.isMouseOverMenu(x, y)) {
						inside = true;
					}
					if (inside) {
						time = System.currentTimeMillis();
					} else if (clicked) {
						hidePopupMenu(0);
					} 
				} catch (Exception e) {
					hidePopupMenu(0);
				}
			}
		});
	}
	
	public void hidePopupMenu() {
		root.closeWindow();
	}
	
	private void hidePopupMenu(int level) {
		root.closeWindow();
	}

	/**
	 * Maps item id to item for every level of the tree, not only for the top-level buttons.
	 */
	private Hashtable<Integer, MenuItem3> menuItems = new Hashtable<Integer, MenuItem3>();
	
	private JPanel mainMenu;
	
	private MenuItem3 root;
	
	Border border = new LineBorder(4, 5, 4, 8);
	
	Border menu_border = new LineBorder(4, 5, 4, 8);
	
	/**
	 * Stores the border for top-level buttons instead of calling super, so the panel itself gets
	 * no Swing border.
	 */
	public void setBorder(Border border) {
		this.border = border;
	}
	
	/**
	 * Null is ignored, so menu_border cannot be cleared through this setter.
	 */
	public void setMenuBorder(Border border) {
		if (border != null) {
			this.menu_border = border;
		}
	}
	
	public void setFont(Font font) {
		super.setFont(font);
		// setFont can run from the superclass constructor before the menuItems initializer has
		// executed, when the map is still null.
		if (menuItems == null) { return; }
		for (MenuItem3 menuItem : menuItems.values())
			menuItem.setFont(font);
	}
	
	public void setTopMenuSpacing(int pixel) {
		this.topMenuSpacing = pixel;
	}
	
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		// Alignment is only read by rebuildMainMenu, so it takes effect on the next item added or
		// removed.
		if (alignment == ALIGNMENT_RIGHT) {
			mainMenu.add(Box.createHorizontalGlue());
		}
	}
	
	public void addSubMenuItem(MenuPunkt parent, MenuPunkt child, int order) {
		if (child == null) { return; }
		if (menuItems == null) { return; }
		// A repeated id replaces the earlier item: it is removed (and the strip rebuilt) before
		// the new one is built.
		if (menuItems.containsKey(child.getId())) {
			rmvMenuItem(child);
		}
		// The background falls back to blue when no background color is set, and the foreground
		// prefers the menu foreground over the button foreground.
		MenuItem3 menuItem = new MenuItem3(
				child.getIcon(), 
				child.getName(), 
				getFont(),
				child.getBackgroundColor(backgroundColor != null ? backgroundColor : Color.blue),
				child.getForegroundColor(menuForegroundColor != null ? menuForegroundColor : foregroundColor),
				(menu_border != null) ? menu_border : border,
						subMenuSymbol, 
				child.getId(), buttonHeight, buttonWidth, cb,
				child.getStatus() == MenuPunkt.STATUS_ENABLED,
				child.isAutomaticPopup(), child.getClientAction(), buttonBorder, menuBackgroundColor);
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		menuItems.put(child.getId(), menuItem);
		// Top-level items become icon-only strip buttons with the panel's own border and colors,
		// and only adding them rebuilds the strip.
		if (parent == null) {
			menuItem.showLabel(false);
			menuItem.showChildIndicator(false);
			menuItem.setAlignment(0);
			menuItem.setBorder(border);
			menuItem.setButtonBackground(
					child.getBackgroundColor(backgroundColor));
			menuItem.setMenuBackground(
					child.getBackgroundColor(menuBackgroundColor));
			menuItem.setMenuForeground(
					child.getForegroundColor(foregroundColor));
			root.addSubmenuItem_end(menuItem);
			rebuildMainMenu();
		} else {
			// The parent must have been added earlier; an unknown parent id makes this lookup null
			// and the next call throws NullPointerException.
			MenuItem3 parentMenuItem = menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_end(menuItem);
		}
	}
	
	public void rmvMenuItem(MenuPunkt child) {
		// A null child clears the whole menu, both the id map and the root's children.
		if (child == null) {
			menuItems.clear();
			root.rmvSubmenuItems();
			rebuildMainMenu();
		} else {
			MenuItem3 childMenuItem = menuItems.remove(child.getId()); 
			if (childMenuItem != null) {
				if (childMenuItem.getParentMenuItem() != null) {
					childMenuItem.getParentMenuItem().rmvSubmenuItem(childMenuItem);
				} else {
					WOWGroupLogger.logWarning(LogLevel.Development, ModuleEnum.BasicSystem, getClass(), "rmvMenuItem", 
							"no parent menu items for '" + childMenuItem.getId() + "' - '" + childMenuItem.getCaption() + "' found");
				}
			} else {
				WOWGroupLogger.logWarning(LogLevel.Development, ModuleEnum.BasicSystem, getClass(), "rmvMenuItem", 
						"no child menu item for '" + child.getId() + "' - '" + child.getName() + "' found");
			}
			// The strip is rebuilt even when the id was unknown.
			rebuildMainMenu();
		}
	}
	
	/**
	 * Refreshes the state, caption, visibility, icon and action of an existing item; its colors
	 * and borders are left as they were built, and unknown ids are ignored.
	 */
	public void updateMenuItem(MenuPunkt child) {
		MenuItem3 menuItem = menuItems.get(child.getId());
		if (menuItem == null) { return; }
		menuItem.setEnabled(child.getStatus() == MenuPunkt.STATUS_ENABLED);
		menuItem.setCaption(child.getName());
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		menuItem.setIcon(child.getIcon());
		menuItem.setClientAction(child.getClientAction());
	}
	
	public void requestFocus(MenuPunkt child) {
		MenuItem3 menuItem = menuItems.get(child.getId());
		if (menuItem == null) { return; }
		menuItem.getComponent().requestFocusInWindow();
	}
	
	public void popupUntil(MenuPunkt child, boolean openChild) {
		// For a top-level item the vector is [item, root], so the loop starts at 0 and opens the
		// item only when openChild is set; an unknown id leaves the vector empty and opens
		// nothing.
		Vector<MenuItem3> menuItemVector = new Vector<MenuItem3>();
		for (MenuItem3 _parent = menuItems.get(child.getId()); 
			 _parent != null; 
			 _parent = _parent.getParentMenuItem()) {
			menuItemVector.add(_parent);
		}
		// The vector runs from the item itself up through its ancestors, so the last entry is
		// outermost. This loop skips the last entry, the root, and opens the rest from outermost
		// inward. Index 0, the item itself, opens only when openChild is set.
		for (int i = menuItemVector.size() - 2; i >= (openChild ? 0 : 1); i--) {
			menuItemVector.get(i).popup();
		}
	}
	
	private void rebuildMainMenu() {
		// Every rebuild starts from an empty strip and lays out all current top-level items again
		// in root's order.
		mainMenu.removeAll();
		MenuItem3 lastItem = null;
		((SpringLayout) mainMenu.getLayout()).layoutContainer(mainMenu);
		// Left alignment chains west edges: the first button sits topMenuSpacing from the strip's
		// west edge, and each next one sits that far past the previous button's east edge.
		if (alignment == ALIGNMENT_LEFT) {
			for (MenuItem3 item : root.getSubMenuItems()) {
				mainMenu.add(item.getComponent());
				item.getComponent().setPreferredSize(new Dimension(buttonHeight, buttonHeight));
				item.getComponent().setMaximumSize(new Dimension(buttonHeight, buttonHeight));
				((SpringLayout) mainMenu.getLayout()).putConstraint(
						SpringLayout.NORTH, item.getComponent(), 1, 
						SpringLayout.NORTH, mainMenu);
				((SpringLayout) mainMenu.getLayout()).putConstraint(
						SpringLayout.SOUTH, item.getComponent(), 1, 
						SpringLayout.SOUTH, mainMenu);
				((SpringLayout) mainMenu.getLayout()).putConstraint(
						SpringLayout.WEST, item.getComponent(), topMenuSpacing, 
						lastItem == null ? SpringLayout.WEST : SpringLayout.EAST,
						lastItem == null ? mainMenu : lastItem.getComponent());
				lastItem = item;
			}
		} else {
			// Right alignment walks the items backwards, anchoring the last one to the east edge
			// and each earlier one to the west of its successor, so the order on screen stays the
			// same.
			for (int i = root.getSubMenuItems().length - 1; i >= 0; i--) {
				MenuItem3 item = root.getSubMenuItems()[i];
				mainMenu.add(item.getComponent());
				item.getComponent().setPreferredSize(new Dimension(buttonHeight, buttonHeight));
				item.getComponent().setMaximumSize(new Dimension(buttonHeight, buttonHeight));
				((SpringLayout) mainMenu.getLayout()).putConstraint(
						SpringLayout.NORTH, item.getComponent(), 1, 
						SpringLayout.NORTH, mainMenu);
				((SpringLayout) mainMenu.getLayout()).putConstraint(
						SpringLayout.SOUTH, item.getComponent(), 1, 
						SpringLayout.SOUTH, mainMenu);
				((SpringLayout) mainMenu.getLayout()).putConstraint(
						SpringLayout.EAST, item.getComponent(), -topMenuSpacing, 
						lastItem == null ? SpringLayout.EAST : SpringLayout.WEST,
						lastItem == null ? mainMenu : lastItem.getComponent());
				lastItem = item;
			}
		}
		// Runs the resize handler right away so the new buttons get their square size and scaling
		// without waiting for an actual resize; that handler never reads the event, so null is
		// passed.
		for (HierarchyBoundsListener l : getHierarchyBoundsListeners()) {
			l.ancestorResized(null);
		}
	}
	
	/**
	 * Replaces each %name% with the system property of that name, repeating until no known
	 * %name% is left; a % without a closing % or a known name is kept as it is.
	 * For example, "%user.home%/cfg" becomes the home directory followed by "/cfg". A % inside a
	 * property's value is expanded too.
	 */
	public String prepareURL(String _url) {
		int start = _url.indexOf("%");
		if (start == -1) {
			return _url;
		} else {
			int end = _url.indexOf("%", start + 1);
			if (end == -1) {
				return _url;
			}
			String value = System.getProperty(_url.substring(start + 1, end));
			if (value == null) {
				// With an unknown name, text up to just before the closing % is kept and the
				// closing % may open a new pair. For example, "%nope%x%user.home%" keeps "%nope",
				// then "%x", and then expands the home directory.
				return _url.substring(0, end) + prepareURL(_url.substring(end));
			}
			// The whole string is processed again after the substitution, which is why a % that
			// came from the value gets expanded as well.
			return prepareURL(_url.substring(0, start) 
					+ value 
					+ _url.substring(end + 1));
		}
	}
}
