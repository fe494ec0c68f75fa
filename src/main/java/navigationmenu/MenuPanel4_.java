/*
 * Shows a horizontal bar of top-level menu buttons and builds nested menus under them from
 * MenuPunkt entries. addSubMenuItem turns each entry into a MenuItem3, stores it by id in
 * menuItems and hangs it under its parent or under the hidden root, whose children rebuildMainMenu
 * lays out with SpringLayout inside mainMenu. System-wide mouse hooks feed processMouseHookEvent,
 * which on the Swing thread closes all open menus when a click lands outside the bar and outside
 * every open menu. Listeners registered in the constructor rescale the buttons when an ancestor
 * resizes, and attach or detach the hooks as the panel enters or leaves a showing hierarchy.
 * Colors, sizes, borders and label mode are read when items are created or the bar is rebuilt, so
 * their setters should run before items are added.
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

public class MenuPanel4_ extends JPanel {

	/**
	 * Values for setAlignment; rebuildMainMenu treats any value other than ALIGNMENT_LEFT like
	 * right alignment.
	 */
	public static final int ALIGNMENT_RIGHT = 1;
	public static final int ALIGNMENT_LEFT = 2;

	/**
	 * Button size in pixels. It is copied into each MenuItem3 as the item is created and used for
	 * top-level button sizes on every rebuild, so a change affects only items added or rebuilt
	 * later.
	 */
	private int buttonHeight = 45;
	private int buttonWidth = 220;

	/**
	 * Panel colors, used for top-level items and as the fallback whenever the matching menu color
	 * is null.
	 */
	private Color foregroundColor;
	private Color menuForegroundColor;
	private Color backgroundColor;
	private Color menuBackgroundColor;
	private MenuCallback cb;
	/**
	 * Gap in pixels between top-level buttons, used only by the right-aligned layout.
	 */
	private int topMenuSpacing = 2;

	/**
	 * Moment of the last hook event whose point was over the bar or an open menu.
	 */
	private long time;

	private String subMenuSymbol = ">";

	private boolean transparent = false;
	private boolean showLabel = false;
	private int alignment = ALIGNMENT_LEFT;

	/**
	 * Every MenuItem3 at any depth, keyed by its MenuPunkt id. Ids must be unique across the whole
	 * tree, because adding an id that is already present replaces the earlier item.
	 */
	private Hashtable<Integer, MenuItem3> menuItems = new Hashtable<Integer, MenuItem3>();

	private JPanel mainMenu;
	/**
	 * Hidden holder of the top-level items: it has no caption or content of its own, and its
	 * overrides hand closing and hit-testing down to its children.
	 */
	private MenuItem3 root;
	
	private int last_x;
	private int last_y;
	private boolean last_clicked;

	/**
	 * Kept so the same listener objects can be removed and re-added when the panel's ancestors
	 * change.
	 */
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

	/**
	 * @param menuBackgroundColor
	 *            the menuBackgroundColor to set
	 */
	public void setMenuBackgroundColor(Color menuBackgroundColor) {
		this.menuBackgroundColor = menuBackgroundColor;
	}

	/**
	 * Sets the JPanel background at once, unlike the other color setters, which only affect items
	 * added later.
	 */
	public void setPanelColor(Color panelColor) {
		this.setBackground(panelColor);
	}

	/**
	 * @param buttonHeight
	 *            the buttonHeight to set
	 */
	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public MenuPanel4_(MenuCallback _cb) {
		this.cb = _cb;

		// Global Swing setting: popup menus created after this call are heavyweight, for every
		// JPopupMenu in the application.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		// The low-level hook sees every mouse message but forwards only clicks, so moves reported
		// by this hook never refresh time.
		Hook.MOUSE_LL.addListener(mouseLLListener = new HookEventListener() {
			@Override
			public void onHookEvent(HookEventObject event) {
				final LowLevelMouseEvent mouseHookEvent = (LowLevelMouseEvent) event;
				int x = (int) mouseHookEvent.getPoint().getX();
				int y = (int) mouseHookEvent.getPoint().getY();
				boolean clicked = mouseHookEvent.getMessageID() == 513;
				if (clicked) {
					processMouseHookEvent(x, y, clicked);
				}
			}
		});
		// The ordinary hook forwards every event, with clicked true only for message ID 513, so
		// movement over the menu also refreshes time.
		Hook.MOUSE.addListener(mouseListener = new HookEventListener() {
			@Override
			public void onHookEvent(HookEventObject event) {
				MouseEvent mouseHookEvent = (MouseEvent) event;
				int x = (int) mouseHookEvent.getPoint().getX();
				int y = (int) mouseHookEvent.getPoint().getY();
				boolean clicked = mouseHookEvent.getMouseMessageID() == 513;
				processMouseHookEvent(x, y, clicked);
			}
		});
		// 64-bit environments use the low-level mouse hook
		MenuHooks.install();

		// A failure in this block is printed and swallowed, leaving a panel that may lack root,
		// mainMenu or its listeners.
		try {
			this.setLayout(new BorderLayout());
			this.setOpaque(false);

			// Id -1 and all-null content; the two overrides below turn root into a pure container
			// for the top-level items.
			root = new MenuItem3(null, null, null, null, null, null, null, -1, buttonHeight, buttonWidth, null, false, false, null, null, null) {

				@Override
				public void closeWindow() {
					for (MenuItem3 item : getSubMenuItems()) {
						item.closeWindow();
					}
				}

				@Override
				public boolean isMouseOverMenu(int x, int y) {
					for (MenuItem3 item : getSubMenuItems()) {
						if (item.isMouseOverMenu(x, y)) {
							return true;
						}
					}

					return false;
				}

			};

			// mainMenu holds the top-level buttons and fills the panel center; it and the panel
			// are both non-opaque, so the parent shows through.
			mainMenu = new JPanel();
			mainMenu.setOpaque(false);
			mainMenu.setLayout(new SpringLayout());
			
			this.add(mainMenu, BorderLayout.CENTER);

			// Rescales buttons when an ancestor changes size. rebuildMainMenu also calls this
			// handler directly with a null event, which it never reads.
			this.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {

				@Override
				public void ancestorResized(HierarchyEvent e) {
					double width = MenuPanel4_.this.getWidth();
					double pref_width = MenuPanel4_.this.getPreferredSize().width;
					// factor moves half way from 1 toward the ratio of actual to preferred width:
					// width 600 and preferred 400 give ratio 1.5 and factor 1.25.
					double factor = 1 + ((width/pref_width) -1)/2;
					
					// Width is the smaller of the scaled button width and an even share of the
					// panel less 10 pixels per button: factor 1.25, buttonWidth 220 and 3 buttons
					// in 600 pixels give min(275, (600-30)/3 = 190) = 190. Height scales the
					// current bar height, so 45 becomes 56.
					Dimension dim = new Dimension(
						Math.min((int) (factor*buttonWidth), (int)((width -10*mainMenu.getComponentCount())/mainMenu.getComponentCount())),
						(int)(mainMenu.getHeight()*factor));
					
					for (Component comp : mainMenu.getComponents()) {
						comp.setSize(dim);
						comp.setPreferredSize(dim);
						comp.setMaximumSize(dim);
					}
					for (MenuItem3 item : root.getSubMenuItems()) {
						item.setScalingFactor(factor);
					}
					mainMenu.repaint();
				}
			});
			
			// Hooks stay active only while the panel is showing. Removing before adding keeps each
			// listener registered once, since the constructor has already added them.
			this.addAncestorListener(new AncestorListener() {

				@Override
				public void ancestorAdded(AncestorEvent event) {
					Hook.MOUSE_LL.removeListener(mouseLLListener);
					Hook.MOUSE.removeListener(mouseListener);
					Hook.MOUSE_LL.addListener(mouseLLListener);
					Hook.MOUSE.addListener(mouseListener);
					MenuHooks.panelShown(MenuPanel4_.this);
				}

				@Override
				public void ancestorMoved(AncestorEvent event) {
					hidePopupMenu(0);
				}

				@Override
				public void ancestorRemoved(AncestorEvent event) {
					Hook.MOUSE_LL.removeListener(mouseLLListener);
					Hook.MOUSE.removeListener(mouseListener);
					MenuHooks.panelHidden(MenuPanel4_.this);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This runs on the hook's thread. The Runnable reads the parameters, not the fields, so each
	 * event is handled with its own values.
	 */
	private void processMouseHookEvent(final int x, final int y, final boolean clicked) {
		last_x = x;
		last_y = y;
		last_clicked = clicked;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				try {
					// Events that arrive while the bar is off screen are ignored;
					// getLocationOnScreen below also requires the bar to be showing.
					if (!mainMenu.isShowing()) {
						return;
					}
					boolean inside = false;

					Point popupLocation = mainMenu.getLocationOnScreen();
					int popupWidth = mainMenu.getWidth();
					int popupHeight = mainMenu.getHeight();

					// A point inside the bar's screen rectangle, or over an open menu as root
					// decides, counts as inside.
					if (x >= popupLocation.x && x <= popupLocation.x + popupWidth && y >= popupLocation.y && y <= popupLocation.y + popupHeight) {
						inside = true;
					} else if (root.isMouseOverMenu(x, y)) {
						inside = true;
					}

					// Only a click outside closes menus; moving outside leaves them open, and any
					// event inside refreshes time.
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
	 * Defaults for top-level buttons (border) and for menu items (menu_border); new nested items
	 * use menu_border unless it is null.
	 */
	Border border = new LineBorder(4, 5, 4, 8);
	Border menu_border = new LineBorder(4, 5, 4, 8);
	
	@Override
	public void setBorder(Border border) {
		this.border = border;
	}

	public void setMenuBorder(Border border) {
		// A null border is ignored and the previous menu border stays.
		if (border != null) {
			this.menu_border = border;
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// menuItems can still be null here, because JPanel's constructor sets the font before this
		// class's field initializers run.
		if (menuItems == null) {
			return;
		}
		// Applies the font to existing items at every depth; items added later take getFont() at
		// creation.
		for (MenuItem3 menuItem : menuItems.values()) {
			menuItem.setFont(font);
		}
	}

	public void setTopMenuSpacing(int pixel) {
		this.topMenuSpacing = pixel;
	}

	/**
	 * Works only after the constructor has created mainMenu. The alignment value itself takes
	 * effect at the next rebuildMainMenu, which runs on every top-level add and every removal.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		if (alignment == ALIGNMENT_RIGHT) {
			mainMenu.add(Box.createHorizontalGlue());
		}
	}

	/**
	 * fügt eine MenuItem unter parent an. Ist parent null wird das Item ins oberste Menü eingefügt
	 * 
	 * @param parent
	 * @param child
	 */
	public void addSubMenuItem(MenuPunkt parent, MenuPunkt child, int order) {
		// An id that is already present is removed first, and the bar rebuilt, so adding the same
		// id again replaces the entry instead of duplicating it.
		if (menuItems.containsKey(child.getId())) {
			// remove menu item first
			rmvMenuItem(child);
		}
		// Colors resolve in three steps: the entry's own color, else the menu color, else the
		// panel color. The item is enabled only for STATUS_ENABLED and hidden only for
		// STATUS_HIDDEN, so a disabled entry stays visible.
		MenuItem3 menuItem = new MenuItem3(
				child.getIcon(),
				child.getName(),
				getFont(),
				child.getBackgroundColor(menuBackgroundColor != null ? menuBackgroundColor : backgroundColor),
				child.getForegroundColor(menuForegroundColor != null ? menuForegroundColor : foregroundColor),
				(menu_border != null ? menu_border : border),
				subMenuSymbol,
				child.getId(),
				buttonHeight,
				buttonWidth,
				cb, child.getStatus() == MenuPunkt.STATUS_ENABLED, 
				child.isAutomaticPopup(),
				child.getClientAction(), 
				null, 
				menuBackgroundColor);
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);

		menuItems.put(child.getId(), menuItem);
		// Top-level items get panel colors, the panel border and no child indicator, and the bar
		// is rebuilt; nested items only join their parent and leave the bar layout untouched.
		if (parent == null) {
			// add root menu item
			menuItem.showLabel(showLabel);
			menuItem.showChildIndicator(false);
			menuItem.setAlignment(0);
			menuItem.setBorder(border);
			menuItem.setMenuBackground(child.getBackgroundColor(backgroundColor));
			menuItem.setMenuForeground(child.getForegroundColor(foregroundColor));
			root.addSubmenuItem_end(menuItem);
			rebuildMainMenu();
		} else {
			// add sub menu item
			MenuItem3 parentMenuItem = menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_end(menuItem);
		}
	}

	/**
	 * entfernt das MenuItem für child aus dem Menü. Ist child == null werden alle Menüeinträge entfernt.
	 *
	 * @param child
	 */
	public void rmvMenuItem(final MenuPunkt child) {
		// A null child clears the whole tree and empties the bar.
		if (child == null) {
			menuItems.clear();
			root.rmvSubmenuItems();
			
			rebuildMainMenu();
		} else {
			// remove sub menu item
			MenuItem3 childMenuItem = menuItems.remove(child.getId());
			if (childMenuItem != null) {
				if (childMenuItem.getParentMenuItem() != null) {
					childMenuItem.getParentMenuItem().rmvSubmenuItem(childMenuItem);
				} else {
					WOWGroupLogger.logWarning(LogLevel.Development, ModuleEnum.BasicSystem, this.getClass(), "rmvMenuItem", "no parent menu items for '" + childMenuItem.getId() + "' - '" + childMenuItem.getCaption() +"' found");
				}
			} else {
				WOWGroupLogger.logWarning(LogLevel.Development, ModuleEnum.BasicSystem, this.getClass(), "rmvMenuItem", "no child menu item for '" + child.getId() + "' - '" + child.getName() +"' found");
			}
			
			rebuildMainMenu();
		}
	}

	public void updateMenuItem(MenuPunkt child) {
		// Unknown ids are ignored. Only enabled state, caption, visibility, icon and client action
		// follow the entry; colors, border and automatic popup keep their values from creation.
		MenuItem3 menuItem = menuItems.get(child.getId());
		if (menuItem == null)
			return;
		menuItem.setEnabled(child.getStatus() == MenuPunkt.STATUS_ENABLED);
		menuItem.setCaption(child.getName());
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		menuItem.setIcon(child.getIcon());
		menuItem.setClientAction(child.getClientAction());
	}

	public void requestFocus(MenuPunkt child) {
		MenuItem3 menuItem = menuItems.get(child.getId());
		if (menuItem == null)
			return;
		menuItem.getComponent().requestFocusInWindow();
	}

	public void popupUntil(MenuPunkt child, boolean openChild) {
		// iterate childs an collect parents
		Vector<MenuItem3> menuItemVector = new Vector<MenuItem3>();
		MenuItem3 _parent = menuItems.get(child.getId());
		while (_parent != null) {
			menuItemVector.add(_parent);
			_parent = _parent.getParentMenuItem();
		}

		// reverse iterate parents and call popup
		for (int i = menuItemVector.size() - 2; i >= (openChild ? 0 : 1); i--) {
			menuItemVector.get(i).popup();
		}
	}

	private void rebuildMainMenu() {
		// Button components are cleared and re-added with fresh SpringLayout constraints on every
		// call.
		mainMenu.removeAll();
		
		MenuItem3 lastItem = null;
		((SpringLayout)mainMenu.getLayout()).layoutContainer(mainMenu);
		// Left alignment chains items left to right with no gap: the first item's west edge sits
		// at the bar's west edge, and each next item's west edge at the previous item's east edge.
		// Every item spans the bar's full height.
		if (alignment == ALIGNMENT_LEFT) {
			// Menuitems links einfuegen
			for (MenuItem3 item : root.getSubMenuItems()) {
				mainMenu.add(item.getComponent());
				// With labels a button is buttonWidth wide; without labels it is a square of
				// buttonHeight.
				item.getComponent().setPreferredSize(new Dimension(showLabel?buttonWidth:buttonHeight, buttonHeight));
				item.getComponent().setMaximumSize(new Dimension(showLabel?buttonWidth:buttonHeight, buttonHeight));
				((SpringLayout)mainMenu.getLayout()).putConstraint(
						SpringLayout.NORTH, item.getComponent(), 0, SpringLayout.NORTH, mainMenu);
				((SpringLayout)mainMenu.getLayout()).putConstraint(
						SpringLayout.SOUTH, item.getComponent(), 0, SpringLayout.SOUTH, mainMenu);
				((SpringLayout)mainMenu.getLayout()).putConstraint(
						SpringLayout.WEST, item.getComponent(), 0, (lastItem == null ? SpringLayout.WEST : SpringLayout.EAST), (lastItem == null ? mainMenu : lastItem.getComponent()));
				lastItem = item;
			}
		} else {
			// Right alignment walks items from last to first and pins each east edge
			// topMenuSpacing pixels left of the bar's east edge or of the item placed before it.
			// Order therefore still reads left to right: with A, B, C and spacing 2, C ends 2
			// pixels from the right edge, B ends 2 pixels before C, and A sits before B.
			for (int i = root.getSubMenuItems().length - 1; i >= 0; i--) {
				MenuItem3 item = root.getSubMenuItems()[i];
				mainMenu.add(item.getComponent());
				item.getComponent().setPreferredSize(new Dimension(showLabel?buttonWidth:buttonHeight, buttonHeight));
				item.getComponent().setMaximumSize(new Dimension(showLabel?buttonWidth:buttonHeight, buttonHeight));
				((SpringLayout)mainMenu.getLayout()).putConstraint(
						SpringLayout.NORTH, item.getComponent(), 0, SpringLayout.NORTH, mainMenu);
				((SpringLayout)mainMenu.getLayout()).putConstraint(
						SpringLayout.SOUTH, item.getComponent(), 0, SpringLayout.SOUTH, mainMenu);
				((SpringLayout)mainMenu.getLayout()).putConstraint(
						SpringLayout.EAST, item.getComponent(), -topMenuSpacing, (lastItem == null ? SpringLayout.EAST : SpringLayout.WEST), (lastItem == null ? mainMenu : lastItem.getComponent()));
				lastItem = item;
			}
		}
		// Calling the resize handlers scales the new buttons at once; the handler added in the
		// constructor never reads its event, so null is enough.
		for (HierarchyBoundsListener l : getHierarchyBoundsListeners()) {
			l.ancestorResized(null);
		}
	}

	/**
	 * Replaces each %name% with the system property name and repeats until no known %name% is
	 * left. For example, "%user.home%/menu" becomes the home directory followed by "/menu". A %
	 * without a closing % or a known name is kept as it is, and a property value containing % is
	 * expanded in turn.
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
				// An unknown name keeps the text up to its closing % and continues from that %, so
				// the closing % can open the next %name%.
				return _url.substring(0, end) + prepareURL(_url.substring(end));
			}
			return prepareURL(_url.substring(0, start) + value + _url.substring(end + 1));
		}
	}
}
