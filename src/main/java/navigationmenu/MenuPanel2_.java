/*
 * Shows a column of top-level menu buttons inside a scroll pane without scroll bars, with up and
 * down buttons that appear when the buttons do not fit, and keeps the whole menu tree as MenuItem3
 * objects reachable by id. The add methods build an item from a MenuPunkt, register it by id and
 * hang it under a parent item or under an invisible root whose children are the top-level buttons.
 * Top-level changes rebuild the column and rerun the resize logic that scales buttons to the panel
 * width. Global mouse hooks report pointer events, and on the event dispatch thread a left click
 * outside the column and outside every open submenu closes all submenus. Per-tab enable flags
 * decide whether rebuilding fills the column or leaves it empty.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.basic.BasicHTML;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class MenuPanel2_ extends JPanel {

	/**
	 * Height and width handed to each new item; changing them affects only items created
	 * afterwards, and the resize listener scales the height by its factor.
	 */
	private int buttonHeight = 35;

	private int buttonWidth = 220;

	private Color menuForegroundColor = Color.white;

	private Color buttonBackgroundColor = Color.gray;

	/**
	 * Callback passed to every item this panel creates.
	 */
	private MenuCallback cb;

	/**
	 * Gap in pixels above each top-level button, measured from the column top for the first one
	 * and from the previous button for the rest.
	 */
	private int topMenuSpacing;

	/**
	 * the time the mouse was last seen over the menu
	 */
	private long time;

	/**
	 * Kept in angle brackets by its setter and given to every item created after it is set.
	 */
	private String buttonUpText = "<Up>";

	private String buttonDownText = "<Down>";

	private String subMenuSymbol = ">";

	/**
	 * Every item at any depth, keyed by its MenuPunkt id; the root is not in it. Adding an id that
	 * is already present first removes the old item with its subtree.
	 */
	private Hashtable<Integer, MenuItem3> menuItems = new Hashtable<Integer, MenuItem3>();

	private JPanel mainMenu;

	/**
	 * Invisible item whose sub items are the top-level buttons; it is never put in menuItems or in
	 * the column.
	 */
	private MenuItem3 root;

	private JScrollPane scrollPane;

	private JButton upButton;

	private JButton downButton;

	private Border buttonBorder;

	private Color menuBackgroundColor = Color.black;

	/**
	 * Tab instance mapped to "true" or "false" as written by setEnabled(String, boolean); a tab
	 * with no entry counts as enabled when rebuilding.
	 */
	private Hashtable<String, String> tabInstances = new Hashtable<String, String>();

	private String tabInstance = null;

	/**
	 * Written by the hook thread on every event; the queued checks work on the values captured for
	 * their own event.
	 */
	private int last_x;

	private int last_y;

	private boolean last_clicked;

	private HookEventListener mouseLLListener;

	private HookEventListener mouseListener;

	/**
	 * Only sets the layout: the root, column, scroll pane, buttons and hooks are created by the
	 * callback constructor alone, so the members that use them need that constructor.
	 */
	public MenuPanel2_()
	{
		this.setLayout(new BorderLayout());
	}

	public void setSubMenuSymbol(String subMenuSymbol) {
		this.subMenuSymbol = subMenuSymbol;
	}

	public void setButtonUpText(String buttonUpText) {
		// Wraps the text in angle brackets, so "Up" becomes "<Up>"; the button is null only when
		// the no-argument constructor was used.
		this.buttonUpText = "<" + buttonUpText + ">";

		if (upButton != null) {
			upButton.setText(this.buttonUpText);
		}
	}

	public void setButtonDownText(String buttonDownText) {
		this.buttonDownText = "<" + buttonDownText + ">";

		if (downButton != null) {
			downButton.setText(this.buttonDownText);
		}
	}

	public void setMenuForegroundColor(Color menuForegroundColor) {
		// Also passed to MenuPunkt.getForegroundColor for items created later; existing items keep
		// their colour.
		this.menuForegroundColor = menuForegroundColor;

		this.setForeground(menuForegroundColor);
	}

	public void setPanelColor(Color panelColor) {
		this.setBackground(panelColor);
	}

	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	/**
	 * Border passed to items created afterwards and set on existing items by setBorder.
	 */
	Border border;

	public MenuPanel2_( MenuCallback cb)
	{
		this.cb = cb;

		// Static Swing setting: it applies to popups of the whole application, not just this
		// panel, making them heavyweight windows.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		// Both hook listeners are kept in fields so the ancestor listener can remove and re-add
		// the same objects.
		Hook.MOUSE_LL.addListener(mouseLLListener = new HookEventListener() {
			public void onHookEvent(HookEventObject event) {
				LowLevelMouseEvent mouseHookEvent = (LowLevelMouseEvent) event;

				int x = (int)mouseHookEvent.getPoint().getX();
				int y = (int)mouseHookEvent.getPoint().getY();

				// 513 = WM_LBUTTONDOWN
				boolean clicked = (mouseHookEvent.getMessageID() == 513);

				processMouseHookEvent(x, y, clicked);
			}

		});
		Hook.MOUSE.addListener(mouseListener = new HookEventListener() {
			public void onHookEvent(HookEventObject event) {
				MouseEvent mouseHookEvent = (MouseEvent) event;

				int x = (int)mouseHookEvent.getPoint().getX();
				int y = (int)mouseHookEvent.getPoint().getY();

				// 513 = WM_LBUTTONDOWN
				boolean clicked = (mouseHookEvent.getMouseMessageID() == 513);

				processMouseHookEvent(x, y, clicked);
			}

		});

		// 64-bit systems use the low-level mouse hook
		// PROCESSOR_ARCHITEW6432 is set only for a 32-bit process on 64-bit Windows, so that case
		// also takes the low-level hook. Both listeners are registered, but only one hook is
		// installed here.
		MenuHooks.install();

		try
		{
			this.setLayout(new BorderLayout());
			this.setOpaque(false);

			// The root carries id -1 and null content; its overrides only delegate to the
			// top-level items, so closing it closes every open submenu and hit-testing it tests
			// them all.
			root = new MenuItem3( null, null, null,
					null, null, null, null, -1, buttonHeight, buttonWidth, null, false, false, null,
					buttonBorder, menuBackgroundColor)
			{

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

			// SpringLayout column; rebuildMainMenu sets all of its constraints.
			mainMenu = new JPanel();
			mainMenu.setOpaque(false);
			mainMenu.setLayout(new SpringLayout());
			// Both policies are NEVER: scrolling happens only through the wheel and the up and
			// down buttons, which move the hidden vertical scroll bar's value.
			scrollPane = new JScrollPane(mainMenu, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

			add(scrollPane, BorderLayout.CENTER);

			upButton = new JButton(buttonUpText);
			downButton = new JButton(buttonDownText);

			scrollPane.addMouseWheelListener(new MouseWheelListener() {

				public void mouseWheelMoved(MouseWheelEvent e) {
					// A positive rotation scrolls down, zero or negative scrolls up, one 25-pixel
					// step per event whatever the rotation size.
					if (e.getWheelRotation() > 0) {
						downScroll();
					} else {
						upScroll();
					}
				}

			});

			upButton.setVisible(false);
			downButton.setVisible(false);

			// The view starts at the top, so there is nothing to scroll up to.
			upButton.setEnabled(false);

			upButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					upScroll();
				}

			});
			downButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					downScroll();
				}

			});
			add(upButton, BorderLayout.PAGE_START);
			add(downButton, BorderLayout.PAGE_END);

			// Recomputes sizes whenever an ancestor is resized, and is also called directly with a
			// null event after top-level changes; the event is not read.
			this.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {

				@Override
				public void ancestorResized(HierarchyEvent e) {
					if (getComponentCount() == 0) {
						return;
					}

					double width = getWidth();
					double pref_width = getPreferredSize().width;

					// Moves the height halfway toward the width ratio. Example: panel width 330,
					// preferred width 220, ratio 1.5, factor 1.25, so a 35-pixel button becomes 43
					// pixels after truncation.
					double factor = 1 + ((width / pref_width) - 1) / 2;

					int h = 0;
					Component[] comp = mainMenu.getComponents();
					for (int i = 0; i < comp.length; i++) {
						comp[i].setPreferredSize(new Dimension((int) width, (int)(buttonHeight*factor)));
						comp[i].setMaximumSize(new Dimension((int) width, (int)(buttonHeight*factor)));

						// Sums the heights the buttons have now, from the last layout, not the new
						// preferred heights.
						h += comp[i].getHeight();
					}

					// Submenu items get the same factor for their own scaling.
					for (MenuItem3 item : root.getSubMenuItems()) {
						item.setScalingFactor(factor);
					}

					boolean visible = false;
					// Arrows appear only when the buttons are taller than the panel and there are
					// at least two top-level items; they are two thirds of the button height, 23
					// pixels for 35.
					if (h > getHeight() && root.getSubMenuItems().length > 1) {
						visible = true;

						upButton.setPreferredSize(new Dimension((int) width, (int)(buttonHeight*0.66)));
						upButton.setMaximumSize(new Dimension((int) width,(int)(buttonHeight*0.66)));
						upButton.setSize(new Dimension((int) width, (int)(buttonHeight*0.66)));
						downButton.setPreferredSize(new Dimension((int) width, (int)(buttonHeight*0.66)));
						downButton.setMaximumSize(new Dimension((int) width, (int)(buttonHeight*0.66)));
						downButton.setSize(new Dimension((int) width, (int)(buttonHeight*0.66)));
					}

					//resize scrollpane
					scrollPane.setSize((int) width, h);

					upButton.setVisible(visible);
					downButton.setVisible(visible);

					MenuPanel2_.this.revalidate();
				}

			});

			// All open submenus close when the panel or an ancestor moves.
			addAncestorListener(new AncestorListener() {

				public void ancestorMoved(AncestorEvent event) {
					hidePopupMenu(0);
				}

				public void ancestorAdded(AncestorEvent event) {
					// Removing before adding means a listener already registered, by the
					// constructor or a previous show, is not added a second time.
					Hook.MOUSE_LL.removeListener(mouseLLListener);
					Hook.MOUSE.removeListener(mouseListener);
					Hook.MOUSE_LL.addListener(mouseLLListener);
					Hook.MOUSE.addListener(mouseListener);
					MenuHooks.panelShown(MenuPanel2_.this);
				}

				// When the last shown panel goes, both mouse hooks are uninstalled.
				public void ancestorRemoved(AncestorEvent event) {
					// The panel stops receiving hook events while it is hidden or detached from
					// its hierarchy.
					Hook.MOUSE_LL.removeListener(mouseLLListener);
					Hook.MOUSE.removeListener(mouseListener);
					MenuHooks.panelHidden(MenuPanel2_.this);
				}

			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the hook thread, so it only records the point and hands the check to the event
	 * dispatch thread. Each queued check uses the point and click state of the event that
	 * queued it.
	 */
	private void processMouseHookEvent(final int x, final int y, final boolean clicked) {
		last_x = x;
		last_y = y;
		last_clicked = clicked;

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				int last_x = x;
				int last_y = y;
				boolean last_clicked = clicked;
				try {
					// Nothing is checked while the column is not on screen, so a hidden panel
					// never closes submenus from here.
					if (!mainMenu.isShowing()) {
						return;
					}

					boolean inside = false;

					Point popupLocation = mainMenu.getLocationOnScreen();

					int popupWidth = mainMenu.getWidth();
					int popupHeight = mainMenu.getHeight();

					// The column bounds include the right and bottom edge pixels; outside them the
					// root tests every open submenu.
					if (
							last_x >= popupLocation.x &&
							last_x <= popupLocation.x + popupWidth &&
							last_y >= popupLocation.y &&
							last_y <= popupLocation.y + popupHeight
					) {
						inside = true;
					} else {
						if (root.isMouseOverMenu(last_x, last_y)) {
							inside = true;
						}
					}

					if (inside) {
						time = System.currentTimeMillis();
					} else {
		    			// Moving outside does nothing; only a left button press outside closes
		    			// every submenu.
		    			if (last_clicked) {
		    				hidePopupMenu(0);
		    			}
					}
				} catch (Exception e) {
					// Also closes the submenus when a step fails, for example when the column
					// stops showing between the check and getLocationOnScreen, which then throws.
					hidePopupMenu(0);
				}
			}

		});
	}
	
	

	/**
	 * Closes every open submenu through the root; the top-level buttons stay.
	 */
	public void hidePopupMenu() {
		root.closeWindow();
	}

	private void hidePopupMenu(int level) {
		root.closeWindow();
	}

	@Override
	public void setBorder(Border border) {
		this.border = border;

		// menuItems is still null if this override runs from the JPanel constructor, before field
		// initializers; the check keeps that call from failing.
		if (menuItems == null) {
			return;
		}

		for (MenuItem3 menuItem : menuItems.values()) {
			menuItem.setBorder(border);
		}
	}

	/**
	 * Stored for items created later and applied to the existing ones.
	 */
	public void setBorderForButtons(Border border) {
		this.buttonBorder = border;

		if (menuItems == null) {
			return;
		}

		for (MenuItem3 menuItem : menuItems.values()) {
			menuItem.setBorder(border);
		}
	}

	public void setMenuBackgroundColor(Color color) {
		this.menuBackgroundColor = color;

		if (menuItems == null) {
			return;
		}

		for (MenuItem3 menuItem : menuItems.values()) {
			menuItem.setMenuBackground(color);
		}
	}

	public void setButtonBackgroundColor(Color color) {
		this.buttonBackgroundColor = color;

		if (menuItems == null) {
			return;
		}

		for (MenuItem3 menuItem : menuItems.values()) {
			menuItem.setButtonBackground(color);
		}
	}

	@Override
	public void setFont(Font font) {
		// Also the font of items created later, since the add methods pass getFont().
		super.setFont(font);

		if (menuItems == null) {
			return;
		}

		for (MenuItem3 menuItem : menuItems.values()) {
			menuItem.setFont(font);
		}
	}

	/**
	 * Takes effect at the next rebuild of the column.
	 */
	public void setTopMenuSpacing(int pixel) {
		this.topMenuSpacing = pixel;
	}

	public void addSubMenuItem_start(String tabInstance, MenuPunkt parent, MenuPunkt child) {

		if (child == null) {
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, this.getClass(), "addSubMenuItem_start", "child is null!");
			return;
		}


		// Re-adding an id first removes the old item and its whole subtree, so the id maps to the
		// fresh item only.
		if (menuItems.containsKey(child.getId())) {
			rmvMenuItem(tabInstance, child);
		}

		// Colours come from MenuPunkt, which receives the panel defaults as arguments; the item is
		// enabled only for STATUS_ENABLED and hidden only for STATUS_HIDDEN, so any other status
		// gives a visible but disabled item.
		MenuItem3 menuItem = new MenuItem3(
				child.getIcon(),
				child.getName(),
				getFont(),
				child.getBackgroundColor(buttonBackgroundColor),
				child.getForegroundColor(menuForegroundColor),
				border,
				subMenuSymbol,
				child.getId(),
				buttonHeight, buttonWidth, cb,
				(child.getStatus() == MenuPunkt.STATUS_ENABLED),
				child.isAutomaticPopup(),
				child.getClientAction(),
				buttonBorder,
				menuBackgroundColor
		);

		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);

		menuItem.setButtonUpText(this.buttonUpText);
		menuItem.setButtonDownText(this.buttonDownText);

		menuItems.put(child.getId(), menuItem);

		// A null parent makes a top-level button: the column is rebuilt and the resize logic rerun
		// so the new button is sized and the arrows updated.
		if (parent == null) {
			root.addSubmenuItem_start(menuItem);
			rebuildMainMenu(tabInstance);

			for (HierarchyBoundsListener l : this.getHierarchyBoundsListeners()) {
				l.ancestorResized(null);
			}
		} else {
			// The parent must already be registered, since its item is looked up by id; no rebuild
			// is needed because the column shows only top-level items.
			MenuItem3 parentMenuItem = menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_start(menuItem);
		}
	}

	/**
	 * Same steps as addSubMenuItem_start, but the item goes in through addSubmenuItem_end.
	 */
	public void addSubMenuItem_end(String tabInstance, MenuPunkt parent, MenuPunkt child) {
		if (child == null) {
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, this.getClass(), "addSubMenuItem_end", "child is null!");
			return;
		}

		if (menuItems.containsKey(child.getId())) {
			rmvMenuItem(tabInstance, child);
		}

		MenuItem3 menuItem = new MenuItem3(

				child.getIcon(), 	//button icon
				child.getName(),	//button text
				getFont(),	//button font
				child.getBackgroundColor(buttonBackgroundColor), 		//button background color
				child.getForegroundColor(menuForegroundColor),	//button foreground color
				border,		//border
				subMenuSymbol,		//submenu symbol
				child.getId(), 		//menu item id
				this.buttonHeight,
				this.buttonWidth,
				cb,			// callback
				(child.getStatus() == MenuPunkt.STATUS_ENABLED),
				child.isAutomaticPopup(),
				child.getClientAction(),
				buttonBorder,
				menuBackgroundColor
		);

		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);

		menuItem.setButtonUpText(this.buttonUpText);
		menuItem.setButtonDownText(this.buttonDownText);

		menuItems.put(child.getId(), menuItem);

		if (parent == null) {
			root.addSubmenuItem_end(menuItem);
			rebuildMainMenu(tabInstance);

			for (HierarchyBoundsListener l : this.getHierarchyBoundsListeners()) {
				l.ancestorResized(null);
			}
		} else {
			MenuItem3 parentMenuItem = menuItems.get(parent.getId());

			parentMenuItem.addSubmenuItem_end(menuItem);
		}
	}

	public void addSubMenuItem_before(String tabInstance, MenuPunkt parent, MenuPunkt child, MenuPunkt existing_child) {
		if (child == null) {
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, this.getClass(), "addSubMenuItem_before", "child is null!");
			return;
		}

		if (menuItems.containsKey(child.getId())) {
			rmvMenuItem(tabInstance, child);
		}

		// existing_child must be non-null and registered; its item is fetched before the new one
		// is created and serves as the insertion anchor.
		MenuItem3 existingItem = menuItems.get(existing_child.getId());

		MenuItem3 menuItem = new MenuItem3(
				child.getIcon(), 	//button icon
				child.getName(),	//button text
				getFont(),	//button font
				child.getBackgroundColor(buttonBackgroundColor),		//button background color
				child.getForegroundColor(menuForegroundColor),	//button foreground color
				border,		//border
				subMenuSymbol,		//submenu symbol
				child.getId(), 		//menu item id
				this.buttonHeight,
				this.buttonWidth,
				cb,			// callback
				(child.getStatus() == MenuPunkt.STATUS_ENABLED),
				child.isAutomaticPopup(),
				child.getClientAction(),
				buttonBorder,
				menuBackgroundColor
		);

		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);

		menuItem.setButtonUpText(this.buttonUpText);
		menuItem.setButtonDownText(this.buttonDownText);

		menuItems.put(child.getId(), menuItem);

		// rebuildMainMenu runs the resize listeners itself, so no separate call is made here.
		if (parent == null) {
			root.addSubmenuItem_before(menuItem, existingItem);
			rebuildMainMenu(tabInstance);
		} else {
			MenuItem3 parentMenuItem = menuItems.get(parent.getId());
			parentMenuItem.addSubmenuItem_before(menuItem, existingItem);
		}
	}

	/**
	 * Same steps as addSubMenuItem_before, placing the item through addSubmenuItem_after relative
	 * to the existing item.
	 */
	public void addSubMenuItem_after(String tabInstance, MenuPunkt parent, MenuPunkt child, MenuPunkt existing_child) {
		if (child == null) {
			WOWGroupLogger.logError(ModuleEnum.BasicSystem, this.getClass(), "addSubMenuItem_after", "child is null!");
			return;
		}

		if (menuItems.containsKey(child.getId())) {
			rmvMenuItem(tabInstance, child);
		}

		MenuItem3 existingItem = menuItems.get(existing_child.getId());

		MenuItem3 menuItem = new MenuItem3(
				child.getIcon(), 	//button icon
				child.getName(),	//button text
				getFont(),	//button font
				child.getBackgroundColor(buttonBackgroundColor),		//button background color
				child.getForegroundColor(menuForegroundColor),	//button foreground color
				border,		//border
				subMenuSymbol,		//submenu symbol
				child.getId(), 		//menu item id
				this.buttonHeight,
				this.buttonWidth,
				cb,			// callback
				(child.getStatus() == MenuPunkt.STATUS_ENABLED),
				child.isAutomaticPopup(),
				child.getClientAction(),
				buttonBorder,
				menuBackgroundColor
		);

		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);

		menuItem.setButtonUpText(this.buttonUpText);
		menuItem.setButtonDownText(this.buttonDownText);

		menuItems.put(child.getId(), menuItem);

		if (parent == null) {
			root.addSubmenuItem_after(menuItem, existingItem);
			rebuildMainMenu(tabInstance);
		} else {
			MenuItem3 parentMenuItem = menuItems.get(parent.getId());

			parentMenuItem.addSubmenuItem_after(menuItem, existingItem);
		}
	}

	public void rmvMenuItem(String tabInstance, MenuPunkt child) {

		// A null child clears everything: the id map and all root sub items, leaving an empty
		// column.
		if (child == null) {
			menuItems.clear();
			root.rmvSubmenuItems();

			rebuildMainMenu(tabInstance);
		} else {

			// Descendants are removed first, deepest first, then the item itself is detached from
			// its parent, which is the root for a top-level button.
			rmvSubMenuItem(tabInstance, child);

			MenuItem3 childMenuItem = menuItems.remove(child.getId());
			if (childMenuItem != null) {
				childMenuItem.getParentMenuItem().rmvSubmenuItem(childMenuItem);
			} else {
				WOWGroupLogger.logWarning(LogLevel.Development, ModuleEnum.BasicSystem, this.getClass(), "rmvMenuItem",
				"no child menu item for '" + child.getId() + "' - '" + child.getName() + "' found");
			}

			// The column is rebuilt even for a nested item; it then just recreates the same
			// top-level buttons.
			rebuildMainMenu(tabInstance);
		}
	}

	/**
	 * Removes every descendant of the given item from the map and from its parent, deepest first,
	 * but keeps the item itself; an unknown id only logs a warning.
	 */
	public void rmvSubMenuItem(String tabInstance, MenuPunkt parent) {
		if (menuItems.get(parent.getId()) == null) {
			WOWGroupLogger.logWarning(LogLevel.Development, ModuleEnum.BasicSystem, this.getClass(), "rmvMenuItem",
			"no child menu item for '" + parent.getId() + "' - '" + parent.getName() + "' found");
			return;
		}

		MenuItem3[] subMenuItems = menuItems.get(parent.getId()).getSubMenuItems();
		for (int i = 0; i < subMenuItems.length; i++) {
			MenuItem3 childMenuItem = menuItems.get(subMenuItems[i].getId());

			// The recursion only needs the id and caption, so a temporary MenuPunkt is built from
			// the child item.
			this.rmvSubMenuItem(tabInstance, new MenuPunkt(childMenuItem.getCaption(), 1, childMenuItem.getId()));

			childMenuItem = menuItems.remove(subMenuItems[i].getId());

			childMenuItem.getParentMenuItem().rmvSubmenuItem(childMenuItem);
		}
	}

	/**
	 * Changes an existing item in place without rebuilding; an unknown id is ignored, and the
	 * status follows the same enabled and hidden rules as when adding.
	 */
	public void updateMenuItem(String tabInstance, MenuPunkt child) {
		MenuItem3 menuItem = menuItems.get(child.getId());

		if (menuItem == null) {
			return;
		}

		menuItem.setEnabled(child.getStatus() == MenuPunkt.STATUS_ENABLED);
		menuItem.setCaption(child.getName());
		menuItem.setVisible(child.getStatus() != MenuPunkt.STATUS_HIDDEN);
		menuItem.setClientAction(child.getClientAction());
	}

	/**
	 * An unknown id is ignored; focus is requested only within the item's window.
	 */
	public void requestFocus(String tabInstance, MenuPunkt child) {
		MenuItem3 menuItem = menuItems.get(child.getId());

		if (menuItem == null) {
			return;
		}

		menuItem.getComponent().requestFocusInWindow();
	}

	/**
	 * Collects the chain from the item to the root by following parent links; an unknown id leaves
	 * the vector empty and nothing pops up.
	 */
	public void popupUntil(String tabInstance, MenuPunkt child, boolean openChild) {
		Vector<MenuItem3> menuItemVector = new Vector<MenuItem3>();

		MenuItem3 _parent = menuItems.get(child.getId());
		while (_parent != null) {
			menuItemVector.add(_parent);

			_parent = _parent.getParentMenuItem();
		}

		// The vector runs from the item up to the root: index size-1 is the root, which is
		// skipped, and size-2 the top-level item. Example: [child, parent, top, root] pops up
		// indexes 2 and 1, and 0 too when openChild is true.
		for (int i=menuItemVector.size()-2; i>=(openChild?0:1); i--) {
			MenuItem3 menuItem = menuItemVector.get(i);

			menuItem.popup();
		}
	}

	/**
	 * Clears the column first, so a disabled tab ends with no buttons; a tab never passed to
	 * setEnabled counts as enabled.
	 */
	private void rebuildMainMenu(String tabInstance) {
		mainMenu.removeAll();

		if (tabInstances.containsKey(tabInstance)) {
			String enabled = tabInstances.get(tabInstance);

			if ("false".equals(enabled)) {
				return;
			}
		}

		// Each button is pinned to both sides and to the previous button's bottom, or to the
		// column top for the first, with topMenuSpacing as the gap. Example with spacing 5 and
		// 35-pixel buttons: tops at 5, 45 and 85.
		MenuItem3 lastItem = null;
		for (MenuItem3 item : root.getSubMenuItems()) {
			JButton button = item.getComponent();

			BasicHTML.createHTMLView(button, button.getText());
			mainMenu.add(button);
			((SpringLayout) mainMenu.getLayout()).putConstraint(SpringLayout.WEST, button, 0, SpringLayout.WEST, mainMenu);
			((SpringLayout) mainMenu.getLayout()).putConstraint(SpringLayout.EAST, button, 0, SpringLayout.EAST, mainMenu);
			((SpringLayout) mainMenu.getLayout()).putConstraint(SpringLayout.NORTH, button, topMenuSpacing, (lastItem == null) ? SpringLayout.NORTH : SpringLayout.SOUTH, (lastItem == null) ? mainMenu : lastItem.getComponent());

			lastItem = item;
		}

		// Reruns sizing so the new buttons get their scaled height and the arrows their
		// visibility.
		for (HierarchyBoundsListener l : this.getHierarchyBoundsListeners()) {
			l.ancestorResized(null);
		}

		// At the top, up cannot move and down is re-enabled; at any other position the arrow
		// states are left as they are.
		if (scrollPane.getVerticalScrollBar().getValue() == 0) {
			upButton.setEnabled(false);
			downButton.setEnabled(true);
		}
	}

	/**
	 * Replaces each %name% with the system property of that name, repeating until no known %name%
	 * is left. Example: "%user.home%/x" becomes the home directory followed by "/x". A % without
	 * a closing partner or a known name is kept as it is, and a value that contains % is expanded
	 * again.
	 */
	public String prepareURL(String _url) {

		int start = _url.indexOf("%");

		if (start == -1) {
			return _url;
		}

		int end = _url.indexOf("%", start+1);

		if (end == -1) {
			return _url;
		}

		String value = System.getProperty(_url.substring(start+1, end));

		if (value == null) {
			// An unknown name keeps the text up to the closing % and rescans from that %, so it
			// can open the next pair. Example: in "%foo%bar%user.home%" with foo and bar unknown,
			// "%foo" and "%bar" are kept and user.home is replaced.
			return _url.substring(0, end) + prepareURL(_url.substring(end));
		}

		// Scanning restarts at the beginning of the rebuilt string, not after the inserted value.
		return prepareURL(_url.substring(0, start) + value + _url.substring(end+1));
	}

	/**
	 * Any scroll closes open submenus first, and moving up always makes down possible again.
	 */
	private void upScroll() {
		this.hidePopupMenu(0);

		downButton.setEnabled(true);

		// The local value is compared unclamped after the step, while setValue keeps the scroll
		// bar in range. Example: at 10 with minimum 0 the step gives -15, the bar goes to 0 and up
		// is disabled.
		int value = scrollPane.getVerticalScrollBar().getValue();

		if (value > scrollPane.getVerticalScrollBar().getMinimum()) {
			value -= 25;

			scrollPane.getVerticalScrollBar().setValue(value);
		}

		if (value <= scrollPane.getVerticalScrollBar().getMinimum()) {
			upButton.setEnabled(false);
		}
	}

	private void downScroll() {
		this.hidePopupMenu(0);

		upButton.setEnabled(true);

		// The highest reachable value is the maximum minus the visible amount. Example: maximum
		// 300, visible 200, value 90: the step gives 115, at least 100, so the bar stops at 100
		// and down is disabled.
		int value = scrollPane.getVerticalScrollBar().getValue();

		if (value < scrollPane.getVerticalScrollBar().getMaximum()) {
			value += 25;

			scrollPane.getVerticalScrollBar().setValue(value);
		}

		if (value >= scrollPane.getVerticalScrollBar().getMaximum() - scrollPane.getVerticalScrollBar().getVisibleAmount()) {
			downButton.setEnabled(false);
		}
	}

	/**
	 * Records the state per tab as "true" or "false" text, sets the panel's own enabled flag, and
	 * then empties the column or rebuilds it for that tab.
	 */
	public void setEnabled(String tabInstance, boolean enabled) {
		tabInstances.put(tabInstance, ""+enabled);

		super.setEnabled(enabled);

		if (!enabled) {
			mainMenu.removeAll();

		} else {
			rebuildMainMenu(tabInstance);
		}
	}



}
